/*
 * Narrows getViewFinder to this package's ViewfinderView so callers can start and stop its sweep
 * without a cast.
 */
package cn.aldevia.homerun.vendor;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The zxing scanner view with the animated ViewfinderView of this package. Its scanner layout
 * (attribute zxing_scanner_layout) must hold a cn.aldevia.homerun.vendor.ViewfinderView with the
 * id zxing_viewfinder_view.
 */
public class DecoratedBarcodeView extends com.journeyapps.barcodescanner.DecoratedBarcodeView {

    private static final String TAG = "DecoratedBarcodeView";

    public DecoratedBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ViewfinderView getViewFinder() {
        // Throws ClassCastException if the layout holds another viewfinder class.
        return (ViewfinderView) super.getViewFinder();
    }
}
