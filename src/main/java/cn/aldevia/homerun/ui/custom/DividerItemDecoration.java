/*
 * Thin subclass that passes the context and orientation straight to the support library's divider
 * decoration.
 */
package cn.aldevia.homerun.ui.custom;

import android.content.Context;

/**
 * List divider between RecyclerView rows; the support library's decoration does the work.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    private static final String TAG = "DividerItemDecoration";

    /**
     * @param orientation HORIZONTAL (0) or VERTICAL (1)
     */
    public DividerItemDecoration(Context context, int orientation) {
        // Orientation is passed through unchecked; the support class decides how to treat other
        // values.
        super(context, orientation);
    }
}
