// Stand-in for the rappid library (com.legendmohe.rappid): written from the app's calls only.
package com.legendmohe.rappid.mvp;

public interface MvpBaseUsecase<T> {

    MvpBaseUsecase execute(T... params);

    void stop();

    void cancel();
}
