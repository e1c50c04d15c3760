/*
 * Binds the chart view with id data_chart inside the given source into the fragment's mDataChart
 * field, and returns an unbinder that later sets that field back to null.
 */
package cn.aldevia.homerun.ui.module.pet;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

import com.github.mikephil.charting.charts.LineChart;

public class PetHistoryChartFragment$$ViewBinder<T extends PetHistoryChartFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails if data_chart is absent, so the layout passed as source must contain
    // it.
    view = finder.findRequiredView(source, R.id.data_chart, "field 'mDataChart'");
    target.mDataChart = finder.castView(view, R.id.data_chart, "field 'mDataChart'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends PetHistoryChartFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind() on the same unbinder throws, because the first call dropped its target
      // reference.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mDataChart = null;
    }
  }
}
