/*
 * Wires six required views from the inflated source into the fields of an
 * AudioBottomSheetFragment, and hands back an unbinder that clears them again. bind() looks up
 * each view by its R.id with findRequiredView and then casts it into the target's package-visible
 * field. The returned InnerUnbinder holds the target until unbind() is called once. After that
 * call it has nulled all six fields and dropped the target, so a second call throws.
 */
package cn.aldevia.homerun.ui.custom;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

public class AudioBottomSheetFragment$$ViewBinder<T extends AudioBottomSheetFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup, but it is only returned once all six views have
    // been found and cast.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string names the target field, not the id, so a lookup failure points at the
    // Java field that could not be filled.
    view = finder.findRequiredView(source, R.id.btn_audio, "field 'recordView'");
    target.recordView = finder.castView(view, R.id.btn_audio, "field 'recordView'");
    view = finder.findRequiredView(source, R.id.playView, "field 'playView'");
    target.playView = finder.castView(view, R.id.playView, "field 'playView'");
    view = finder.findRequiredView(source, R.id.tv_audio_time, "field 'timerView'");
    target.timerView = finder.castView(view, R.id.tv_audio_time, "field 'timerView'");
    view = finder.findRequiredView(source, R.id.tips_audio, "field 'statusView'");
    target.statusView = finder.castView(view, R.id.tips_audio, "field 'statusView'");
    view = finder.findRequiredView(source, R.id.iv_audio_delete, "field 'deleteView'");
    target.deleteView = finder.castView(view, R.id.iv_audio_delete, "field 'deleteView'");
    view = finder.findRequiredView(source, R.id.iv_record_done, "field 'btnUpload'");
    target.btnUpload = finder.castView(view, R.id.iv_record_done, "field 'btnUpload'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Subclasses can override unbind(T) to clear extra fields while still getting the single-use
   * guard in the final unbind().
   */
  protected static class InnerUnbinder<T extends AudioBottomSheetFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target marks an unbinder that has already run, so calling it twice fails loudly
      // instead of doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.recordView = null;
      target.playView = null;
      target.timerView = null;
      target.statusView = null;
      target.deleteView = null;
      target.btnUpload = null;
    }
  }
}
