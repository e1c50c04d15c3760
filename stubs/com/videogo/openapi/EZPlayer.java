// Stand-in for the Ezviz open SDK's EZPlayer (com.videogo.openapi.EZPlayer): written from the app's calls only.
// A plain player for one camera of the account: playing reports buffering and success to the handler with the
// message numbers the app waits for, and paints a placeholder frame (grey, with the serial and the time) on the
// surface; snapshots return that frame, and a local recording hands it as JPEG data to the callback once a second.
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import com.hik.streamconvert.StreamConvertCB;
import com.videogo.exception.BaseException;
import com.videogo.widget.CustomRect;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EZPlayer {

    private static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
    private static final int MSG_VIDEOGO_OPEN_SUCCESS = 107;
    private static final int MSG_AUDIOTALK_START_SUCCESS = 113;
    private static final int MSG_AUDIOTALK_STOP_SUCCESS = 115;
    // Buffering 20, 40, 60 and 80 %.
    private static final int[] MSG_BUFFERING = {100, 125, 126, 127};

    // The stand-in's own code for a display region enabled without its rectangles.
    private static final int ERROR_INVALID_PARAMETER = 400002;

    private static final long PLAY_STEP_MS = 200;
    private static final long RECORD_CHUNK_MS = 1000;
    private static final int RECORD_TYPE_HEADER = 1;
    private static final int RECORD_TYPE_DATA = 2;

    // Frame sizes for video levels 0, 1, 2.
    private static final int[][] FRAME_SIZES = {{640, 360}, {960, 540}, {1280, 720}};

    private final EZOpenSDK.Camera mCamera;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Handler mHandler;
    private SurfaceHolder mSurfaceHolder;
    private boolean mPlaying;
    private int mPlayStep;
    private boolean mTalking;
    private CustomRect mDisplayRegion;
    private StreamConvertCB.OutputDataCB mRecordCallback;
    private int mRecordChunks;

    /**
     * Each run posts itself again after PLAY_STEP_MS through the four buffering messages, then
     * reports success and paints. So with the first post in startRealPlay, success arrives after
     * five 200 ms steps, about one second after the start. In the SDK these messages follow the
     * camera's real connection and stream instead of a fixed timer.
     */
    private final Runnable mPlayRunnable = new Runnable() {
        @Override
        public void run() {
            Handler handler;
            int what;
            synchronized (EZPlayer.this) {
                if (!mPlaying || mHandler == null) {
                    return;
                }
                if (mPlayStep < MSG_BUFFERING.length) {
                    what = MSG_BUFFERING[mPlayStep++];
                    mMainHandler.postDelayed(this, PLAY_STEP_MS);
                } else {
                    what = MSG_REALPLAY_PLAY_SUCCESS;
                    render();
                }
                handler = mHandler;
            }
            handler.sendEmptyMessage(what);
        }
    };

    private final Runnable mRecordRunnable = new Runnable() {
        @Override
        public void run() {
            StreamConvertCB.OutputDataCB callback;
            byte[] data;
            int type;
            synchronized (EZPlayer.this) {
                if (mRecordCallback == null) {
                    return;
                }
                callback = mRecordCallback;
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                Bitmap frame = drawFrame();
                frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
                frame.recycle();
                data = out.toByteArray();
                type = mRecordChunks++ == 0 ? RECORD_TYPE_HEADER : RECORD_TYPE_DATA;
                mMainHandler.postDelayed(this, RECORD_CHUNK_MS);
            }
            callback.onOutputData(data, data.length, type, null);
        }
    };

    EZPlayer(EZOpenSDK.Camera camera) {
        mCamera = camera;
    }

    public synchronized void setHandler(Handler handler) {
        mHandler = handler;
    }

    public synchronized void setSurfaceHold(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        render();
    }

    /**
     * Needs a handler: reports buffering, then success, to it.
     */
    public synchronized boolean startRealPlay() {
        if (mHandler == null || mPlaying) {
            return false;
        }
        mPlaying = true;
        mPlayStep = 0;
        mMainHandler.postDelayed(mPlayRunnable, PLAY_STEP_MS);
        return true;
    }

    /**
     * Also ends voice talk and local recording.
     */
    public synchronized boolean stopRealPlay() {
        mPlaying = false;
        mMainHandler.removeCallbacks(mPlayRunnable);
        mTalking = false;
        stopLocalRecord();
        return true;
    }

    /**
     * The placeholder stream has no sound, so there is nothing to switch; true while playing.
     */
    public synchronized boolean openSound() {
        return mPlaying;
    }

    public synchronized boolean closeSound() {
        return mPlaying;
    }

    /**
     * Sets the camera's video level (kept by the camera, so the camera list shows it); false when not playing.
     */
    public synchronized boolean setVideoLevel(EZConstants.EZVideoLevel level) throws BaseException {
        if (!mPlaying) {
            return false;
        }
        // Only stores the level on the camera object and repaints at the matching frame size
        // (level 2 gives 1280x720), so this stub never throws. The SDK's call asks the device over
        // the network and throws BaseException when that fails.
        mCamera.mVideoLevel = level.ordinal();
        render();
        return true;
    }

    public synchronized boolean startVoiceTalk() {
        if (!mPlaying || mHandler == null) {
            return false;
        }
        mTalking = true;
        mHandler.sendEmptyMessage(MSG_AUDIOTALK_START_SUCCESS);
        return true;
    }

    /**
     * Stopping is idempotent; the handler hears of it only when a talk was running.
     */
    public synchronized boolean stopVoiceTalk() {
        if (mTalking && mHandler != null) {
            mHandler.sendEmptyMessage(MSG_AUDIOTALK_STOP_SUCCESS);
        }
        mTalking = false;
        return true;
    }

    /**
     * The stand-in's talk is full duplex, so the talk direction changes nothing.
     */
    public void setVoiceTalkStatus(boolean talking) {
    }

    /**
     * The current frame, or null when not playing.
     */
    public synchronized Bitmap capturePicture() {
        return mPlaying ? drawFrame() : null;
    }

    /**
     * Hands the stream (one JPEG frame a second, the first typed as header) to the callback on the main thread
     * and reports message 107 with the camera serial; false when not playing or already recording.
     */
    public synchronized boolean startLocalRecord(StreamConvertCB.OutputDataCB callback) {
        if (!mPlaying || mRecordCallback != null || callback == null) {
            return false;
        }
        mRecordCallback = callback;
        mRecordChunks = 0;
        mMainHandler.post(mRecordRunnable);
        if (mHandler != null) {
            mHandler.obtainMessage(MSG_VIDEOGO_OPEN_SUCCESS, mCamera.mSerial).sendToTarget();
        }
        return true;
    }

    public synchronized boolean stopLocalRecord() {
        mRecordCallback = null;
        mMainHandler.removeCallbacks(mRecordRunnable);
        return true;
    }

    /**
     * When enabled, the frame is painted into curRect (the zoomed picture in view coordinates).
     */
    public synchronized void setDisplayRegion(boolean enable, CustomRect origRect, CustomRect curRect)
            throws BaseException {
        if (enable && (origRect == null || curRect == null)) {
            throw new BaseException(ERROR_INVALID_PARAMETER);
        }
        mDisplayRegion = enable ? curRect : null;
        render();
    }

    /**
     * Repaints only when setSurfaceHold, setVideoLevel or setDisplayRegion is called, or when play
     * succeeds, so the time drawn in the picture stays at the last repaint. The SDK instead draws
     * each decoded frame onto the surface as it arrives.
     */
    private void render() {
        if (!mPlaying || mSurfaceHolder == null) {
            return;
        }
        Canvas canvas = mSurfaceHolder.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawColor(Color.BLACK);
            Rect target = mDisplayRegion == null
                    ? new Rect(0, 0, canvas.getWidth(), canvas.getHeight())
                    : new Rect((int) mDisplayRegion.getLeft(), (int) mDisplayRegion.getTop(),
                    (int) mDisplayRegion.getRight(), (int) mDisplayRegion.getBottom());
            Bitmap frame = drawFrame();
            canvas.drawBitmap(frame, null, target, null);
            frame.recycle();
        } finally {
            mSurfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    private Bitmap drawFrame() {
        int[] size = FRAME_SIZES[Math.max(0, Math.min(mCamera.mVideoLevel, FRAME_SIZES.length - 1))];
        Bitmap frame = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.DKGRAY);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size[1] / 12f);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        new Canvas(frame).drawText(mCamera.mSerial + "  " + time, size[1] / 12f, size[1] / 6f, paint);
        return frame;
    }
}
