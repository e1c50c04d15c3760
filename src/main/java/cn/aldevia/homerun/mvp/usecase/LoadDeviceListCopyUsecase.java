/*
 * Provides an MvpBaseUsecase with Integer parameters; its execute returns null and its stop and
 * cancel take no action.
 */
package cn.aldevia.homerun.mvp.usecase;

import com.legendmohe.rappid.mvp.MvpBaseUsecase;

/**
 * 获取Device列表用例
 */
public class LoadDeviceListCopyUsecase implements MvpBaseUsecase<Integer> {

    @Override
    public MvpBaseUsecase execute(Integer... params) {
        return null;
    }


    @Override
    public void stop() {

    }

    @Override
    public void cancel() {
    }
}
