package cn.aldevia.homerun.callback;

import cn.aldevia.homerun.callback.bean.CloudPartInfoFileEx;

import com.videogo.openapi.bean.resp.CloudPartInfoFile;

import java.util.List;

/**
 * Results of a search for a camera's record files of one day, in the cloud and on the camera's
 * own storage (local), delivered on the main thread. QueryPlayBackCloudListAsyncTask searches
 * the cloud only, so it makes just the cloud calls: queryCloudSucess, queryHasNoData or
 * queryException, then queryTaskOver.
 */
public interface QueryPlayBackListTaskCallback {

    // No record was found for the day.
    void queryHasNoData();

    // The cloud has none, the camera's storage has some.
    void queryOnlyHasLocalFile();

    // Only the camera's storage was searched and it has none.
    void queryOnlyLocalNoData();

    // Searching the camera's storage failed.
    void queryLocalException();

    /**
     * The cloud records of the day: as listed for display, the status of the local search (0: not
     * searched), and as found.
     */
    void queryCloudSucess(List<CloudPartInfoFileEx> cloudPartInfoFileEx, int queryMLocalStatus, List<CloudPartInfoFile> cloudPartInfoFile);

    /**
     * The camera storage's records of the day: as listed for display, the list position they start
     * at, and as found.
     */
    void queryLocalSucess(List<CloudPartInfoFileEx> cloudPartInfoFileEx, int position, List<CloudPartInfoFile> cloudPartInfoFile);

    // The camera's storage has no record for the day.
    void queryLocalNoData();

    // Searching the cloud failed.
    void queryException();

    /**
     * Always the last call: which search ran (type, queryMode), its error code (0 for none) and
     * the searched date.
     */
    void queryTaskOver(int type, int queryMode, int queryErrorCode, String detail);
}
