/*
 * Holds one shared set of Retrofit clients and service proxies for the cloud APIs. The auth
 * service is built in the constructor without a provider, so the token interceptors can reach it
 * through getInstance at any time. All other services exist only after init has been given a
 * context and an auth provider; before that, their getters return null. cancelAll stops queued and
 * running calls on four of the underlying OkHttp clients.
 */
package cn.aldevia.api;

import android.content.Context;

import cn.aldevia.api.service.XLinkApiService;
import cn.aldevia.api.service.XLinkAuthService;
import cn.aldevia.api.service.XLinkContentService;
import cn.aldevia.api.service.XLinkCorpAccessService;
import cn.aldevia.api.service.XLinkEnvDataService;
import cn.aldevia.api.service.XLinkEzvizService;
import cn.aldevia.api.service.XLinkFeedbackService;
import cn.aldevia.api.service.XLinkWarrantyService;
import cn.aldevia.api.service.XLinkXFileService;
import cn.aldevia.api.service.XlinkEzvOpenApiService;

import java.lang.ref.WeakReference;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * 管理各种 API Retrofit 实例
 */
public class XLinkApiManager {
    /**
     * Weak, so the singleton, which is held by a static field, does not keep the context from
     * being collected.
     */
    private WeakReference<Context> mContext;
    private Retrofit mAuthRetrofit;
    private Retrofit mApiRetrofit;
    /**
     * Kept, along with the api, auth and Ezviz Retrofit instances, so that cancelAll can reach its
     * OkHttp client; the other services keep only their proxies.
     */
    private Retrofit mCropRetrofit;
    private XLinkFeedbackService mFeedbackService;
    private XLinkEzvizService mEzvizService;
    private Retrofit mEzvizedRetrofit;
    private XlinkEzvOpenApiService mEzvOpenApiService;
    private XLinkContentService mContentService;

    private static class LazyHolder {
        /**
         * Created when the holder class is first loaded by getInstance; class initialisation makes
         * that creation happen once, even across threads.
         */
        private static final XLinkApiManager INSTANCE = new XLinkApiManager();
    }

    public static XLinkApiManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * The setting that points every client at another cloud host (such as a server on this machine).
     */
    public static final String CLOUD_HOST_SETTING = "homerun.cloud.host";

    /**
     * The host the service builders give their Retrofit: the setting when it is set, else the service's HOST.
     */
    public static String getHost(String serviceHost) {
        // With no system property set, getHost(h) returns h unchanged; with the property set,
        // every caller gets that value whatever its own host is.
        return System.getProperty(CLOUD_HOST_SETTING, serviceHost);
    }

    private XLinkApiService mApiService;
    private XLinkAuthService mAuthService;
    private XLinkWarrantyService mWarrantyService;
    private XLinkCorpAccessService mCorpAccessService;
    private XLinkXFileService mXFileService;
    private XLinkEnvDataService mEnvDataService;

    public XLinkApiManager() {
        this.mAuthRetrofit = XLinkAuthService.Builder.createRetrofit(true);
        mAuthService = mAuthRetrofit.create(XLinkAuthService.class);
    }

    public void init(Context context, XLinkAuthService.Builder.AuthProvider provider) {
        mContext = new WeakReference<>(context);
        // Every builder here except the Ezviz open API one receives the auth provider, and that
        // client is built from the context instead. Calling init again replaces every client and
        // proxy created here.
        mApiRetrofit = XLinkApiService.Builder.createRetrofit(provider, true);
        mApiService = mApiRetrofit.create(XLinkApiService.class);
        mWarrantyService = XLinkWarrantyService.Builder.createRetrofit(provider, true).create(XLinkWarrantyService.class);
        mCropRetrofit = XLinkCorpAccessService.Builder.createRetrofit(provider, true);
        mCorpAccessService = mCropRetrofit.create(XLinkCorpAccessService.class);
        mFeedbackService = XLinkFeedbackService.Builder.createRetrofit(provider, true).create(XLinkFeedbackService.class);
        mXFileService = XLinkXFileService.Builder.createRetrofit(provider, true).create(XLinkXFileService.class);
        mEnvDataService = XLinkEnvDataService.Builder.createRetrofit(provider, true).create(XLinkEnvDataService.class);
        mContentService = XLinkContentService.Builder.createRetrofit(provider, true).create(XLinkContentService.class);
        mEzvizedRetrofit = XLinkEzvizService.Builder.createRetrofit(provider, true);
        mEzvizService = mEzvizedRetrofit.create(XLinkEzvizService.class);
        mEzvOpenApiService = XlinkEzvOpenApiService.Builder.createRetrofit(context, true).create(XlinkEzvOpenApiService.class);
    }

    /**
     * Throws NullPointerException before init, because mApiRetrofit is still null, and
     * ClassCastException if a call factory is not an OkHttpClient. Services whose Retrofit is not
     * kept are not cancelled.
     */
    public void cancelAll() {
        ((OkHttpClient) mApiRetrofit.callFactory()).dispatcher().cancelAll();
        ((OkHttpClient) mAuthRetrofit.callFactory()).dispatcher().cancelAll();
        ((OkHttpClient) mCropRetrofit.callFactory()).dispatcher().cancelAll();
        ((OkHttpClient) mEzvizedRetrofit.callFactory()).dispatcher().cancelAll();
    }

    public Retrofit getApiRetrofit() {
        return mApiRetrofit;
    }

    public XLinkApiService getApiService() {
        return mApiService;
    }

    public XLinkAuthService getAuthService() {
        return mAuthService;
    }

    public XLinkWarrantyService getWarrantyService() {
        return mWarrantyService;
    }

    public XLinkCorpAccessService getCorpAccessService() {
        return mCorpAccessService;
    }

    public XLinkFeedbackService getFeedbackService() {
        return mFeedbackService;
    }
    public XLinkXFileService getXFileService() {
        return mXFileService;
    }

    public XLinkEnvDataService getEnvDataService() {
        return mEnvDataService;
    }

    public XLinkContentService getContentService() {
        return mContentService;
    }

    public XLinkEzvizService getEzvizService() {
        return mEzvizService;
    }

    public XlinkEzvOpenApiService getEzvOpenApiService() {
        return mEzvOpenApiService;
    }

    public Context getContext () {
        if(mContext == null || mContext.get() == null) {
            // Thrown both before init and after the context has been collected.
            throw new NullPointerException("context is null");
        }

        return mContext.get();
    }

}
