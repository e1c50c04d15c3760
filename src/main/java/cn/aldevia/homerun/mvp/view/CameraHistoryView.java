/*
 * Declares the single callback a camera history screen implements to receive the loaded list of
 * VideoItem recordings.
 */
package cn.aldevia.homerun.mvp.view;

import cn.aldevia.homerun.model.VideoItem;

import com.legendmohe.rappid.mvp.MvpBaseView;

import java.util.List;

public interface CameraHistoryView extends MvpBaseView{
    void showSuccessLoadCameraHistory(List<VideoItem> videoItem);
}
