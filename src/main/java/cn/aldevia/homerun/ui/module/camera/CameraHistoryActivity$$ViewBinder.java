/*
 * Connects a CameraHistoryActivity to its views and later releases them. bind resolves eleven
 * views by id into the activity's fields. The previous and next arrows forward clicks to
 * onPrevNextClick with the tapped view, and the date button calls onSelectDateButtonClick with no
 * argument. The InnerUnbinder it returns holds those three clickable views so unbind can strip
 * their listeners and null every field. unbind works once per bind.
 */
package cn.aldevia.homerun.ui.module.camera;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

// Generated code from Butter Knife. Do not modify!
public class CameraHistoryActivity$$ViewBinder<T extends CameraHistoryActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so that each clickable view can be recorded on it as the
    // lookups proceed.
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    // Every lookup is required: a layout missing any of these ids throws during bind, and the
    // error names the field from the description string.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = finder.findRequiredView(source, R.id.selected_item_date_textview, "field 'mSelectedItemDateTextview'");
    target.mSelectedItemDateTextview = finder.castView(view, R.id.selected_item_date_textview, "field 'mSelectedItemDateTextview'");
    view = finder.findRequiredView(source, R.id.preview_container, "field 'mPreviewContainer'");
    target.mPreviewContainer = finder.castView(view, R.id.preview_container, "field 'mPreviewContainer'");
    view = finder.findRequiredView(source, R.id.history_list_recyclerview, "field 'mHistoryListRecyclerview'");
    target.mHistoryListRecyclerview = finder.castView(view, R.id.history_list_recyclerview, "field 'mHistoryListRecyclerview'");
    view = finder.findRequiredView(source, R.id.previous_imageview, "field 'mPreviousImageview' and method 'onPrevNextClick'");
    target.mPreviousImageview = finder.castView(view, R.id.previous_imageview, "field 'mPreviousImageview'");
    // Stored so that unbind can detach the listener even after the activity field itself has been
    // nulled.
    unbinder.previousView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // Previous and next share onPrevNextClick, which tells them apart by the id of p0.
        target.onPrevNextClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.select_date_button, "field 'mSelectDateButton' and method 'onSelectDateButtonClick'");
    target.mSelectDateButton = finder.castView(view, R.id.select_date_button, "field 'mSelectDateButton'");
    unbinder.selectDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // The tapped view is dropped here because the target method takes no parameter.
        target.onSelectDateButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.next_imageview, "field 'mNextImageview' and method 'onPrevNextClick'");
    target.mNextImageview = finder.castView(view, R.id.next_imageview, "field 'mNextImageview'");
    unbinder.nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPrevNextClick(p0);
      }
    });
    // The remaining containers get fields but no listeners, so the unbinder does not need to keep
    // them.
    view = finder.findRequiredView(source, R.id.control_panel_container, "field 'mControlPanelContainer'");
    target.mControlPanelContainer = finder.castView(view, R.id.control_panel_container, "field 'mControlPanelContainer'");
    view = finder.findRequiredView(source, R.id.empty_container, "field 'mEmptyContainer'");
    target.mEmptyContainer = finder.castView(view, R.id.empty_container, "field 'mEmptyContainer'");
    view = finder.findRequiredView(source, R.id.main_container, "field 'mMainContainer'");
    target.mMainContainer = finder.castView(view, R.id.main_container, "field 'mMainContainer'");
    return unbinder;
  }

  /**
   * Overridable so that a subclass binder can supply an unbinder that also clears its own fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends CameraHistoryActivity> implements Unbinder {
    private T target;

    View previousView;

    View selectDateView;

    View nextView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means the bindings were already released, so a second call throws instead of
      // writing nulls into a stale activity.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Each click listener is cleared before its matching field, so detached views no longer call
     * into the activity.
     */
    protected void unbind(T target) {
      target.mToolbar = null;
      target.mToolbarTitle = null;
      target.mSelectedItemDateTextview = null;
      target.mPreviewContainer = null;
      target.mHistoryListRecyclerview = null;
      previousView.setOnClickListener(null);
      target.mPreviousImageview = null;
      selectDateView.setOnClickListener(null);
      target.mSelectDateButton = null;
      nextView.setOnClickListener(null);
      target.mNextImageview = null;
      target.mControlPanelContainer = null;
      target.mEmptyContainer = null;
      target.mMainContainer = null;
    }
  }
}
