/*
 * Binds PetBreedListActivity's toolbar, toolbar title, sticky-header list and letter indexer bar
 * to views looked up by id, and returns an unbinder that nulls those fields again. The list and
 * indexer must be bound here before onCreate sets the adapter and listeners on them.
 */
package cn.aldevia.homerun.ui.module.pet;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.vendor.IndexerBar;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class PetBreedListActivity$$ViewBinder<T extends PetBreedListActivity> implements ViewBinder<T> {
  /**
   * Each view is fetched with findRequiredView, which fails with the quoted field description when
   * the id is missing. castView then checks that it matches the field's type, such as
   * StickyListHeadersListView or IndexerBar.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = finder.findRequiredView(source, R.id.list, "field 'mList'");
    target.mList = finder.castView(view, R.id.list, "field 'mList'");
    view = finder.findRequiredView(source, R.id.indexerBar, "field 'mIndexerBar'");
    target.mIndexerBar = finder.castView(view, R.id.indexerBar, "field 'mIndexerBar'");
    return unbinder;
  }

  /**
   * A subclass binder can override this to return its own InnerUnbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends PetBreedListActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Unbinding is allowed once. Clearing target afterwards makes a repeated call throw
     * IllegalStateException.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls the same four fields bind set, releasing the activity's view references.
     */
    protected void unbind(T target) {
      target.mToolbar = null;
      target.mToolbarTitle = null;
      target.mList = null;
      target.mIndexerBar = null;
    }
  }
}
