// Stand-in for the rappid library (com.legendmohe.rappid): written from the app's calls only.
package com.legendmohe.rappid.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.legendmohe.rappid.ui.BaseFragment;

/**
 * A BaseFragment driving a presenter: created once in onCreate from createPresenterInstance, told
 * of each lifecycle step once, and detached on destroy.
 */
public abstract class MvpBaseFragment<P extends MvpBaseFragmentPresenter> extends BaseFragment implements MvpBaseView {

    protected P mPresenter;

    protected abstract P createPresenterInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mPresenter == null) {
            mPresenter = createPresenterInstance();
        }
    }

    /**
     * Tells the presenter and returns null; subclasses inflate their own view after calling this.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mPresenter.onFragmentCreateView();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        mPresenter.onFragmentStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onFragmentResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.onFragmentPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mPresenter.onFragmentStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.onFragmentDestoryView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mPresenter.onFragmentDetached();
    }
}
