/*
 * Keeps Ezviz camera info in memory through the DataManager base and also saves each added item as
 * Gson JSON in an ACache store named "cameraInfo", keyed by device serial. Lookups check memory
 * first and fall back to the disk copy, so cameras saved earlier can still be read before memory
 * is refilled. The same singleton hands out the EZOpenSDK instance. It also fetches an access
 * token for a device serial from the XLink Ezviz service and reports the result through a
 * three-way listener.
 */
package cn.aldevia.homerun.manager;

import android.support.annotation.NonNull;

import cn.aldevia.api.XLinkApiManager;
import cn.aldevia.api.XLinkApiSubscriber;
import cn.aldevia.api.XLinkErrorUtil;
import cn.aldevia.api.service.XLinkEzvizService;
import cn.aldevia.homerun.HomeRunApplication;
import cn.aldevia.homerun.util.ACache;

import com.google.gson.Gson;
import com.legendmohe.rappid.model.DataManager;
import com.legendmohe.rappid.rx.RetryWithDelay;
import com.legendmohe.rappid.util.RxUtil;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;

import java.io.IOException;
import java.util.Collection;

import org.json.JSONObject;

public class EZManager extends DataManager<String, EZCameraInfo> {

    private EZOpenSDK mEZOpenSDK = null;
    private final ACache aCache;

    private EZManager() {
        mEZOpenSDK = EZOpenSDK.getInstance();
        // The cache is bound to the application instance, so HomeRunApplication.mInstance must be
        // set before getInstance is first called.
        aCache = ACache.get(HomeRunApplication.mInstance, "cameraInfo");
    }

    @Override
    public String getIdFromItem(EZCameraInfo item) {
        // The device serial is the item's identity, both as the base-class key and as the ACache
        // key, so two items with the same serial overwrite each other.
        return item.getDeviceSerial();
    }

    @Override
    public void addItem(EZCameraInfo item) {
        if (null != aCache) {
            // The item is written to disk before the base class stores it, so the cached JSON is
            // the same object getItem later parses back.
            String s = new Gson().toJson(item);
            aCache.put(getIdFromItem(item), s);
        }
        super.addItem(item);
    }

    @Override
    public void addItems(@NonNull Collection<EZCameraInfo> items) {
        // If serialization or the cache write fails for one item, caching of the rest stops. The
        // exception is swallowed here, so the base class still receives the whole collection.
        try {
            for (EZCameraInfo item : items) {
                if (null != aCache) {
                    String s = new Gson().toJson(item);
                    aCache.put(getIdFromItem(item), s);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.addItems(items);
    }

    public void clearAcache() {
        if (null != aCache) {
            aCache.clear();
        }
    }


    /**
     * Returns null for a null id. On a memory miss it parses the cached JSON back into an
     * EZCameraInfo and returns it without adding it to memory, so each later miss reads the disk
     * again. A parse failure is logged and yields null.
     */
    @Override
    public EZCameraInfo getItem(String itemId) {
        if (null != itemId) {
            EZCameraInfo item = super.getItem(itemId);
            if (null == item) {
                try {
                    JSONObject object = aCache.getAsJSONObject(itemId);
                    if (object == null) {
                        return null;
                    }
                    String strJson = object.toString();
                    item = new Gson().fromJson(strJson, EZCameraInfo.class);
                    return item;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return item;
        }
        return null;
    }

    public static EZManager getInstance() {
        return EZManager.LazyHolder.INSTANCE;
    }

    /**
     * The holder class is initialized on the first getInstance call, so the single EZManager is
     * built lazily and exactly once.
     */
    private static class LazyHolder {
        private static final EZManager INSTANCE = new EZManager();
    }

    public EZOpenSDK getEZOpenSDK() {
        return mEZOpenSDK;
    }

    public static EZOpenSDK getOpenSDK() {
        return getInstance().getEZOpenSDK();
    }

    public void requestForAccessToken(String deviceSN, RequestAccessTokenListener listener) {
        XLinkEzvizService.EzvizAccessTokenRequest request = new XLinkEzvizService.EzvizAccessTokenRequest();
        request.deviceSerial = deviceSN;
        // retryWhen resubscribes after a failure, so the listener only hears about an error once
        // RetryWithDelay gives up. A null listener is allowed in every branch.
        XLinkApiManager.getInstance().getEzvizService()
                .getEzvizAccessToken(UserManager.getInstance().getEzvizServiceId(), request)
                .compose(RxUtil.applySchedulers())
                .retryWhen(new RetryWithDelay(5, 5))
                .subscribe(new XLinkApiSubscriber<XLinkEzvizService.EzvizAccessTokenResponse>() {
                    @Override
                    protected void onIOError(IOException e) {
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }

                    @Override
                    public void onApiError(XLinkErrorUtil.ErrorWrapper.Error error) {
                        if (listener != null) {
                            listener.onFail(error);
                        }
                    }

                    @Override
                    public void onNext(XLinkEzvizService.EzvizAccessTokenResponse ezvizAccessTokenResponse) {
                        // Only the token string is passed on; the response's other fields are
                        // dropped.
                        if (listener != null) {
                            listener.onSuccess(ezvizAccessTokenResponse.accessToken);
                        }
                    }
                });
    }

    public interface RequestAccessTokenListener {
        void onSuccess(String token);

        void onError(Throwable exception);

        void onFail(XLinkErrorUtil.ErrorWrapper.Error error);
    }
}
