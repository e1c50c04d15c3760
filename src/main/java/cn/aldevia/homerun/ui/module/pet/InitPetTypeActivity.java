package cn.aldevia.homerun.ui.module.pet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.aldevia.homerun.R;

import com.legendmohe.rappid.ui.BaseActivity;

/**
 * First step of the pet set-up for a device without pet info. Tapping cat or dog opens
 * InitPetInfoActivity with the same "EXTRA_DEVICE" and the choice as the boolean "EXTRA_DATA".
 * It shows the cat and dog images of PetInfoEditTypeActivity, from the same layout.
 */
public class InitPetTypeActivity extends BaseActivity {

    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    private ImageView mCatTypeImageview;
    private ImageView mDogTypeImageview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pet_info_edit_type);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mCatTypeImageview = (ImageView) findViewById(R.id.cat_type_imageview);
        mDogTypeImageview = (ImageView) findViewById(R.id.dog_type_imageview);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(R.string.activity_title_pet_info_edit_type);

        mCatTypeImageview.setOnClickListener(mTypeClickListener);
        mDogTypeImageview.setOnClickListener(mTypeClickListener);
    }

    private View.OnClickListener mTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean isCat = v.getId() == R.id.cat_type_imageview;
            // Both images are reset, so exactly one shows the selected state when the user comes
            // back here.
            mCatTypeImageview.setImageResource(isCat ? R.mipmap.ic_init_pet_type_cat_selected : R.mipmap.ic_init_pet_type_cat);
            mDogTypeImageview.setImageResource(isCat ? R.mipmap.ic_init_pet_type_dog : R.mipmap.ic_init_pet_type_dog_selected);

            Intent intent = new Intent(InitPetTypeActivity.this, InitPetInfoActivity.class);
            // The wrapped device is passed on as received. This screen stays below, so Back from
            // the pet info returns to the choice; a saved pet info clears the task.
            Parcelable device = getIntent().getParcelableExtra("EXTRA_DEVICE");
            intent.putExtra("EXTRA_DEVICE", device);
            intent.putExtra("EXTRA_DATA", isCat);
            startActivity(intent);
        }
    };
}
