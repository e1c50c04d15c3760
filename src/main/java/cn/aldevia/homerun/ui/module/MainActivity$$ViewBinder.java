/*
 * Connects MainActivity's annotated view fields and click handlers to the views of its inflated
 * layout. bind looks up each required view in the source through the Finder, casts it to the
 * field's type and stores it on the target. For clickable views it also installs a
 * DebouncingOnClickListener that forwards to onNavItemClick or onLogoutButtonClick. Every view
 * given a listener is kept in the InnerUnbinder that bind returns. Calling unbind on that object
 * clears the target's fields and detaches those listeners, and it may be called only once.
 */
package cn.aldevia.homerun.ui.module;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails if the id is absent from the source, and the quoted description names
    // the field in that error; castView fails the same way if the view is not a Toolbar.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.nav_user_avatar_imageview, "field 'mNavUserAvatarImageview'");
    target.mNavUserAvatarImageview = (ImageView) finder.castView(view, R.id.nav_user_avatar_imageview, "field 'mNavUserAvatarImageview'");
    view = finder.findRequiredView(source, R.id.nav_username_textview, "field 'mNavUsernameTextview'");
    target.mNavUsernameTextview = (TextView) finder.castView(view, R.id.nav_username_textview, "field 'mNavUsernameTextview'");
    view = finder.findRequiredView(source, R.id.nav_account_textview, "field 'mNavAccountTextview'");
    target.mNavAccountTextview = (TextView) finder.castView(view, R.id.nav_account_textview, "field 'mNavAccountTextview'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = (TextView) finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawer'");
    target.mDrawer = (DrawerLayout) finder.castView(view, R.id.drawer_layout, "field 'mDrawer'");
    // This view is both a field and a click target, so its description names the field and the
    // method together.
    view = finder.findRequiredView(source, R.id.nav_about_us_textview, "field 'navAboutUsTextview' and method 'onNavItemClick'");
    target.navAboutUsTextview = (TextView) finder.castView(view, R.id.nav_about_us_textview, "field 'navAboutUsTextview'");
    // Kept on the unbinder because the local view is reassigned below and unbind must reach this
    // exact view to detach its listener.
    unbinder.view2131624445 = view;
    // The clicked view is passed through, so onNavItemClick can tell the eight drawer items apart
    // by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNavItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.nav_help_textview, "field 'navHelpTextview' and method 'onNavItemClick'");
    target.navHelpTextview = (TextView) finder.castView(view, R.id.nav_help_textview, "field 'navHelpTextview'");
    unbinder.view2131624446 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNavItemClick(p0);
      }
    });
    // No field is declared for this item, so it is bound only for its click and exists afterwards
    // only in the unbinder.
    view = finder.findRequiredView(source, R.id.nav_change_pwd_textview, "method 'onNavItemClick'");
    unbinder.view2131624441 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNavItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.nav_device_share_textview, "method 'onNavItemClick'");
    unbinder.view2131624442 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNavItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.nav_version_textview, "method 'onNavItemClick'");
    unbinder.view2131624443 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNavItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.nav_region_setting_textview, "method 'onNavItemClick'");
    unbinder.view2131624444 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNavItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.nav_header_container, "method 'onNavItemClick'");
    unbinder.view2131624438 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNavItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.nav_send_report, "method 'onNavItemClick'");
    unbinder.view2131624447 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNavItemClick(p0);
      }
    });
    // onLogoutButtonClick takes no arguments, so the clicked view is dropped here, unlike the
    // drawer items.
    view = finder.findRequiredView(source, R.id.logout_button, "method 'onLogoutButtonClick'");
    unbinder.view2131624271 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogoutButtonClick();
      }
    });
    return unbinder;
  }

  /**
   * Protected hook that lets a subclass binder supply its own InnerUnbinder, for example one that
   * clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target and the nine views that have listeners; these views stay referenced here even
   * after unbind, which only detaches their listeners.
   */
  protected static class InnerUnbinder<T extends MainActivity> implements Unbinder {
    View view2131624445;

    View view2131624446;

    View view2131624441;

    View view2131624442;

    View view2131624443;

    View view2131624444;

    View view2131624438;

    View view2131624447;

    View view2131624271;

    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means unbind already ran, so a second call fails instead of clearing the
      // fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // The target is dropped only after its fields are cleared, and this is what makes the check
      // above work.
      target = null;
    }

    /**
     * Reverses bind field by field; since the fields are plain assignments, these nulls mean later
     * access from the activity fails with a NullPointerException.
     */
    protected void unbind(T target) {
      target.mToolbar = null;
      target.mNavUserAvatarImageview = null;
      target.mNavUsernameTextview = null;
      target.mNavAccountTextview = null;
      target.mToolbarTitle = null;
      target.mDrawer = null;
      view2131624445.setOnClickListener(null);
      target.navAboutUsTextview = null;
      view2131624446.setOnClickListener(null);
      target.navHelpTextview = null;
      view2131624441.setOnClickListener(null);
      view2131624442.setOnClickListener(null);
      view2131624443.setOnClickListener(null);
      view2131624444.setOnClickListener(null);
      view2131624438.setOnClickListener(null);
      view2131624447.setOnClickListener(null);
      view2131624271.setOnClickListener(null);
    }
  }
}
