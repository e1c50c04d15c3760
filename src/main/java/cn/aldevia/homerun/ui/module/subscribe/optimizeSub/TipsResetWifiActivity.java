/*
 * Tips screen that shows a reset-Wi-Fi picture and leads to NewConfigWifiActivity once the user
 * has ticked the confirmation checkbox. onCreate binds views, sets the toolbar title and picks the
 * image by app flavor. After the first layout it pads the bottom of the image by half the bottom
 * bar's height.
 */
package cn.aldevia.homerun.ui.module.subscribe.optimizeSub;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.util.FlavorUtil;

import com.legendmohe.rappid.ui.BaseActivity;

public class TipsResetWifiActivity extends BaseActivity {


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.iv_tips_reset_wifi)
    ImageView ivTipsResetWifi;
    @BindView(R.id.cb_access)
    AppCompatCheckBox cbAccess;
    @BindView(R.id.lay_bottom)
    LinearLayout layBottom;

    @BindView(R.id.sv)
    ScrollView sv;
    @BindView(R.id.btn_next)
    Button btnNext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tips_reset_wifi);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle.setText(R.string.title_reset_wifi);

        // The default local flavor gets the pic_chc_cn picture; every other flavor gets pic_chc.
        if (FlavorUtil.isDefaultLocal()) {
            ivTipsResetWifi.setImageResource(R.mipmap.pic_chc_cn);
        } else {
            ivTipsResetWifi.setImageResource(R.mipmap.pic_chc);
        }

        // The bar's height is only known after layout, so it is read in a global layout callback;
        // for example, a 120 px bar gives the image 60 px of bottom padding. The listener removes
        // itself, so the padding is applied once.
        layBottom.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = layBottom.getHeight();
                ivTipsResetWifi.setPadding(0,0,0,height / 2);
                layBottom.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @OnClick(R.id.btn_next)
    public void onViewClicked() {
        // If the checkbox is not ticked, the click does nothing.
        if (cbAccess.isChecked()) {
            startActivity(NewConfigWifiActivity.class);
        }
    }
}
