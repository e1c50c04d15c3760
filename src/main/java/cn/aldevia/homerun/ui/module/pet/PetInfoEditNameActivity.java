/*
 * Lets the user edit a pet's name and returns it to the caller. The current name arrives as the
 * EXTRA_DATA string and fills the text field. The done action or navigating back sends the trimmed
 * text back under the same key with RESULT_OK, and the caller decides whether it changed. Done
 * refuses an empty name with a prompt and keeps the screen open.
 */
package cn.aldevia.homerun.ui.module.pet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.aldevia.homerun.R;

import com.legendmohe.intentinjector.InjectIntent;
import com.legendmohe.intentinjector.IntentInjector;
import com.legendmohe.rappid.ui.BaseActivity;

public class PetInfoEditNameActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @BindView(R.id.name_editText)
    EditText mNameEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pet_info_edit_name);
        ButterKnife.bind(this);
        // Injection writes into mNameEditText, so ButterKnife.bind must run first or that field
        // would still be null.
        IntentInjector.inject(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(R.string.activity_title_pet_info_edit_name);
    }


    @InjectIntent("EXTRA_DATA")
    public void onInjectName(String name) {
        mNameEditText.setText(name);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the done action is handled here; other items, such as the home-up arrow, go to the
        // base class.
        boolean result;
        switch (item.getItemId()) {
            case R.id.action_done:
                handleDone();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void handleDone() {
        // Trimming means "  Max " is returned as "Max", and input made only of spaces counts as
        // empty.
        String newName = mNameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(newName)) {
            showPromptDialog(getString(R.string.pet_info_empty_name));
            return;
        }
        Intent i = new Intent();
        i.putExtra("EXTRA_DATA", newName);
        this.setResult(RESULT_OK, i);
        finish();
    }

    @Override
    protected boolean onNavigationBackPressed() {
        // Back also returns the edited text as an OK result. When the field is blank no result is
        // set, so the caller receives the default cancelled result and keeps the old name.
        String originName = mNameEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(originName)) {
            Intent i = new Intent();
            i.putExtra("EXTRA_DATA", originName);
            this.setResult(RESULT_OK, i);
        }
        return super.onNavigationBackPressed();
    }
}
