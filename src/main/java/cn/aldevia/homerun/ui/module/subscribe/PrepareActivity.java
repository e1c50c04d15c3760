/*
 * Shows a preparation step in which a consent checkbox decides which next button is visible. When
 * the box is checked, btnNext is shown and btnNextGray is hidden; unchecking reverses this.
 * Tapping btnNext opens TipsResetWifiActivity and closes this screen. The pid and type intent
 * extras, set by QRCodeActivity, are read into fields when the screen is created.
 */
package cn.aldevia.homerun.ui.module.subscribe;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.ui.module.subscribe.optimizeSub.TipsResetWifiActivity;

import com.legendmohe.rappid.ui.BaseActivity;

public class PrepareActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.cb_access)
    AppCompatCheckBox cbAccess;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.btn_next_gray)
    Button btnNextGray;

    private String pid;
    private String type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_prepare);
        // Binding must precede the toolbar setup and listeners, which use the bound fields.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle.setText("");

        // Either extra is null when the starting intent did not supply it.
        pid = getIntent().getStringExtra("pid");
        type = getIntent().getStringExtra("type");

        // The listener fires only on later changes, so the buttons' initial visibility comes from
        // the layout.
        cbAccess.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btnNext.setVisibility(View.VISIBLE);
                    btnNextGray.setVisibility(View.GONE);
                } else {
                    btnNext.setVisibility(View.GONE);
                    btnNextGray.setVisibility(View.VISIBLE);
                }
            }
        });
        // Only btnNext gets a click listener; btnNextGray, shown while the box is unchecked, gets
        // none here.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(TipsResetWifiActivity.class);
                // This screen is finished, so going back from the tips screen skips it.
                finish();
            }
        });
    }
}
