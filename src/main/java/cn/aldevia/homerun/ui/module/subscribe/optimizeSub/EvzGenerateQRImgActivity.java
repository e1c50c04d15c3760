/*
 * An activity whose onCreate only calls BaseActivity's; it sets no layout, views or state of its
 * own.
 */
package cn.aldevia.homerun.ui.module.subscribe.optimizeSub;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.legendmohe.rappid.ui.BaseActivity;

public class EvzGenerateQRImgActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
