/*
 * Attaches the tvSsid text and the ivStrength image of a row view to an
 * NvCameraListAdapter.ViewHolder and can later detach them. bind finds each required view by id,
 * casts it to the field's type, assigns it, and then returns an InnerUnbinder for that holder. The
 * unbinder's unbind nulls both fields and forgets the holder, so any later call throws
 * IllegalStateException.
 */
package cn.aldevia.homerun.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

public class NvCameraListAdapter$ViewHolder$$ViewBinder<T extends NvCameraListAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tvSsid, "field 'tvSsid'");
    target.tvSsid = finder.castView(view, R.id.tvSsid, "field 'tvSsid'");
    view = finder.findRequiredView(source, R.id.ivStrength, "field 'ivStrength'");
    target.ivStrength = finder.castView(view, R.id.ivStrength, "field 'ivStrength'");
    return unbinder;
  }

  /**
   * Protected hook, so a subclass can supply an unbinder that also clears fields of its own.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends NvCameraListAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is null only after an earlier unbind, and this guard turns a repeat call into an
      // error.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.tvSsid = null;
      target.ivStrength = null;
    }
  }
}
