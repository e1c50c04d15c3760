/*
 * Binds the pet feed-amount screen's views into PetFeedAmountActivity and routes its three
 * buttons' clicks to the activity, following the ButterKnife ViewBinder pattern. bind looks up
 * each view by id in the source, casts it into the matching activity field and, for the add,
 * subtract and save views, installs a click listener and keeps the view on the unbinder. The
 * returned InnerUnbinder is the only record of those clickable views, so unbind must go through it
 * to null every field and detach the listeners.
 */
package cn.aldevia.homerun.ui.module.pet;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.ui.custom.ArcSeekbarView;

/**
 * The type bound on T lets bind write straight into the activity's package-visible fields, so any
 * subclass of PetFeedAmountActivity can be bound by the same code.
 */
public class PetFeedAmountActivity$$ViewBinder<T extends PetFeedAmountActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created first so that each clickable view can be stored on it as soon as
    // that view is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Every field here is a required view: ButterKnife fails with the quoted description when the
    // id is absent from the layout, instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = finder.findRequiredView(source, R.id.food_level_indocator, "field 'mFoodLevelIndocator'");
    target.mFoodLevelIndocator = finder.castView(view, R.id.food_level_indocator, "field 'mFoodLevelIndocator'");
    view = finder.findRequiredView(source, R.id.total_food_amount_textivew, "field 'mTotalFoodAmountTextivew'");
    target.mTotalFoodAmountTextivew = finder.castView(view, R.id.total_food_amount_textivew, "field 'mTotalFoodAmountTextivew'");
    view = finder.findRequiredView(source, R.id.seekbarview, "field 'mSeekbarview'");
    target.mSeekbarview = finder.castView(view, R.id.seekbarview, "field 'mSeekbarview'");
    view = finder.findRequiredView(source, R.id.pointer_imageview, "field 'mPointerImageview'");
    target.mPointerImageview = finder.castView(view, R.id.pointer_imageview, "field 'mPointerImageview'");
    view = finder.findRequiredView(source, R.id.min_food_amount_textview, "field 'mMinFoodAmountTextview'");
    target.mMinFoodAmountTextview = finder.castView(view, R.id.min_food_amount_textview, "field 'mMinFoodAmountTextview'");
    view = finder.findRequiredView(source, R.id.max_food_amount_textview, "field 'mMaxFoodAmountTextview'");
    target.mMaxFoodAmountTextview = finder.castView(view, R.id.max_food_amount_textview, "field 'mMaxFoodAmountTextview'");
    view = finder.findRequiredView(source, R.id.level_hint_textvew, "field 'mLevelHintTextvew'");
    target.mLevelHintTextvew = finder.castView(view, R.id.level_hint_textvew, "field 'mLevelHintTextvew'");
    view = finder.findRequiredView(source, R.id.food_amount_textview, "field 'mFoodAmountTextview'");
    target.mFoodAmountTextview = finder.castView(view, R.id.food_amount_textview, "field 'mFoodAmountTextview'");
    view = finder.findRequiredView(source, R.id.iv_add, "field 'ivAdd' and method 'onClick'");
    target.ivAdd = finder.castView(view, R.id.iv_add, "field 'ivAdd'");
    // The view is kept on the unbinder because unbind has to clear its click listener, and the
    // target's field is nulled at that same step.
    unbinder.ivAddView = view;
    // ButterKnife's debouncing listener drops a click that arrives while a previous one is still
    // being handled, so a fast double tap reaches target.onClick once; all three buttons share
    // that single onClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_sub, "field 'ivSub' and method 'onClick'");
    target.ivSub = finder.castView(view, R.id.iv_sub, "field 'ivSub'");
    unbinder.ivSubView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.save_button, "field 'saveButton' and method 'onClick'");
    target.saveButton = finder.castView(view, R.id.save_button, "field 'saveButton'");
    unbinder.saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The caller has to hold this unbinder to release the bindings later, because unbind is only
    // reachable through it.
    return unbinder;
  }

  /**
   * Subclasses can override this hook to return their own InnerUnbinder subtype that clears extra
   * bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the bound target and the three views that carry click listeners until unbind releases
   * them.
   */
  protected static class InnerUnbinder<T extends PetFeedAmountActivity> implements Unbinder {
    private T target;

    View ivAddView;

    View ivSubView;

    View saveButtonView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind finds target already null and throws, so bindings can be released only
      // once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Clearing target after the field reset is what makes a repeated unbind detectable.
      target = null;
    }

    protected void unbind(T target) {
      target.mToolbar = null;
      target.mToolbarTitle = null;
      target.mFoodLevelIndocator = null;
      target.mTotalFoodAmountTextivew = null;
      target.mSeekbarview = null;
      target.mPointerImageview = null;
      target.mMinFoodAmountTextview = null;
      target.mMaxFoodAmountTextview = null;
      target.mLevelHintTextvew = null;
      target.mFoodAmountTextview = null;
      // Detaching the listener breaks the path from the view back to the activity through the
      // anonymous DebouncingOnClickListener, which captured target.
      ivAddView.setOnClickListener(null);
      target.ivAdd = null;
      ivSubView.setOnClickListener(null);
      target.ivSub = null;
      saveButtonView.setOnClickListener(null);
      target.saveButton = null;
    }
  }
}
