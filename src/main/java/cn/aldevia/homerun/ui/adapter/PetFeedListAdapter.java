/*
 * Shows feed history records as rows of a date and an amount, built on BaseRecyclerViewAdapter.
 * The constructor gives the base class the click listener and a SetDataProvider. The overrides
 * provide the layout, the holder factory and the per-row binding. The amount comes from the
 * record, but the date is worked out from the row position.
 */
package cn.aldevia.homerun.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.model.FeedHistoryRecord;

import com.legendmohe.rappid.ui.BaseRecyclerViewAdapter;
import com.legendmohe.rappid.ui.BaseViewHolder;

import java.util.Calendar;
import java.util.Collection;

public class PetFeedListAdapter extends BaseRecyclerViewAdapter<FeedHistoryRecord, PetFeedListAdapter.ViewHolder> {

    public PetFeedListAdapter(OnItemClickedListener itemClickedListener) {
        super(itemClickedListener, new SetDataProvider<FeedHistoryRecord>());
    }

    @Override
    public void addItems(Collection<FeedHistoryRecord> items) {
        // Only delegates to the base class, with no extra handling.
        super.addItems(items);
    }

    @Override
    protected int getItemViewHolderLayout(int viewType) {
        return R.layout.item_pet_feed_list;
    }

    @Override
    protected ViewHolder onCreateBaseViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    @Override
    protected void onBindBaseViewHolder(PetFeedListAdapter.ViewHolder holder, int position) {
        // The cast drops any fractional part, so an amount of 12.8 shows as 12. The empty-string
        // prefix turns the int into text.
        holder.tvQuality.setText("" + (int) holder.getItem().amount);

        // The date is today's date moved back by the row position (the feeder lists today first):
        // row 0 shows today, row 3 shows three days earlier.
        Calendar calendar = Calendar.getInstance();
        // Calendar.add carries across month and year ends, so row 5 viewed on the 3rd of a month
        // shows a day in the previous month.
        calendar.add(Calendar.DATE, -position);
        // Calendar.MONTH counts from zero, hence the + 1. No part is zero-padded, so a
        // single-digit month or day prints as one digit.
        holder.tvDate.setText(calendar.get(Calendar.YEAR) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DATE));
    }

    /**
     * An inner (non-static) class, so each holder carries a reference to its adapter.
     */
    public class ViewHolder extends BaseViewHolder<FeedHistoryRecord> {
        @BindView(R.id.tv_date)
        TextView tvDate;
        @BindView(R.id.tv_quality)
        TextView tvQuality;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
