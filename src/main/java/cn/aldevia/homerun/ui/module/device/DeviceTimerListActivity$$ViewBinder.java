/*
 * Connects DeviceTimerListActivity's view fields to views found by id in a source, and sends
 * clicks on the add-timer button to onAddTimerClick. bind looks up each required view through the
 * Finder, casts it into the matching field of the target, and keeps the button view on an
 * InnerUnbinder so its listener can be removed later. The returned unbinder works once: unbind
 * clears the listener, nulls all seven bound fields and drops the target, so a second call throws.
 */
package cn.aldevia.homerun.ui.module.device;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

public class DeviceTimerListActivity$$ViewBinder<T extends DeviceTimerListActivity> implements ViewBinder<T> {
  /**
   * bind builds its unbinder through this method, so a subclass can override it to return its own
   * InnerUnbinder subtype.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView reports a failure that names the field when no view with this id exists in
    // source, and castView then fits the view to the field's type.
    view = finder.findRequiredView(source, R.id.timer_loading_progressBar, "field 'mTimerLoadingProgressBar'");
    target.mTimerLoadingProgressBar = finder.castView(view, R.id.timer_loading_progressBar, "field 'mTimerLoadingProgressBar'");
    view = finder.findRequiredView(source, R.id.timer_recyclerview, "field 'mTimerRecyclerview'");
    target.mTimerRecyclerview = finder.castView(view, R.id.timer_recyclerview, "field 'mTimerRecyclerview'");
    view = finder.findRequiredView(source, R.id.timer_empty_list_containner, "field 'mTimerEmptyListContainner'");
    target.mTimerEmptyListContainner = finder.castView(view, R.id.timer_empty_list_containner, "field 'mTimerEmptyListContainner'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = finder.findRequiredView(source, R.id.add_timer_button, "field 'mAddTimerButton' and method 'onAddTimerClick'");
    target.mAddTimerButton = finder.castView(view, R.id.add_timer_button, "field 'mAddTimerButton'");
    // The button view is kept on the unbinder because unbind removes the click listener through
    // this reference, not through the target's field.
    unbinder.addTimerButtonView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling doClick, so a quick
    // double tap reaches onAddTimerClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onAddTimerClick();
      }
    });
    view = finder.findRequiredView(source, R.id.textView14, "field 'mTextViewTips'");
    target.mTextViewTips = finder.castView(view, R.id.textView14, "field 'mTextViewTips'");
    return unbinder;
  }

  protected static class InnerUnbinder<T extends DeviceTimerListActivity> implements Unbinder {
    private T target;

    View addTimerButtonView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target doubles as the bound flag: null means unbind already ran, so a repeat call throws
      // instead of touching the views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * The listener is removed before the button field is nulled, so the view no longer holds a
     * callback into the activity.
     */
    protected void unbind(T target) {
      target.mTimerLoadingProgressBar = null;
      target.mTimerRecyclerview = null;
      target.mTimerEmptyListContainner = null;
      target.mToolbar = null;
      target.mToolbarTitle = null;
      addTimerButtonView.setOnClickListener(null);
      target.mAddTimerButton = null;
      target.mTextViewTips = null;
    }
  }
}
