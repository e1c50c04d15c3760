/*
 * Immutable pair of a cloud record file and its index in the day's list, as
 * QueryPlayBackCloudListAsyncTask builds it.
 */
package cn.aldevia.homerun.callback.bean;

import com.videogo.openapi.bean.resp.CloudPartInfoFile;

/**
 * A record file of the day as listed for display: the file and its place in the day's list.
 */
public class CloudPartInfoFileEx {
    public final CloudPartInfoFile file;
    public final int position;

    public CloudPartInfoFileEx(CloudPartInfoFile file, int position) {
        this.file = file;
        this.position = position;
    }
}
