/*
 * Wires the toolbar, toolbar title, connecting-camera container and progress wheel of an
 * EvzSmartConfigActivity to its fields, and returns an unbinder that nulls the same four fields.
 * bind creates the InnerUnbinder first. For each id it then finds the view in the source, casts it
 * to the field's type and assigns it to the target.
 */
package cn.aldevia.homerun.ui.module.subscribe.optimizeSub;

import android.view.View;

import butterknife.Unbinder;

public class EvzSmartConfigActivity$$ViewBinder<T extends cn.aldevia.homerun.ui.module.subscribe.optimizeSub.EvzSmartConfigActivity> implements butterknife.internal.ViewBinder<T> {
  @Override public butterknife.Unbinder bind(butterknife.internal.Finder finder, T target, Object source) {
    cn.aldevia.homerun.ui.module.subscribe.optimizeSub.EvzSmartConfigActivity$$ViewBinder.InnerUnbinder<T> viewBinding = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, cn.aldevia.homerun.R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, cn.aldevia.homerun.R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, cn.aldevia.homerun.R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, cn.aldevia.homerun.R.id.toolbar_title, "field 'toolbarTitle'");
    // Every lookup is required, so a layout without connecting_camera_container fails at bind time
    // instead of leaving the field null.
    view = finder.findRequiredView(source, cn.aldevia.homerun.R.id.connecting_camera_container, "field 'connectingCameraContainer'");
    target.connectingCameraContainer = finder.castView(view, cn.aldevia.homerun.R.id.connecting_camera_container, "field 'connectingCameraContainer'");
    view = finder.findRequiredView(source, cn.aldevia.homerun.R.id.progressWheel, "field 'progressWheel'");
    target.progressWheel = finder.castView(view, cn.aldevia.homerun.R.id.progressWheel, "field 'progressWheel'");
    return viewBinding;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends cn.aldevia.homerun.ui.module.subscribe.optimizeSub.EvzSmartConfigActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // Because the first unbind sets target to null, a second call throws IllegalStateException.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears all four fields bound above. A new bound field needs a matching line here.
     */
    protected void unbind(T target) {
      target.toolbar = null;
      target.toolbarTitle = null;
      target.connectingCameraContainer = null;
      target.progressWheel = null;
    }
  }
}
