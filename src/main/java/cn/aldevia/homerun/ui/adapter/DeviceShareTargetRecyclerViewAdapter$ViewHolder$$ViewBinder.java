/*
 * Binds the four views of a device share row to its ViewHolder's fields and returns an unbinder
 * that later clears them. The unbinder is created first; then each required view is looked up by
 * id in the source and stored, with three of them cast to their field types. The separator is kept
 * as a plain View.
 */
package cn.aldevia.homerun.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

public class DeviceShareTargetRecyclerViewAdapter$ViewHolder$$ViewBinder<T extends DeviceShareTargetRecyclerViewAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The string names the field, so a failed lookup reports which binding is missing.
    view = finder.findRequiredView(source, R.id.device_name_textview, "field 'mDeviceNameTextview'");
    target.mDeviceNameTextview = finder.castView(view, R.id.device_name_textview, "field 'mDeviceNameTextview'");
    view = finder.findRequiredView(source, R.id.checked_imageview, "field 'mCheckedImageview'");
    target.mCheckedImageview = finder.castView(view, R.id.checked_imageview, "field 'mCheckedImageview'");
    view = finder.findRequiredView(source, R.id.device_share_target_item_container, "field 'mContainer'");
    target.mContainer = finder.castView(view, R.id.device_share_target_item_container, "field 'mContainer'");
    view = finder.findRequiredView(source, R.id.item_sep, "field 'mSep'");
    target.mSep = view;
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends DeviceShareTargetRecyclerViewAdapter.ViewHolder> implements Unbinder {
    /**
     * Holds the holder until the first unbind; null afterwards marks the bindings as cleared.
     */
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call finds target already nulled below and throws, so each unbinder clears its
      // holder at most once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls every bound field so the holder no longer references the row's views.
     */
    protected void unbind(T target) {
      target.mDeviceNameTextview = null;
      target.mCheckedImageview = null;
      target.mContainer = null;
      target.mSep = null;
    }
  }
}
