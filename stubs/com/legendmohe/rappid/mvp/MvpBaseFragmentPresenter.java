// Stand-in for the rappid library (com.legendmohe.rappid): written from the app's calls only.
package com.legendmohe.rappid.mvp;

import java.lang.ref.WeakReference;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * A presenter for an MvpBaseFragment. Its lifecycle hooks are called once per matching fragment
 * callback; the view is dropped and the subscriptions unsubscribed when the fragment is destroyed.
 */
public abstract class MvpBaseFragmentPresenter<V extends MvpBaseView> {

    private final WeakReference<V> mViewRef;
    protected CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    public MvpBaseFragmentPresenter(V view) {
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

    public void addSubscriptionF(Subscription s) {
        mCompositeSubscription.add(s);
    }

    public void onFragmentCreateView() {
    }

    public void onFragmentStart() {
    }

    public void onFragmentResume() {
    }

    public void onFragmentPause() {
    }

    public void onFragmentStop() {
    }

    public void onFragmentDestoryView() {
    }

    public void onFragmentDetached() {
    }

    void detachView() {
        mCompositeSubscription.unsubscribe();
        mViewRef.clear();
    }
}
