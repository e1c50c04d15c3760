/*
 * A bottom-sheet dialog that records a short WAV clip from the microphone while the record button
 * is held, plays it back, and sends it to an XLink device. Touch, click, timer and completion
 * callbacks all change one set of shared fields (recorder, player, isRecording, timer, the
 * counters) and then call syncView to show or hide the buttons. On upload, a background thread
 * cuts the recorded 16-bit file down to an 8-bit WAV and passes it to WriteAudioUsecase. Upload
 * progress and results are posted on the Rx bus as State enum events.
 */
package cn.aldevia.homerun.ui.custom;

import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cafe.adriel.androidaudiorecorder.Util;
import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.mvp.usecase.WriteAudioUsecase;
import cn.aldevia.homerun.util.MyUtil;
import cn.aldevia.homerun.util.WavFileWriter;

import com.legendmohe.rappid.bus.BusProvider;
import com.legendmohe.rappid.bus.RxEvent;
import com.legendmohe.rappid.ui.CustomBottomSheetFragment;
import com.legendmohe.rappid.util.ByteUtil;

import io.xlink.wifi.sdk.XDevice;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import omrecorder.AudioChunk;
import omrecorder.OmRecorder;
import omrecorder.PullTransport;
import omrecorder.Recorder;

public class AudioBottomSheetFragment extends CustomBottomSheetFragment implements PullTransport.OnAudioChunkPulledListener, MediaPlayer.OnCompletionListener {
    private static final String TAG = AudioBottomSheetFragment.class.getSimpleName();
    /**
     * The enum State.
     */
    public enum State {
        /**
         * Prepare state.
         */
        PREPARE,
        /**
         * Start record state.
         */
        START_RECORD,
        /**
         * Recorded state.
         */
        RECORDED,
        /**
         * Playing state.
         */
        PLAYING,
        /**
         * Stop playing state.
         */
        STOP_PLAYING,

        /**
         * The last three states are never handled by syncView, which falls through to default for
         * them. They are only used as the payloads of bus events posted during upload.
         */
        START_UPLOAD,

        UPLOADSUCCESS,

        UPLOADING,
    }

    /**
     * This file holds the 16-bit recording made by the recorder and read by MediaPlayer. It is
     * overwritten by each new recording.
     */
    private String filePath = Environment.getExternalStorageDirectory() + "/recorded_audio123.wav";
    /**
     * This file holds the 8-bit copy built from filePath on upload, and it is the file handed to
     * WriteAudioUsecase.
     */
    private String filePath_8Bit = Environment.getExternalStorageDirectory() + "/recorded_audio456.wav";
    private AudioSource source = AudioSource.MIC;
    private AudioChannel channel = AudioChannel.MONO;
    private AudioSampleRate sampleRate = AudioSampleRate.HZ_8000;

    @BindView(R.id.btn_audio)
    ImageView recordView;
    @BindView(R.id.playView)
    ImageView playView;
    @BindView(R.id.tv_audio_time)
    TextView timerView;
    @BindView(R.id.tips_audio)
    TextView statusView;
    @BindView(R.id.iv_audio_delete)
    ImageView deleteView;
    @BindView(R.id.iv_record_done)
    ImageView btnUpload;
    private Recorder recorder;
    private MediaPlayer player;
    private Unbinder unbinder;
    /**
     * The counters are incremented once per timer tick, and they are reset by stopRecording,
     * startPlaying and restartRecording.
     */
    private int recorderSecondsElapsed;
    private int playerSecondsElapsed;
    private Timer timer;
    /**
     * This flag decides which counter updateTimer advances, and isPlaying() also reports false
     * while it is set.
     */
    private boolean isRecording;
    private PullTransport.Default mPullTransport;
    private WriteAudioUsecase writeAudioUsecase;
    private XDevice xdevice;

    /**
     * New instance audio fragment.
     *
     * @return the audio fragment
     */
    public static AudioBottomSheetFragment newInstance(XDevice xdevice) {
        // The device is stored in the arguments so that onCreate can restore it into xdevice for
        // uploads.
        AudioBottomSheetFragment fragment = new AudioBottomSheetFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_RESID", R.layout.sheet_audio);
        bundle.putSerializable("xdevice", xdevice);
        fragment.setArguments(bundle);

        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateBaseDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateBaseDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        // Views must be bound to the dialog before initTouchListener, because that method sets
        // listeners on the bound fields.
        unbinder = ButterKnife.bind(this, dialog);
        initTouchListener();
        return dialog;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        xdevice = (XDevice) getArguments().get("xdevice");
    }

