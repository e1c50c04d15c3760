/*
 * Uploads log files to Qiniu storage with a single upload token read from a system property,
 * naming each object from a timestamp and the signed-in account. One method sends a single file
 * and only logs the result. The other sends a list one file at a time through an Rx chain and
 * reports to a listener how many uploads succeeded. When a cloud host system property is set, the
 * UploadManager sends to that host instead of Qiniu's default zones.
 */
package cn.aldevia.homerun.manager;

import android.util.Log;

import com.legendmohe.rappid.util.RxUtil;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

import cn.aldevia.api.XLinkApiManager;

public class QiNiuManager {

    private final UploadManager uploadManager;

    /**
     * The setting that gives the upload token (such as one from a server on this machine).
     */
    public static final String UPLOAD_TOKEN_SETTING = "homerun.qiniu.token";

    //上传token
    private static final String UPLOAD_ACCESS_TOKEN = System.getProperty(UPLOAD_TOKEN_SETTING, "YOUR_QINIU_UPLOAD_TOKEN");

    private static final QiNiuManager ourInstance = new QiNiuManager();

    private QiNiuManager() {
        // With the cloud host setting, files go to that host over plain http instead of Qiniu's own hosts.
        String host = System.getProperty(XLinkApiManager.CLOUD_HOST_SETTING);
        uploadManager = host == null ? new UploadManager() : new UploadManager(new Configuration.Builder()
                .zone(new FixedZone(new String[]{host.replaceFirst("^https?://", "")})).useHttps(false).build());
    }

    public static QiNiuManager getInstance() {
        return ourInstance;
    }

    /**
     * Fields run from year down to second, joined by underscores. Two keys made in the same second
     * for the same account are therefore equal.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");

    public interface OnQiNiuUploadListener {
        void uploadSuccess(int success);
    }

    /**
     * 上传日志文件
     *
     */
    public void uploadLogFile(final File logFile) {
        // Uses the current time, not the file's time, so uploading the same file twice gives two
        // different keys unless both uploads fall in the same second.
        String key = simpleDateFormat.format(new Date()) + "_" + UserManager.getInstance().getAccount() + "_Log.txt";
        uploadManager.put(logFile, key, UPLOAD_ACCESS_TOKEN, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    Log.i("qiniu", "Upload Success");
                } else {
                    Log.i("qiniu", "Upload Fail");
                }
                Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + response);
            }
        }, null);
    }

    /**
     * 上传日志文件列表
     *
     */
    public void uploadLogFile(final List<File> files, final OnQiNiuUploadListener onQiNiuUploadListener) {
        Log.i("qiniu", "uploadLogFile: " + files.size());
        final AtomicInteger atomicInteger = new AtomicInteger(0);
        // concatMap subscribes to one file's upload at a time, so files go up in list order and
        // the next starts only after the previous completion handler has fired.
        Observable.from(files).compose(RxUtil.<File>applySchedulers()).concatMap(new Func1<File, Observable<ResponseInfo>>() {
            @Override
            public Observable<ResponseInfo> call(final File file) {
                return Observable.create(new Observable.OnSubscribe<ResponseInfo>() {
                    @Override
                    public void call(final Subscriber<? super ResponseInfo> subscriber) {
                        // SimpleDateFormat formats the millisecond Long from lastModified, so the
                        // key reflects when the log file was last written rather than when it is
                        // uploaded.
                        String key = simpleDateFormat.format(file.lastModified()) + "_" + UserManager.getInstance().getAccount() + "_Log.txt";
                        uploadManager.put(file, key, UPLOAD_ACCESS_TOKEN, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                if (info.isOK()) {
                                    Log.i("qiniu", "Upload Success");
                                } else {
                                    Log.i("qiniu", "Upload Fail");
                                }
                                Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                                // Each inner Observable emits exactly one ResponseInfo, failed or
                                // not, and then completes. A failed upload therefore does not end
                                // the chain.
                                subscriber.onNext(info);
                                subscriber.onCompleted();
                            }
                        }, null);
                    }
                }).compose(RxUtil.<ResponseInfo>applySchedulers());
            }
        }).subscribe(new Subscriber<ResponseInfo>() {
            @Override
            public void onCompleted() {
                // For an empty list this runs at once with a count of 0.
                int integer = atomicInteger.get();//获取成功次数
                Log.i("tag", "成功次数: " + integer);
                onQiNiuUploadListener.uploadSuccess(integer);
            }

            @Override
            public void onError(Throwable e) {
                int integer = atomicInteger.get();
                Log.i("tag", "成功次数: " + integer);
                // An error still reports the count gathered so far. For example, if the first two
                // of five files succeed before the chain errors, the listener gets 2.
                onQiNiuUploadListener.uploadSuccess(integer);
            }

            @Override
            public void onNext(ResponseInfo responseInfo) {
                //相当于i++操作，线程安全的
                if(responseInfo.isOK()){
                    // Only OK responses are counted, so with three files where one fails,
                    // onCompleted reports 2.
                    atomicInteger.getAndIncrement();
                }

            }
        });
    }

}
