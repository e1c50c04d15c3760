/*
 * Wires CameraVersionActivity's view fields to views found by id in the given source, attaches a
 * click handler to the upgrade button, and returns an unbinder that undoes both. bind looks up
 * each view with findRequiredView, casts it to the field's type with castView, and stores it on
 * the target. The upgrade button view is also saved in the unbinder so its listener can be removed
 * later. The unbinder works once: after the first unbind the target reference is null, and a
 * second call throws IllegalStateException.
 */
package cn.aldevia.homerun.ui.module.camera;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

public class CameraVersionActivity$$ViewBinder<T extends CameraVersionActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // The unbinder is created before any lookup so the upgrade button view can be recorded in
        // it during binding; createUnbinder can be overridden to supply a subclass of
        // InnerUnbinder.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
        target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
        view = finder.findRequiredView(source, R.id.name_textview, "field 'mNameTextview'");
        target.mNameTextview = finder.castView(view, R.id.name_textview, "field 'mNameTextview'");
        view = finder.findRequiredView(source, R.id.camera_current_version_textview, "field 'mCameraCurrentVersionTextview'");
        target.mCameraCurrentVersionTextview = finder.castView(view, R.id.camera_current_version_textview, "field 'mCameraCurrentVersionTextview'");
        view = finder.findRequiredView(source, R.id.camera_latest_version_textview, "field 'mCameraLatestVersionTextview'");
        target.mCameraLatestVersionTextview = finder.castView(view, R.id.camera_latest_version_textview, "field 'mCameraLatestVersionTextview'");
        view = finder.findRequiredView(source, R.id.camera_latest_version_container, "field 'mCameraLatestVersionContainer'");
        target.mCameraLatestVersionContainer = finder.castView(view, R.id.camera_latest_version_container, "field 'mCameraLatestVersionContainer'");
        view = finder.findRequiredView(source, R.id.camera_latest_version_desc_textview, "field 'mCameraLatestVersionDescTextview'");
        target.mCameraLatestVersionDescTextview = finder.castView(view, R.id.camera_latest_version_desc_textview, "field 'mCameraLatestVersionDescTextview'");
        // One lookup serves both the field and the click method, so the description names both; it
        // appears in the error raised if the view is missing.
        view = finder.findRequiredView(source, R.id.upgrade_button, "field 'mUpgradeButton' and method 'onUpgradeClick'");
        target.mUpgradeButton = finder.castView(view, R.id.upgrade_button, "field 'mUpgradeButton'");
        unbinder.upgradeButtonView = view;
        // DebouncingOnClickListener calls doClick, which forwards to onUpgradeClick on the target,
        // and filters taps that arrive in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUpgradeClick();
            }
        }        );
        view = finder.findRequiredView(source, R.id.latest_version_hint_textview, "field 'mLatestVersionHintTextview'");
        target.mLatestVersionHintTextview = finder.castView(view, R.id.latest_version_hint_textview, "field 'mLatestVersionHintTextview'");
        return unbinder;
    }
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }
    /**
     * Holds the target and the upgrade button view between bind and unbind; upgradeButtonView is
     * package-visible so bind can set it directly.
     */
    protected static class InnerUnbinder<T extends CameraVersionActivity> implements Unbinder {
        private T target;
        View upgradeButtonView;
        protected InnerUnbinder(T target) {
            this.target = target;
        }
        @Override
        public final void unbind() {
            // target doubles as the already-unbound flag: it is nulled after the first unbind, so
            // any repeat call throws here.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }
        protected void unbind(T target) {
            target.mToolbar = null;
            target.mToolbarTitle = null;
            target.mNameTextview = null;
            target.mCameraCurrentVersionTextview = null;
            target.mCameraLatestVersionTextview = null;
            target.mCameraLatestVersionContainer = null;
            target.mCameraLatestVersionDescTextview = null;
            // The listener captures the target, so clearing it through the saved view drops that
            // reference from the button before the field is nulled.
            upgradeButtonView.setOnClickListener(null);
            target.mUpgradeButton = null;
            target.mLatestVersionHintTextview = null;
        }
    }
}
