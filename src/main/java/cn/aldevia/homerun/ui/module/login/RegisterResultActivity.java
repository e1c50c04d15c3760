/*
 * Shows a result screen whose image, title, detail, button label and toolbar title come from the
 * launching Intent's extras. When the button is pressed, it logs in through LoginViewPresenter
 * with the account and password from those extras. On success it starts the optional follow-up
 * Intent and finishes. onCreate binds the views first, then injects the extras, then runs
 * setupViews for the image and toolbar. The presenter callbacks only show or dismiss the loading
 * dialog and act on success.
 */
package cn.aldevia.homerun.ui.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.mvp.presenter.LoginViewPresenter;
import cn.aldevia.homerun.mvp.view.LoginView;

import com.legendmohe.intentinjector.InjectIntent;
import com.legendmohe.intentinjector.IntentInjector;
import com.legendmohe.rappid.mvp.MvpBaseAppCompatActivity;

public class RegisterResultActivity extends MvpBaseAppCompatActivity<LoginViewPresenter> implements LoginView {
    public static final String EXTRA_IMAGE_RESID = "EXTRA_IMAGE_RESID";
    public static final String EXTRA_TITLE_TEXT = "EXTRA_TITLE_TEXT";
    public static final String EXTRA_DETAIL_TEXT = "EXTRA_DETAIL_TEXT";
    public static final String EXTRA_NEXT_INTENT = "EXTRA_NEXT_INTENT";
    public static final String EXTRA_BUTTON_TITLE = "EXTRA_BUTTON_TITLE";
    public static final String EXTRA_TOOLBAR_TITLE = "EXTRA_TOOLBAR_TITLE";
    public static final String EXTRA_ACCOUNT = "EXTRA_ACCOUNT";
    public static final String EXTRA_PASSWORD = "EXTRA_PASSWORD";
    private static final String TAG = RegisterResultActivity.class.getSimpleName();

    /**
     * This Intent is optional and is started only after a successful login.
     */
    @InjectIntent(EXTRA_NEXT_INTENT)
    private Intent mActionIntent;

    /**
     * The account and password are passed unchanged to doLogin each time the button is pressed.
     */
    @InjectIntent(EXTRA_ACCOUNT)
    private String mAccount;

    @InjectIntent(EXTRA_PASSWORD)
    private String mPassword;

    @BindView(R.id.result_indicator_imageview)
    ImageView mImageView;

    @BindView(R.id.result_next_button)
    @InjectIntent(EXTRA_BUTTON_TITLE)
    TextView mNextButton;

    @BindView(R.id.result_title_textview)
    @InjectIntent(EXTRA_TITLE_TEXT)
    TextView mResultTitleTextview;

    @BindView(R.id.result_detail_textview)
    @InjectIntent(EXTRA_DETAIL_TEXT)
    TextView mResultDetailTextview;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.toolbar_title)
    @InjectIntent(EXTRA_TOOLBAR_TITLE)
    TextView mToolbarTitle;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        ButterKnife.bind(this);
        // This must follow ButterKnife.bind, because several injection targets are the views bound
        // there and are null before it.
        IntentInjector.inject(this);
        // Passes null because setupViews works on the activity's own bound views, not on a
        // separate root view.
        setupViews(null);
    }

    @Override
    protected LoginViewPresenter createPresenterInstance() {
        return new LoginViewPresenter(this);
    }

    @OnClick(R.id.result_next_button)
    public void onNextButtonClicked() {
        // The login runs in the presenter, and this screen only reacts through the LoginView
        // callbacks below.
        mPresenter.doLogin(mAccount, mPassword);
    }

    /**
     * This screen has no account field to fill, so the callback does nothing.
     */
    @Override
    public void loadPreviousAccount(String account) {

    }

    @Override
    public void showLoginStart() {
        showLoadingDialog("");
    }

    @Override
    public void showLoginFaild(String e, int code) {
        // Only the dialog is dismissed, which leaves the user on this screen to press the button
        // again.
        dismissLoadingDialog();
    }

    @Override
    public void showLoginSuccess() {
        dismissLoadingDialog();
        // With no follow-up Intent the screen simply closes.
        if (mActionIntent != null)
            startActivity(mActionIntent);
        supportFinishAfterTransition();
    }

    @Override
    public void setupViews(View rootView) {
        Intent params = getIntent();
        // Extras cannot be read from a null Intent, so this fails at once.
        if(params == null) {
            throw new IllegalArgumentException("empty result intent param");
        }

        // 0 is the default for a missing extra and is never a valid resource id. For example, a
        // missing EXTRA_IMAGE_RESID gives 0, and the layout's own image stays.
        int imageResId = params.getIntExtra(EXTRA_IMAGE_RESID, 0);
        if(imageResId != 0) {
            mImageView.setImageResource(imageResId);
        }

        // The toolbar becomes the action bar with home, up and title hidden, so only the separate
        // toolbar_title view shows text.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }
}
