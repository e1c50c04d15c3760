/*
 * Connects PetFeedManualActivity's view fields to the views of its layout and undoes that link
 * later. bind looks up each id in source through the Finder, casts the view to the field's type
 * and stores it on the target. Four of the views also get a click listener that forwards to
 * target.onClick. bind returns an InnerUnbinder that keeps those four views; its unbind clears
 * every field and listener, after which it cannot be used again.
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

public class PetFeedManualActivity$$ViewBinder<T extends PetFeedManualActivity> implements ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a layout missing any of these ids makes binding fail
   * with an exception instead of leaving a null field; the quoted text names the field for that
   * error. One local is reused for every lookup, so each field must be assigned from view before
   * the next lookup overwrites it.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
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
    view = finder.findRequiredView(source, R.id.close_feeder_door, "field 'mCloseFeederDoor' and method 'onClick'");
    target.mCloseFeederDoor = finder.castView(view, R.id.close_feeder_door, "field 'mCloseFeederDoor'");
    unbinder.closeFeederDoorView = view;
    // DebouncingOnClickListener drops a click that comes right after another one, so a quick
    // double tap on this view reaches onClick once, not twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.start_feed_button, "field 'startFeedButton' and method 'onClick'");
    target.startFeedButton = finder.castView(view, R.id.start_feed_button, "field 'startFeedButton'");
    unbinder.startFeedButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_bowl_status, "field 'tvBowlStatus'");
    target.tvBowlStatus = finder.castView(view, R.id.tv_bowl_status, "field 'tvBowlStatus'");
    view = finder.findRequiredView(source, R.id.iv_add, "field 'ivAdd' and method 'onClick'");
    target.ivAdd = finder.castView(view, R.id.iv_add, "field 'ivAdd'");
    unbinder.ivAddView = view;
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
    view = finder.findRequiredView(source, R.id.tv_advice_weight, "field 'tvAdvice'");
    target.tvAdvice = finder.castView(view, R.id.tv_advice_weight, "field 'tvAdvice'");
    return unbinder;
  }

  /**
   * Overridable hook: a subclass can return its own InnerUnbinder subclass, for example one whose
   * unbind(T) also clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target and the four clickable views until unbind; a non-null target is what marks
   * the bindings as still live.
   */
  protected static class InnerUnbinder<T extends PetFeedManualActivity> implements Unbinder {
    private T target;

    /**
     * Kept here rather than read back from the target, so the listener is removed from the exact
     * view that received it in bind.
     */
    View closeFeederDoorView;

    View startFeedButtonView;

    View ivAddView;

    View ivSubView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind finds target null and throws, so each bind allows exactly one unbind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Dropping the reference lets the activity be garbage-collected even if this unbinder object
      // is still held somewhere.
      target = null;
    }

    /**
     * Each plain view field is set to null; for the four clickable views the listener is removed
     * first, so no later click can reach onClick on a target whose fields are gone.
     */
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
      closeFeederDoorView.setOnClickListener(null);
      target.mCloseFeederDoor = null;
      startFeedButtonView.setOnClickListener(null);
      target.startFeedButton = null;
      target.tvBowlStatus = null;
      ivAddView.setOnClickListener(null);
      target.ivAdd = null;
      ivSubView.setOnClickListener(null);
      target.ivSub = null;
      target.tvAdvice = null;
    }
  }
}
