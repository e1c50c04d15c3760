// Stand-in for the rappid library (com.legendmohe.rappid): written from the app's calls only.
package com.legendmohe.rappid.mvp;

import android.content.Context;
import android.view.View;

public interface MvpBaseView {

    Context getContext();

    void setupViews(View rootView);
}
