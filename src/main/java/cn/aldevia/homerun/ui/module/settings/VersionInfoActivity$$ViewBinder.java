/*
 * Looks up four required views in the source by id, casts each to its field's declared type and
 * stores it in the matching field of the VersionInfoActivity target, then reads two button labels
 * from the resources of the source's context. bind returns an InnerUnbinder holding the target.
 * Its unbind clears the four view fields and leaves the two strings set. The quoted field
 * descriptions passed to findRequiredView and castView name the field in the error raised for a
 * missing or mistyped view.
 */
package cn.aldevia.homerun.ui.module.settings;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("unchecked")
public class VersionInfoActivity$$ViewBinder<T extends cn.aldevia.homerun.ui.module.settings.VersionInfoActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = finder.findRequiredView(source, R.id.info_textview, "field 'mInfoTextview'");
    target.mInfoTextview = finder.castView(view, R.id.info_textview, "field 'mInfoTextview'");
    view = finder.findRequiredView(source, R.id.check_new_version_button, "field 'mCheckNewVersionButton'");
    target.mCheckNewVersionButton = finder.castView(view, R.id.check_new_version_button, "field 'mCheckNewVersionButton'");
    // The strings are read only after all views are found, from the Context the Finder derives
    // from the same source.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.strCheckVersion = res.getString(R.string.button_check_version);
    target.strUpgrade = res.getString(R.string.button_upgrade);
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends cn.aldevia.homerun.ui.module.settings.VersionInfoActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target is nulled after the first call, so a second unbind fails here instead of
      // clearing the fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Only the view fields are cleared; strCheckVersion and strUpgrade keep their values after
     * unbinding.
     */
    protected void unbind(T target) {
      target.mToolbar = null;
      target.mToolbarTitle = null;
      target.mInfoTextview = null;
      target.mCheckNewVersionButton = null;
    }
  }
}
