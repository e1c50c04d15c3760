/*
 * Shows each Device as one row of a feeder list, choosing texts, icons and background from the
 * device's pet info, role and online state. The base adapter keeps items in a SetDataProvider,
 * ordered by the comparator when one is given, and calls onBindBaseViewHolder per row, which hands
 * off to renderFeeder or renderUnconfigFeeder; both share renderBackground and
 * renderNameTextColor. A device counts as online when it is connected or its state is ONLINE, and
 * that test picks between normal and offline resources throughout. An optional long-click listener
 * receives the row's Device.
 */
package cn.aldevia.homerun.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.util.MyUtil;

import com.legendmohe.rappid.ui.BaseRecyclerViewAdapter;
import com.legendmohe.rappid.ui.BaseViewHolder;

import java.util.Comparator;

public class DeviceListRecyclerViewAdapter extends BaseRecyclerViewAdapter<Device, DeviceListRecyclerViewAdapter.ViewHolder> {

    private DeviceLongClickListener deviceLongClickListener;

    /**
     * A comparator-backed SetDataProvider makes rows follow the given order; the other constructor
     * leaves ordering to the provider's own default.
     */
    public DeviceListRecyclerViewAdapter(OnItemClickedListener itemCLickedListener, Comparator<Device> comparator) {
        super(itemCLickedListener, new SetDataProvider<Device>(comparator));
    }

    public DeviceListRecyclerViewAdapter(OnItemClickedListener itemCLickedListener) {
        super(itemCLickedListener, new SetDataProvider<Device>());
    }

    @Override
    protected int getItemViewHolderLayout(int viewType) {
        return R.layout.item_device_list;
    }

