/*
 * Drives the app's main screen: a toolbar with a custom title, a navigation drawer, and a
 * DeviceListFragment in the main container. onCreate binds the views, configures the toolbar and
 * drawer, and starts PollTaskExService; onDestroy stops it again. onResume refreshes the drawer
 * header from UserManager's current user. Drawer clicks go through selectNavListItem, which either
 * opens another activity or uploads saved log files through QiNiuManager and reports the result in
 * a dialog. Back presses first close the drawer, and the activity exits only after two presses
 * within two seconds.
 */
package cn.aldevia.homerun.ui.module;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldevia.homerun.HomeRunApplication;
import cn.aldevia.homerun.R;
import cn.aldevia.homerun.manager.EZManager;
import cn.aldevia.homerun.manager.QiNiuManager;
import cn.aldevia.homerun.manager.UserManager;
import cn.aldevia.homerun.model.User;
import cn.aldevia.homerun.service.PollTaskExService;
import cn.aldevia.homerun.ui.module.device.DeviceListFragment;
import cn.aldevia.homerun.ui.module.device.DeviceShareListActivity;
import cn.aldevia.homerun.ui.module.nv.AreaSelectActivity;
import cn.aldevia.homerun.ui.module.settings.AboutUsActivity;
import cn.aldevia.homerun.ui.module.settings.ChangePasswordActivity;
import cn.aldevia.homerun.ui.module.settings.HelpActivity;
import cn.aldevia.homerun.ui.module.settings.UserInfoActivity;
import cn.aldevia.homerun.ui.module.settings.VersionInfoActivity;
import cn.aldevia.homerun.util.FlavorUtil;
import cn.aldevia.homerun.util.LogSaveUtil;

