// Stand-in for Fresco (com.facebook.fresco): written from the app's calls only. The served Fresco
// versions don't start under Robolectric at SDK 35 (see the README).
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

/**
 * initialize does nothing here; Fresco itself builds its image pipeline there.
 */
public class Fresco {

    /**
     * There is no image pipeline to set up: SimpleDraweeView loads and shows images itself.
     */
    public static void initialize(Context context) {
    }
}
