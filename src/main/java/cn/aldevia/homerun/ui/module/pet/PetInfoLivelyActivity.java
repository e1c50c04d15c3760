package cn.aldevia.homerun.ui.module.pet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.aldevia.homerun.R;

import com.legendmohe.rappid.ui.BaseActivity;

/**
 * Lists the activity levels of R.array.lively. Tapping one returns it under "EXTRA_DATA" with
 * RESULT_OK and closes the screen.
 */
public class PetInfoLivelyActivity extends BaseActivity {

    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    private ListView mLivelyListview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pet_info_lively);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mLivelyListview = (ListView) findViewById(R.id.lively_listview);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(R.string.label_lively);

        final String[] livelies = getResources().getStringArray(R.array.lively);
        mLivelyListview.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, livelies));
        mLivelyListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("EXTRA_DATA", livelies[position]);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
