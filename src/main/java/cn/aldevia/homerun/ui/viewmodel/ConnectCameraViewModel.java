/*
 * Holds the camera-connection screen state as a single int, plus an optional context kept through
 * a weak reference. The state has plain get and set methods and no view code of its own.
 */
package cn.aldevia.homerun.ui.viewmodel;

import android.content.Context;

import cn.aldevia.homerun.R;

import com.legendmohe.viewbinder.annotation.BindPackage;
import com.legendmohe.viewbinder.annotation.BindStateWidget;
import com.legendmohe.viewbinder.annotation.BindWidget;

import java.lang.ref.WeakReference;

@BindPackage("com.legendmohe.rappid.util.AnimationUtil")
public class ConnectCameraViewModel {
    /**
     * mState starts at the int default 0, so a new model reads as STATE_SEARCHING.
     */
    public static final int STATE_SEARCHING = 0;
    public static final int STATE_FAIL = 1;
    public static final int STATE_SUCCESS = 2;

    /**
     * Entries in the state array match the widget entries by index. Both STATE_SEARCHING entries
     * drive the connecting container and its image, and STATE_FAIL drives the fail container, as
     * the proxy's setState shows.
     */
    @BindStateWidget(state = {STATE_SEARCHING, STATE_SEARCHING, STATE_FAIL},
            value = {@BindWidget(clazz = "android.view.ViewGroup", value = R.id.connecting_camera_container, flag = 4),
                    @BindWidget(clazz = "android.widget.ImageView", expression = "AnimationUtil.enableAnimationInImageView($T, $V == STATE_SEARCHING)",
                            value = R.id.connect_camera_connecting_imageview),
                    @BindWidget(clazz = "android.view.ViewGroup", value = R.id.connect_camera_fail_container, flag = 4)
            })
    private int mState;

    /**
     * The context is held weakly, so this model does not keep it alive.
     */
    private WeakReference<Context> mContext;

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        this.mState = state;
    }

    public void setContext(Context context) {
        this.mContext = new WeakReference<>(context);
    }

    /**
     * Throws NullPointerException instead of returning null if setContext was never called or the
     * context has been collected.
     */
    private Context getContext() {
        if (mContext == null || mContext.get() == null) {
            throw new NullPointerException("context is null");
        }
        return mContext.get();
    }
}
