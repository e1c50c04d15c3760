package cn.aldevia.homerun.ui.module.pet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import cn.aldevia.homerun.R;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.legendmohe.rappid.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the pet's weight in whole kilograms. The current weight comes in under "extra_weight"
 * with its unit ("5kg"); the picked one goes back under "EXTRA_DATA" without it ("6"), and the
 * caller appends "kg".
 */
public class PetInfoWeightActivity extends BaseActivity {

    private static final int MIN_WEIGHT = 1;
    private static final int MAX_WEIGHT = 100;

    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    private WheelView mWeightWheelview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pet_info_weight);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mWeightWheelview = (WheelView) findViewById(R.id.weight_wheelview);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(R.string.label_weight);

        List<String> weights = new ArrayList<>();
        for (int i = MIN_WEIGHT; i <= MAX_WEIGHT; i++) {
            weights.add(String.valueOf(i));
        }
        mWeightWheelview.setAdapter(new ArrayWheelAdapter<>(weights));
        mWeightWheelview.setCyclic(false);
        mWeightWheelview.setLabel(getString(R.string.pet_info_weight_unit));
        mWeightWheelview.setCurrentItem(parseWeight(getIntent().getStringExtra("extra_weight")) - MIN_WEIGHT);
    }

    /**
     * "5kg" gives 5. A device with no weight yet sends null or "", and that, like any text that is
     * not a whole number, starts the wheel at the lowest weight.
     */
    private static int parseWeight(String weight) {
        if (!TextUtils.isEmpty(weight)) {
            try {
                int value = Integer.parseInt(weight.replace("kg", "").trim());
                return Math.max(MIN_WEIGHT, Math.min(MAX_WEIGHT, value));
            } catch (NumberFormatException e) {
                // falls through to the lowest weight
            }
        }
        return MIN_WEIGHT;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_save:
                Intent resultIntent = new Intent();
                resultIntent.putExtra("EXTRA_DATA", String.valueOf(mWeightWheelview.getCurrentItem() + MIN_WEIGHT));
                setResult(RESULT_OK, resultIntent);
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
}
