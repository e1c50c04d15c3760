/*
 * Finds the pet type screen's toolbar, title and two image views in a source by resource id and
 * assigns them to the target activity's fields. Both images get debouncing click listeners that
 * forward to the activity's onClick. bind returns an InnerUnbinder that keeps the two clickable
 * views, so unbind can detach their listeners and then null every bound field. After one unbind
 * the unbinder drops its target, so a second call throws.
 */
package cn.aldevia.homerun.ui.module.pet;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

public class PetInfoEditTypeActivity$$ViewBinder<T extends PetInfoEditTypeActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created first so each clickable view can be recorded on it as soon as it is
    // found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    // The quoted text names both the field and the click method this view serves, so a lookup
    // failure message points at both.
    view = finder.findRequiredView(source, R.id.cat_type_imageview, "field 'mCatTypeImageview' and method 'onClick'");
    target.mCatTypeImageview = finder.castView(view, R.id.cat_type_imageview, "field 'mCatTypeImageview'");
    // Keeping the view here lets unbind clear its listener even though the matching target field
    // is nulled separately.
    unbinder.catTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.dog_type_imageview, "field 'mDogTypeImageview' and method 'onClick'");
    target.mDogTypeImageview = finder.castView(view, R.id.dog_type_imageview, "field 'mDogTypeImageview'");
    unbinder.dogTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * Protected factory, so a subclass can supply its own unbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends PetInfoEditTypeActivity> implements Unbinder {
    private T target;

    View catTypeView;

    View dogTypeView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target reference is cleared after the first unbind, so it doubles as the
      // already-unbound flag.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mToolbar = null;
      target.mToolbarTitle = null;
      // Each listener is removed before its field is cleared, so the view no longer calls back
      // into the activity.
      catTypeView.setOnClickListener(null);
      target.mCatTypeImageview = null;
      dogTypeView.setOnClickListener(null);
      target.mDogTypeImageview = null;
    }
  }
}
