/*
 * Lets the user pick cat or dog and returns that choice to the caller. After binding its views,
 * the activity receives the caller's "EXTRA_DATA" boolean through onInjectType, which shows the
 * starting selection. Taps on either image go to onClick. Both paths end in chooseCat or
 * chooseDog, which swap the two images' selected artwork and set mIsCat. The done menu action
 * sends mIsCat back under the same key with RESULT_OK and finishes.
 */
package cn.aldevia.homerun.ui.module.pet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldevia.homerun.R;

import com.legendmohe.intentinjector.InjectIntent;
import com.legendmohe.intentinjector.IntentInjector;
import com.legendmohe.rappid.ui.BaseActivity;

public class PetInfoEditTypeActivity extends BaseActivity {
    /**
     * Current choice, true for cat; it stays false (dog) until an injection or tap sets it, and
     * handleDone returns it.
     */
    private boolean mIsCat;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @BindView(R.id.cat_type_imageview)
    ImageView mCatTypeImageview;
    @BindView(R.id.dog_type_imageview)
    ImageView mDogTypeImageview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pet_info_edit_type);
        // Views are bound before injection because onInjectType calls chooseCat or chooseDog, and
        // both write to the bound image views.
        ButterKnife.bind(this);
        IntentInjector.inject(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(R.string.activity_title_pet_info_edit_type);
    }

    /**
     * The caller's boolean under "EXTRA_DATA" picks the starting selection: true shows cat
     * selected, false shows dog selected.
     */
    @InjectIntent("EXTRA_DATA")
    public void onInjectType(boolean isCat) {
        if (isCat) {
            chooseCat();
        } else {
            chooseDog();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        // Only the done action is handled here and reported as consumed; every other item, such as
        // the up arrow, goes to the base class.
        switch (item.getItemId()) {
            case R.id.action_done:
                handleDone();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @OnClick({R.id.cat_type_imageview, R.id.dog_type_imageview})
    public void onClick(View view) {
        // Only the two image ids are handled; any other id leaves the selection unchanged.
        switch (view.getId()) {
            case R.id.cat_type_imageview:
                chooseCat();
                break;
            case R.id.dog_type_imageview:
                chooseDog();
                break;
        }
    }

    /**
     * Sets the image pair and the flag together, so the artwork always matches what handleDone
     * will return.
     */
    private void chooseCat() {
        mCatTypeImageview.setImageResource(R.mipmap.ic_init_pet_type_cat_selected);
        mDogTypeImageview.setImageResource(R.mipmap.ic_init_pet_type_dog);
        mIsCat = true;
    }

    private void chooseDog() {
        mCatTypeImageview.setImageResource(R.mipmap.ic_init_pet_type_cat);
        mDogTypeImageview.setImageResource(R.mipmap.ic_init_pet_type_dog_selected);
        mIsCat = false;
    }

    /**
     * The result reuses the input key, so the caller reads the choice from the same extra it sent.
     */
    private void handleDone() {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_DATA", mIsCat);
        this.setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
