/*
 * Looks up the guide activity's toolbar, title, two setup buttons and step container by id and
 * assigns them to its fields. Both buttons get debounced click listeners that call the same
 * onClick with the clicked view. The returned InnerUnbinder keeps the two buttons so unbinding can
 * detach their listeners and null the fields; it works once, and a second call throws.
 */
package cn.aldevia.homerun.ui.module.subscribe;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

public class ConfigWifiGuideActivity$$ViewBinder<T extends ConfigWifiGuideActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
        target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
        // This button fills a field and also triggers onClick, so the description names both.
        view = finder.findRequiredView(source, R.id.connect_without_wifi_button, "field 'mConnectWithoutWifiButton' and method 'onClick'");
        target.mConnectWithoutWifiButton = finder.castView(view, R.id.connect_without_wifi_button, "field 'mConnectWithoutWifiButton'");
        unbinder.connectWithoutWifiButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is passed on so onClick can tell the two buttons apart by id.
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.connect_with_wifi_button, "field 'mConnectWithWifiButton' and method 'onClick'");
        target.mConnectWithWifiButton = finder.castView(view, R.id.connect_with_wifi_button, "field 'mConnectWithWifiButton'");
        unbinder.connectWithWifiButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The container has no listener, so it is only assigned and the unbinder does not keep it.
        view = finder.findRequiredView(source, R.id.connect_device_step_one_container, "field 'mConnectDeviceStepOneContainer'");
        target.mConnectDeviceStepOneContainer = finder.castView(view, R.id.connect_device_step_one_container, "field 'mConnectDeviceStepOneContainer'");
        return unbinder;
    }

    /**
     * Protected so a subclass can return its own unbinder.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends ConfigWifiGuideActivity> implements Unbinder {
        private T target;

        View connectWithoutWifiButtonView;

        View connectWithWifiButtonView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // target is null only after a previous unbind, which makes a repeated call fail here.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        protected void unbind(T target) {
            target.mToolbar = null;
            target.mToolbarTitle = null;
            // Removing the listeners drops the captured target from both buttons.
            connectWithoutWifiButtonView.setOnClickListener(null);
            target.mConnectWithoutWifiButton = null;
            connectWithWifiButtonView.setOnClickListener(null);
            target.mConnectWithWifiButton = null;
            target.mConnectDeviceStepOneContainer = null;
        }
    }
}
