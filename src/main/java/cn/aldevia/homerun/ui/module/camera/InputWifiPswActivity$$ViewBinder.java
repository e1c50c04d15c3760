/*
 * Binds InputWifiPswActivity's toolbar, toolbar title, tips text and password field to views
 * looked up by id, and returns an unbinder that sets those four fields back to null. bind fills
 * the fields, and the returned InnerUnbinder clears them once.
 */
package cn.aldevia.homerun.ui.module.camera;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

public class InputWifiPswActivity$$ViewBinder<T extends InputWifiPswActivity> implements ViewBinder<T> {
  /**
   * Each field is fetched with findRequiredView, which fails with the quoted field description if
   * the id is absent. The view is then cast to the field's type, so a layout view of the wrong
   * class also fails here.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = finder.findRequiredView(source, R.id.tvTips, "field 'tvTips'");
    target.tvTips = finder.castView(view, R.id.tvTips, "field 'tvTips'");
    view = finder.findRequiredView(source, R.id.etPsw, "field 'etPsw'");
    target.etPsw = finder.castView(view, R.id.etPsw, "field 'etPsw'");
    return unbinder;
  }

  /**
   * This overridable hook lets a subclass binder supply its own InnerUnbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends InputWifiPswActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Unbinding works only once: target is nulled after clearing, so a second call throws
     * IllegalStateException instead of clearing again.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls exactly the four fields that bind assigned.
     */
    protected void unbind(T target) {
      target.mToolbar = null;
      target.mToolbarTitle = null;
      target.tvTips = null;
      target.etPsw = null;
    }
  }
}
