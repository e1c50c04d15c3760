/*
 * Binds the add-share button of the share list footer into
 * DeviceShareRecyclerViewAdapter.FooterViewHolder and clears it again. bind finds the view by id,
 * which must exist in the footer layout, stores it on the target and returns an InnerUnbinder.
 * unbind nulls the field, and a second unbind throws IllegalStateException because the target
 * reference has already been dropped.
 */
package cn.aldevia.homerun.ui.adapter;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

public class DeviceShareRecyclerViewAdapter$FooterViewHolder$$ViewBinder<T extends DeviceShareRecyclerViewAdapter.FooterViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.add_share_button, "field 'mAddShareButton'");
    target.mAddShareButton = finder.castView(view, R.id.add_share_button, "field 'mAddShareButton'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends DeviceShareRecyclerViewAdapter.FooterViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mAddShareButton = null;
    }
  }
}
