package cn.aldevia.homerun.ui.module.nv;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.aldevia.homerun.R;

import com.legendmohe.rappid.ui.BaseFragment;

/**
 * OtherWifiFragment: 其他wifi
 */
public class OtherWifiFragment extends BaseFragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout is returned as the fragment's view. The base class is still
        // called for its own setup.
        View view = inflater.inflate(R.layout.fragment_other_wifi, container, false);

        super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }
}
