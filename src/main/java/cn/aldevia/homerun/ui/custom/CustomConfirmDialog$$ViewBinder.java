/*
 * Binds CustomConfirmDialog's title, message and two button fields to views found by id under a
 * source, and returns an unbinder that nulls those same fields. bind runs against the dialog's
 * inflated root, and its unbinder can be used once.
 */
package cn.aldevia.homerun.ui.custom;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

public class CustomConfirmDialog$$ViewBinder<T extends CustomConfirmDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the quoted field description if the id is absent from the
    // source, and castView fails if the view is not of the field's type.
    view = finder.findRequiredView(source, R.id.title_textview, "field 'mTitleTextview'");
    target.mTitleTextview = finder.castView(view, R.id.title_textview, "field 'mTitleTextview'");
    view = finder.findRequiredView(source, R.id.msg_textview, "field 'mMsgTextview'");
    target.mMsgTextview = finder.castView(view, R.id.msg_textview, "field 'mMsgTextview'");
    view = finder.findRequiredView(source, R.id.left_button, "field 'mLeftButton'");
    target.mLeftButton = finder.castView(view, R.id.left_button, "field 'mLeftButton'");
    view = finder.findRequiredView(source, R.id.right_button, "field 'mRightButton'");
    target.mRightButton = finder.castView(view, R.id.right_button, "field 'mRightButton'");
    return unbinder;
  }

  /**
   * Protected so a subclass binder can return its own InnerUnbinder that clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends CustomConfirmDialog> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first call, so a second unbind throws here instead of clearing
      // twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mTitleTextview = null;
      target.mMsgTextview = null;
      target.mLeftButton = null;
      target.mRightButton = null;
    }
  }
}
