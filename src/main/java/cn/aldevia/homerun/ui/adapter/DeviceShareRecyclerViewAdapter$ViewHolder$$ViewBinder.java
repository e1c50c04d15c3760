/*
 * Binds the user name, email and status text views of a share list row into
 * DeviceShareRecyclerViewAdapter.ViewHolder and clears them again. bind looks up each id on the
 * source, casts the view and stores it on the target, then returns an InnerUnbinder for that
 * target.
 */
package cn.aldevia.homerun.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

public class DeviceShareRecyclerViewAdapter$ViewHolder$$ViewBinder<T extends DeviceShareRecyclerViewAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each lookup fails with the quoted field description if the row layout lacks the id.
    view = finder.findRequiredView(source, R.id.username_textview, "field 'mUsernameTextview'");
    target.mUsernameTextview = finder.castView(view, R.id.username_textview, "field 'mUsernameTextview'");
    view = finder.findRequiredView(source, R.id.email_textview, "field 'mEmailTextview'");
    target.mEmailTextview = finder.castView(view, R.id.email_textview, "field 'mEmailTextview'");
    view = finder.findRequiredView(source, R.id.status_textview, "field 'mStatusTextview'");
    target.mStatusTextview = finder.castView(view, R.id.status_textview, "field 'mStatusTextview'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends DeviceShareRecyclerViewAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws because the first one drops the target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mUsernameTextview = null;
      target.mEmailTextview = null;
      target.mStatusTextview = null;
    }
  }
}
