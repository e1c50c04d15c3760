/*
 * Edits one camera name and hands it back as the activity result. onCreate fills the field from
 * the launching intent. The done action reads and trims the text, AppUtil.checkDeviceName decides
 * whether it may be used, and only then is the result set and the screen finished.
 */
package cn.aldevia.homerun.ui.module.camera;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.util.AppUtil;

import com.legendmohe.rappid.ui.BaseActivity;

/**
 * Camera name editor. It starts from the name passed under "EXTRA_DATA" and returns the trimmed
 * new name as RESULT_OK under "EXTRA_DATA", like PetInfoEditNameActivity.
 */
public class CameraNameActivity extends BaseActivity {

    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    private EditText mNameEdittext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_name);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mNameEdittext = (EditText) findViewById(R.id.camera_name_edittext);

        setSupportActionBar(mToolbar);
        // The toolbar must be installed as the action bar first; otherwise getSupportActionBar has
        // nothing to return.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(R.string.activity_title_camera_name);

        // A missing extra gives null, which leaves the field empty.
        mNameEdittext.setText(getIntent().getStringExtra("EXTRA_DATA"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the done action is handled here; other items, such as the up arrow, go to the base
        // class.
        if (item.getItemId() == R.id.action_done) {
            handleDone();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void handleDone() {
        // Trimmed before the check, so a name made only of spaces reaches the check as empty. The
        // trimmed text is also what gets returned.
        String newName = mNameEdittext.getText().toString().trim();
        // An empty or too long name is refused with a prompt, and the screen stays open.
        if (!AppUtil.checkDeviceName(this, newName)) {
            return;
        }
        Intent i = new Intent();
        i.putExtra("EXTRA_DATA", newName);
        // The result is set before finish so that it is delivered when the screen closes.
        setResult(RESULT_OK, i);
        finish();
    }
}