    @Override
    protected void onDialogShow(DialogInterface dialog) {
        super.onDialogShow(dialog);
        // The sheet cannot be swiped away, and setCanceledOnTouchOutside above blocks outside
        // taps, so it is closed only by code.
        setHideable(false);
    }

    /**
     * Init touch listener.
     */
    private void initTouchListener() {
        recordView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Pressing starts recording and also schedules stopRecordRunnable 10000 ms
                        // later. A hold that lasts longer is therefore cut off at 10 seconds.
                        toggleRecording();
                        //10秒后自动停止录音
                        mHandler.postDelayed(stopRecordRunnable, 10000);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // On release, recording stops after a 100 ms wait, and the pending
                        // 10-second auto-stop is cancelled.
                        Util.wait(100, new Runnable() {
                            @Override
                            public void run() {
                                stopRecording();
                                mHandler.removeCallbacks(stopRecordRunnable);
                            }
                        });
                        break;
                }
                return true;
            }
        });

        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlaying();
            }
        });

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.wait(100, new Runnable() {
                    @Override
                    public void run() {
                        restartRecording();
                    }
                });
            }
        });

        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading, converting and writing the files happen on a new thread so the UI
                // thread is not blocked.
                new Thread(new Runnable() {
                    @Override public void run() {
                        byte[] originAudio = MyUtil.file2ByteArray(filePath);
                        byte[] audioData;
                        //分割得到原始的音频数据，一些wav文件头可能是44个字节，有些文件是45或46个字节
                        //如果有杂音提高分割的文件头字节数
                        audioData = new byte[originAudio.length - 44];
                        // The buffer is the file length minus 44, and the copy starts at byte 43.
                        // For example, a 16044-byte file gives 16000 bytes of audio, which becomes
                        // 8000 eight-bit samples.
                        System.arraycopy(originAudio, 43, audioData, 0, audioData.length);

                        //audioData现在存放16位的原始音频数据
                        //把audioData转成8位的，存放在data8bit里面
                        int length8bit = audioData.length / 2;
                        // Each pair of bytes forms one 16-bit sample, so the output has half as
                        // many bytes as the input.
                        byte[] data8bit = new byte[length8bit];
                        for (int i = 0; i < length8bit; i++) {
                            byte[] byte2 = new byte[2];
                            System.arraycopy(audioData, i * 2, byte2, 0, byte2.length);
                            short sh;
                            sh = ByteUtil.byteToShort(byte2);
                            if (sh > 32768) {//16位转8位无符号
                                sh = (short) (255 - sh);
                                sh = (short) (sh >> 8);
                                data8bit[i] = (byte) (128 - sh);
                            } else {//16位转8位无符号
                                // The sample keeps only its high byte and is shifted by 128 into
                                // the unsigned range. For example, 4660 >> 8 = 18, stored as 146,
                                // and -256 >> 8 = -1, stored as 127.
                                sh = (short) (sh >> 8);
                                data8bit[i] = (byte) (128 + sh);
                            }
                        }

                        //把data8bit里面的数据填充到wav文件头中
                        WavFileWriter writer = new WavFileWriter();
                        try {
                            // The arguments 8000, 8 and 1 match the 8 kHz mono recording settings
                            // and the 8-bit samples built above.
                            writer.openFile(filePath_8Bit, 8000, 8, 1);
                            writer.writeData(data8bit, 0, data8bit.length);
                            writer.closeFile();
                            // The START_UPLOAD event is posted only after the 8-bit file has been
                            // written and the upload has started. An IOException skips both steps.
                            uploadAudio(filePath_8Bit);
                            BusProvider.getRxBusInstance().post(RxEvent.createEnumEvent(State.START_UPLOAD));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * On destroy view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view fields are cleared here, so later callbacks that touch views must check for
        // null.
        unbinder.unbind();
    }

    /**
     * Toggle recording.
     * <p/>
     * Stops playback if needed, then resumes recording.
     */
    public void toggleRecording() {
        // Playback is stopped first because a recording cannot run while the clip is playing.
        if (isPlaying()) {
            stopPlaying();
        }

        // Recording is started after a slight delay.
        Util.wait(10, new Runnable() {
            @Override public void run() {
                resumeRecording();
            }
        });
    }

    /**
     * Toggle playing.
     * <p/>
     * Pauses recording, then starts or stops playback.
     */
    public void togglePlaying() {
        // Any recording in progress is paused before playback is toggled, so the recorder and the
        // player never run together.
        pauseRecording();

        // Playing is started after a slight delay.
        Util.wait(100, new Runnable() {
            @Override public void run() {
                if (isPlaying()) {
                    stopPlaying();
                } else {
                    startPlaying();
                }
            }
        });
    }

    private void startPlaying() {
        try {
            // An open recorder is finished first, so the WAV file is complete before MediaPlayer
            // reads it.
            if (isRecording) {
                stopRecording();
            }

            player = new MediaPlayer();
            player.setDataSource(filePath);

            player.prepare();
            player.start();
            // When the clip ends, onCompletion calls stopPlaying, which restores the play icon and
            // stops the timer.
            player.setOnCompletionListener(this);

            syncView(State.PLAYING);
            timerView.setText("00:00:00");
            playerSecondsElapsed = 0;
            startTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopPlaying() {
        // The view state is updated before the player is stopped, and any exception from stop or
        // reset is ignored.
        syncView(State.STOP_PLAYING);

        if (player != null) {
            try {
                player.stop();
                player.reset();
            } catch(Exception e) {
                // Nothing to do
            }
        }

        stopTimer();
    }

    private void stopRecording() {
        // The flag is cleared first so that timer ticks still queued stop advancing the recording
        // counter.
        isRecording = false;
        syncView(State.RECORDED);
        recorderSecondsElapsed = 0;

        if (recorder != null) {
            recorder.stopRecording();
            // The microphone's AudioRecord is released after stopping, and recorder is set to
            // null, so the next resumeRecording builds a fresh recorder that overwrites filePath.
            mPullTransport.source().audioRecorder().release();
            recorder = null;
        }

        stopTimer();
    }

    private void resumeRecording() {
        isRecording = true;
        syncView(State.START_RECORD);

        // A recorder that already exists, left by pauseRecording, is resumed instead of being
        // rebuilt, so the clip continues in the same file.
        if (recorder == null) {
            if (timerView != null) {
                timerView.setText("00:00:00");
            }

            // The microphone uses the source, channel and sample-rate fields, which are MIC, MONO
            // and 8000 Hz. This fragment is the chunk listener, but its onAudioChunkPulled does
            // nothing.
            mPullTransport = new PullTransport.Default(Util.getMic(source, channel, sampleRate), this);
            recorder = OmRecorder.wav(
                    mPullTransport,
                    new File(filePath));
        }

        recorder.resumeRecording();
        startTimer();
    }

    private void pauseRecording() {
        isRecording = false;
        // Unlike stopRecording, pausing keeps the recorder and its microphone, and it leaves the
        // recording counter unchanged.
        statusView.setVisibility(View.VISIBLE);
        recordView.setVisibility(View.VISIBLE);

        if (recorder != null) {
            recorder.pauseRecording();
        }

        stopTimer();
    }

    private void startTimer() {
        // Any running timer is cancelled first, so only one timer ever drives the counter.
        stopTimer();
        timer = new Timer();
        // The first tick runs with no delay, so the counter becomes 1 at once and reads n + 1
        // after n seconds.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                updateTimer();
            }
        }, 0, 1000);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    private void updateTimer() {
        // Timer ticks run on the timer's own thread, so counter and text updates are posted to the
        // UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isRecording) {
                    recorderSecondsElapsed++;
                    timerView.setText(Util.formatSeconds(recorderSecondsElapsed));
                } else if (isPlaying()) {
                    playerSecondsElapsed++;
                    timerView.setText(Util.formatSeconds(playerSecondsElapsed));
                }
            }
        });
    }

    private boolean isPlaying() {
        boolean isPlaying;

        try {
            // Any exception from the player, for example when it is in an invalid state, is
            // treated as not playing.
            isPlaying = player != null && player.isPlaying() && !isRecording;
        } catch (Exception e) {
            isPlaying = false;
        }

        return isPlaying;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stopPlaying();
    }

    @Override
    public void onAudioChunkPulled(AudioChunk audioChunk) {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When the fragment is destroyed, restartRecording stops any recorder, player and timer so
        // that none outlives it.
        restartRecording();
    }

    public void restartRecording() {
        // Only one of the two is stopped, because isPlaying() reports false while isRecording is
        // set.
        if (isRecording) {
            stopRecording();
        } else if (isPlaying()) {
            stopPlaying();
        }

        // stopTimer is called again here because neither branch above runs when nothing is active.
        stopTimer();

        if (statusView != null) {
            statusView.setVisibility(View.INVISIBLE);
        }

        if (timerView != null) {
            timerView.setText("00:00:00");
        }
        if (playView != null) {
            syncView(State.PREPARE);
        }
        if (recordView != null) {
            recordView.setImageResource(R.mipmap.record_btn);
        }

        // Both counters are zeroed so that the next recording or playback starts counting from 0.
        recorderSecondsElapsed = 0;
        playerSecondsElapsed = 0;
    }

    private void syncView(State state) {
        // A null deleteView means the views have been unbound, so those cases do nothing. Only
        // PLAYING has no such check.
        switch (state) {
            case PREPARE:
                if (deleteView != null) {
                    recordView.setVisibility(View.VISIBLE);
                    deleteView.setVisibility(View.GONE);
                    btnUpload.setVisibility(View.GONE);
                    playView.setVisibility(View.GONE);
                    statusView.setText(getString(R.string.tips_record));
                }
                break;
            case START_RECORD:
                if (deleteView != null) {
                    recordView.setVisibility(View.VISIBLE);
                    playView.setVisibility(View.GONE);
                    statusView.setText(getString(R.string.tips_recording));
                }

                break;
            case RECORDED:
                if (deleteView != null) {
                    playView.setImageResource(R.mipmap.record_play_btn);
                    playView.setVisibility(View.VISIBLE);
                    btnUpload.setVisibility(View.VISIBLE);
                    deleteView.setVisibility(View.VISIBLE);
                    statusView.setText(getString(R.string.tips_play));
                }

                break;

            case PLAYING:
                deleteView.setVisibility(View.VISIBLE);
                btnUpload.setVisibility(View.VISIBLE);
                playView.setVisibility(View.VISIBLE);
                playView.setImageResource(R.mipmap.record_stop_btn);
                statusView.setText(getString(R.string.tips_stop_play));
                break;
            case STOP_PLAYING:
                if (deleteView != null) {
                    deleteView.setVisibility(View.VISIBLE);
                    btnUpload.setVisibility(View.VISIBLE);
                    playView.setVisibility(View.VISIBLE);
                    playView.setImageResource(R.mipmap.record_play_btn);
                    statusView.setText(getString(R.string.tips_play));
                }
                break;
            default:
                break;
        }
    }

    private void uploadAudio(String audioFilepath) {
        // An earlier upload that has not finished is stopped and dropped before a new one starts.
        // A finished one is simply replaced.
        if (writeAudioUsecase != null) {
            if (!writeAudioUsecase.isCompleted()) {
                writeAudioUsecase.stop();
                writeAudioUsecase = null;
            }
        }

        writeAudioUsecase = new WriteAudioUsecase(xdevice).execute(audioFilepath);
        writeAudioUsecase.setWriteAudioListener(new WriteAudioUsecase.WriteAudioListener() {
            // Device feedback and progress are posted as UPLOADSUCCESS and UPLOADING events
            // carrying the value or the percent.
            @Override public void feedback(int value) {
                //  处理请求返回信息
                BusProvider.getRxBusInstance().post(RxEvent.createEnumEvent(State.UPLOADSUCCESS, value));
            }

            @Override public void progress(float percent) {
                // 进度通知
                BusProvider.getRxBusInstance().post(RxEvent.createEnumEvent(State.UPLOADING, percent));
            }
        });
    }

    /**
     * The Handler is bound to the thread that constructs the fragment, and it runs the 10-second
     * auto-stop.
     */
    Handler mHandler = new Handler();
    /**
     * This task is posted on ACTION_DOWN and removed after ACTION_UP or ACTION_CANCEL, so it runs
     * only when the button is held past the limit.
     */
    Runnable stopRecordRunnable = new Runnable() {
        @Override public void run() {
            stopRecording();
        }
    };
}
