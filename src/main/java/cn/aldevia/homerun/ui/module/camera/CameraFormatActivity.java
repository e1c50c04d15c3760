/*
 * Lets the user pick a camera video format, PAL or NTSC, and hand it back to the caller. The
 * starting Format arrives in the intent extra EXTRA_DATA through IntentInjector. Tapping either
 * container overwrites mFormat, and syncSelectedState then shows only the arrow beside the chosen
 * option. Choosing the save menu item packs mFormat under the same EXTRA_DATA key as a RESULT_OK
 * result.
 */
package cn.aldevia.homerun.ui.module.camera;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldevia.homerun.R;

import com.legendmohe.intentinjector.InjectIntent;
import com.legendmohe.intentinjector.IntentInjector;
import com.legendmohe.rappid.ui.BaseActivity;
import com.legendmohe.rappid.util.CommonUtil;

public class CameraFormatActivity extends BaseActivity {

    public static final String EXTRA_DATA = "EXTRA_DATA";

    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.camera_format_pal_textview)
    TextView mCameraFormatPalTextview;
    @BindView(R.id.indicator_arrow_pal)
    ImageView mIndicatorArrowPal;
    @BindView(R.id.camera_format_pal_container)
    RelativeLayout mCameraFormatPalContainer;
    @BindView(R.id.camera_format_ntsc_textview)
    TextView mCameraFormatNtscTextview;
    @BindView(R.id.indicator_arrow_ntsc)
    ImageView mIndicatorArrowNtsc;
    @BindView(R.id.camera_format_ntsc_container)
    RelativeLayout mCameraFormatNtscContainer;

    @InjectIntent(EXTRA_DATA)
    private Format mFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_format);
        // Views are bound and the intent injected before syncSelectedState runs, because it reads
        // both the arrow fields and mFormat.
        ButterKnife.bind(this);
        IntentInjector.inject(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mToolbarTitle.setText(R.string.activity_title_camera_format);

        syncSelectedState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Any other item, including the home-up arrow, is left to the base class.
        if (item.getItemId() == R.id.action_save) {
            saveFormat();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void saveFormat() {
        // The result uses the key the format arrived under, so the caller reads it back with the
        // same EXTRA_DATA constant.
        Bundle resultBundle = CommonUtil.bundleForPair(EXTRA_DATA, mFormat);
        setResult(RESULT_OK, resultBundle);
    }

    private void syncSelectedState() {
        // INVISIBLE rather than GONE keeps each arrow's space, so the rows don't shift when the
        // selection changes. A null mFormat matches neither constant and hides both arrows.
        mIndicatorArrowPal.setVisibility(mFormat == Format.CAMERA_FORMAT_PAL ? View.VISIBLE : View.INVISIBLE);
        mIndicatorArrowNtsc.setVisibility(mFormat == Format.CAMERA_FORMAT_NTSC ? View.VISIBLE : View.INVISIBLE);
    }


    @OnClick({R.id.camera_format_pal_container, R.id.camera_format_ntsc_container})
    public void onClick(View view) {
        // An id outside the two containers leaves mFormat unchanged, but the arrows are still
        // resynced.
        switch (view.getId()) {
            case R.id.camera_format_pal_container:
                mFormat = Format.CAMERA_FORMAT_PAL;
                break;
            case R.id.camera_format_ntsc_container:
                mFormat = Format.CAMERA_FORMAT_NTSC;
                break;
        }
        syncSelectedState();
    }

    public enum Format {
        CAMERA_FORMAT_PAL,
        CAMERA_FORMAT_NTSC;
    }
}