import com.facebook.drawee.view.SimpleDraweeView;
import com.legendmohe.rappid.ui.BaseActivity;
import com.legendmohe.rappid.ui.BaseDialogFragment;
import com.legendmohe.rappid.util.RxUtil;
import com.videogo.util.CollectionUtil;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class MainActivity extends BaseActivity {

    /**
     * Set by the first back press and cleared 2000 ms later by a posted Runnable; onBackPressed
     * exits only while this is true.
     */
    private boolean mDoubleBackToExitPressedOnce = false;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.nav_user_avatar_imageview)
    ImageView mNavUserAvatarImageview;
    @BindView(R.id.nav_username_textview)
    TextView mNavUsernameTextview;
    @BindView(R.id.nav_account_textview)
    TextView mNavAccountTextview;
    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawer;
    /**
     * Public flag that onCreate resets to false.
     */
    public boolean isSaveIntance;
    @BindView(R.id.nav_about_us_textview)
    TextView navAboutUsTextview;
    @BindView(R.id.nav_help_textview)
    TextView navHelpTextview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // Must follow setContentView, because the views are looked up in the inflated layout;
        // before this call every @BindView field is null.
        ButterKnife.bind(this);

        HomeRunApplication.allowLogin = true;
        isSaveIntance = false;
        setupViews();
        // Paired with stopService in onDestroy, so the service runs for the lifetime of this
        // activity.
        startService(PollTaskExService.class);
    }

    private void setupViews() {
        setSupportActionBar(mToolbar);
        // The default title is hidden; mToolbarTitle shows the screen title instead.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mToolbarTitle.setText(R.string.activity_title_device_list);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, mDrawer, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawer.addDrawerListener(toggle);
        // With the drawer indicator off, the toolbar shows the custom icon set below, and the
        // toggle no longer opens the drawer on click, so the listener opens it explicitly.
        toggle.setDrawerIndicatorEnabled(false);
        mToolbar.setNavigationIcon(R.mipmap.ic_nav_toggle);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.openDrawer(GravityCompat.START);
            }
        });
        toggle.syncState();
        final FragmentManager fm = getSupportFragmentManager();
        // commitAllowingStateLoss does not throw if the activity state has already been saved,
        // which a plain commit would.
        fm.beginTransaction()
                .replace(R.id.main_container, DeviceListFragment.newInstance())
                .commitAllowingStateLoss();

        // When FlavorUtil.isGuoWaiFlavor() is true, the about and help items are greyed here and
        // selectNavListItem ignores their clicks.
        if (FlavorUtil.isGuoWaiFlavor()) {
            navAboutUsTextview.setTextColor(getResources().getColor(R.color.app_textcolor_gray));
            navHelpTextview.setTextColor(getResources().getColor(R.color.app_textcolor_gray));
        }
    }

    @Override
    public void onBackPressed() {
        // Order matters: an open drawer consumes the press first, then the first press arms the
        // flag, and only a second press falls through to super. Example: press at 0 s shows the
        // toast, press at 1.5 s exits; a press at 2.5 s would show the toast again.
        if (mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawer(GravityCompat.START);
        } else if (!mDoubleBackToExitPressedOnce) {
            mDoubleBackToExitPressedOnce = true;
            showShortToast(getString(R.string.double_back_to_exit));

            // The Handler is created on the main thread, so the reset runs there and needs no
            // synchronisation with onBackPressed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDoubleBackToExitPressedOnce = false;
                }
            }, 2000);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume rather than once, so the header reflects any change to the current
        // user made while another screen was in front.
        User user = UserManager.getInstance().getUser();
        mNavUsernameTextview.setText(user.getNickname());
        mNavAccountTextview.setText(user.getAccount());

        String avatarUrl = user.getAvatarUrl();
        // An empty or null URL leaves the current image in place; the cast requires the layout's
        // avatar view to be a SimpleDraweeView.
        if (!TextUtils.isEmpty(avatarUrl)) {
            Uri uri = Uri.parse(avatarUrl);
            ((SimpleDraweeView) mNavUserAvatarImageview).setImageURI(uri);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // The service is stopped before super.onDestroy, mirroring the start in onCreate.
        stopService(PollTaskExService.class);
        super.onDestroy();
    }

    // Instance state is not saved.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    private void handleLogout() {
        showConfirmDialog(getString(R.string.exit_user_hint))
                .setDialogFragmentListener(new BaseDialogFragment.DialogFragmentListener() {
                    @Override
                    public void onDialogConfirm(DialogInterface dialog) {
                        // The SDK logout runs on its own thread while UserManager's logout runs at
                        // once on the calling thread; the two are not ordered relative to each
                        // other.
                        new Thread(){
                            @Override
                            public void run() {
                                EZManager.getOpenSDK().logout();
                            }
                        }.start();
                        UserManager.getInstance().logout();
                    }
                });
    }

    @OnClick({R.id.nav_change_pwd_textview, R.id.nav_device_share_textview,
            R.id.nav_version_textview, R.id.nav_region_setting_textview, R.id.nav_about_us_textview,  R.id.nav_help_textview, R.id.nav_header_container, R.id.nav_send_report})
    public void onNavItemClick(View view) {
        // Every drawer item shares this handler, so the clicked view's id is the only thing that
        // selects the action.
        selectNavListItem(view.getId());
    }

    private void selectNavListItem(int id) {
        // Ids with no case fall through and do nothing.
        switch (id) {
            case R.id.nav_header_container:
                startActivity(UserInfoActivity.class);
                break;

            case R.id.nav_change_pwd_textview:
                startActivity(ChangePasswordActivity.class);
                break;

            case R.id.nav_device_share_textview:
                startActivity(DeviceShareListActivity.class);
                break;

            case R.id.nav_version_textview:
                startActivity(VersionInfoActivity.class);
                break;

            case R.id.nav_region_setting_textview:
                startActivity(AreaSelectActivity.class);
                break;

            case R.id.nav_about_us_textview:
                // In the GuoWai flavor the click is ignored, matching the grey text set in
                // setupViews.
                if (!FlavorUtil.isGuoWaiFlavor()) {
                    startActivity(AboutUsActivity.class);
                }
                break;

            case R.id.nav_help_textview:
                if (!FlavorUtil.isGuoWaiFlavor()) {
                    startActivity(HelpActivity.class);
                }
                break;
            case R.id.nav_send_report:
                sendErrorReprot();
                break;
        }
    }

    @OnClick(R.id.logout_button)
    public void onLogoutButtonClick() {
        handleLogout();
    }

    private void sendErrorReprot() {
        // The file list is read inside the Observable so a failure reaches onError, and compose
        // applies RxUtil's scheduler setup.
        Observable.create(new Observable.OnSubscribe<List<File>>() {
            @Override
            public void call(Subscriber<? super List<File>> subscriber) {
                try {
                    List<File> listFile = LogSaveUtil.getListFile();
                    subscriber.onNext(listFile);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).compose(RxUtil.<List<File>>applySchedulers())
                .subscribe(new Subscriber<List<File>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(final List<File> files) {

                        // Only uploadSuccess dismisses the dialog here. Example: 5 files with 3
                        // uploaded shows success 3 and fail 2, the fail count being files.size()
                        // minus uploadSuccessSize.
                        if (!CollectionUtil.isEmpty(files)) {
                            QiNiuManager.getInstance().uploadLogFile(files, new QiNiuManager.OnQiNiuUploadListener() {
                                @Override
                                public void uploadSuccess(int uploadSuccessSize) {
                                    dismissLoadingDialog();
                                    showPromptDialog(getString(R.string.title_upload_complete),
                                            getString(R.string.upload_success) + uploadSuccessSize + "\n" +
                                            getString(R.string.upload_fail) + (files.size() - uploadSuccessSize));
                                }
                            });
                        } else {
                            // A null or empty list skips the upload and reports that there is no
                            // error report.
                            dismissLoadingDialog();
                            showPromptDialog(getString(R.string.no_error_report));
                        }

                    }
                });
    }
}
