/*
 * Holds the camera-search screen state as a single int with five named values and plain get and
 * set methods. The annotation on mState pairs each state with the widget it shows.
 */
package cn.aldevia.homerun.ui.viewmodel;

import cn.aldevia.homerun.R;

import com.legendmohe.viewbinder.annotation.BindPackage;
import com.legendmohe.viewbinder.annotation.BindStateWidget;
import com.legendmohe.viewbinder.annotation.BindWidget;

@BindPackage("com.legendmohe.rappid.util.AnimationUtil")
public class SearchingCameraInfoViewModel {
    /**
     * STATE_SEARCHING_FAIL is 0, so a new model whose mState still holds the int default reads as
     * a failed search, not an ongoing one.
     */
    public static final int STATE_SEARCHING_FAIL = 0;
    public static final int STATE_SEARCHING = 1;
    public static final int STATE_ALREADY_BIND = 2;
    public static final int STATE_UNCONNECTED_TO_NETWORK = 3;
    public static final int STATE_ALREADY_SUBSCRIBED = 4;

    /**
     * The state array lines up by index with the widget array. The two STATE_SEARCHING entries
     * drive the serial-number container and the animated image. Fail, no-network, already-bound
     * and already-subscribed then each drive one container, matching the proxy's setState.
     */
    @BindStateWidget(state = {STATE_SEARCHING, STATE_SEARCHING, STATE_SEARCHING_FAIL,
            STATE_UNCONNECTED_TO_NETWORK, STATE_ALREADY_BIND, STATE_ALREADY_SUBSCRIBED},
            value = {@BindWidget(clazz = "android.view.ViewGroup", value = R.id.searching_sn_container, flag = 4),
            @BindWidget(clazz = "android.widget.ImageView",
                    expression = "AnimationUtil.enableAnimationInImageView($T, $V == STATE_SEARCHING)",
                    value = R.id.new_device_searching_imageview),
            @BindWidget(clazz = "android.view.ViewGroup", value = R.id.searching_fail_container,
                    flag = 4),
            @BindWidget(clazz = "android.view.ViewGroup", value = R.id.device_no_network_container,
             flag = 4),
            @BindWidget(clazz = "android.view.ViewGroup", value = R.id.device_already_add_container,
                    flag = 4),
            @BindWidget(clazz = "android.view.ViewGroup", value = R.id.device_already_subscribed,
            flag = 4)})
    private int mState;

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        this.mState = state;
    }

}
