/*
 * Lets the user pick one device from the known devices and enter a phone number or email, then
 * sends a share request for that device to that account. onCreate wires the toolbar and the list.
 * Each onResume fills the list from DeviceManager and preselects the first device once. The done
 * menu item validates the input and starts NewShareDeviceUsecase. Results come back through
 * onShareDeviceEvent on the UI bus, which is registered only between onStart and onStop. They are
 * shown as prompt dialogs, and confirming the success dialog closes the screen.
 */
package cn.aldevia.homerun.ui.module.device;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.aldevia.api.XLinkErrorUtil;
import cn.aldevia.homerun.R;
import cn.aldevia.homerun.manager.DeviceManager;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.mvp.usecase.NewShareDeviceUsecase;
import cn.aldevia.homerun.ui.adapter.DeviceShareTargetRecyclerViewAdapter;
import cn.aldevia.homerun.util.AppUtil;

import com.legendmohe.rappid.bus.BusProvider;
import com.legendmohe.rappid.mvp.MvpBaseEvent;
import com.legendmohe.rappid.ui.BaseActivity;
import com.legendmohe.rappid.ui.BaseDialogFragment;
import com.legendmohe.rappid.ui.BaseRecyclerViewAdapter;
import com.legendmohe.rappid.util.CommonUtil;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享设备到（输入账号）
 */
public class DeviceShareTargetActivity extends BaseActivity {

	@BindView(R.id.toolbar)
	Toolbar mToolbar;
	@BindView(R.id.toolbar_title)
	TextView mToolbarTitle;
	@BindView(R.id.account_editText)
	EditText mAccountEditText;
	@BindView(R.id.recycleView)
	RecyclerView mRecycleView;

	private DeviceShareTargetRecyclerViewAdapter mAdapter;
	/**
	 * Makes the first-item preselection happen only once, so a device the user tapped is not
	 * replaced on a later resume.
	 */
	private boolean mHasDefaultSelected;
	/**
	 * Set either by a tap or by the default preselection; it stays null while the list has never
	 * had an item.
	 */
	private Device mSelectedDevice;
	List<Device> deviceList = new ArrayList<Device>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_share_target);
		ButterKnife.bind(this);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);//显示APP图标
		getSupportActionBar().setDisplayShowTitleEnabled(false);//不显示APP名称

		mToolbarTitle.setText(R.string.activity_title_device_share_target);

		// A tap only records the device. Nothing is sent until the done action is pressed.
		mAdapter = new DeviceShareTargetRecyclerViewAdapter(new BaseRecyclerViewAdapter.OnItemClickedListener<Device>() {
			@Override
			public void onItemClicked(Device item) {
				mSelectedDevice = item;
			}
		});

		mRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
		mRecycleView.setAdapter(mAdapter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with the unregister in onStop, so share results posted while the screen is
		// stopped are not handled here.
		BusProvider.getUIBusInstance().register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		BusProvider.getUIBusInstance().unregister(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loads DeviceManager's current devices into the adapter on every resume, not only the
		// first.
		mAdapter.addItems(DeviceManager.getInstance().getAllItems());
		deviceList.clear();
		deviceList.addAll(DeviceManager.getInstance().getAllItems());
		// With three devices on the first resume, item 0 becomes the selection and the flag is
		// set. Later resumes leave the selection alone even if the list changed.
		if (mAdapter != null
				&& mAdapter.getBaseItemCount() >= 1
				&& !mHasDefaultSelected) {
			mSelectedDevice = mAdapter.getItem(0);
			mHasDefaultSelected = true;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_done, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_done) {
			handleSendShareRequest();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * The checks run in order and only the first failure is shown. For example, "abc" is non-empty
	 * but fails both the phone and email checks, so the invalid-account prompt appears. The device
	 * check is never reached.
	 */
	private void handleSendShareRequest() {
		String account = mAccountEditText.getText().toString().trim();
		if (TextUtils.isEmpty(account)) {
			showPromptDialog(getString(R.string.device_share_please_intput_account));
		} else if (!CommonUtil.validatePhoneNumber(account) && !CommonUtil.validateEmail(account)) {
			showPromptDialog(getString(R.string.device_share_invaild_phone_number));
		} else if (mSelectedDevice == null) {
			showPromptDialog(getString(R.string.device_share_unselected_device));
		} else {
			doSendShareRequest(account, mSelectedDevice);
		}
	}

	/**
	 * The array order is device id first, then account. The device id is passed as a string.
	 */
	private void doSendShareRequest(String account, Device selectedDevice) {
		showLoadingDialog();
		new NewShareDeviceUsecase().execute(new String[]{
				String.valueOf(selectedDevice.getXDevice().getDeviceId()),
				account});
	}

	/**
	 * What getData holds depends on the flag. It is an Error for SHARE_FAIL and an IOException for
	 * NETWORK_ERROR. Events with any other flag are ignored.
	 */
	@Subscribe
	public void onShareDeviceEvent(MvpBaseEvent event) {
		if (event.getFlag() == NewShareDeviceUsecase.Event.SHARE_SUCCESS) {
			showSuccessSharing();
		} else if (event.getFlag() == NewShareDeviceUsecase.Event.SHARE_FAIL) {
			XLinkErrorUtil.ErrorWrapper.Error error = (XLinkErrorUtil.ErrorWrapper.Error) event.getData();
			// Two specific error codes get their own localized tips. Any other failure shows the
			// error's own text.
			if (error.code == 4001076) {
				showErrorSharing(getString(R.string.tips_not_admin_can_not_share));
			} else {
				if (error.code == 4041011) {
					showErrorSharing(getString(R.string.tips_not_regist_can_not_share));
				} else {
					showErrorSharing(error.toString());
				}
			}
		} else if (event.getFlag() == NewShareDeviceUsecase.Event.NETWORK_ERROR) {
			AppUtil.resolveGlobalIOException(getContext(), (IOException) event.getData());
		}
	}

	public void showErrorSharing(String msg) {
		showPromptDialog(msg);
	}


	/**
	 * Confirming the dialog closes the activity. Dismissing it clears the account field, so a
	 * retry starts empty.
	 */
	public void showSuccessSharing() {
		String msg = getString(R.string.device_share_waiting_for_approval);
		BaseDialogFragment promptDialogFragment = getDialogProvider().createPromptDialogFragment(msg);
		promptDialogFragment.setDialogFragmentListener(new BaseDialogFragment.DialogFragmentListener() {
			@Override
			public void onDialogConfirm(DialogInterface dialog) {
				super.onDialogConfirm(dialog);
				finish();
			}

			@Override
			public void onDialogDismiss(DialogInterface dialog) {
				mAccountEditText.setText("");
			}
		}).show(getSupportFragmentManager());
	}
}
