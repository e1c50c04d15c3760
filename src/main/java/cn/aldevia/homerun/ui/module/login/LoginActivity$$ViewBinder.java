/*
 * Binds the login screen's views into LoginActivity fields and wires their click handlers, then
 * returns an unbinder that undoes this. bind looks each view up in source, casts it into the
 * target field, and for clickable views keeps the view in an InnerUnbinder and attaches a
 * debouncing listener that calls the matching handler on the target. The unbinder holds the target
 * and four clickable views so that unbind can clear fields and detach listeners, and it may run
 * only once.
 */
package cn.aldevia.homerun.ui.module.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

import com.legendmohe.fontabletextview.ClearableFontableEditText;

public class LoginActivity$$ViewBinder<T extends cn.aldevia.homerun.ui.module.login.LoginActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails instead of returning null when the id is absent; the quoted text
    // names the field or method for that error message.
    view = finder.findRequiredView(source, R.id.login_account_textview, "field 'mLoginAccountTextview'");
    target.mLoginAccountTextview = (ClearableFontableEditText) finder.castView(view, R.id.login_account_textview, "field 'mLoginAccountTextview'");
    view = finder.findRequiredView(source, R.id.login_password_textview, "field 'mLoginPasswordTextview'");
    target.mLoginPasswordTextview = (EditText) finder.castView(view, R.id.login_password_textview, "field 'mLoginPasswordTextview'");
    view = finder.findRequiredView(source, R.id.login_show_password_image, "field 'mLoginShowPasswordImage' and method 'onShowPasswordImageClicked'");
    target.mLoginShowPasswordImage = (ImageView) finder.castView(view, R.id.login_show_password_image, "field 'mLoginShowPasswordImage'");
    // The shared view variable is reused for the next lookup, so the view must be saved here for
    // unbind to detach its listener later.
    unbinder.showPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowPasswordImageClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.login_sign_in_button, "field 'mLoginButton' and method 'onSignInButtonPressed'");
    target.mLoginButton = (Button) finder.castView(view, R.id.login_sign_in_button, "field 'mLoginButton'");
    unbinder.signInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to Button for the handler's first parameter, using the
        // method names only to describe a failed cast.
        target.onSignInButtonPressed((Button) finder.castParam(p0, "doClick", 0, "onSignInButtonPressed", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.iv_login_logo, "field 'mLoginLogo'");
    target.mLoginLogo = (ImageView) finder.castView(view, R.id.iv_login_logo, "field 'mLoginLogo'");
    // No field on the target receives this view; it is looked up only to attach the click handler.
    view = finder.findRequiredView(source, R.id.login_forgot_password_textview, "method 'onForgotPasswordClicked'");
    unbinder.forgotPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgotPasswordClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.login_register_button, "method 'onRegisterClicked'");
    unbinder.registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterClicked();
      }
    });
    return unbinder;
  }

  /**
   * Kept as a separate protected factory so a subclass can return its own InnerUnbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends cn.aldevia.homerun.ui.module.login.LoginActivity> implements Unbinder {
    private T target;

    View showPasswordView;

    View signInView;

    View registerView;

    View forgotPasswordView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so a second call throws here rather than touching
      // released views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clearing the fields and listeners stops the views from calling into the activity once
     * bindings are released.
     */
    protected void unbind(T target) {
      target.mLoginAccountTextview = null;
      target.mLoginPasswordTextview = null;
      showPasswordView.setOnClickListener(null);
      target.mLoginShowPasswordImage = null;
      signInView.setOnClickListener(null);
      target.mLoginButton = null;
      target.mLoginLogo = null;
      forgotPasswordView.setOnClickListener(null);
      registerView.setOnClickListener(null);
    }
  }
}
