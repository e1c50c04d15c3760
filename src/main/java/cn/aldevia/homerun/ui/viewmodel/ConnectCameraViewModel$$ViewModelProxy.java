/*
 * Wraps ConnectCameraViewModel so that each state change is also applied to the screen. setState
 * stores the value, in a wrapped model if one was given and otherwise in the inherited field. It
 * then shows or hides the connecting and failure containers and starts or stops the connecting
 * animation. sync runs the same path with the current state, which refreshes the widgets without
 * changing the state.
 */
package cn.aldevia.homerun.ui.viewmodel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.aldevia.homerun.R;

import com.legendmohe.rappid.util.AnimationUtil;
import com.legendmohe.viewbinder.ViewModelProxy;

public class ConnectCameraViewModel$$ViewModelProxy extends ConnectCameraViewModel {

    private ViewModelProxy mProxy;

    private ConnectCameraViewModel mViewModel;

    /**
     * With a model passed in, every state read and write goes to that model instead of the
     * inherited field.
     */
    public ConnectCameraViewModel$$ViewModelProxy(Object target, ConnectCameraViewModel viewModel) {
        super();
        // mProxy is built from the parent class and the target, and setState asks it for each
        // widget by resource id.
        this.mProxy = new ViewModelProxy(getClass().getSuperclass(), target);
        this.mViewModel = viewModel;
    }

    public ConnectCameraViewModel$$ViewModelProxy(Object target) {
        super();
        this.mProxy = new ViewModelProxy(getClass().getSuperclass(), target);
    }

    public int getState() {
        return mViewModel != null ? mViewModel.getState() : super.getState();
    }

    public void setState(int state) {
        if (mViewModel != null) {
            this.mViewModel.setState(state);
        } else {
            super.setState(state);
        }
        // The state is stored before any widget is touched. Example: STATE_FAIL (1) hides the
        // connecting container, stops the animation and shows the fail container, while
        // STATE_SUCCESS (2) hides both containers.
        ViewGroup connectingCameraContainer = (ViewGroup) mProxy.widgetForResId(R.id.connecting_camera_container);
        connectingCameraContainer.setVisibility(state == STATE_SEARCHING ? View.VISIBLE : View.GONE);
        ImageView connectCameraConnectingImageView = (ImageView) mProxy.widgetForResId(R.id.connect_camera_connecting_imageview);
        AnimationUtil.enableAnimationInImageView(connectCameraConnectingImageView, state == STATE_SEARCHING);
        ViewGroup connectCameraFailContainer = (ViewGroup) mProxy.widgetForResId(R.id.connect_camera_fail_container);
        connectCameraFailContainer.setVisibility(state == STATE_FAIL ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads through getState, so a wrapped model's value is the one reapplied.
     */
    public final void sync() {
        setState(this.getState());
    }

    private static final void trickyImport() {
    }
}