    @Override
    protected ViewHolder onCreateBaseViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    @Override
    protected void onBindBaseViewHolder(ViewHolder viewHolder, int position) {
        Device feeder = viewHolder.getItem();

        Context context = viewHolder.getItemView().getContext();
        // The listener is read at bind time, so one set later reaches a row only when that row is
        // bound again.
        if (deviceLongClickListener != null) {
            viewHolder.getItemView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    deviceLongClickListener.onLongClick(feeder);
                    // Returning true consumes the long press, so no click is delivered after it.
                    return true;
                }
            });
        }

        // isHasSetPetInfo picks the path: configured devices get name, age and pet-type icon;
        // others get placeholder text and a fixed right icon.
        if (feeder.isHasSetPetInfo()) {
            renderFeeder(context, feeder, viewHolder);
        } else {
            renderUnconfigFeeder(context, feeder, viewHolder);
        }
    }

    /**
     * Shows the placeholder text and the set-pet-info icon on the right, the same icon whatever
     * the device's online state.
     */
    private void renderUnconfigFeeder(Context context, Device feeder, ViewHolder viewHolder) {
        viewHolder.mNameTextview.setText(R.string.device_list_item_unconfig);
        renderBackground(feeder, viewHolder);
        renderNameTextColor(context, feeder, viewHolder);
        viewHolder.mRightIndicatorImageview.setImageResource(R.mipmap.ic_device_list_item_set_pet_info);
    }

    private void renderFeeder(Context context, Device feeder, ViewHolder viewHolder) {
        viewHolder.mNameTextview.setText(context.getString(R.string.device_list_item_name, feeder.getPetName()));
        // A born date of 0 blanks the age text instead of computing one; any other value is
        // formatted by MyUtil.getFriendlyAge.
        if (feeder.getBornDate() == 0) {
            viewHolder.mBornTextview.setText("");
        } else {
            viewHolder.mBornTextview.setText(MyUtil.getFriendlyAge(feeder.getBornDate()));
        }
        renderNameTextColor(context, feeder, viewHolder);

        renderBackground(feeder, viewHolder);
        renderPetTypeIndocator(feeder, viewHolder);
    }

    /**
     * Tests isSetPetInfo: when it is true the name is dark while online and gray while offline;
     * when it is false the name stays dark in either state.
     */
    private void renderNameTextColor(Context context, Device feeder, ViewHolder viewHolder) {
        if (feeder.isSetPetInfo()) {
            if ((feeder.isConnected() || feeder.getState() == Device.State.ONLINE)) {
                viewHolder.mNameTextview.setTextColor(ContextCompat.getColor(context, R.color.app_textcolor_dark));
            } else {
                viewHolder.mNameTextview.setTextColor(ContextCompat.getColor(context, R.color.app_textcolor_gray));
            }
        } else {
            viewHolder.mNameTextview.setTextColor(ContextCompat.getColor(context, R.color.app_textcolor_dark));
        }
    }

    // 设置绑定的喂食器以及共享的喂食器的样式
    private void renderBackground(Device feeder, ViewHolder viewHolder) {
        // A null role leaves both the left icon and the row background as they were.
        if (feeder.getRole() != null) {
            switch (feeder.getRole()) {
                // Role "0": a device with pet info shows the feeder icon, normal or offline;
                // without pet info it shows the arrow icon regardless of state.
                case "0":
                    if (feeder.isHasSetPetInfo()) {
                        if ((feeder.isConnected() || feeder.getState() == Device.State.ONLINE)) {
                            viewHolder.mLeftIndicatorImageview.setImageResource(R.mipmap.ic_feeder);
                        } else {
                            viewHolder.mLeftIndicatorImageview.setImageResource(R.mipmap.ic_feeder_offline);
                        }
                    } else {
                        viewHolder.mLeftIndicatorImageview.setImageResource(R.mipmap.ic_arrow_right);
                    }
                    break;
                // Role "1" shows the shared icon, normal or offline; any other role keeps the
                // current left icon but still gets its background set below.
                case "1":
                    if (feeder.isConnected() || feeder.getState() == Device.State.ONLINE) {
                        viewHolder.mLeftIndicatorImageview.setImageResource(R.mipmap.ic_device_list_item_shared);
                    } else {
                        viewHolder.mLeftIndicatorImageview.setImageResource(R.mipmap.ic_device_list_item_shared_offline);
                    }
                    break;
                default:
                    break;
            }

            if (feeder.isConnected() || feeder.getState() == Device.State.ONLINE) {
                viewHolder.mContainer.setBackgroundResource(R.mipmap.ic_device_list_item_bg);
            } else {
                viewHolder.mContainer.setBackgroundResource(R.mipmap.devicelist_offline_bg);
            }
        }
    }

    /**
     * Every non-cat device gets the dog icons; for example a cat that is offline gets
     * ic_device_list_item_cat_offline.
     */
    private void renderPetTypeIndocator(Device feeder, ViewHolder viewHolder) {
        if (feeder.isCat()) {
            if (feeder.isConnected() || feeder.getState() == Device.State.ONLINE) {
                viewHolder.mRightIndicatorImageview.setImageResource(R.mipmap.ic_device_list_item_cat);
            } else {
                viewHolder.mRightIndicatorImageview.setImageResource(R.mipmap.ic_device_list_item_cat_offline);
            }
        } else {
            if (feeder.isConnected() || feeder.getState() == Device.State.ONLINE) {
                viewHolder.mRightIndicatorImageview.setImageResource(R.mipmap.ic_device_list_item_dog);
            } else {
                viewHolder.mRightIndicatorImageview.setImageResource(R.mipmap.ic_device_list_item_dog_offline);
            }
        }
    }

    private boolean isDeviceOnline(Device device) {
        return device.isConnected() || device.getState() == Device.State.ONLINE;
    }

    public void setDeviceLongClickListener(DeviceLongClickListener deviceLongClickListener) {
        this.deviceLongClickListener = deviceLongClickListener;
    }

    public interface DeviceLongClickListener {
        void onLongClick(Device device);
    }

    /**
     * Holds the row views; ButterKnife.bind fills the annotated fields from the item view during
     * construction, so they are usable once the constructor returns.
     */
    public static class ViewHolder extends BaseViewHolder<Device> {

        @BindView(R.id.device_list_item_container)
        ViewGroup mContainer;
        @BindView(R.id.device_list_item_left_indicator_imageview)
        ImageView mLeftIndicatorImageview;
        @BindView(R.id.device_list_item_right_indicator_imageview)
        ImageView mRightIndicatorImageview;
        @BindView(R.id.device_list_item_name_textview)
        TextView mNameTextview;
        @BindView(R.id.pet_born_textview)
        TextView mBornTextview;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
