/*
 * Extends the zxing CaptureManager so that each decoded barcode is handed to a callback the caller
 * sets, while the hosting activity stays open.
 */
package cn.aldevia.homerun.vendor;

import android.app.Activity;

import com.journeyapps.barcodescanner.BarcodeResult;

/**
 * The zxing capture manager, except that a scanned code goes to a ResultCallback instead of being
 * returned as the activity's result and finishing it.
 */
public class CaptureManager extends com.journeyapps.barcodescanner.CaptureManager {

    private static final String TAG = "CaptureManager";

    private ResultCallback mResultCallback;

    public CaptureManager(Activity activity, DecoratedBarcodeView barcodeView) {
        super(activity, barcodeView);
    }

    public void setResultCallback(ResultCallback resultCallback) {
        mResultCallback = resultCallback;
    }

    /**
     * Called once per decode(), after the scanner has paused and beeped; the activity stays open.
     */
    @Override
    protected void returnResult(BarcodeResult rawResult) {
        // setResultCallback has to run before a scan can decode; the base class's own result
        // handling is not called here.
        mResultCallback.onResult(rawResult);
    }

    public interface ResultCallback {
        void onResult(BarcodeResult result);
    }
}
