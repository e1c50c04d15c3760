/*
 * Lists Wi-Fi scan results by SSID on top of BaseRecyclerViewAdapter. The constructor hands the
 * click listener and a SetDataProvider to the base class. The overrides supply the row layout,
 * create holders and fill in each row's text.
 */
package cn.aldevia.homerun.ui.adapter;

import android.net.wifi.ScanResult;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.aldevia.homerun.R;

import com.legendmohe.rappid.ui.BaseRecyclerViewAdapter;
import com.legendmohe.rappid.ui.BaseViewHolder;

import java.util.Collection;

public class NvCameraListAdapter extends BaseRecyclerViewAdapter<ScanResult, NvCameraListAdapter.ViewHolder> {

    public NvCameraListAdapter(OnItemClickedListener itemClickedListener) {
        super(itemClickedListener, new SetDataProvider<ScanResult>());
    }

    @Override
    public void addItems(Collection<ScanResult> items) {
        // Only delegates to the base class and adds no filtering or sorting of its own.
        super.addItems(items);
    }

    @Override
    protected int getItemViewHolderLayout(int viewType) {
        // viewType is ignored, so every row uses this one layout.
        return R.layout.item_nv_camera_list;
    }

    @Override
    protected ViewHolder onCreateBaseViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    @Override
    protected void onBindBaseViewHolder(ViewHolder holder, int position) {
        // Each bind overwrites the text, so a recycled row never keeps the previous network's
        // name.
        holder.tvSsid.setText(holder.getItem().SSID);
    }

    /**
     * The class is not static, so each holder keeps a reference to the adapter and is created from
     * adapter code, as in onCreateBaseViewHolder.
     */
    public class ViewHolder extends BaseViewHolder<ScanResult> {
        @BindView(R.id.tvSsid)
        TextView tvSsid;
        @BindView(R.id.ivStrength)
        ImageView ivStrength;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
