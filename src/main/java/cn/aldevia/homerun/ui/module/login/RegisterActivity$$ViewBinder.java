/*
 * Connects the register screen's views and click handlers to a RegisterActivity and returns an
 * object that later disconnects them. bind looks up each required view in the source by id, casts
 * it into the matching target field and, for four clickable views, attaches a debouncing listener
 * that calls a target method. Each clickable view is also stored on the InnerUnbinder. unbind
 * later uses those stored views to detach the listeners and nulls the target's fields.
 */
package cn.aldevia.homerun.ui.module.login;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

import com.legendmohe.fontabletextview.ClearableFontableEditText;

// Generated code from Butter Knife. Do not modify!
public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ViewBinder<T> {
  /**
   * Fields are assigned in a fixed order. Any missing id makes findRequiredView fail, naming the
   * field or method in the message, before bind returns.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created first so each clickable view can be recorded on it as soon as it is
    // found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = finder.findRequiredView(source, R.id.register_account_edittext, "field 'mRegisterAccountEdittext'");
    target.mRegisterAccountEdittext = finder.castView(view, R.id.register_account_edittext, "field 'mRegisterAccountEdittext'");
    view = finder.findRequiredView(source, R.id.register_verifiy_code_edittext, "field 'mRegisterVerifiyCodeEdittext'");
    target.mRegisterVerifiyCodeEdittext = finder.castView(view, R.id.register_verifiy_code_edittext, "field 'mRegisterVerifiyCodeEdittext'");
    view = finder.findRequiredView(source, R.id.register_password_textview, "field 'mRegisterPasswordTextview'");
    target.mRegisterPasswordTextview = finder.castView(view, R.id.register_password_textview, "field 'mRegisterPasswordTextview'");
    // The description names both the field and the click method, because this one view serves
    // both.
    view = finder.findRequiredView(source, R.id.register_show_password_image, "field 'mRegisterShowPasswordImage' and method 'onShowPasswordImageClicked'");
    target.mRegisterShowPasswordImage = finder.castView(view, R.id.register_show_password_image, "field 'mRegisterShowPasswordImage'");
    // The view is kept on the unbinder so its listener can still be removed after the target's
    // field has been nulled.
    unbinder.showPasswordImageView = view;
    // The debouncing listener calls doClick, which forwards the click to the target. Rapid repeat
    // taps are filtered before they reach the activity method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onShowPasswordImageClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.register_send_verify_code_button, "field 'mRegisterSendVerifyCodeButton' and method 'onSendVerifyCodeButtonClicked'");
    target.mRegisterSendVerifyCodeButton = finder.castView(view, R.id.register_send_verify_code_button, "field 'mRegisterSendVerifyCodeButton'");
    unbinder.sendVerifyCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSendVerifyCodeButtonClicked();
      }
    });
    // The empty_add_device_button id is bound to the register button field and its click handler.
    view = finder.findRequiredView(source, R.id.empty_add_device_button, "field 'mRegisterButton' and method 'onRegisterNextButtonClicked'");
    target.mRegisterButton = finder.castView(view, R.id.empty_add_device_button, "field 'mRegisterButton'");
    unbinder.registerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRegisterNextButtonClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_local_code, "field 'tvLocalCode'");
    target.tvLocalCode = finder.castView(view, R.id.tv_local_code, "field 'tvLocalCode'");
    view = finder.findRequiredView(source, R.id.tv_local, "field 'tvLocal'");
    target.tvLocal = finder.castView(view, R.id.tv_local, "field 'tvLocal'");
    // This view has no target field. Only its click is bound, so the unbinder reference is the
    // sole handle kept on it.
    view = finder.findRequiredView(source, R.id.lay_select_location, "method 'onClick'");
    unbinder.selectLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    return unbinder;
  }

  /**
   * Subclasses can override this to return an unbinder that clears more bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target until unbind, plus the four clickable views whose listeners must be detached.
   */
  protected static class InnerUnbinder<T extends RegisterActivity> implements Unbinder {
    private T target;

    View showPasswordImageView;

    View sendVerifyCodeView;

    View registerButtonView;

    View selectLocationView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * unbind can run only once: the target is nulled after the first call, so a second call
     * throws.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Each listener is removed through the stored view, then the matching target field is nulled.
     */
    protected void unbind(T target) {
      target.mToolbar = null;
      target.mToolbarTitle = null;
      target.mRegisterAccountEdittext = null;
      target.mRegisterVerifiyCodeEdittext = null;
      target.mRegisterPasswordTextview = null;
      showPasswordImageView.setOnClickListener(null);
      target.mRegisterShowPasswordImage = null;
      sendVerifyCodeView.setOnClickListener(null);
      target.mRegisterSendVerifyCodeButton = null;
      registerButtonView.setOnClickListener(null);
      target.mRegisterButton = null;
      target.tvLocalCode = null;
      target.tvLocal = null;
      selectLocationView.setOnClickListener(null);
    }
  }
}
