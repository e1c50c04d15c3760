/*
 * Shows a letter-headed list of cat or dog breeds and returns the tapped breed as the activity
 * result. onCreate binds the views and then runs IntentInjector, which calls onInjectType to set
 * isCat. It then builds (breed, header) pairs from the matching string array for
 * PetBreedListAdapter. Tapping a row returns the choice and closes the activity. Touching a letter
 * on the IndexerBar scrolls to the row that the adapter's indexForHeader reports for it.
 */
package cn.aldevia.homerun.ui.module.pet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.ui.adapter.PetBreedListAdapter;
import cn.aldevia.homerun.vendor.IndexerBar;

import com.legendmohe.intentinjector.InjectIntent;
import com.legendmohe.intentinjector.IntentInjector;
import com.legendmohe.rappid.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class PetBreedListActivity extends BaseActivity {

    private static final String TAG = "PetBreedListActivity";

    /**
     * This defaults to false. Unless onInjectType runs, the dog array is listed and "dog" goes
     * into the result.
     */
    private boolean isCat;

    /**
     * IntentInjector.inject calls this with the boolean stored under EXTRA_DATA in the starting
     * intent.
     */
    @InjectIntent("EXTRA_DATA")
    public void onInjectType(boolean is_cat) {
        isCat = is_cat;
    }

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @BindView(R.id.indexerBar)
    IndexerBar mIndexerBar;
    @BindView(R.id.list)
    StickyListHeadersListView mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pet_breed_list);
        ButterKnife.bind(this);
        // Injection must happen before the list is built below, because isCat picks which array is
        // read.
        IntentInjector.inject(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(R.string.activity_title_breed_chooser);

        List<Pair<String, String>> sourData = new ArrayList<>();

        // The breeds keep their R.array order, so a row's position is its index in the array. The
        // header is the upper-cased first letter, or "#" when that is not A-Z.
        for (String breed : getResources().getStringArray(isCat ? R.array.cat : R.array.dog)) {
            // Each array entry must be non-empty, or substring throws. For example, "Akita" gives
            // "A" and keeps it, while an entry starting with "(" gets the header "#".
            String letter = breed.substring(0, 1).toUpperCase();
            sourData.add(new Pair<String, String>(breed, letter.matches("[A-Z]") ? letter : "#"));
        }

        PetBreedListAdapter adapter = new PetBreedListAdapter(this, sourData);
        mList.setAdapter(adapter);
        mList.setVerticalScrollBarEnabled(false);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's getItem must return a String for this cast. The chosen breed goes
                // back under EXTRA_DATA with RESULT_OK as "<label>_<cat|dog>_<index>", the form the
                // callers store, and the activity then closes.
                String result = (String) mList.getAdapter().getItem(position);
                Log.d(TAG, "onItemClick: select breed:" + result);

                Intent data = new Intent();
                // For example, tapping "Persian" at position 3 of the cat list returns
                // "Persian_cat_3".
                data.putExtra("EXTRA_DATA", result + "_" + (isCat ? "cat" : "dog") + "_" + position);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        mIndexerBar.setOnTouchingLetterChangedListener(new IndexerBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                PetBreedListAdapter adapter = (PetBreedListAdapter) mList.getAdapter();
                // A result of -1 means the adapter has no row for that letter, so the list stays
                // where it is.
                int position = adapter.indexForHeader(s);
                if (position != -1) {
                    mList.smoothScrollToPosition(position);
                }
            }
        });
    }
}
