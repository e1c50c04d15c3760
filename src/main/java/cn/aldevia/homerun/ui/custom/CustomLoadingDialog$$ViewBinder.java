/*
 * Binds CustomLoadingDialog's title and message text views, loading image, confirm button and
 * button row to views found by id under a source. It returns an unbinder that nulls the same five
 * fields exactly once.
 */
package cn.aldevia.homerun.ui.custom;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

public class CustomLoadingDialog$$ViewBinder<T extends CustomLoadingDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.title_textview, "field 'mTitleTextview'");
    target.mTitleTextview = finder.castView(view, R.id.title_textview, "field 'mTitleTextview'");
    view = finder.findRequiredView(source, R.id.msg_textview, "field 'mMsgTextview'");
    target.mMsgTextview = finder.castView(view, R.id.msg_textview, "field 'mMsgTextview'");
    view = finder.findRequiredView(source, R.id.loading_imageview, "field 'mLoadingImageview'");
    target.mLoadingImageview = finder.castView(view, R.id.loading_imageview, "field 'mLoadingImageview'");
    // If any of the five ids is missing from the source, findRequiredView fails with the quoted
    // field description. The loaded layout must therefore contain all of them, including the
    // button row that is only shown when a listener is set.
    view = finder.findRequiredView(source, R.id.comfirm_load_button, "field 'comfirmLoadButton'");
    target.comfirmLoadButton = finder.castView(view, R.id.comfirm_load_button, "field 'comfirmLoadButton'");
    view = finder.findRequiredView(source, R.id.lay_btn, "field 'layBtn'");
    target.layBtn = finder.castView(view, R.id.lay_btn, "field 'layBtn'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends CustomLoadingDialog> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after clearing, so calling unbind a second time throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears exactly the fields that bind set, dropping the dialog's references to views of the
     * old layout.
     */
    protected void unbind(T target) {
      target.mTitleTextview = null;
      target.mMsgTextview = null;
      target.mLoadingImageview = null;
      target.comfirmLoadButton = null;
      target.layBtn = null;
    }
  }
}
