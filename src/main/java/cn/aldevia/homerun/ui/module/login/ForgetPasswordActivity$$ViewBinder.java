/*
 * Connects the layout's views to the fields of a ForgetPasswordActivity and routes clicks to its
 * handler methods. bind looks up each required view by id, casts it to the field's type and
 * assigns it on the target. For the four clickable views, bind also records the view on an
 * InnerUnbinder and installs a debouncing click listener that calls the matching target method.
 * The returned unbinder later clears those fields and listeners, and it can be used only once.
 */
package cn.aldevia.homerun.ui.module.login;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

import com.legendmohe.fontabletextview.ClearableFontableEditText;

public class ForgetPasswordActivity$$ViewBinder<T extends cn.aldevia.homerun.ui.module.login.ForgetPasswordActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so that each clickable view can be recorded on it as soon as
    // its listener is attached. createUnbinder is a protected hook that a subclass can override to
    // supply its own InnerUnbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails instead of returning null when the id is missing from source, and the
    // quoted text names the field in that failure. castView then converts the view to the field's
    // declared type and reports a mismatch with the same text.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = finder.findRequiredView(source, R.id.forget_password_account_edittext, "field 'mForgetPasswordAccountEdittext'");
    target.mForgetPasswordAccountEdittext = finder.castView(view, R.id.forget_password_account_edittext, "field 'mForgetPasswordAccountEdittext'");
    view = finder.findRequiredView(source, R.id.forget_password_verifiy_code_edittext, "field 'mForgetPasswordVerifiyCodeEdittext'");
    target.mForgetPasswordVerifiyCodeEdittext = finder.castView(view, R.id.forget_password_verifiy_code_edittext, "field 'mForgetPasswordVerifiyCodeEdittext'");
    // This view backs both a field and a click method, so the description names both. The same
    // view object is kept on the unbinder so that its listener can be removed later.
    view = finder.findRequiredView(source, R.id.forget_password_send_verify_code_button, "field 'mForgetPasswordSendVerifyCodeButton' and method 'onSendVerifyCodeButtonClicked'");
    target.mForgetPasswordSendVerifyCodeButton = finder.castView(view, R.id.forget_password_send_verify_code_button, "field 'mForgetPasswordSendVerifyCodeButton'");
    unbinder.sendVerifyCodeButtonView = view;
    // The debouncing listener drops rapid repeat clicks. target is final so that the anonymous
    // class can capture it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendVerifyCodeButtonClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.forget_password_password_textview, "field 'mForgetPasswordPasswordTextview'");
    target.mForgetPasswordPasswordTextview = finder.castView(view, R.id.forget_password_password_textview, "field 'mForgetPasswordPasswordTextview'");
    view = finder.findRequiredView(source, R.id.forget_password_show_password_image, "field 'mForgetPasswordShowPasswordImage' and method 'onShowPasswordImageClicked'");
    target.mForgetPasswordShowPasswordImage = finder.castView(view, R.id.forget_password_show_password_image, "field 'mForgetPasswordShowPasswordImage'");
    unbinder.showPasswordImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowPasswordImageClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.forget_password_next_button, "field 'mForgetPswNextBtn' and method 'onNextButtonClick'");
    target.mForgetPswNextBtn = finder.castView(view, R.id.forget_password_next_button, "field 'mForgetPswNextBtn'");
    unbinder.nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.forget_password_verify_code_container, "field 'forgetPasswordVerifyCodeContainer'");
    target.forgetPasswordVerifyCodeContainer = finder.castView(view, R.id.forget_password_verify_code_container, "field 'forgetPasswordVerifyCodeContainer'");
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.tv_local_code, "field 'tvLocalCode'");
    target.tvLocalCode = finder.castView(view, R.id.tv_local_code, "field 'tvLocalCode'");
    view = finder.findRequiredView(source, R.id.tv_local, "field 'tvLocal'");
    target.tvLocal = finder.castView(view, R.id.tv_local, "field 'tvLocal'");
    // The location row has no field on the target, only a click method, so nothing is cast and the
    // view is stored only on the unbinder.
    view = finder.findRequiredView(source, R.id.lay_select_location, "method 'onClick'");
    unbinder.selectLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    // The caller must keep this unbinder and call unbind when the views are discarded. Until then
    // the target holds the views, and four of the views hold listeners that refer back to the
    // target.
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  /**
   * bind fills these package fields before it returns, and unbind(T) calls setOnClickListener on
   * all four of them.
   */
  protected static class InnerUnbinder<T extends cn.aldevia.homerun.ui.module.login.ForgetPasswordActivity> implements Unbinder {
    private T target;

    View sendVerifyCodeButtonView;

    View showPasswordImageView;

    View nextButtonView;

    View selectLocationView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means unbind has already run, so a second call throws. Clearing target
      // afterwards is what marks that state.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls every field that bind assigned and detaches the four click listeners, so clicks on
     * views that are still retained no longer reach the activity.
     */
    protected void unbind(T target) {
      target.mToolbar = null;
      target.mToolbarTitle = null;
      target.mForgetPasswordAccountEdittext = null;
      target.mForgetPasswordVerifiyCodeEdittext = null;
      sendVerifyCodeButtonView.setOnClickListener(null);
      target.mForgetPasswordSendVerifyCodeButton = null;
      target.mForgetPasswordPasswordTextview = null;
      showPasswordImageView.setOnClickListener(null);
      target.mForgetPasswordShowPasswordImage = null;
      nextButtonView.setOnClickListener(null);
      target.mForgetPswNextBtn = null;
      target.forgetPasswordVerifyCodeContainer = null;
      target.scrollView = null;
      target.tvLocalCode = null;
      target.tvLocal = null;
      selectLocationView.setOnClickListener(null);
    }
  }
}
