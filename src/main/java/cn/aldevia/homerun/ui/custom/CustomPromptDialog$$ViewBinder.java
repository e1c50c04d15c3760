/*
 * Binds CustomPromptDialog's title text, message text and confirm button fields to views found by
 * id under a source. It returns an unbinder, usable once, that sets those three fields back to
 * null.
 */
package cn.aldevia.homerun.ui.custom;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

public class CustomPromptDialog$$ViewBinder<T extends CustomPromptDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.title_textview, "field 'mTitleTextview'");
    target.mTitleTextview = finder.castView(view, R.id.title_textview, "field 'mTitleTextview'");
    view = finder.findRequiredView(source, R.id.msg_textview, "field 'mMsgTextview'");
    target.mMsgTextview = finder.castView(view, R.id.msg_textview, "field 'mMsgTextview'");
    // A missing id, or a view that is not a Button, makes this fail with the quoted field
    // description.
    view = finder.findRequiredView(source, R.id.comfirm_button, "field 'mComfirmButton'");
    target.mComfirmButton = finder.castView(view, R.id.comfirm_button, "field 'mComfirmButton'");
    return unbinder;
  }

  /**
   * Protected hook so a subclass binder can supply an unbinder that clears more fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends CustomPromptDialog> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after clearing, so a second unbind throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mTitleTextview = null;
      target.mMsgTextview = null;
      target.mComfirmButton = null;
    }
  }
}
