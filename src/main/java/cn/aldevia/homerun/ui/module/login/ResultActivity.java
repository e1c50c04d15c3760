/*
 * Shows a result screen whose image, title, detail, button label and toolbar title come from the
 * launching Intent's extras. Pressing its button starts an optional follow-up Intent and closes
 * the screen, with no login step. onCreate binds the views, injects the extras into them, and then
 * sets the image and toolbar itself.
 */
package cn.aldevia.homerun.ui.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldevia.homerun.R;

import com.legendmohe.intentinjector.InjectIntent;
import com.legendmohe.intentinjector.IntentInjector;
import com.legendmohe.rappid.ui.BaseActivity;

public class ResultActivity extends BaseActivity {
    public static final String EXTRA_IMAGE_RESID = "EXTRA_IMAGE_RESID";
    public static final String EXTRA_TITLE_TEXT = "EXTRA_TITLE_TEXT";
    public static final String EXTRA_DETAIL_TEXT = "EXTRA_DETAIL_TEXT";
    public static final String EXTRA_NEXT_INTENT = "EXTRA_NEXT_INTENT";
    public static final String EXTRA_BUTTON_TITLE = "EXTRA_BUTTON_TITLE";
    public static final String EXTRA_TOOLBAR_TITLE = "EXTRA_TOOLBAR_TITLE";
    private static final String TAG = ResultActivity.class.getSimpleName();

    @BindView(R.id.result_indicator_imageview)
    ImageView mImageView;

    @BindView(R.id.result_next_button)
    @InjectIntent(EXTRA_BUTTON_TITLE)
    TextView mNextButton;

    /**
     * This Intent is optional, and when it is missing the button only closes the screen.
     */
    @InjectIntent(EXTRA_NEXT_INTENT)
    private Intent mActionIntent;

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
        // Injection must come after ButterKnife.bind, because the annotated TextViews are null
        // until bound.
        IntentInjector.inject(this);

        Intent params = getIntent();
        // A null launching Intent stops creation before any extra is read.
        if(params == null) {
            throw new IllegalArgumentException("empty result intent param");
        }

        // 0 means the extra is missing and is never a valid resource id. For example, with no
        // EXTRA_IMAGE_RESID the layout's default image stays.
        int imageResId = params.getIntExtra(EXTRA_IMAGE_RESID, 0);
        if(imageResId != 0) {
            mImageView.setImageResource(imageResId);
        }

        // Home, up and the built-in title are hidden, so the toolbar shows only the toolbar_title
        // view's text.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @OnClick(R.id.result_next_button)
    public void onNextButtonClicked() {
        if(mActionIntent != null)
            startActivity(mActionIntent);
        // The screen finishes even when nothing was started, so the button always leaves this
        // result.
        supportFinishAfterTransition();
    }
}
