/*
 * Shows how the firmware-upgrade prompt dialog gets its views. bind looks up the message text view
 * and the confirm button on obj and writes them into the dialog's fields. It returns an unbinder
 * that later nulls both fields. The fields must be visible to this class for the direct
 * assignments, and bind must run on a hierarchy that holds both ids before the fields are read.
 */
package cn.aldevia.homerun.ui.custom;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

public class FirmwareUpgradeSuccessPromptDialog$$ViewBinder<T extends FirmwareUpgradeSuccessPromptDialog> implements ViewBinder<T> {

    protected static class InnerUnbinder<T extends FirmwareUpgradeSuccessPromptDialog> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        /**
         * This is single use: the first call clears target, so a second call throws and the owner
         * must unbind exactly once.
         */
        public final void unbind() {
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            unbind(this.target);
            this.target = null;
        }

        protected void unbind(T t) {
            t.mMsgTextview = null;
            t.mComfirmButton = null;
        }
    }

    /**
     * Each findRequiredView call throws an exception naming the field when the id is missing from
     * obj, so a layout without either view fails here rather than later on a null field.
     */
    public Unbinder bind(Finder finder, T t, Object obj) {
        InnerUnbinder createUnbinder = createUnbinder(t);
        View findRequiredView = finder.findRequiredView(obj, R.id.msg_textview, "field 'mMsgTextview'");
        t.mMsgTextview = (TextView) finder.castView(findRequiredView, R.id.msg_textview, "field 'mMsgTextview'");
        findRequiredView = finder.findRequiredView(obj, R.id.comfirm_button, "field 'mComfirmButton'");
        t.mComfirmButton = (Button) finder.castView(findRequiredView, R.id.comfirm_button, "field 'mComfirmButton'");
        return createUnbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T t) {
        return new InnerUnbinder(t);
    }
}
