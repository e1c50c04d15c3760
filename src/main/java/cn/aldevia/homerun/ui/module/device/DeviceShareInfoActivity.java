/*
 * Shows one device share request and offers a single action on it, chosen by the request's state.
 * onCreate binds views and injects the request from the "EXTRA_DATA" extra, then setupViews fills
 * the toolbar, the recipient name and the device's pet name, and picks the action button. A button
 * click asks for confirmation. On confirm, the presenter is asked to cancel or delete the share.
 * The presenter answers through the DeviceShareInfoView callbacks: loading dialogs while working,
 * closing the screen on success, or an error prompt.
 */
package cn.aldevia.homerun.ui.module.device;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.aldevia.api.service.XLinkApiService;
import cn.aldevia.homerun.R;
import cn.aldevia.homerun.manager.DeviceManager;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.mvp.presenter.DeviceShareInfoViewPresenter;
import cn.aldevia.homerun.mvp.view.DeviceShareInfoView;
import cn.aldevia.homerun.util.AppUtil;

import com.legendmohe.intentinjector.InjectIntent;
import com.legendmohe.intentinjector.IntentInjector;
import com.legendmohe.rappid.mvp.MvpBaseAppCompatActivity;
import com.legendmohe.rappid.ui.BaseDialogFragment;

public class DeviceShareInfoActivity extends MvpBaseAppCompatActivity<DeviceShareInfoViewPresenter> implements DeviceShareInfoView {

    /**
     * Filled by IntentInjector.inject in onCreate. setupViews reads it directly, so injection must
     * come before setupViews.
     */
    @InjectIntent("EXTRA_DATA")
    XLinkApiService.ShareRequest mShareRequest;
    @BindView(R.id.account_textview)
    TextView mAccountTextview;
    @BindView(R.id.device_name_textview)
    TextView mDeviceNameTextview;
    @BindView(R.id.action_button)
    Button mActionButton;
    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_share_info);

        ButterKnife.bind(this);
        IntentInjector.inject(this);

        // setupViews does not read its rootView argument here, because the activity's views were
        // already bound above, so null is enough.
        setupViews(null);
    }

    @Override
    protected DeviceShareInfoViewPresenter createPresenterInstance() {
        return new DeviceShareInfoViewPresenter(this);
    }

    @Override
    public void setupViews(View rootView) {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(R.string.activity_title_device_share_info);

        mAccountTextview.setText(mShareRequest.to_name);

        // The device is looked up locally by the request's device_id. If it is unknown or has no
        // pet name, the text view keeps whatever text the layout gives it.
        Device device = DeviceManager.getInstance().getItem(mShareRequest.device_id);
        if (device != null && device.getPetName() != null) {
            mDeviceNameTextview.setText(device.getPetName());
        }

        syncActionButtonState(mShareRequest);
    }

    // Picks the action button's label and handler from the share state
    private void syncActionButtonState(XLinkApiService.ShareRequest shareRequest) {
        // "accept" offers revoke; the four closed states offer delete; "pending" offers cancel but
        // never calls setVisibility, so it relies on the layout's visibility. Any other state
        // leaves the button untouched.
        switch (shareRequest.state) {
            case "accept":
                mActionButton.setVisibility(View.VISIBLE);
                mActionButton.setText(R.string.device_share_revoke_share);
                mActionButton.setOnClickListener(mCancelShareOnClickListener);
                break;
            case "unsubscribed":
            case "overtime":
            case "cancel":
            case "deny":
                mActionButton.setVisibility(View.VISIBLE);
                mActionButton.setText(R.string.device_share_delete_share);
                mActionButton.setOnClickListener(mDeleteShareOnClickListener);
                break;
            case "pending":
                mActionButton.setText(R.string.device_share_cancel_share);
                mActionButton.setOnClickListener(mCancelShareOnClickListener);
                break;
            default:
                break;
        }
    }

    /**
     * Field initializers run before onCreate, so both listeners already exist when
     * syncActionButtonState assigns them.
     */
    private View.OnClickListener mDeleteShareOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showConfirmDialog(getString(R.string.device_share_history_delete))
                    .setDialogFragmentListener(new BaseDialogFragment.DialogFragmentListener() {
                        @Override
                        public void onDialogConfirm(DialogInterface dialog) {
                            // mPresenter is the instance returned by createPresenterInstance, and
                            // it receives the same request object that this screen displays.
                            mPresenter.doDeleteShare(mShareRequest);
                        }
                    });
        }
    };

    private View.OnClickListener mCancelShareOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showConfirmDialog(getString(R.string.device_share_confirm_cancel))
                    .setDialogFragmentListener(new BaseDialogFragment.DialogFragmentListener() {
                        @Override
                        public void onDialogConfirm(DialogInterface dialog) {
                            mPresenter.doCancelShare(mShareRequest);
                        }
                    });
        }
    };

    @Override
    public void showStartDeletingDialog() {
        showLoadingDialog();
    }

    @Override
    public void showStartCancelingDialog() {
        showLoadingDialog();
    }

    /**
     * On success the loading dialog is closed and the activity finishes, returning to the screen
     * that opened it.
     */
    @Override
    public void showSuccessCancelingShare() {
        dismissLoadingDialog();
        finish();
    }

    @Override
    public void showErrorIgnoringShare(String msg, int code) {
        // Error callbacks delegate the message and code to the shared AppUtil prompt instead of
        // building their own text.
        AppUtil.showDefaultErrorPrompt(this, msg, code);
    }

    @Override
    public void showSuccessIgnoringShare() {
        dismissLoadingDialog();
        finish();
    }

    @Override
    public void showErrorCancelingShare(String msg, int code) {
        AppUtil.showDefaultErrorPrompt(this, msg, code);
    }
}
