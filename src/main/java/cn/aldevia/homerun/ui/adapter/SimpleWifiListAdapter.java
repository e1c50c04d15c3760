/*
 * Shows Wi-Fi scan results as single-line rows of their SSIDs. The rows are read from whatever
 * list setData last supplied; until then the adapter holds its own empty list.
 */
package cn.aldevia.homerun.ui.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One-line rows of Wi-Fi SSIDs, for a ListPopupWindow.
 */
public class SimpleWifiListAdapter extends BaseAdapter {

    private static final String TAG = "SimpleWifiListAdapter";

    private Context mContext;
    /**
     * Starts empty, so getCount returns 0 before setData is first called.
     */
    private List<ScanResult> mData = new ArrayList<>();

    public SimpleWifiListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list itself, so the caller can refill it and call notifyDataSetChanged.
     */
    public void setData(List<ScanResult> data) {
        // Must not be null: getCount calls size on this list at the next layout.
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public ScanResult getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as it is. The platform layout's root is a TextView, so the
            // cast below holds.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).SSID);
        return convertView;
    }
}
