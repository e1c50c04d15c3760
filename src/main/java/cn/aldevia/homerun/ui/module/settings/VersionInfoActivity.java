/*
 * Shows the current app version and a single button that first checks for a newer version and
 * then, once one is reported, starts its download. onCreate binds the views and calls setupViews,
 * which installs the toolbar with an up arrow and attaches the check listener. Clicks are passed
 * to the presenter, which reports back through the VersionInfoView methods below.
 * showDownloadNewVersion swaps both the button's label and its listener, so the next tap downloads
 * instead of checking again. Within this class the loading dialog opened by
 * showStartCheckingNewVersion is dismissed only by showDownloadNewVersion.
 */
package cn.aldevia.homerun.ui.module.settings;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.mvp.presenter.VersionInfoViewPresenter;
import cn.aldevia.homerun.mvp.view.VersionInfoView;

import com.legendmohe.rappid.mvp.MvpBaseAppCompatActivity;

public class VersionInfoActivity extends MvpBaseAppCompatActivity<VersionInfoViewPresenter> implements VersionInfoView {
    @BindView(R.id.check_new_version_button)
    Button mCheckNewVersionButton;
    @BindView(R.id.info_textview)
    TextView mInfoTextview;
    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindString(R.string.button_check_version)
    String strCheckVersion;
    @BindString(R.string.button_upgrade)
    String strUpgrade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_info);

        // Binding must come before setupViews, which dereferences every bound field.
        ButterKnife.bind(this);
        // setupViews never reads rootView, so null is enough here.
        setupViews(null);
    }

    @Override
    protected VersionInfoViewPresenter createPresenterInstance() {
        return new VersionInfoViewPresenter(this);
    }

    @Override
    public void setupViews(View rootView) {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mToolbarTitle.setText(R.string.activity_title_version_info);

        // The version shown is the fixed literal "1.1.7" formatted into the resource string, not a
        // value read at runtime.
        mInfoTextview.setText(getString(R.string.version_info_current_version, "1.1.7"));
        mCheckNewVersionButton.setText(strCheckVersion);
        // The check listener is the starting behaviour; showDownloadNewVersion later replaces it.
        mCheckNewVersionButton.setOnClickListener(mCheckNewVersionListener);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish, so this closing transition applies to every finish, including
        // the toolbar up arrow.
        overridePendingTransition(android.R.anim.slide_in_left, R.anim.slide_out_to_right);
    }

    @Override
    public void showCheckLatestVersionError(String msg, int code) {
        // Only msg is shown; code is ignored.
        showPromptDialog(msg);
    }

    @Override
    public void showDownloadNewVersion(String version) {
        dismissLoadingDialog();
        mInfoTextview.setText(getString(R.string.version_info_latest_version, version));

        mCheckNewVersionButton.setText(strUpgrade);
        // From here on the button starts the download, and nothing in this class switches it back
        // to checking.
        mCheckNewVersionButton.setOnClickListener(mDownloadNewVersionListener);
    }

    @Override
    public void showNoNewVersion() {
        showPromptDialog(getString(R.string.version_info_current_version_is_latest));
    }

    @Override
    public void showStartDownloadingNewVersion() {
        showShortToast(getString(R.string.version_info_start_downloading_new_version));
    }

    @Override
    public void showStartCheckingNewVersion() {
        showLoadingDialog(getString(R.string.version_info_checking_new_version));
    }

    //--------------------------------------------------------------
    // view listener
    //--------------------------------------------------------------

    private View.OnClickListener mCheckNewVersionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPresenter.checkLatestVersion();
        }
    };

    /**
     * Installed only by showDownloadNewVersion, after the presenter reports a newer version.
     */
    private View.OnClickListener mDownloadNewVersionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPresenter.startDownloadNewVersion();
        }
    };
}
