/*
 * Reuses the parent date picker unchanged and only replaces its toolbar title.
 */
package cn.aldevia.homerun.ui.custom;

import android.os.Bundle;
import android.widget.TextView;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.ui.module.pet.DatePickerActivity;

/**
 * Day picker for the camera history. It is DatePickerActivity (Calendar in and out under
 * "EXTRA_DATA", no future dates) with its own title.
 */
public class CircularDatePickerActivity extends DatePickerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent sets the content view here, so the toolbar title view can be looked up only
        // after this call.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.label_select_date);
    }
}
