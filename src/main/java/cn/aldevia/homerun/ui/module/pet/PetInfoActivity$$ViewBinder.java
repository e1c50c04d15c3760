/*
 * Binds PetInfoActivity's toolbar and six pet text views from its layout, and wires six container
 * rows to the activity's onButtonClick. It then returns an unbinder that undoes both. bind looks
 * each view up by id in the source, casts it to the field's type and stores it on the target. The
 * container views are kept on the InnerUnbinder because the activity has no fields for them, yet
 * unbind must reach them to detach their listeners. createUnbinder lets a subclass supply its own
 * InnerUnbinder, and unbind may run only once per bind.
 */
package cn.aldevia.homerun.ui.module.pet;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

public class PetInfoActivity$$ViewBinder<T extends PetInfoActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = finder.findRequiredView(source, R.id.pet_name_textview, "field 'mPetNameTextview'");
    target.mPetNameTextview = finder.castView(view, R.id.pet_name_textview, "field 'mPetNameTextview'");
    view = finder.findRequiredView(source, R.id.pet_type_textview, "field 'mPetTypeTextview'");
    target.mPetTypeTextview = finder.castView(view, R.id.pet_type_textview, "field 'mPetTypeTextview'");
    view = finder.findRequiredView(source, R.id.pet_breed_textview, "field 'mPetBreedTextview'");
    target.mPetBreedTextview = finder.castView(view, R.id.pet_breed_textview, "field 'mPetBreedTextview'");
    view = finder.findRequiredView(source, R.id.pet_year_textview, "field 'mPetYearTextview'");
    target.mPetYearTextview = finder.castView(view, R.id.pet_year_textview, "field 'mPetYearTextview'");
    view = finder.findRequiredView(source, R.id.pet_weight_textview, "field 'mPetWeightTextview'");
    target.mPetWeightTextview = finder.castView(view, R.id.pet_weight_textview, "field 'mPetWeightTextview'");
    view = finder.findRequiredView(source, R.id.pet_lively_textview, "field 'mPetLivelyTextview'");
    target.mPetLivelyTextview = finder.castView(view, R.id.pet_lively_textview, "field 'mPetLivelyTextview'");
    // The description names a method rather than a field because this view only carries a click
    // listener. It is saved on the unbinder so unbind can clear that listener later.
    view = finder.findRequiredView(source, R.id.pet_name_container, "method 'onButtonClick'");
    unbinder.petNameContainer = view;
    // The debouncing listener drops rapid repeat clicks, so one tap opens one editor. Every
    // container forwards the clicked view itself, which lets onButtonClick tell them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pet_type_container, "method 'onButtonClick'");
    unbinder.petTypeContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pet_breed_container, "method 'onButtonClick'");
    unbinder.petBreedContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pet_year_container, "method 'onButtonClick'");
    unbinder.petYearContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pet_weight_container, "method 'onButtonClick'");
    unbinder.petWeightContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pet_lively_container, "method 'onButtonClick'");
    unbinder.petLivelyContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * Overridable factory, so a subclass binder can return an unbinder that also clears extra
   * bindings of its own.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends PetInfoActivity> implements Unbinder {
    /**
     * Cleared after the first unbind; that null is how a second unbind is detected.
     */
    private T target;

    /**
     * Each container is assigned in bind and read in unbind, so unbind is only valid after bind
     * has returned.
     */
    View petNameContainer;

    View petTypeContainer;

    View petBreedContainer;

    View petYearContainer;

    View petWeightContainer;

    View petLivelyContainer;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Calling unbind twice throws instead of touching views that were already released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls every bound field so the target no longer holds its views. It also removes the six
     * click listeners, which hold the target through their captured reference.
     */
    protected void unbind(T target) {
      target.mToolbar = null;
      target.mToolbarTitle = null;
      target.mPetNameTextview = null;
      target.mPetTypeTextview = null;
      target.mPetBreedTextview = null;
      target.mPetYearTextview = null;
      target.mPetWeightTextview = null;
      target.mPetLivelyTextview = null;

      petNameContainer.setOnClickListener(null);
      petTypeContainer.setOnClickListener(null);
      petBreedContainer.setOnClickListener(null);
      petYearContainer.setOnClickListener(null);
      petWeightContainer.setOnClickListener(null);
      petLivelyContainer.setOnClickListener(null);
    }
  }
}
