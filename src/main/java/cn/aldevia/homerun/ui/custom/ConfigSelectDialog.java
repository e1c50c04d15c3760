/*
 * Shows a rounded white dialog that swings in and holds two tappable rows, whose ids name
 * configuring and adding a network, and passes taps to listeners the caller supplies. Callers
 * chain setOnConfigListener and setOnAddListener before showing it. onCreateView inflates the
 * layout and finds the rows, then setUiBeforShow attaches whichever listeners are stored.
 */
package cn.aldevia.homerun.ui.custom;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import cn.aldevia.homerun.R;

import com.flyco.animation.Attention.Swing;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;

public class ConfigSelectDialog extends BaseDialog {

    private LinearLayout layConfig;
    private LinearLayout layAdd;

    private View.OnClickListener onConfigListener;
    private View.OnClickListener onAddListener;

    public ConfigSelectDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        // The dialog is 0.85 of the display width, and the background set below has a 5 dp corner
        // radius.
        widthScale(0.85f);
        showAnim(new Swing());
        View inflate = View.inflate(mContext, R.layout.dialog_custom_base,null);
        layConfig = (LinearLayout)inflate.findViewById(R.id.lay_config_network);
        layAdd = (LinearLayout)inflate.findViewById(R.id.lay_add_network);

        inflate.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.parseColor("#ffffff"), dp2px(5)));
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        // A null listener leaves that row with no click handler. Only this hook reads the fields,
        // so a listener set after the dialog is shown is never attached.
        if (onConfigListener!=null){
            layConfig.setOnClickListener(onConfigListener);
        }
        if (onAddListener!=null){
            layAdd.setOnClickListener(onAddListener);
        }

    }

    public ConfigSelectDialog setOnConfigListener(View.OnClickListener onConfigListener) {
        this.onConfigListener = onConfigListener;
        return this;
    }

    public ConfigSelectDialog setOnAddListener(View.OnClickListener onAddListener) {
        this.onAddListener = onAddListener;
        return this;
    }
}
