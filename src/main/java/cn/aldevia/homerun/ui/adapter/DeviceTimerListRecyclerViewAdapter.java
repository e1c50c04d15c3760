/*
 * Shows a device's timers as swipeable rows followed by an add-timer footer, and switches every
 * row between a normal mode and an edit mode. Each row's clamp state (swiped open or closed) lives
 * in one Hashtable. The adapter owns that table and shares it with every ViewHolder: adding or
 * removing a timer seeds or drops its entry, swipe callbacks write into it, and binding reads it
 * back so a recycled view shows the right state. The edit flag is static, so showEditState and
 * showNormalState affect every instance, and each toggle rebinds all rows. Taps in a row or the
 * footer are forwarded to a TimerOnItemClickedListener.
 */
package cn.aldevia.homerun.ui.adapter;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.model.Timer;
import cn.aldevia.homerun.model.TimerPresenter;

import com.legendmohe.rappid.ui.BaseRecyclerViewAdapter;
import com.legendmohe.rappid.ui.BaseViewHolder;
import com.legendmohe.rappid.ui.SwipeViewBehavior;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;

public class DeviceTimerListRecyclerViewAdapter extends BaseRecyclerViewAdapter<Timer, DeviceTimerListRecyclerViewAdapter.ViewHolder> {
    private static final String TAG = "DeviceTimerListAdapter";
    /**
     * Held weakly so the adapter does not keep the context alive; binding passes whatever get()
     * returns, which is null once the context has been collected.
     */
    private WeakReference<Context> mContextWeakReference;
    /**
     * Set on attach; the methods that find on-screen rows through it need the adapter attached
     * first.
     */
    private RecyclerView mRecyclerView;

    /**
     * Same instance that every ViewHolder writes to; Hashtable rejects null keys and null values.
     */
    private Map<Timer, SwipeViewBehavior.ClampState> mTimerClampStateMap;
    /**
     * Saved by setItemToEditState and restored by setItemToNormalState; it is 0 until an item has
     * entered edit state.
     */
    private int mOrginalResizeableWidth;

    /**
     * Static, so the mode is shared by all adapter instances; it is reset to false whenever an
     * adapter attaches.
     */
    private static boolean s_inEditState = false;

    public DeviceTimerListRecyclerViewAdapter(TimerOnItemClickedListener listener, Context context) {
        super(listener, new BaseRecyclerViewAdapter.SetDataProvider<Timer>());
        mTimerClampStateMap = new Hashtable<>();
        mOrginalResizeableWidth = 0;
        mContextWeakReference = new WeakReference<>(context);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        s_inEditState = false;
    }

    @Override
    protected void onBindBaseViewHolder(ViewHolder holder, int position) {
        Timer timer = holder.getItem();

        Context context = mContextWeakReference.get();

        holder.mTimerEnableSwitch.setSelected(timer.isEnabled());
        holder.mTargetDateTextview.setText(TimerPresenter.formatTimerAction(context, timer));
        // The quantity comes first, then a fixed "g, ", then the repeat text: a quantity of 5
        // gives "5g, " followed by the formatted repeat type.
        holder.mRepeatDateTextView.setText(timer.getQuantity() + "g, " + TimerPresenter.formatRepeatType(context, timer));

        // Holders are recycled across timers, so the swipe position is restored from the map; the
        // comparison skips setClampState when the view already matches.
        if (holder.mSwipeViewBehavior.getClampState() != mTimerClampStateMap.get(timer)) {
            holder.mSwipeViewBehavior.setClampState(mTimerClampStateMap.get(timer));
        }

        // Edit mode shows the delete button and arrow, hides the switch but keeps its space
        // (INVISIBLE), and disables swiping. Normal mode reverses this, and uses GONE for the
        // delete button so it frees its space.
        if (s_inEditState) {
            holder.mDeleteButtonImagebutton.setVisibility(View.VISIBLE);
            holder.mArrowIndicator.setVisibility(View.VISIBLE);
            holder.mTimerEnableSwitch.setVisibility(View.INVISIBLE);
            holder.mSwipeViewBehavior.enable(false);
        } else {
            holder.mDeleteButtonImagebutton.setVisibility(View.GONE);
            holder.mArrowIndicator.setVisibility(View.INVISIBLE);
            holder.mTimerEnableSwitch.setVisibility(View.VISIBLE);
            holder.mSwipeViewBehavior.enable(true);
        }
    }

