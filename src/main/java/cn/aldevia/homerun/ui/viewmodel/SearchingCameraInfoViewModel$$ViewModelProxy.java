/*
 * Wraps SearchingCameraInfoViewModel and turns each state change into widget updates. setState
 * stores the value, in a wrapped model if one was given and otherwise in the inherited field. It
 * then sets the visibility of five containers and toggles the searching animation. Each of the
 * five state values makes exactly one container visible, and any other value hides them all. sync
 * reapplies the current state without changing it.
 */
package cn.aldevia.homerun.ui.viewmodel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.aldevia.homerun.R;

import com.legendmohe.rappid.util.AnimationUtil;
import com.legendmohe.viewbinder.ViewModelProxy;

public class SearchingCameraInfoViewModel$$ViewModelProxy extends SearchingCameraInfoViewModel {

    private ViewModelProxy mProxy;

    private SearchingCameraInfoViewModel mViewModel;

    /**
     * When a model is given, getState and setState use it instead of the inherited field. mProxy
     * looks up widgets by resource id for the parent class and target.
     */
    public SearchingCameraInfoViewModel$$ViewModelProxy(Object target,
                                                        SearchingCameraInfoViewModel viewModel) {
        super();
        this.mProxy = new ViewModelProxy(getClass().getSuperclass(), target);
        this.mViewModel = viewModel;
    }

    public SearchingCameraInfoViewModel$$ViewModelProxy(Object target) {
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
        // Example: setState(STATE_UNCONNECTED_TO_NETWORK = 3) leaves only
        // device_no_network_container visible and stops the animation. setState(1) shows
        // searching_sn_container and runs the animation.
        ViewGroup searchingSnContainer = (ViewGroup) mProxy.widgetForResId(R.id.searching_sn_container);
        searchingSnContainer.setVisibility(
                state == STATE_SEARCHING ? View.VISIBLE : View.GONE);
        // The animation runs only in STATE_SEARCHING, the same state that shows the container
        // above.
        ImageView newDeviceSearchingImageView = (ImageView) mProxy.widgetForResId(R.id.new_device_searching_imageview);
        AnimationUtil.enableAnimationInImageView(
                newDeviceSearchingImageView, state == STATE_SEARCHING);
        ViewGroup searchingFailContainer = (ViewGroup) mProxy.widgetForResId(R.id.searching_fail_container);
        searchingFailContainer.setVisibility(
                state == STATE_SEARCHING_FAIL ? View.VISIBLE : View.GONE);
        ViewGroup deviceNoNetworkContainer = (ViewGroup) mProxy.widgetForResId(R.id.device_no_network_container);
        deviceNoNetworkContainer.setVisibility(
                state == STATE_UNCONNECTED_TO_NETWORK ? View.VISIBLE : View.GONE);
        ViewGroup deviceAlreadyAddContainer = (ViewGroup) mProxy.widgetForResId(R.id.device_already_add_container);
        deviceAlreadyAddContainer.setVisibility(
                state == STATE_ALREADY_BIND ? View.VISIBLE : View.GONE);
        ViewGroup deviceAlreadySubscribed = (ViewGroup) mProxy.widgetForResId(R.id.device_already_subscribed);
        deviceAlreadySubscribed.setVisibility(state == STATE_ALREADY_SUBSCRIBED ? View.VISIBLE : View.GONE);
    }

    /**
     * Goes through getState, so the wrapped model's value is the one reapplied when there is one.
     */
    public final void sync() {
        setState(this.getState());
    }

    private static final void trickyImport() {
    }
}
