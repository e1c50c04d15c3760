/*
 * Shows a one-page guide for one of two tasks, picked by the int extra EXTRA_SOURCE, and then
 * closes. The left button only finishes; the right button finishes after setting RESULT_CODE with
 * the same source value, so the caller can tell which guide was confirmed.
 */
package cn.aldevia.homerun.ui.module.device;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.util.FlavorUtil;

import com.legendmohe.rappid.ui.BaseActivity;

public class UserGuideActivity extends BaseActivity {
    public static final String EXTRA_SOURCE = "extra_source";

    /**
     * Values of EXTRA_SOURCE; any value other than SOURCE_CALIBRATE gets the weight-reset text and
     * image.
     */
    public static final int SOURCE_CALIBRATE = 0;
    public static final int SOURCE_WEIGHT_CLEAN = 1;

    /**
     * Set only when the right button confirms; leaving by the left button sets no result, so the
     * caller receives the default cancelled result.
     */
    public static final int RESULT_CODE = 1112;

    @BindView(R.id.ivGuide)
    ImageView ivGuide;
    @BindView(R.id.msg_textview)
    TextView msgTextview;
    @BindView(R.id.left_button)
    Button leftButton;
    @BindView(R.id.right_button)
    Button rightButton;

    private int source;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_guide);
        ButterKnife.bind(this);

        // A missing extra falls back to SOURCE_CALIBRATE. Each branch picks its message, and
        // FlavorUtil.isDefaultLocal chooses between two images for it.
        source = getIntent().getIntExtra(EXTRA_SOURCE, SOURCE_CALIBRATE);
        String content;
        if (source == SOURCE_CALIBRATE) {
            content = getString(R.string.tips_feed_calibrate);
            if (FlavorUtil.isDefaultLocal()) {
                ivGuide.setImageResource(R.mipmap.pic_chb_ch);
            }else {
                ivGuide.setImageResource(R.mipmap.pic_chb);
            }
        } else {
            content = getString(R.string.tips_reset_feed_weight);
            if (FlavorUtil.isDefaultLocal()) {
                ivGuide.setImageResource(R.mipmap.pic_cha_cn);
            } else {
                ivGuide.setImageResource(R.mipmap.pic_cha);
            }
        }
        msgTextview.setText(content);
    }

    @OnClick({R.id.left_button, R.id.right_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_button:
                finish();
                break;
            case R.id.right_button:
                Intent intent = new Intent();
                intent.putExtra(EXTRA_SOURCE, source);
                setResult(RESULT_CODE, intent);
                finish();
                break;
        }
    }

}
