/*
 * Connects a CameraFormatActivity to its inflated views and later disconnects it. bind looks up
 * each view by id through the Finder, casts it into the matching activity field, and gives both
 * format containers a debouncing click listener that forwards to onClick. The returned
 * InnerUnbinder keeps the two containers so unbind can detach their listeners and null every
 * field. bind must run before unbind, and unbind works only once per bind.
 */
package cn.aldevia.homerun.ui.module.camera;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

// Generated code from Butter Knife. Do not modify!
public class CameraFormatActivity$$ViewBinder<T extends CameraFormatActivity> implements ViewBinder<T> {
  /**
   * findRequiredView throws when an id is absent from source, and the quoted description names the
   * field in that error.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = finder.findRequiredView(source, R.id.camera_format_pal_textview, "field 'mCameraFormatPalTextview'");
    target.mCameraFormatPalTextview = finder.castView(view, R.id.camera_format_pal_textview, "field 'mCameraFormatPalTextview'");
    view = finder.findRequiredView(source, R.id.indicator_arrow_pal, "field 'mIndicatorArrowPal'");
    target.mIndicatorArrowPal = finder.castView(view, R.id.indicator_arrow_pal, "field 'mIndicatorArrowPal'");
    view = finder.findRequiredView(source, R.id.camera_format_pal_container, "field 'mCameraFormatPalContainer' and method 'onClick'");
    target.mCameraFormatPalContainer = finder.castView(view, R.id.camera_format_pal_container, "field 'mCameraFormatPalContainer'");
    // Kept on the unbinder so unbind can reach this same view to remove its listener.
    unbinder.palContainerView = view;
    // DebouncingOnClickListener ignores taps that arrive before the previous click has been
    // posted, so a rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.camera_format_ntsc_textview, "field 'mCameraFormatNtscTextview'");
    target.mCameraFormatNtscTextview = finder.castView(view, R.id.camera_format_ntsc_textview, "field 'mCameraFormatNtscTextview'");
    view = finder.findRequiredView(source, R.id.indicator_arrow_ntsc, "field 'mIndicatorArrowNtsc'");
    target.mIndicatorArrowNtsc = finder.castView(view, R.id.indicator_arrow_ntsc, "field 'mIndicatorArrowNtsc'");
    view = finder.findRequiredView(source, R.id.camera_format_ntsc_container, "field 'mCameraFormatNtscContainer' and method 'onClick'");
    target.mCameraFormatNtscContainer = finder.castView(view, R.id.camera_format_ntsc_container, "field 'mCameraFormatNtscContainer'");
    unbinder.ntscContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * Protected so that a subclass binder can return its own InnerUnbinder subclass that clears
   * extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends CameraFormatActivity> implements Unbinder {
    private T target;

    View palContainerView;

    View ntscContainerView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Setting target to null after the first call makes a second unbind throw instead of
      // touching the activity again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Each listener is removed before its container field is nulled, so the views stop calling
     * back into the activity once it is released.
     */
    protected void unbind(T target) {
      target.mToolbar = null;
      target.mToolbarTitle = null;
      target.mCameraFormatPalTextview = null;
      target.mIndicatorArrowPal = null;
      palContainerView.setOnClickListener(null);
      target.mCameraFormatPalContainer = null;
      target.mCameraFormatNtscTextview = null;
      target.mIndicatorArrowNtsc = null;
      ntscContainerView.setOnClickListener(null);
      target.mCameraFormatNtscContainer = null;
    }
  }
}
