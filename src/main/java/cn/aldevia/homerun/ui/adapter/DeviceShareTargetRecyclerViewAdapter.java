/*
 * Lists devices by pet name, each with a check mark, and keeps at most one of them selected.
 * Selection is stored per MAC address in mStateMap. addItems and addItem give each new MAC an
 * entry before the base class stores the item. Clicking a row toggles it, clears every other row,
 * and reports either the chosen device or null to the item click listener.
 */
package cn.aldevia.homerun.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.model.Device;

import com.legendmohe.rappid.ui.BaseRecyclerViewAdapter;
import com.legendmohe.rappid.ui.BaseViewHolder;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DeviceShareTargetRecyclerViewAdapter extends BaseRecyclerViewAdapter<Device, DeviceShareTargetRecyclerViewAdapter.ViewHolder> {

    /**
     * Becomes true once addItems has preselected a device and is never reset, so later batches
     * arrive unselected.
     */
    private boolean mSelected;
    /**
     * Entries are never removed, and a re-added MAC keeps its existing state.
     */
    private Map<String, Boolean> mStateMap = new HashMap<>();

    public DeviceShareTargetRecyclerViewAdapter(OnItemClickedListener<Device> listener) {
        super(listener, new SetDataProvider<Device>());
    }

    @Override
    public void addItems(Collection<Device> items) {
        for (Device device : items) {
            // For a first batch [A, B], A becomes true and B false; a later batch [C] gives C
            // false.
            if (!mStateMap.containsKey(device.getXDevice().getMacAddress())) {
                // the first device ever added starts out selected
                if (!mSelected) {
                    mStateMap.put(device.getXDevice().getMacAddress(), true);
                    mSelected = true;
                    continue;
                }
                mStateMap.put(device.getXDevice().getMacAddress(), false);
            }
        }
        super.addItems(items);
    }

    @Override
    public void addItem(Device item) {
        // Unlike addItems, a single added item is never preselected, even when it is the first.
        if (!mStateMap.containsKey(item.getXDevice().getMacAddress())) {
            mStateMap.put(item.getXDevice().getMacAddress(), false);
        }
        super.addItem(item);
    }

    @Override
    protected int getItemViewHolderLayout(int itemType) {
        return R.layout.activity_device_share_target_item;
    }

    @Override
    protected ViewHolder onCreateBaseViewHolder(View rootView, int viewType) {
        return new ViewHolder(rootView);
    }

    @Override
    protected void onBindBaseViewHolder(final ViewHolder holder, int position) {
        holder.mDeviceNameTextview.setText(holder.getItem().getPetName());
        // The Boolean from the map is unboxed here, so this relies on both add methods having put
        // an entry for every item's MAC.
        holder.mCheckedImageview.setVisibility(mStateMap.get(holder.getItem().getXDevice().getMacAddress()) ? View.VISIBLE : View.INVISIBLE);
        holder.mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clicking a checked row unchecks it and reports null; clicking an unchecked row
                // checks it and reports the device.
                if (mStateMap.get(holder.getItem().getXDevice().getMacAddress())) {
                    mStateMap.put(holder.getItem().getXDevice().getMacAddress(), false);
                    mItemClickedListener.onItemClicked(null);
                } else {
                    mStateMap.put(holder.getItem().getXDevice().getMacAddress(), true);
                    mItemClickedListener.onItemClicked(holder.getItem());
                }

                // single selection: clear every other device
                for (int i = 0; i < getBaseItemCount(); ++i) {
                    Device device = getItem(i);
                    if (!device.equals(holder.getItem())) {
                        // This always stores false, since the branch runs only for devices not
                        // equal to the clicked one.
                        mStateMap.put(device.getXDevice().getMacAddress(), holder.getItem().equals(device));
                    }
                }
                // The full refresh is needed because the check marks on other rows may have
                // changed.
                notifyDataSetChanged();
            }
        });
        // Hides the separator on the last row only; with three items it shows at positions 0 and
        // 1.
        holder.mSep.setVisibility(position != (getBaseItemCount() - 1) ? View.VISIBLE : View.INVISIBLE);
    }

    public class ViewHolder extends BaseViewHolder<Device> {

        @BindView(R.id.device_name_textview)
        TextView mDeviceNameTextview;
        @BindView(R.id.checked_imageview)
        ImageView mCheckedImageview;
        @BindView(R.id.device_share_target_item_container)
        ViewGroup mContainer;
        @BindView(R.id.item_sep)
        View mSep;

        ViewHolder(View view) {
            super(view);
            // Fills the @BindView fields, so they are set before onBindBaseViewHolder uses them.
            ButterKnife.bind(this, view);
        }

    }

}
