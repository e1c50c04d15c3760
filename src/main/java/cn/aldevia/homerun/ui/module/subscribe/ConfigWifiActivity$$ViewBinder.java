/*
 * Looks up each required view of the Wi-Fi setup activity by id, stores it in the activity's
 * field, and puts debounced click listeners on the eye icon and the connect button that call the
 * activity's handlers. The returned InnerUnbinder keeps those two clickable views so that
 * unbinding can detach their listeners and null the fields. Unbinding works once; a second call
 * throws.
 */
package cn.aldevia.homerun.ui.module.subscribe;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

public class ConfigWifiActivity$$ViewBinder<T extends ConfigWifiActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // The unbinder is created before any lookup so each clickable view can be recorded in it
        // as soon as it is found.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // findRequiredView fails when the id is absent from the layout, and the quoted description
        // names the field in that error.
        view = finder.findRequiredView(source, R.id.wifi_name_edittext, "field 'mConnectWifiTextview'");
        target.mConnectWifiTextview = finder.castView(view, R.id.wifi_name_edittext, "field 'mConnectWifiTextview'");
        view = finder.findRequiredView(source, R.id.connect_wifi_password_textview, "field 'mConnectWifiPasswordTextview'");
        target.mConnectWifiPasswordTextview = finder.castView(view, R.id.connect_wifi_password_textview, "field 'mConnectWifiPasswordTextview'");
        // This view backs both a field and a click handler, so the description names both.
        view = finder.findRequiredView(source, R.id.connect_show_password_image, "field 'mConnectShowPasswordImage' and method 'onShowPasswordImageClicked'");
        target.mConnectShowPasswordImage = finder.castView(view, R.id.connect_show_password_image, "field 'mConnectShowPasswordImage'");
        // Kept only so unbind can later remove the listener set below.
        unbinder.connectShowPasswordImageView = view;
        // The debouncing listener drops a second click that arrives before the first has been
        // handled, so a quick double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShowPasswordImageClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
        target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
        // The connect button has no field, only a handler, so the unbinder is the only thing that
        // keeps it.
        view = finder.findRequiredView(source, R.id.connect_wifi_button, "method 'onConnectButtonClick'");
        unbinder.connectWifiButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onConnectButtonClick();
            }
        });
        return unbinder;
    }

    /**
     * Protected so a subclass can return its own unbinder with extra cleanup.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends ConfigWifiActivity> implements Unbinder {
        /**
         * Set to null after the first unbind and acts as the "already unbound" flag.
         */
        private T target;

        View connectShowPasswordImageView;

        View connectWifiButtonView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        /**
         * The anonymous listeners capture the target, so clearing them drops the views' references
         * to the activity along with the nulled fields.
         */
        protected void unbind(T target) {
            target.mConnectWifiTextview = null;
            target.mConnectWifiPasswordTextview = null;
            connectShowPasswordImageView.setOnClickListener(null);
            target.mConnectShowPasswordImage = null;
            target.mToolbar = null;
            target.mToolbarTitle = null;
            connectWifiButtonView.setOnClickListener(null);
        }
    }
}
