// Stand-in for the rappid library (com.legendmohe.rappid): written from the app's calls only.
package com.legendmohe.rappid.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

/**
 * A vertical list of rows, one per visible item of a menu resource, on a dark background.
 */
public class BottomSheetView extends LinearLayout {

    static final int DEFAULT_TEXT_COLOR = Color.WHITE;
    private static final int BACKGROUND_COLOR = 0xEE222222;

    public BottomSheetView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(BACKGROUND_COLOR);
    }

    /**
     * Fills the view with the menu's visible items, titled and coloured by the listener.
     */
    void setMenu(int menuRes, final OnBottomSheetItemClickListener listener) {
        removeAllViews();
        PopupMenu popupMenu = new PopupMenu(getContext(), this);
        popupMenu.inflate(menuRes);
        Menu menu = popupMenu.getMenu();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            final int itemId = item.getItemId();
            String title = listener.titleForItem(itemId);
            TextView row = new TextView(getContext());
            row.setText(title != null ? title : item.getTitle());
            row.setTextColor(listener.colorIntForItem(itemId));
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onBottomSheetItemClicked(itemId);
                }
            });
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public interface OnBottomSheetItemClickListener {

        int colorIntForItem(int itemId);

        /**
         * The row's title, or null for the menu item's own title.
         */
        String titleForItem(int itemId);

        void onBottomSheetItemClicked(int itemId);
    }
}
