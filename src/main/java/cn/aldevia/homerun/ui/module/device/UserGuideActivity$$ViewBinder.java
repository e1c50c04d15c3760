/*
 * Fills UserGuideActivity's image, message and two button fields from views found by id, and sends
 * clicks on both buttons to the one onViewClicked handler. bind keeps each button's view on the
 * InnerUnbinder; unbind removes both click listeners, nulls all four fields and drops the target,
 * and a second unbind throws.
 */
package cn.aldevia.homerun.ui.module.device;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

public class UserGuideActivity$$ViewBinder<T extends UserGuideActivity> implements ViewBinder<T> {
  /**
   * bind builds its unbinder through this method, so a subclass can supply its own InnerUnbinder
   * subtype.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.ivGuide, "field 'ivGuide'");
    target.ivGuide = finder.castView(view, R.id.ivGuide, "field 'ivGuide'");
    view = finder.findRequiredView(source, R.id.msg_textview, "field 'msgTextview'");
    target.msgTextview = finder.castView(view, R.id.msg_textview, "field 'msgTextview'");
    // The failure text names both the field and the method because this view serves both;
    // onViewClicked tells the two buttons apart by view id.
    view = finder.findRequiredView(source, R.id.left_button, "field 'leftButton' and method 'onViewClicked'");
    target.leftButton = finder.castView(view, R.id.left_button, "field 'leftButton'");
    unbinder.leftButtonView = view;
    // Each button gets its own debouncing listener, and both pass the clicked view to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.right_button, "field 'rightButton' and method 'onViewClicked'");
    target.rightButton = finder.castView(view, R.id.right_button, "field 'rightButton'");
    unbinder.rightButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    return unbinder;
  }

  protected static class InnerUnbinder<T extends UserGuideActivity> implements Unbinder {
    private T target;

    View leftButtonView;

    View rightButtonView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target marks bindings already cleared, so a second call throws instead of touching
      // the views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.ivGuide = null;
      target.msgTextview = null;
      // Listeners are removed through the stored views, because the matching fields on target are
      // nulled in the same pass.
      leftButtonView.setOnClickListener(null);
      target.leftButton = null;
      rightButtonView.setOnClickListener(null);
      target.rightButton = null;
    }
  }
}