    @Override
    public void addItem(Timer item) {
        super.addItem(item);
        // A new timer starts closed; adding a timer already in the map overwrites its entry back
        // to NORMAL.
        mTimerClampStateMap.put(item, SwipeViewBehavior.ClampState.NORMAL);
    }

    @Override
    public void addItems(Collection<Timer> items) {
        super.addItems(items);
        for (Timer timer: items) {
            mTimerClampStateMap.put(timer, SwipeViewBehavior.ClampState.NORMAL);
        }
    }

    @Override
    public void removeItem(Timer item) {
        super.removeItem(item);
        // Dropping the entry keeps inClampState from counting a timer that is no longer listed.
        mTimerClampStateMap.remove(item);
    }

    @Override
    protected int getItemViewHolderLayout(int viewType) {
        return R.layout.activity_device_timer_list_item;
    }

    @Override
    public boolean hasFooter() {
        // Always true, so the base adapter treats this list as having the add-timer footer row.
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_timer_list_footer, parent, false);
        // The footer calls onAddDeviceClicked, which only TimerOnItemClickedListener declares,
        // hence the cast.
        return new FooterViewHolder(footerView, (TimerOnItemClickedListener) mItemClickedListener);
    }

    @Override
    protected ViewHolder onCreateBaseViewHolder(View itemView, int viewType) {
        // Every holder gets the adapter's own map instance, so a clamp change from one row's swipe
        // is visible to the adapter and to every other holder.
        return new ViewHolder(itemView, mTimerClampStateMap, (TimerOnItemClickedListener) mItemClickedListener);
    }

    @Override
    public boolean shouldHandleClick(Timer item) {
        // True only in edit mode with no row clamped open; for example, in edit mode with one row
        // LEFT_CLAMPED this returns false.
        return !inClampState() && s_inEditState;
    }

    public boolean inClampState() {
        boolean inClampState = false;
        // Stops at the first LEFT_CLAMPED or RIGHT_CLAMPED entry; an empty map, or one holding
        // only NORMAL entries, yields false.
        for (SwipeViewBehavior.ClampState state : mTimerClampStateMap.values()) {
            inClampState |= (state == SwipeViewBehavior.ClampState.LEFT_CLAMPED || state == SwipeViewBehavior.ClampState.RIGHT_CLAMPED);
            if (inClampState)
                break;
        }

        return inClampState;
    }

    public void showEditState() {
        s_inEditState = true;
        // onBindBaseViewHolder reads the static flag, so rebinding every row is what makes the
        // change visible.
        notifyDataSetChanged();
    }

    public void showNormalState() {
        s_inEditState = false;
        notifyDataSetChanged();
    }

    /**
     * Disables swiping on the on-screen rows directly, then asks for rows outside the visible
     * range to be rebound. With positions 3 to 7 visible and 10 items, the tail call is
     * notifyItemRangeChanged(8, 2). s_inEditState is left as it is, so rebound rows follow that
     * flag. Needs a LinearLayoutManager and a holder at every visible position.
     */
    private void setVisibleItemToEditStateWithAnimation() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int firstVisPos = layoutManager.findFirstVisibleItemPosition();
        int lastVisPos = layoutManager.findLastVisibleItemPosition();

        for (int i = firstVisPos; i <= lastVisPos; i++) {
            ViewHolder viewHolder = (ViewHolder) mRecyclerView.findViewHolderForAdapterPosition(i);

            viewHolder.mSwipeViewBehavior.enable(false);
        }

        if (firstVisPos - 1 > 0) {
            notifyItemRangeChanged(0, firstVisPos - 1);
        }
        if (lastVisPos < getBaseItemCount() - 1) {
            notifyItemRangeChanged(lastVisPos + 1, getBaseItemCount() - lastVisPos - 1);
        }
    }

    /**
     * Counterpart of the edit version: re-enables swiping on the visible rows and requests the
     * same off-screen rebinds.
     */
    private void setVisibleItemToNormalStateWithAnimation() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int firstVisPos = layoutManager.findFirstVisibleItemPosition();
        int lastVisPos = layoutManager.findLastVisibleItemPosition();

        for (int i = firstVisPos; i <= lastVisPos; i++) {
            ViewHolder viewHolder = (ViewHolder) mRecyclerView.findViewHolderForAdapterPosition(i);
            viewHolder.mSwipeViewBehavior.enable(true);
        }

        if (firstVisPos - 1 > 0) {
            notifyItemRangeChanged(0, firstVisPos - 1);
        }
        if (lastVisPos < getBaseItemCount() - 1) {
            notifyItemRangeChanged(lastVisPos + 1, getBaseItemCount() - lastVisPos - 1);
        }
    }

    private void setItemToNormalState(ViewHolder viewHolder) {
        viewHolder.mDeleteButtonImagebutton.setVisibility(View.INVISIBLE);
        viewHolder.mTimerEnableSwitch.setVisibility(View.VISIBLE);
        viewHolder.mSwipeViewBehavior.enable(true);
        // One saved width serves all holders, so this restores the width from the last
        // setItemToEditState call, or 0 if there was none.
        viewHolder.mResizeableContainer.getLayoutParams().width = mOrginalResizeableWidth;
        // requestLayout is needed because changing LayoutParams.width alone does not trigger a new
        // layout pass.
        viewHolder.mResizeableContainer.requestLayout();
    }

    private void setItemToEditState(ViewHolder viewHolder) {
        viewHolder.mDeleteButtonImagebutton.setVisibility(View.VISIBLE);
        viewHolder.mTimerEnableSwitch.setVisibility(View.INVISIBLE);
        viewHolder.mSwipeViewBehavior.enable(false);

        // The width is saved before the container shrinks by the delete button's width: a 300px
        // container with a 48px button becomes 252px.
        mOrginalResizeableWidth = viewHolder.mResizeableContainer.getWidth();
        viewHolder.mResizeableContainer.getLayoutParams().width = mOrginalResizeableWidth - viewHolder.mDeleteButtonImagebutton.getWidth();
        viewHolder.mResizeableContainer.requestLayout();
    }

    public void setTimerItemToDisable(Timer timer) {
        // indexOf gives -1 for a timer not in the data, and then nothing changes.
        int pos = mDataProvider.indexOf(timer);
        if (pos != -1) {
            View itemView = mRecyclerView.getLayoutManager().findViewByPosition(pos);
            // the item may be scrolled off screen
            if (itemView == null) {
                return;
            }

            ImageView enableSwitch = (ImageView) itemView.findViewById(R.id.timer_enable_switch);
            // setSelected changes only the view, so no onEnableSwitchChecked call follows; a later
            // rebind overwrites it from timer.isEnabled().
            enableSwitch.setSelected(false);
        }
    }

    /**
     * The add button's click goes to onAddDeviceClicked; with a null listener the click does
     * nothing.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.add_timer_button)
        Button mAddDeviceButton;

        public FooterViewHolder(View itemView, TimerOnItemClickedListener itemClickedListener) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            mAddDeviceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickedListener != null) {
                        itemClickedListener.onAddDeviceClicked();
                    }
                }
            });
        }
    }

    /**
     * Row holder for one timer: its views are bound by ButterKnife, click and touch handling is
     * wired in the constructor, and it reads and writes its timer's entry in the map shared with
     * the adapter.
     */
    public static class ViewHolder extends BaseViewHolder<Timer> {
        @BindView(R.id.swipe_container)
        CoordinatorLayout mContainer;
        @BindView(R.id.delete_textview)
        TextView mDeleteTextview;
        @BindView(R.id.delete_button_imagebutton)
        ImageButton mDeleteButtonImagebutton;
        @BindView(R.id.timer_enable_switch)
        ImageView mTimerEnableSwitch;
        @BindView(R.id.repeat_date_textView)
        TextView mRepeatDateTextView;
        @BindView(R.id.target_date_textview)
        TextView mTargetDateTextview;
        @BindView(R.id.swipe_target)
        RelativeLayout mSwipeTarget;
        @BindView(R.id.timer_arrow_indicator)
        ImageView mArrowIndicator;
        @BindView(R.id.timer_resizeable_container)
        LinearLayout mResizeableContainer;

        private final Map<Timer, SwipeViewBehavior.ClampState> mTimerClampStateMap;
        SwipeViewBehavior<View> mSwipeViewBehavior;
        TimerOnItemClickedListener mListener;

        public ViewHolder(View itemView, Map<Timer, SwipeViewBehavior.ClampState> clampStateMap, TimerOnItemClickedListener listener) {
            super(itemView);
            // Must run before the listeners below are set, because the bound fields are null until
            // then.
            ButterKnife.bind(this, itemView);

            mTimerClampStateMap = clampStateMap;
            mListener = listener;

            mTimerEnableSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The switch toggles itself first, then reports the new value with this row's
                    // timer, so tapping a selected switch reports false.
                    v.setSelected(!v.isSelected());
                    if (mListener != null) {
                        mListener.onEnableSwitchChecked(v.isSelected(), getItem());
                    }
                }
            });

            mArrowIndicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onArrowClicked(getItem());
                    }
                }
            });

            // set up swipe view behavior
            setupSwipeBehavior();
        }

        private void setupSwipeBehavior() {
            // The delete text is the view revealed when the swipe target is dragged.
            mSwipeViewBehavior = new SwipeViewBehavior<>(mDeleteTextview, mSwipeTarget);
            mSwipeViewBehavior.setSensitivity(20);
            mSwipeViewBehavior.setSwipeDirection(1);
            mSwipeViewBehavior.setListener(new SwipeViewBehavior.OnStateChangedListener() {
                @Override
                public void onClampStateChanged(View targetView, SwipeViewBehavior.ClampState state) {
                    // Each clamp change the behavior reports is stored for this row's timer, which
                    // is what inClampState, isViewClamped and onBindBaseViewHolder read.
                    mTimerClampStateMap.put(getItem(), state);
                }

                @Override
                public void onDragStateChanged(int state) {
                }

                @Override
                public void onItemClicked() {
                    // A tap that the behavior treats as a click is replayed on the whole row view,
                    // so it takes the normal item click path.
                    getItemView().callOnClick();
                }
            });
            // The cast needs mSwipeTarget to be a direct child of a CoordinatorLayout, whose
            // params carry the behavior.
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mSwipeTarget.getLayoutParams();
            params.setBehavior(mSwipeViewBehavior);

            mContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The behavior's return value decides whether the container consumed the
                    // touch.
                    return mSwipeViewBehavior.onTouchEvent(mContainer, mSwipeTarget, event);
                }
            });
        }

        @OnClick(R.id.delete_button_imagebutton)
        public void onLeftDeleteButtonClicked() {
            // The edit-mode delete button does not delete; it opens the row to RIGHT_CLAMPED, so
            // deletion still goes through the delete text.
            setClampState(SwipeViewBehavior.ClampState.RIGHT_CLAMPED);
        }

        @OnClick(R.id.delete_textview)
        public void delete_textview() {
            // Deletes only while the row is clamped open; the entry is reset to NORMAL before the
            // listener runs, so the timer is recorded as closed whatever the listener does next.
            if (mListener != null && isViewClamped()) {
                mTimerClampStateMap.put(getItem(), SwipeViewBehavior.ClampState.NORMAL);
                mListener.onDeleteClicked(getItem());
            }
        }

        public boolean isViewClamped() {
            // Any state other than NORMAL counts as clamped, including a timer with no entry,
            // since get then returns null.
            return mTimerClampStateMap.get(getItem()) != SwipeViewBehavior.ClampState.NORMAL;
        }

        public void setClampState(SwipeViewBehavior.ClampState clampState) {
            mSwipeViewBehavior.setClampState(clampState);
        }

        public View getTouchableViewInClampState() {
            // Returns the delete text, the view the swipe reveals and whose click deletes the
            // timer.
            return mDeleteTextview;
        }
    }

    /**
     * Adds the row and footer actions to the base item click: switch toggles, arrow taps,
     * confirmed deletes and the add button.
     */
    public interface TimerOnItemClickedListener extends BaseRecyclerViewAdapter.OnItemClickedListener<Timer> {
        void onEnableSwitchChecked(boolean enable, Timer timer);
        void onArrowClicked(Timer timer);
        void onDeleteClicked(Timer timer);
        void onAddDeviceClicked();
    }
}
