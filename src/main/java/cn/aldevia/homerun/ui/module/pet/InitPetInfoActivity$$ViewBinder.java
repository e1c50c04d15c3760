/*
 * Binds seven views of the pet-info form to target fields, and for four of the text views also
 * installs a debouncing click listener that forwards to target.onClick. The unbinder keeps its own
 * references to those four views so it can remove their listeners while nulling the target's
 * fields. These references are filled in during bind, so unbind works only on an unbinder returned
 * by bind, and like the other binders it may be called once only.
 */
package cn.aldevia.homerun.ui.module.pet;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

public class InitPetInfoActivity$$ViewBinder<T extends InitPetInfoActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = finder.findRequiredView(source, R.id.name_editText, "field 'mNameEditText'");
    target.mNameEditText = finder.castView(view, R.id.name_editText, "field 'mNameEditText'");
    // The description names both the field and the click method, since this one view serves both
    // bindings.
    view = finder.findRequiredView(source, R.id.breed_textview, "field 'mBreedTextview' and method 'onClick'");
    target.mBreedTextview = finder.castView(view, R.id.breed_textview, "field 'mBreedTextview'");
    // The view is saved on the unbinder before the listener is attached, so unbind can detach the
    // listener without reading the target field it is about to null.
    unbinder.breedClickView = view;
    // ButterKnife's debouncing listener drops further clicks until the current one has been
    // dispatched, which keeps a quick double tap from starting the same sub-screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Birth, weight and lively rows repeat the breed row's pattern: bind the field, remember the
    // view, forward clicks to the same onClick.
    view = finder.findRequiredView(source, R.id.birth_textview, "field 'mBirthTextview' and method 'onClick'");
    target.mBirthTextview = finder.castView(view, R.id.birth_textview, "field 'mBirthTextview'");
    unbinder.birthClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.weight_textview, "field 'mWeightTextview' and method 'onClick'");
    target.mWeightTextview = finder.castView(view, R.id.weight_textview, "field 'mWeightTextview'");
    unbinder.weightClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lively_textview, "field 'mLivelyTextview' and method 'onClick'");
    target.mLivelyTextview = finder.castView(view, R.id.lively_textview, "field 'mLivelyTextview'");
    unbinder.livelyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Besides the target, holds the four clickable views whose listeners must be removed on unbind.
   */
  protected static class InnerUnbinder<T extends InitPetInfoActivity> implements Unbinder {
    private T target;

    /**
     * Package-private so the enclosing binder can set these during bind; each stays null until
     * bind assigns it.
     */
    View breedClickView;

    View birthClickView;

    View weightClickView;

    View livelyClickView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Clearing the target after cleanup turns a second unbind call into an IllegalStateException.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mToolbar = null;
      target.mToolbarTitle = null;
      target.mNameEditText = null;
      // Each listener is removed before its field is nulled, so the view no longer forwards clicks
      // into the activity being torn down.
      breedClickView.setOnClickListener(null);
      target.mBreedTextview = null;
      birthClickView.setOnClickListener(null);
      target.mBirthTextview = null;
      weightClickView.setOnClickListener(null);
      target.mWeightTextview = null;
      livelyClickView.setOnClickListener(null);
      target.mLivelyTextview = null;
    }
  }
}
