/*
 * Searches one day's cloud records for a camera channel in the background. doInBackground turns
 * the search date into the span from 00:00:00.000 to 23:59:59.999 of that day in the phone's
 * default time zone, asks EZOpenSDK for the cloud files and keeps the SDK error code when the
 * search throws. onPostExecute then makes exactly one of queryException, queryHasNoData or
 * queryCloudSucess and ends with queryTaskOver, unless the task was aborted or cancelled.
 * setSearchDate must be called before execute, because doInBackground reads it.
 */
package cn.aldevia.homerun.callback;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cn.aldevia.homerun.callback.bean.CloudPartInfoFileEx;

import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.resp.CloudPartInfoFile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Lists the camera's cloud record files of one day in the background and reports the result
 * through the callback on the main thread. Only the cloud is searched; the camera's own storage
 * is not.
 */
public class QueryPlayBackCloudListAsyncTask extends AsyncTask<Void, Void, List<CloudPartInfoFile>> {
    private static final String TAG = "QueryPlayBackCloudList";

    // queryTaskOver's type and queryMode for this task: a cloud search of one whole day.
    private static final int QUERY_TYPE_CLOUD = 0;
    private static final int QUERY_MODE_DAY = 0;
    // queryCloudSucess's local status: the camera's storage was not searched.
    private static final int LOCAL_STATUS_NOT_QUERIED = 0;

    private final String mDeviceSerial;
    private final int mChannelNo;
    private final QueryPlayBackListTaskCallback mCallback;
    private String mSearchDate;
    /**
     * Volatile so that a value set from any thread is seen by onPostExecute on the main thread.
     */
    private volatile boolean mAbort;
    /**
     * Stays 0 unless the SDK threw. It is written in doInBackground and read in onPostExecute,
     * which AsyncTask runs after it.
     */
    private int mErrorCode;

    /**
     * The context, camera id and device info identify the same camera as the serial and channel,
     * which are what the search needs.
     */
    public QueryPlayBackCloudListAsyncTask(Context context, String cameraId, String deviceSerial, int channelNo,
                                           DeviceInfoEx deviceInfoEx, QueryPlayBackListTaskCallback callback) {
        mDeviceSerial = deviceSerial;
        mChannelNo = channelNo;
        mCallback = callback;
    }

    /**
     * The day to search, as text starting with yyyy-MM-dd (e.g. "2017-05-01 08:30:00"). Without
     * it, today is searched.
     */
    public void setSearchDate(String searchDate) {
        mSearchDate = searchDate;
    }

    /**
     * After setAbort(true) no callback is made any more.
     */
    public void setAbort(boolean abort) {
        mAbort = abort;
    }

    @Override
    protected List<CloudPartInfoFile> doInBackground(Void... params) {
        Calendar start = Calendar.getInstance();
        if (mSearchDate != null && mSearchDate.length() >= 10) {
            try {
                // Only the first 10 characters are parsed, so "2017-05-01 08:30:00" yields
                // 2017-05-01. On a parse failure start keeps the current time, and the lines below
                // turn it into today's midnight.
                start.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(mSearchDate.substring(0, 10)));
            } catch (ParseException e) {
                Log.w(TAG, "bad search date " + mSearchDate + ", searching today");
            }
        }
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_MONTH, 1);
        // Adding one day and taking off one millisecond ends the span at 23:59:59.999 of the same
        // day rather than at the next midnight.
        end.add(Calendar.MILLISECOND, -1);
        try {
            return EZOpenSDK.getInstance().searchRecordFileFromCloud(mDeviceSerial, mChannelNo, start, end);
        } catch (BaseException e) {
            mErrorCode = e.getErrorCode();
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<CloudPartInfoFile> files) {
        if (mAbort || isCancelled()) {
            return;
        }
        if (files == null) {
            mCallback.queryException();
        } else if (files.isEmpty()) {
            mCallback.queryHasNoData();
        } else {
            List<CloudPartInfoFileEx> fileExList = new ArrayList<>();
            for (int i = 0; i < files.size(); i++) {
                // Each file is wrapped with its index in the SDK's list, so positions run 0, 1, 2
                // in the order the SDK returned them.
                fileExList.add(new CloudPartInfoFileEx(files.get(i), i));
            }
            mCallback.queryCloudSucess(fileExList, LOCAL_STATUS_NOT_QUERIED, files);
        }
        // Reached after every outcome that was not aborted, with mErrorCode 0 for both success and
        // an empty day.
        mCallback.queryTaskOver(QUERY_TYPE_CLOUD, QUERY_MODE_DAY, mErrorCode, mSearchDate);
    }
}
