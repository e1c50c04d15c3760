/*
 * Binds the device list row's views into the fields of DeviceListRecyclerViewAdapter.ViewHolder
 * and clears them again. bind looks up each view by its id on the source, casts it to the field's
 * type and stores it on the target, then returns an InnerUnbinder holding that target. Calling
 * unbind on it nulls the same five fields.
 */
package cn.aldevia.homerun.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

public class DeviceListRecyclerViewAdapter$ViewHolder$$ViewBinder<T extends DeviceListRecyclerViewAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so all five
    // ids must exist in the row layout.
    view = finder.findRequiredView(source, R.id.device_list_item_container, "field 'mContainer'");
    target.mContainer = finder.castView(view, R.id.device_list_item_container, "field 'mContainer'");
    view = finder.findRequiredView(source, R.id.device_list_item_left_indicator_imageview, "field 'mLeftIndicatorImageview'");
    target.mLeftIndicatorImageview = finder.castView(view, R.id.device_list_item_left_indicator_imageview, "field 'mLeftIndicatorImageview'");
    view = finder.findRequiredView(source, R.id.device_list_item_right_indicator_imageview, "field 'mRightIndicatorImageview'");
    target.mRightIndicatorImageview = finder.castView(view, R.id.device_list_item_right_indicator_imageview, "field 'mRightIndicatorImageview'");
    view = finder.findRequiredView(source, R.id.device_list_item_name_textview, "field 'mNameTextview'");
    target.mNameTextview = finder.castView(view, R.id.device_list_item_name_textview, "field 'mNameTextview'");
    view = finder.findRequiredView(source, R.id.pet_born_textview, "field 'mBornTextview'");
    target.mBornTextview = finder.castView(view, R.id.pet_born_textview, "field 'mBornTextview'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends DeviceListRecyclerViewAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Unbinding a second time throws, because the first call drops the target reference.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Protected so a subclass can clear extra fields; it has to reset every field that bind set.
     */
    protected void unbind(T target) {
      target.mContainer = null;
      target.mLeftIndicatorImageview = null;
      target.mRightIndicatorImageview = null;
      target.mNameTextview = null;
      target.mBornTextview = null;
    }
  }
}
