/*
 * Finds the toolbar, the title and the barcode scanner view by id in the source, casts each to its
 * field's type and stores it on the QRCodeActivity target. The returned InnerUnbinder keeps the
 * target until unbind nulls those three fields. After that, the unbinder refuses further unbind
 * calls with IllegalStateException. The quoted field names label the error raised for a missing or
 * mistyped view.
 */
package cn.aldevia.homerun.ui.module.subscribe;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.vendor.DecoratedBarcodeView;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("unchecked")
public class QRCodeActivity$$ViewBinder<T extends cn.aldevia.homerun.ui.module.subscribe.QRCodeActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = finder.findRequiredView(source, R.id.scan_zxing_view, "field 'mScanZxingView'");
    // The scanner view is cast to the DecoratedBarcodeView type declared on the activity field.
    target.mScanZxingView = finder.castView(view, R.id.scan_zxing_view, "field 'mScanZxingView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends cn.aldevia.homerun.ui.module.subscribe.QRCodeActivity> implements Unbinder {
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

    /**
     * Clears the scanner view reference along with the toolbar views.
     */
    protected void unbind(T target) {
      target.mToolbar = null;
      target.mToolbarTitle = null;
      target.mScanZxingView = null;
    }
  }
}
