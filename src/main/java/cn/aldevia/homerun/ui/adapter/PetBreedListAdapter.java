/*
 * Feeds a sticky-header list from (name, letter) pairs. getView shows the first element in a
 * recycled one-line row, while getHeaderView and getHeaderId both read the second element, so a
 * header's text and its grouping key always agree. indexForHeader scans the same list to find
 * where a letter's section starts, for jumping to it. The list is held, not copied, so changes to
 * it show after notifyDataSetChanged.
 */
package cn.aldevia.homerun.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.aldevia.homerun.R;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Breed names under sticky index-letter headers. Each pair is (breed name, index letter); rows
 * with the same letter must be adjacent to share one header.
 */
public class PetBreedListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private static final String TAG = "PetBreedListAdapter";

    private Context mContext;
    /**
     * Every method indexes this list directly, so a null list, or a pair with a null letter,
     * throws when the list is drawn.
     */
    private List<Pair<String, String>> mData;

    public PetBreedListAdapter(Context context, List<Pair<String, String>> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * @return the breed name
     */
    @Override
    public String getItem(int position) {
        return mData.get(position).first;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a row's id changes whenever rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when there is none to recycle. The platform layout's root is
            // a TextView, which the cast below relies on.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(getItem(position));
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Recycled headers are always views this method built, so the cast holds. Styling is
        // applied only when a header is built; on reuse only the text changes.
        TextView header = (TextView) convertView;
        if (header == null) {
            header = new TextView(mContext);
            // 16dp in pixels: 48px at density 3. The vertical padding is a quarter of that, 12px.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, mContext.getResources().getDisplayMetrics());
            header.setPadding(padding, padding / 4, padding, padding / 4);
            header.setBackgroundColor(ContextCompat.getColor(mContext, R.color.appBackgroundGray));
            header.setTextColor(ContextCompat.getColor(mContext, R.color.app_textcolor_gray));
        }
        header.setText(mData.get(position).second);
        return header;
    }

    /**
     * Rows share a header while their index letters are equal.
     */
    @Override
    public long getHeaderId(int position) {
        // Example: rows with letters "B", "B", "C" get ids hash("B"), hash("B"), hash("C"), so one
        // header covers the first two rows. Ids are only compared between neighbouring rows.
        return mData.get(position).second.hashCode();
    }

    /**
     * @return the position of the first row with the given index letter, or -1 if none has it
     */
    public int indexForHeader(String letter) {
        // The scan runs from the top, so the first row carrying the letter wins. A null letter
        // matches nothing, because equals is called on the stored letter, so it gives -1.
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).second.equals(letter)) {
                return i;
            }
        }
        return -1;
    }
}
