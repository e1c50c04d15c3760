// Stand-in for Fresco (com.facebook.fresco): written from the app's calls only. The served Fresco
// versions don't start under Robolectric at SDK 35 (see the README).
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * An ImageView that shows the image at a URI.
 */
public class SimpleDraweeView extends ImageView {

    private static final String TAG = "SimpleDraweeView";

    private static final OkHttpClient sHttpClient = new OkHttpClient();

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the image at uri: a file or content URI is decoded at once, an http(s) URI is fetched
     * on a thread and shown on the main thread when it arrives. null clears the image. A URI that
     * can't be read is logged and leaves the current image.
     */
    @Override
    public void setImageURI(final Uri uri) {
        if (uri == null) {
            setImageDrawable(null);
            return;
        }
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            // Each http(s) call starts its own thread and fetches anew, with no cache; Fresco
            // instead runs requests through its pipeline and keeps decoded images in memory and
            // disk caches.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Request request = new Request.Builder().url(uri.toString()).build();
                    try (Response response = sHttpClient.newCall(request).execute()) {
                        if (response.isSuccessful()) {
                            show(BitmapFactory.decodeStream(response.body().byteStream()));
                        } else {
                            Log.w(TAG, "fetching " + uri + ": HTTP " + response.code());
                        }
                    } catch (IOException e) {
                        Log.w(TAG, "fetching " + uri, e);
                    }
                }
            }).start();
            return;
        }
        // A file or content URI is read and decoded on the calling thread, usually the main one,
        // whereas Fresco decodes local images off the UI thread.
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            Log.w(TAG, "reading " + uri, e);
        }
    }

    private void show(final Bitmap bitmap) {
        post(new Runnable() {
            @Override
            public void run() {
                setImageBitmap(bitmap);
            }
        });
    }
}
