/*
 * Looks up three required views of DeviceListFragment by id, casts each into the matching fragment
 * field, and wires the empty-list add button to onAddButtonClicked through a debouncing click
 * listener. The InnerUnbinder it returns holds the fragment and the button, so unbind can later
 * null the fields and detach the listener.
 */
package cn.aldevia.homerun.ui.module.device;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

public class DeviceListFragment$$ViewBinder<T extends DeviceListFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is absent from source, and the quoted description names
    // the field in that failure's message.
    view = finder.findRequiredView(source, R.id.device_recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.device_recyclerview, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.device_empty_list_containner, "field 'mEmptyListContainer'");
    target.mEmptyListContainer = finder.castView(view, R.id.device_empty_list_containner, "field 'mEmptyListContainer'");
    view = finder.findRequiredView(source, R.id.device_loading_progressBar, "field 'mLoadingProgressBar'");
    target.mLoadingProgressBar = finder.castView(view, R.id.device_loading_progressBar, "field 'mLoadingProgressBar'");
    view = finder.findRequiredView(source, R.id.empty_add_device_button, "method 'onAddButtonClicked'");
    unbinder.emptyAddDeviceButton = view;
    // DebouncingOnClickListener filters rapid repeat clicks before forwarding to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onAddButtonClicked();
      }
    });
    return unbinder;
  }

  /**
   * Protected factory, so a subclass binder can return its own InnerUnbinder subclass.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends DeviceListFragment> implements Unbinder {
    private T target;

    View emptyAddDeviceButton;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Because target is nulled after the first unbind, a second call fails here instead of
      // touching cleared fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mRecyclerView = null;
      target.mEmptyListContainer = null;
      target.mLoadingProgressBar = null;

      emptyAddDeviceButton.setOnClickListener(null);
    }
  }
}
