/*
 * Adapts a list of VideoItem objects to RecyclerView cells. The constructor passes the click
 * listener and a SetDataProvider to BaseRecyclerViewAdapter, which holds the items. Every view
 * type inflates camera_history_item and is wrapped in a ViewHolder.
 */
package cn.aldevia.homerun.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.model.VideoItem;

import com.legendmohe.rappid.ui.BaseRecyclerViewAdapter;
import com.legendmohe.rappid.ui.BaseViewHolder;

public class CameraHistoryAdapter extends BaseRecyclerViewAdapter<VideoItem, CameraHistoryAdapter.ViewHolder> {

    public CameraHistoryAdapter(OnItemClickedListener listener) {
        super(listener, new SetDataProvider<VideoItem>());
    }

    @Override
    protected int getItemViewHolderLayout(int viewType) {
        return R.layout.camera_history_item;
    }

    @Override
    protected ViewHolder onCreateBaseViewHolder(View itemView, int viewType) {
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindBaseViewHolder(ViewHolder holder, int position) {
    }

    public static class ViewHolder extends BaseViewHolder<VideoItem> {

        public ViewHolder(View itemView) {
            super(itemView);
            // Binding happens in the constructor, so it runs once per inflated cell, and recycled
            // holders keep the views bound at creation.
            ButterKnife.bind(this, itemView);
        }
    }
}
