// Stand-in for Fresco (com.facebook.fresco): written from the app's calls only. The served Fresco
// versions don't start under Robolectric at SDK 35 (see the README).
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows the image at a URI.
 */
public class SimpleDraweeView extends ImageView {

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows a local image (content, file or android.resource URI). Network images are not
     * fetched, since there is no image pipeline here, so the current image stays.
     */
    @Override
    public void setImageURI(Uri uri) {
        String scheme = uri == null ? null : uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return;
        }
        super.setImageURI(uri);
    }
}
