/*
 * Shows the user's devices in a RecyclerView and routes taps to pairing, pet setup, connection or
 * detail screens, acting as the view half of DeviceListViewPresenter. Bus events, share updates,
 * item taps and the initial load post MSG_TRIGGER_REFRESH to mHandler. That message calls the
 * presenter and arms a 25-second MSG_TRIGGER_DISMISS, which closes the loading dialog if no result
 * or error arrives first. The presenter answers through the DeviceListView callbacks, which fill
 * the adapter and switch between the list, the empty panel and the progress bar. Order matters:
 * onCreateView builds the adapter and registers the auth receiver, onActivityCreated hands the
 * adapter to DeviceManager and subscribes to the bus and share observer, and onDestroyView undoes
 * all of these.
 */
package cn.aldevia.homerun.ui.module.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.aldevia.api.XLinkErrorUtil;
import cn.aldevia.api.service.XLinkApiService;
import cn.aldevia.homerun.R;
import cn.aldevia.homerun.constant.Config;
import cn.aldevia.homerun.manager.DeviceManager;
import cn.aldevia.homerun.manager.EZManager;
import cn.aldevia.homerun.manager.ShareEventNotifyManager;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.mvp.presenter.DeviceListViewPresenter;
import cn.aldevia.homerun.mvp.usecase.RemoveDeviceUsecase;
import cn.aldevia.homerun.mvp.view.DeviceListView;
import cn.aldevia.homerun.ui.adapter.DeviceListRecyclerViewAdapter;
import cn.aldevia.homerun.ui.module.MainActivity;
import cn.aldevia.homerun.ui.module.pet.InitPetTypeActivity;
import cn.aldevia.homerun.ui.module.subscribe.QRCodeActivity;
import cn.aldevia.homerun.util.EventNotifyHelper;

import com.legendmohe.rappid.bus.BusProvider;
import com.legendmohe.rappid.model.DataObserver;
import com.legendmohe.rappid.mvp.MvpBaseFragment;
import com.legendmohe.rappid.ui.BaseDialogFragment;
import com.legendmohe.rappid.ui.BaseRecyclerViewAdapter;
import com.legendmohe.rappid.util.CommonUtil;
import com.legendmohe.rappid.util.LogUtil;
import com.legendmohe.rappid.util.NetworkUtil;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.parceler.Parcels;

