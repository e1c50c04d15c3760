/*
 * Shows the devices found by a search as a list of MAC addresses and lets the user pick one, which
 * is marked with a check image. mValues holds the rows in display order, and mItemStateMap keys
 * each device to a selected (1) or unselected (0) flag. mLastPosition remembers the row clicked
 * last so that the next click can clear it. onBindViewHolder reads the map to show or hide the
 * check and installs the click handler, which rewrites the map and asks RecyclerView to rebind the
 * changed rows. Callers read the choice back through getLastSelectedItem or isItemSelected.
 */
package cn.aldevia.homerun.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.aldevia.homerun.R;

import io.xlink.wifi.sdk.XDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewDeviceSearchRecyclerViewAdapter extends RecyclerView.Adapter<NewDeviceSearchRecyclerViewAdapter.ViewHolder> {
    private static final String TAG = "NewDeviceSearchAdapter";
    public final static int ITEM_STATE_SELECTED_FLAG = 1;
    public final static int ITEM_STATE_UNSELECTED_FLAG = 0;
    /**
     * With the two-argument constructor this is the caller's own list, so changes made here show
     * up in that list and the reverse.
     */
    private final List<XDevice> mValues;
    private OnItemClickedListener mItemClickedListener;
    /**
     * -1 means no row has been clicked since construction or since the last cleanItems.
     */
    private int mLastPosition = -1;
    /**
     * Lookups depend on the equals and hashCode of XDevice, and a device missing from the map
     * reads as unselected in getItemState.
     */
    private final HashMap<XDevice, Integer> mItemStateMap = new HashMap<>();

    public NewDeviceSearchRecyclerViewAdapter(OnItemClickedListener itemClickedListener) {
        mValues = new ArrayList<>();
        mItemClickedListener = itemClickedListener;
    }

    public NewDeviceSearchRecyclerViewAdapter(List<XDevice> items, OnItemClickedListener itemClickedListener) {
        mValues = items;
        mItemClickedListener = itemClickedListener;
    }

    public void addItem(XDevice device) {
        // Null devices and devices already in the list (by equals) are ignored, so repeated search
        // results add no new rows.
        if (device != null && !mValues.contains(device)) {
            mValues.add(device);
            this.notifyDataSetChanged();
            mItemStateMap.put(device, 0);
        }
    }

    public void addItems(List<XDevice> devices) {
        // Every device in the list, old ones included, is reset to unselected, so an earlier pick
        // is lost. Unlike addItem, this method does no duplicate check.
        mValues.addAll(devices);

        for (XDevice item : mValues) {
            mItemStateMap.put(item, 0);
        }
        this.notifyDataSetChanged();
    }

    public void cleanItems() {
        mItemStateMap.clear();
        mValues.clear();
        // Without this reset, the next click would try to clear a row index that no longer exists
        // in the emptied list.
        mLastPosition = -1;
        this.notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself, so edits made to it skip this adapter's notify calls.
     */
    public List<XDevice> getAllItems() {
        return mValues;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_new_device_search_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mItem = mValues.get(position);
        holder.mDeviceNameTextview.setText(holder.mItem.getMacAddress());
        // Rows that never went through addItem, such as those from the constructor's list, enter
        // the map here as unselected.
        if (!mItemStateMap.containsKey(holder.mItem)) {
            mItemStateMap.put(holder.mItem, 0);
        }
        if (isItemSelected(holder.mItem)) {
            holder.mCheckedImageview.setVisibility(View.VISIBLE);
        } else {
            holder.mCheckedImageview.setVisibility(View.INVISIBLE);
        }

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, with row 2 selected (mLastPosition 2), a tap on row 5 sets row 5 to
                // 1 and row 2 to 0, rebinds both rows, and sets mLastPosition to 5.
                if (position != mLastPosition) {
                    mItemStateMap.put(holder.mItem, ITEM_STATE_SELECTED_FLAG);
                    if (mLastPosition != -1) {
                        mItemStateMap.put(mValues.get(mLastPosition), ITEM_STATE_UNSELECTED_FLAG);
                        notifyItemChanged(mLastPosition);
                    }
                } else {
                    // clicking the same item again toggles its selection
                    int curState = mItemStateMap.get(holder.mItem);
                    // 1 - curState turns 1 into 0 and 0 into 1, which works only because the two
                    // flags are exactly 0 and 1.
                    mItemStateMap.put(holder.mItem, 1 - curState);
                }
                notifyItemChanged(position);
                // The position is stored even when the tap deselected the row, so the next tap on
                // that row toggles it again instead of taking the new-position branch.
                mLastPosition = position;

                // The listener runs after the state change, so isItemSelected called inside the
                // callback already reflects this tap.
                if (mItemClickedListener != null) {
                    mItemClickedListener.onItemClicked(holder.mItem);
                }
            }
        });
    }

    /**
     * Selects row 0 and clears every other row. On an empty list only the rebind happens, and
     * mLastPosition keeps its old value.
     */
    public void setDefaultFirstSelected() {
        for (int i = 0; i < mValues.size(); i++) {
            if (i == 0) {
                mLastPosition = i;
                mItemStateMap.put(mValues.get(i), ITEM_STATE_SELECTED_FLAG);
            } else {
                mItemStateMap.put(mValues.get(i), ITEM_STATE_UNSELECTED_FLAG);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Scans the map rather than mValues, so the result follows HashMap iteration order instead of
     * row order. Returns null when no device is selected.
     */
    public XDevice getLastSelectedItem() {
        XDevice device = null;
        for (XDevice mDevice : mItemStateMap.keySet()) {
            if (mItemStateMap.get(mDevice) == ITEM_STATE_SELECTED_FLAG) {
                device = mDevice;
                break;
            }
        }
        return device;
    }

    /**
     * Unknown devices, null included, read as unselected instead of failing when the missing
     * Integer is unboxed.
     */
    public int getItemState(XDevice device) {
        if (!mItemStateMap.containsKey(device)) {
            return ITEM_STATE_UNSELECTED_FLAG;
        }
        return mItemStateMap.get(device);
    }

    public boolean isItemSelected(XDevice device) {
        return getItemState(device) == ITEM_STATE_SELECTED_FLAG;
    }

    private void setAllItemsToState(int flag) {
        Log.d(TAG, "setAllItemsToState() called with: " + "flag = [" + flag + "]");
        for (XDevice device : mValues) {
            mItemStateMap.put(device, flag);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * The class is static, so holders keep no reference to the adapter. mItem is reassigned on
     * every bind, so the click handler reads the device currently shown.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        @BindView(R.id.device_name_textview)
        TextView mDeviceNameTextview;

        @BindView(R.id.checked_imageview)
        ImageView mCheckedImageview;

        public XDevice mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            // Fills mDeviceNameTextview and mCheckedImageview from the row view, and
            // onBindViewHolder needs both.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Called on every tap with the tapped device, whether the tap selected it or deselected it.
     */
    public interface OnItemClickedListener {
        void onItemClicked(XDevice model);
    }
}
