// Stand-in for the rappid library (com.legendmohe.rappid): written from the app's calls only.
package com.legendmohe.rappid.mvp;

import java.lang.ref.WeakReference;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * A presenter for an MvpBaseAppCompatActivity. Its lifecycle hooks are called once per matching
 * activity callback; the view is dropped and the subscriptions unsubscribed when the activity is
 * destroyed.
 */
public abstract class MvpBaseActivityPresenter<V extends MvpBaseView> {

    private final WeakReference<V> mViewRef;
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    public MvpBaseActivityPresenter(V view) {
        mViewRef = new WeakReference<>(view);
    }

    /**
     * The view, or null once it is detached.
     */
    public V getView() {
        return mViewRef.get();
    }

    public boolean isViewAttached() {
        return getView() != null;
    }

    public void addSubscriptionP(Subscription s) {
        mSubscriptions.add(s);
    }

    public void start() {
    }

    public void stop() {
    }

    public void onActivityCreate() {
    }

    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestory() {
    }

    void detachView() {
        mSubscriptions.unsubscribe();
        mViewRef.clear();
    }
}
