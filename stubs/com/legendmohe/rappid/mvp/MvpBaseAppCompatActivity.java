// Stand-in for the rappid library (com.legendmohe.rappid): written from the app's calls only.
package com.legendmohe.rappid.mvp;

import android.os.Bundle;

import com.legendmohe.rappid.ui.BaseActivity;

/**
 * A BaseActivity driving a presenter: created in onCreate from createPresenterInstance, told of
 * each lifecycle step once, and detached on destroy.
 */
public abstract class MvpBaseAppCompatActivity<P extends MvpBaseActivityPresenter> extends BaseActivity implements MvpBaseView {

    protected P mPresenter;

    protected abstract P createPresenterInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenterInstance();
        mPresenter.onActivityCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPresenter.onActivityStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onActivityResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.onActivityPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPresenter.onActivityStop();
    }

    @Override
    protected void onDestroy() {
        mPresenter.onActivityDestory();
        mPresenter.detachView();
        super.onDestroy();
    }
}
