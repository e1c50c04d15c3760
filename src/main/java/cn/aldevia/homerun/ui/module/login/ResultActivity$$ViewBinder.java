/*
 * Binds a ResultActivity's views into its fields and sends the next button's clicks to
 * onNextButtonClicked. bind resolves each required id in the source through the Finder and casts
 * it into its field. The button is kept in the returned unbinder so that its click listener can be
 * detached. The unbinder clears the fields once, and any second unbind call throws.
 */
package cn.aldevia.homerun.ui.module.login;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

public class ResultActivity$$ViewBinder<T extends ResultActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // If this id is absent from the source, the lookup fails with an error naming the quoted
    // field.
    view = finder.findRequiredView(source, R.id.result_indicator_imageview, "field 'mImageView'");
    target.mImageView = finder.castView(view, R.id.result_indicator_imageview, "field 'mImageView'");
    view = finder.findRequiredView(source, R.id.result_next_button, "field 'mNextButton' and method 'onNextButtonClicked'");
    target.mNextButton = finder.castView(view, R.id.result_next_button, "field 'mNextButton'");
    // The shared view variable is overwritten by the next lookup, so the button is stored now for
    // unbind.
    unbinder.view2131624321 = view;
    // Rapid repeat taps are filtered by the debouncing listener before doClick calls the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onNextButtonClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.result_title_textview, "field 'mResultTitleTextview'");
    target.mResultTitleTextview = finder.castView(view, R.id.result_title_textview, "field 'mResultTitleTextview'");
    view = finder.findRequiredView(source, R.id.result_detail_textview, "field 'mResultDetailTextview'");
    target.mResultDetailTextview = finder.castView(view, R.id.result_detail_textview, "field 'mResultDetailTextview'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    return unbinder;
  }

  /**
   * Subclass binders can override this method to return their own InnerUnbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ResultActivity> implements Unbinder {
    private T target;

    View view2131624321;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // After the first unbind the target is null, so a repeated call throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Clearing the reference lets the activity be released and arms the check above.
      target = null;
    }

    protected void unbind(T target) {
      target.mImageView = null;
      // The listener holds the captured target, so it is detached together with the fields.
      view2131624321.setOnClickListener(null);
      target.mNextButton = null;
      target.mResultTitleTextview = null;
      target.mResultDetailTextview = null;
      target.mToolbar = null;
      target.mToolbarTitle = null;
    }
  }
}
