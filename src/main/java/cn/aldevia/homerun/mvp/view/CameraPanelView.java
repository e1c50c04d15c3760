/*
 * Declares the callbacks a camera panel screen implements to reflect voice talk, speech,
 * recording, snapshots, PTZ control, video level and mode, camera open state and playback.
 * Failures arrive as error codes, an error description with an operation, an android.os.Message,
 * or with no detail. Video level changes carry an EZConstants.EZVideoLevel, and showPlaySuccess
 * also receives a Message.
 */
package cn.aldevia.homerun.mvp.view;

import android.os.Message;

import com.legendmohe.rappid.mvp.MvpBaseView;
import com.videogo.openapi.EZConstants;

public interface CameraPanelView extends MvpBaseView {
    void showVoiceTalkSucceed();

    void showVoiceTalkFailed(int errorCode, String errorDescription, int operation);

    void showStartChangeVideoLevel(EZConstants.EZVideoLevel videoLevel);

    void showStartSpeech();

    void showStopSpeech();

    void showStartStopSpeech();

    void showStartStartSpeech();

    void showRecordingTimerClicked(int secondsTime);

    void showStartRecording();

    void showRecordFail(int errorCode);

    void showStopRecording(String path);

    void showFailStartRecording();

    void showRecordSuccess(String path);

    void showVoiceTalkStoped(boolean tag);

    /**
     * The failure detail arrives as an android.os.Message rather than an error code.
     */
    void showPtzControlFail(Message message);

    void showFailStartSpeech(int errorCode);

    void showFailStopSpeech(int errorCode);

    void syncPlayerState();

    void showPlayFail();

    void showTakeSnapshotSuccess(String file);

    void showTakeSnapshotFail();

    void showVideoQualityLevelChanged(EZConstants.EZVideoLevel operation);

    void showSetVedioModeSuccess();

    void showSetVedioModeFail(int errorCode);

    void showPlaySuccess(Message message);

    /**
     * Receives the buffering progress as an int percent.
     */
    void updatePlayBufferingProgress(int percent);

    void showCameraOpenState();

    void showCameraCloseState();

    void showCameraConnectingState();
}
