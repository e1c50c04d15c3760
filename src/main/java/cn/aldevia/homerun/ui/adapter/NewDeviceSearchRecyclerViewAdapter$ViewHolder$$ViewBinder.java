/*
 * Connects a NewDeviceSearchRecyclerViewAdapter.ViewHolder to the views of its row and can later
 * release them. bind looks up each view by id with findRequiredView, casts it to the field's type
 * with castView, stores it on the holder, and then returns an InnerUnbinder that holds that
 * holder. Calling unbind on that object nulls both view fields and drops the holder, so each
 * unbinder works once.
 */
package cn.aldevia.homerun.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

public class NewDeviceSearchRecyclerViewAdapter$ViewHolder$$ViewBinder<T extends NewDeviceSearchRecyclerViewAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.device_name_textview, "field 'mDeviceNameTextview'");
    target.mDeviceNameTextview = finder.castView(view, R.id.device_name_textview, "field 'mDeviceNameTextview'");
    view = finder.findRequiredView(source, R.id.checked_imageview, "field 'mCheckedImageview'");
    target.mCheckedImageview = finder.castView(view, R.id.checked_imageview, "field 'mCheckedImageview'");
    return unbinder;
  }

  /**
   * Protected so that a subclass binder can return its own InnerUnbinder subclass that also clears
   * extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends NewDeviceSearchRecyclerViewAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call finds target already null and throws instead of clearing the holder twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * This hook is called once by unbind() before target is forgotten, and subclasses may override
     * it.
     */
    protected void unbind(T target) {
      target.mDeviceNameTextview = null;
      target.mCheckedImageview = null;
    }
  }
}