public class DeviceListFragment extends MvpBaseFragment<DeviceListViewPresenter> implements DeviceListView,
        BaseRecyclerViewAdapter.OnItemClickedListener<Device> {

    private static final String TAG = "DeviceListFragment";

    /**
     * Message codes for mHandler: a presenter refresh, and its fallback dismissal of the loading
     * dialog.
     */
    private static final int MSG_TRIGGER_REFRESH = 101;
    private static final int MSG_TRIGGER_DISMISS = 102;

    @BindView(R.id.device_empty_list_containner)
    RelativeLayout mEmptyListContainer;
    @BindView(R.id.device_recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.device_loading_progressBar)
    ProgressBar mLoadingProgressBar;

    private DeviceListRecyclerViewAdapter mAdapter;
    private Unbinder unbinder;
    /**
     * Set when a tap starts a connection attempt; the next showDeviceStateChanged consumes it to
     * decide whether to reopen the device.
     */
    private boolean mAttemptConnecting;
    /**
     * Latches once the first load-error prompt is shown and nothing here clears it, so later
     * failures in the same fragment instance show no further prompt.
     */
    private boolean mShowLoadError;
    private MenuItem mMenu;
    /**
     * Bound to the main looper, so handleMessage can touch views and dialogs whatever thread
     * posted the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TRIGGER_REFRESH:
                    if (!isDetached()) {
                        // Pending refresh requests are dropped here, so a burst of notifications
                        // leads to one presenter call. Example: events at 0, 50 and 100 ms queue
                        // messages for 200, 250 and 300 ms; the one at 200 ms runs and removes the
                        // other two.
                        mHandler.removeMessages(MSG_TRIGGER_REFRESH);
                        mPresenter.doRefreshDeviceList();
                        // Fallback: if neither showDeviceListResult nor an error callback removes
                        // this within 25 s, the loading dialog is closed anyway.
                        mHandler.sendEmptyMessageDelayed(MSG_TRIGGER_DISMISS, 25 * 1000);
                    }
                    break;
                case MSG_TRIGGER_DISMISS:
                    if (!isInvokeonSaveInstanceState()) {
                        // Exceptions from a late dismissal are printed and swallowed, so the
                        // timeout cannot crash the screen.
                        try {
                            getBaseActivity().dismissLoadingDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Only updates to share requests trigger a refresh; additions and removals are ignored here.
     */
    private DataObserver<XLinkApiService.ShareRequest> mShareDataObserver = new DataObserver<XLinkApiService.ShareRequest>() {
        @Override
        public void onDataAdded(XLinkApiService.ShareRequest item) {

        }

        @Override
        public void onDataUpdated(XLinkApiService.ShareRequest item) {
            mHandler.sendEmptyMessageDelayed(MSG_TRIGGER_REFRESH, 200);
        }

        @Override
        public void onDataRemoved(XLinkApiService.ShareRequest item) {

        }
    };

    /**
     * Otto bus handler, active between register in onActivityCreated and unregister in
     * onDestroyView; like the one below, it schedules a coalesced refresh 200 ms out.
     */
    @Subscribe
    public void onDevicePropChange(EventNotifyHelper.DevicePropChangeNotify notify) {
        mHandler.sendEmptyMessageDelayed(MSG_TRIGGER_REFRESH, 200);
    }

    @Subscribe
    public void onDeviceSubscriptionChange(EventNotifyHelper.SubscriptionChangeNotify notify) {
        mHandler.sendEmptyMessageDelayed(MSG_TRIGGER_REFRESH, 200);
    }

    // Opens the add-device screen once the EZ OAuth success broadcast arrives while waiting for it
    private BroadcastReceiver mAuthReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.videogo.action.OAUTH_SUCCESS_ACTION") &&
                    mIsWaitingEZAuth) {
                // The dialog is only dismissed while the activity is alive, but the add-device
                // screen opens either way.
                if (!getBaseActivity().isDestroyed()) {
                    getBaseActivity().dismissLoadingDialog();
                }
                Intent toIntent = new Intent(context, QRCodeActivity.class);
                startActivity(toIntent);
                mIsWaitingEZAuth = false;
            }
        }
    };
    private boolean mIsWaitingEZAuth;
    private boolean mGotCameraInfo;

    /**
     * Attaches an empty arguments bundle.
     */
    public static DeviceListFragment newInstance() {
        DeviceListFragment fragment = new DeviceListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_device_list, container, false);

        setupViews(rootView);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.videogo.action.OAUTH_SUCCESS_ACTION");
        // Registered on the activity, so it must also be unregistered there, as onDestroyView
        // does.
        getBaseActivity().registerReceiver(mAuthReceiver, filter);

        // The first load goes through the handler instead of a direct call, so it shares the
        // coalescing and the 25 s fallback of other refreshes.
        mHandler.sendEmptyMessageDelayed(MSG_TRIGGER_REFRESH, 500);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mAdapter exists only after onCreateView; on resume the list is redrawn and connectDevice
        // is asked for every known device.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            ArrayList<Device> devices = DeviceManager.getInstance().getDevices();
            if (devices.size() != 0) {
                for (Device device : devices) {
                    DeviceManager.getInstance().connectDevice(device);
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_device_list, menu);
        mMenu = menu.findItem(R.id.action_add);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        switch (item.getItemId()) {
            case R.id.action_add:
                handleAddNewDevice();
                consumed = true;
                break;

            default:
                consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    @Override
    public void onDestroyView() {
        // Undoes the registrations from onCreateView and onActivityCreated; the ButterKnife unbind
        // comes last because it nulls the bound view fields.
        super.onDestroyView();
        DeviceManager.getInstance().unbindAdapter(mAdapter);
        BusProvider.getUIBusInstance().unregister(this);
        ShareEventNotifyManager.getInstance().unregister(mShareDataObserver);
        getBaseActivity().unregisterReceiver(mAuthReceiver);
        unbinder.unbind();
    }

    @Override
    protected DeviceListViewPresenter createPresenterInstance() {
        return new DeviceListViewPresenter(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on setupViews having already created mAdapter in onCreateView, which runs before
        // onActivityCreated.
        DeviceManager.getInstance().bindAdapter(mAdapter);
        BusProvider.getUIBusInstance().register(this);
        ShareEventNotifyManager.getInstance().register(mShareDataObserver);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start clears the adapter and reloads DeviceManager's current devices, so items are
        // replaced rather than appended.
        mAdapter.clearItems();
        mAdapter.addItems(DeviceManager.getInstance().getDevices());
    }

    @Override
    public void onStop() {
        try {
            // Closes any loading dialog still open when the fragment leaves the screen; failures
            // are printed and ignored.
            getBaseActivity().dismissLoadingDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onStop();
    }

    /**
     * Orders devices by sort letters: "@" first, "#" last, and other non-empty letters by
     * String.compareTo.
     */
    class DeviceComparetor implements Comparator<Device> {

        @Override
        public int compare(Device o1, Device o2) {
            // The default 1 is kept when either letter is empty and no special case matches,
            // placing o1 after o2.
            int result = 1;
            // Example: o1 "@" with o2 "B" gives -1, o1 "#" with o2 "B" gives 1, and o1 "A" with o2
            // "B" falls through to compareTo, which is negative.
            if ("@".equals(o1.getSortLetters())
                    || "#".equals(o2.getSortLetters())) {
                result = -1;
            } else if ("#".equals(o1.getSortLetters())
                    || "@".equals(o2.getSortLetters())) {
                result = 1;
            } else if (!TextUtils.isEmpty(o1.getSortLetters()) && !TextUtils.isEmpty(o2.getSortLetters())) {
                result = o1.getSortLetters().compareTo(o2.getSortLetters());
            }
            return result;
        }
    }

    @Override
    public void setupViews(View rootView) {
        // Must run first, because the lines below use the view fields it fills.
        unbinder = ButterKnife.bind(this, rootView);

        Context context = getContext();

        mAdapter = new DeviceListRecyclerViewAdapter(this, new DeviceComparetor());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mAdapter);
        // A zero change duration makes replaceItem updates redraw at once, without the default
        // change animation.
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        mAdapter.setDeviceLongClickListener(new DeviceListRecyclerViewAdapter.DeviceLongClickListener() {
            @Override
            public void onLongClick(final Device device) {
                // A long press offers removal in two cases: the device is neither connected nor
                // ONLINE, or it is an EVZ product whose camera serial is empty or unknown to
                // EZManager. Other devices ignore the long press.
                if (!device.isConnected() && device.getState() != Device.State.ONLINE) {
                    getBaseActivity()
                            .showConfirmDialog(device.getPetName(), getString(R.string.dialog_remove_device_confirm_hint))
                            .setDialogFragmentListener(new BaseDialogFragment.DialogFragmentListener() {
                                @Override
                                public void onDialogConfirm(DialogInterface dialog) {
                                    new RemoveDeviceUsecase().execute(device);
                                }
                            });
                } else if (Config.PRODUCT_ID_EVZ.equals(device.getXDevice().getProductId())
                        && (TextUtils.isEmpty(device.getCameraSN())
                        || EZManager.getInstance().getItem(device.getCameraSN()) == null)) {
                    // An empty serial and an unknown serial lead to the same removal confirmation;
                    // the return ends the empty-serial path.
                    if (TextUtils.isEmpty(device.getCameraSN())){
                        // show delete dialog
                        getBaseActivity()
                                .showConfirmDialog(device.getPetName(), getString(R.string.dialog_remove_device_confirm_hint))
                                .setDialogFragmentListener(new BaseDialogFragment.DialogFragmentListener() {
                                    @Override
                                    public void onDialogConfirm(DialogInterface dialog) {
                                        new RemoveDeviceUsecase().execute(device);
                                    }
                                });
                        return;

                    }
                    // show delete dialog
                    getBaseActivity()
                            .showConfirmDialog(device.getPetName(), getString(R.string.dialog_remove_device_confirm_hint))
                            .setDialogFragmentListener(new BaseDialogFragment.DialogFragmentListener() {
                                @Override
                                public void onDialogConfirm(DialogInterface dialog) {
                                    new RemoveDeviceUsecase().execute(device);
                                }
                            });
                }
            }
        });
        // Enables onCreateOptionsMenu, so the add action appears in the options menu.
        setHasOptionsMenu(true);
    }

    @OnClick(R.id.empty_add_device_button)
    public void onAddButtonClicked() {
        handleAddNewDevice();
    }

    /**
     * Both the empty-list button and the add menu item open the QR code screen.
     */
    private void handleAddNewDevice() {
        Intent toIntent = new Intent(getContext(), QRCodeActivity.class);
        startActivity(toIntent);
    }

    @Override
    public void showDeviceListResult(List<Device> data) {
        // Results arriving after the activity saved its state are dropped without touching views
        // or dialogs.
        if (!isInvokeonSaveInstanceState()) {
            // Cancels the 25 s fallback because the load has finished.
            mHandler.removeMessages(MSG_TRIGGER_DISMISS);
            if (data != null) {
                // The error paths pass null, which keeps the existing items and only updates
                // visibility.
                mAdapter.addItems(data);
            }
            // An empty adapter shows the empty panel with its add button, otherwise the list;
            // INVISIBLE keeps the hidden view's layout space.
            if (mAdapter.getBaseItemCount() == 0) {
                // These null checks cover calls arriving after unbind has cleared the views.
                if (mEmptyListContainer != null) {
                    mEmptyListContainer.setVisibility(View.VISIBLE);
                }
                if (mRecyclerView != null) {
                    mRecyclerView.setVisibility(View.INVISIBLE);
                }
            } else {
                if (mEmptyListContainer != null) {
                    mEmptyListContainer.setVisibility(View.INVISIBLE);
                }
                if (mRecyclerView != null) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
            }
            if (mLoadingProgressBar != null) {
                mLoadingProgressBar.setVisibility(View.INVISIBLE);
            }

            getBaseActivity().dismissLoadingDialog();
        }
    }

    @Override
    public void showDeviceListResultError(XLinkErrorUtil.ErrorWrapper.Error error) {
        if (!isInvokeonSaveInstanceState()) {
            mHandler.removeMessages(MSG_TRIGGER_DISMISS);
            // Posted to the UI thread because it touches views and dialogs.
            getBaseActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDeviceListResult(null);
                    getBaseActivity().dismissLoadingDialog();
                    // Show Error dialog
                    if (NetworkUtil.isNetworkAvaluable(getActivity())) {
                        showLoadErrorDialog(getString(R.string.tips_device_load_error));
                    } else {
                        showLoadErrorDialog(getString(R.string.network_io_error));
                    }
                }
            });
        }
    }

    private void showLoadErrorDialog(String msg) {
        if (!mShowLoadError) {
            mShowLoadError = true;
            getBaseActivity().showPromptDialog(msg).setDialogFragmentListener(new BaseDialogFragment.DialogFragmentListener() {
                @Override
                public void onDialogConfirm(DialogInterface dialog) {
                    super.onDialogConfirm(dialog);
                    // Confirming the prompt retries the load directly through the presenter,
                    // bypassing the handler delay.
                    mPresenter.doRefreshDeviceList();
                }
            });
        }
    }

    @Override
    public void showStartLoadingDeviceList() {
        // The progress bar replaces both panels only when no items are shown yet; otherwise only
        // the loading dialog appears. Only the progress bar is null-checked, so the other two
        // views are assumed bound whenever it is.
        if (mAdapter.getBaseItemCount() == 0 && mLoadingProgressBar != null) {
            mLoadingProgressBar.setVisibility(View.VISIBLE);
            mEmptyListContainer.setVisibility(View.INVISIBLE);
            mRecyclerView.setVisibility(View.INVISIBLE);
        }

        getBaseActivity().showLoadingDialog();
    }

    @Override
    public void showDeviceStateChanged(Device device) {
        // Swaps the updated device into the adapter, then completes any pending tap-to-connect.
        mAdapter.replaceItem(device);
        if (mAttemptConnecting) {
            getBaseActivity().dismissLoadingDialog();
            // Example: tapping an offline WiFi device sets mAttemptConnecting; when its state
            // comes back connected, onItemClicked runs again and now opens WifiDeviceInfoActivity.
            if (device.isConnected()) {
                // Fake Click Device item
                onItemClicked(device);
            }
            mAttemptConnecting = false;
        }
    }

    @Override
    public void showConnectingDevice(Device item) {
        // Sets the presenter's keep-connecting flag before showing the offline prompt.
        mPresenter.setKeepConnecting(true);
        getBaseActivity().showPromptDialog(getString(R.string.tips_device_off_line));
    }

    @Override
    public void showPendingShareDeviceList(List<XLinkApiService.ShareRequest> shareRequests) {
        // Each request becomes a DeviceShareNotify of type 0 handed to ShareEventNotifyManager;
        // null or empty input does nothing.
        if (!CommonUtil.isEmpty(shareRequests)) {
            for (XLinkApiService.ShareRequest share : shareRequests) {
                EventNotifyHelper.DeviceShareNotify notify = new EventNotifyHelper.DeviceShareNotify();
                notify.device_id = share.device_id;
                notify.invite_code = share.invite_code;
                notify.type = 0;
                ShareEventNotifyManager.getInstance().addShareRequest(notify);
            }
        }
    }

    @Override
    public void showDenyShareResult(boolean success) {
        Log.d(TAG, "showDenyShareResult() called with: success = [" + success + "]");
    }

    @Override
    public void showAcceptShareResult(boolean success) {
        LogUtil.d(TAG, "showAcceptShareResult() called with: success = [" + success + "]");
    }

    @Override
    public void showStartLoadingShareDevice() {

    }

    @Override
    public void showEvLoadError() {
        // Same flow as showDeviceListResultError, differing only in the failure text.
        if (!isInvokeonSaveInstanceState()) {
            mHandler.removeMessages(MSG_TRIGGER_DISMISS);
            getBaseActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDeviceListResult(null);
                    getBaseActivity().dismissLoadingDialog();
                    // Show Error dialog
                    if (NetworkUtil.isNetworkAvaluable(getActivity())) {
                        showLoadErrorDialog(getString(R.string.tips_ev_load_error));
                    } else {
                        showLoadErrorDialog(getString(R.string.network_io_error));
                    }
                }
            });
        }
    }

    @Override
    public void onItemClicked(Device item) {
        Log.d(TAG, "onItemClicked() called with: item = [" + item.getXDevice() + "]");
        Bundle bundle = new Bundle();
        // The device reaches each target screen wrapped by Parceler under EXTRA_DEVICE.
        bundle.putParcelable("EXTRA_DEVICE", Parcels.wrap(item));
        // Routing order: a device missing pet info goes to setup first; then WiFi products,
        // matched case-insensitively on product id; every other product needs its camera serial
        // known to EZManager.
        if (!item.isSetPetInfo()) {
            startActivity(InitPetTypeActivity.class, bundle);
        } else if (item.getXDevice().getProductId().equalsIgnoreCase(Config.PRODUCT_ID_WIFI)) {
            // An offline device is connected first, and showDeviceStateChanged reopens it once it
            // reports connected.
            if (!item.isConnected() && item.getState() != Device.State.ONLINE) {
                mAttemptConnecting = true;
                mPresenter.doConnectDevice(item);
            } else {
                startActivity(WifiDeviceInfoActivity.class, bundle);
            }

        } else {
            if (!TextUtils.isEmpty(item.getCameraSN()) && EZManager.getInstance().getItem(item.getCameraSN()) != null) {
                if (!item.isConnected() && item.getState() != Device.State.ONLINE) {
                    mAttemptConnecting = true;
                    mPresenter.doConnectDevice(item);
                } else {
                    startActivity(DeviceInfoActivity.class, bundle);
                }
            } else {
                // Camera info not available yet: refresh the list and show loading
                mHandler.sendEmptyMessageDelayed(MSG_TRIGGER_REFRESH, 200);
                getBaseActivity().showLoadingDialog();
            }
        }
    }

    /**
     * 存在savedInstance状态下操作Activity可能会导致java.lang.IllegalStateException: Can not perform this action after onSaveInstanceState
     * issue.
     */
    private boolean isInvokeonSaveInstanceState() {
        // Only MainActivity tracks the saved-state flag; under any other activity this returns
        // false.
        return getBaseActivity() instanceof MainActivity ? ((MainActivity) getBaseActivity()).isSaveIntance : false;
    }
}
