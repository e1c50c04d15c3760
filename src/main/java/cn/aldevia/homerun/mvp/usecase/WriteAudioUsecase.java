/*
 * Uploads a local audio file to a device's flash in a fixed command sequence. The sequence is a
 * start command with date, size and sum, then groups of up to four 128-byte frames, then an end
 * command that the device checks against the same date, size and sum. execute reads the whole file
 * and sizes the frames, then starts the chain. Each reply callback issues the next request, so the
 * flow is driven by device answers rather than a loop. Every terminal outcome goes through listen,
 * which notifies the listener once and marks the instance completed. stop and cancel unsubscribe
 * the shared CompositeSubscription.
 */
package cn.aldevia.homerun.mvp.usecase;

import cn.aldevia.homerun.protocol.Cmd;
import cn.aldevia.homerun.protocol.CmdConstant;
import cn.aldevia.homerun.protocol.CmdManager;
import cn.aldevia.homerun.util.MyUtil;

import com.legendmohe.rappid.helper.BufferWriter;
import com.legendmohe.rappid.mvp.MvpBaseUsecase;
import com.legendmohe.rappid.rx.RetryWithDelay;
import com.legendmohe.rappid.util.ByteUtil;
import com.legendmohe.rappid.util.RxUtil;

import io.xlink.wifi.sdk.XDevice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class WriteAudioUsecase implements MvpBaseUsecase<String> {
    public interface WriteAudioListener {
        void progress(float p);

        void feedback(int code);
    }

    /**
     * Result codes passed to feedback: zero on success and negative values for each failure
     * reported by the device or the transport.
     */
    public static class WriteAudioCode {
        public static final int ERROR_FLASH_CRASH = -0x01;
        public static final int ERROR_FRAME_NOT_MATCH = -0x02;
        public static final int ERROR_FLASH_AMOUNT = -0x03;
        public static final int ERROR_FILE_SIZE_NOT_MATCH = -0x04;
        public static final int ERROR_FILE_CHECK_NOT_MATCH = -0x05;
        public static final int ERROR_WRITE_FAIL = -0x06;
        public static final int SUCCESS_WRITE = 0x00;
    }

    private static final int MAX_GROUP = 4;

    private XDevice xDevice;

    /**
     * Holds the start and group-send requests so stop or cancel can drop them; per RxJava,
     * anything added after unsubscribe is unsubscribed at once, so an instance cannot be
     * restarted.
     */
    CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Consecutive transport errors for the current group; any reply resets it, and the third error
     * in a row ends the upload.
     */
    private int readErrorCount;
    private int writerErrorCount;
    /**
     * Index of the next group to send; groups are numbered across the whole file, so group g holds
     * frames 4g to 4g+3.
     */
    private int mGroup;
    /**
     * Sized for a "yyyy-MM-dd" string, which is exactly 10 characters.
     */
    private byte[] date = new byte[10];   //年月日
    private byte[] fileSize;
    private byte[] mcuByteArraySec;
    private byte acculateCode;
    private boolean mIsCompleted;

    private WriteAudioListener writeAudioListener;

    public WriteAudioUsecase(XDevice device) {
        xDevice = device;
    }

    @Override
    public WriteAudioUsecase execute(String... paths) {
        // Must run before the date is built and the upload starts, because the start command and
        // the frame builder read the size, sum and lengths it sets.
        computeFileDetail(paths[0]);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = sdf.format(new Date());
        byte[] bs = MyUtil.chars2Bytes(dateStr.toCharArray());
        // Copies a fixed 10 bytes, so the converted date must be at least that long.
        System.arraycopy(bs, 0, date, 0, date.length);
        startUploadWav(paths[0]);
        return this;
    }

    @Override
    public void stop() {
        // Both stop and cancel behave the same way; no feedback is sent and completion is not
        // marked.
        if (!mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription.unsubscribe();
        }
    }

    @Override
    public void cancel() {
        if (!mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription.unsubscribe();
        }
    }

    private void computeFileDetail(String path) {
        // The whole file is held in memory, and every frame is sliced from this array.
        mcuByteArraySec = MyUtil.file2ByteArray(path);
        fileSize = ByteUtil.intToByte(mcuByteArraySec.length);
        acculateCode = MyUtil.addAllBytes(mcuByteArraySec);
        int restMcu = mcuByteArraySec.length % MAX_BYTE_SIZE_SEC;
        // Frame count is the size divided by 128, rounded up; for example, 1000 bytes gives 7 full
        // frames plus a 104-byte tail, so 8 frames.
        frameLength = restMcu == 0 ? mcuByteArraySec.length / MAX_BYTE_SIZE_SEC : mcuByteArraySec.length / MAX_BYTE_SIZE_SEC + 1;
        int restFrame = frameLength % MAX_GROUP;
        // Group count is the frame count divided by four, rounded up; for example, 8 frames give 2
        // groups and 9 frames give 3.
        groupLength = restFrame == 0 ? frameLength / MAX_GROUP : frameLength / MAX_GROUP + 1;
        int restBlock = restMcu % (GROUP_SIZE_FRAME * MAX_GROUP);
        blockLength = restBlock == 0 ? frameLength / (GROUP_SIZE_FRAME * MAX_GROUP) : frameLength / (GROUP_SIZE_FRAME * MAX_GROUP) + 1;
    }

    private void startUploadWav(String filePath) {
        Subscription subscribe = Observable.create(CmdManager.getInstance().startAudioUpload(xDevice, date, fileSize, acculateCode))
                .compose(RxUtil.applySchedulers())
                .retryWhen(new RetryWithDelay(5, 5))
                .subscribe(new Subscriber<byte[]>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        listen(WriteAudioCode.ERROR_WRITE_FAIL);
                    }

                    @Override
                    public void onNext(byte[] bytes) {
                        // The device answers the start command with one status byte; zero means
                        // ready, and the first group (block 0, group 0) is then sent.
                        if (bytes.length == 1) {
                            if (bytes[0] == (byte) 0x00) {
                                sendAudioFile(generateBlockGroupData(0,0));
                            } else {
                                listen(WriteAudioCode.ERROR_FLASH_CRASH);
                            }
                        } else {
                            listen(WriteAudioCode.ERROR_WRITE_FAIL);
                        }
                    }
                });
        mCompositeSubscription.add(subscribe);
    }


    private void sendAudioFile(List<Cmd> list) {
        Subscription subscribeSendBlock = Observable.create(CmdManager.getInstance().sendAudioFile(xDevice, list))
                .compose(RxUtil.applySchedulers())
                .retryWhen(new RetryWithDelay(5, 5))
                .subscribe(new Subscriber<byte[]>() {
                    @Override
                    public void onCompleted() {
                    }

                    // Resends the same frame list until the third consecutive failure; each
                    // attempt already has its own delayed retries.
                    @Override
                    public void onError(Throwable e) {
                        readErrorCount++;
                        if (readErrorCount == 3) {
                            listen(WriteAudioCode.ERROR_WRITE_FAIL);
                        } else {
                            sendAudioFile(list);
                        }
                    }

                    @Override
                    public void onNext(byte[] bytes) {
                        readErrorCount=0;
                        // Replies other than three bytes are ignored and no further request is
                        // sent; the third byte is the status for the group.
                        if (bytes.length == 3) {
                            if (bytes[2] == 0) {
                                mGroup++;
                                if (writeAudioListener != null) {
                                    // Progress is groups done over total groups; for example,
                                    // after the first of 2 groups it reports 0.5.
                                    writeAudioListener.progress(mGroup * 1.0f / groupLength);
                                }
                                if (mGroup < groupLength) {
                                    // Splits the global group index into block and group-in-block;
                                    // for example, mGroup 9 gives block 1, group 1, that is frames
                                    // 36 to 39.
                                    sendAudioFile(generateBlockGroupData(mGroup / GROUP_SIZE_FRAME, mGroup % GROUP_SIZE_FRAME));
                                } else {
                                    endUpAudioTransmission();
                                }
                            } else {
                                writerErrorCount++;
                                if (writerErrorCount == 3) {
                                    mGroup = (mGroup / GROUP_SIZE_FRAME) * GROUP_SIZE_FRAME;
                                } else {
                                    // Status 1 is reported as a frame mismatch, and any other
                                    // nonzero status as a flash amount error.
                                    if (bytes[2] == 1)
                                        listen(WriteAudioCode.ERROR_FRAME_NOT_MATCH);
                                    else
                                        listen(WriteAudioCode.ERROR_FLASH_AMOUNT);
                                }
                            }
                        }
                    }
                });
        mCompositeSubscription.add(subscribeSendBlock);
    }

    private void endUpAudioTransmission() {
        Observable.create(CmdManager.getInstance().sendAudioFileEnd(xDevice, date, fileSize, acculateCode))
                .compose(RxUtil.applySchedulers())
                .retryWhen(new RetryWithDelay(5, 5))
                .subscribe(new Subscriber<byte[]>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        listen(WriteAudioCode.ERROR_WRITE_FAIL);
                    }

                    @Override
                    public void onNext(byte[] bytes) {
                        // The end reply is one byte: 0 means success, 1 means the device saw a
                        // different size, and anything else means the checksum differed.
                        if (bytes.length == 1) {
                            if (bytes[0] == (byte) 0x00) {
                                listen(WriteAudioCode.SUCCESS_WRITE);
                            } else if (bytes[0] == (byte) 0x01) {
                                listen(WriteAudioCode.ERROR_FILE_SIZE_NOT_MATCH);
                            } else {
                                listen(WriteAudioCode.ERROR_FILE_CHECK_NOT_MATCH);
                            }
                        } else {
                            listen(WriteAudioCode.ERROR_WRITE_FAIL);
                        }
                    }
                });
    }

    /**
     * Frame, group and block sizes are tied together: a block is 8 groups of 4 frames, which is
     * the 32 frames per block used in the index formula.
     */
    private final int MAX_BYTE_SIZE_SEC = 128;  //每个扇区大小
    int frameLength;
    int groupLength;
    int blockLength;
    private static final int GROUP_SIZE_FRAME = 8;
    private static final int BLOCK_SIZE_FRAME = 32;

    /**
     * Builds up to four write commands starting at frame block*32 + group*4. Each payload is a
     * 2-byte frame index, a 1-byte sum of the frame data, and the data itself.
     */
    private List<Cmd> generateBlockGroupData(int block, int group) {
        List<Cmd> list = new ArrayList<>();
        int i = 0;
        while (true) {
            int currentFrameIndex = (block * BLOCK_SIZE_FRAME) + (group * MAX_GROUP) + i;
            byte[] bytes = ByteUtil.shortToByte((short) currentFrameIndex);
            // Every frame before the last is a full 128 bytes; the last frame takes whatever
            // remains, for example 104 bytes for a 1000-byte file.
            if (currentFrameIndex < frameLength - 1) {
                byte[] bb = new byte[MAX_BYTE_SIZE_SEC];
                System.arraycopy(mcuByteArraySec, currentFrameIndex * MAX_BYTE_SIZE_SEC, bb, 0, bb.length);
                BufferWriter bw = new BufferWriter(3 + bb.length);
                bw.writeBytes(bytes);  //序号
                bw.writeByte(MyUtil.addAllBytes(bb)); //本帧校验码
                bw.writeBytes(bb); //本帧数据
                Cmd cmd = new Cmd((short) 0xffff, CmdConstant.CmdType.D_CMD_TYPE_AUDIO_DOWNLOAD_WR, bw.toBytes());
                list.add(cmd);
                // The loop stops after four frames or at the last frame, so the final group may be
                // shorter.
                if (i < MAX_GROUP - 1) {
                    i++;
                } else {
                    break;
                }
            } else {
                byte[] bb = new byte[mcuByteArraySec.length - currentFrameIndex * MAX_BYTE_SIZE_SEC];
                System.arraycopy(mcuByteArraySec, currentFrameIndex * MAX_BYTE_SIZE_SEC, bb, 0, bb.length);
                BufferWriter bw = new BufferWriter(3 + bb.length);
                bw.writeBytes(bytes);  //序号
                bw.writeByte(MyUtil.addAllBytes(bb)); //本帧校验码
                bw.writeBytes(bb); //本帧数据
                Cmd cmd = new Cmd((short) 0xffff, CmdConstant.CmdType.D_CMD_TYPE_AUDIO_DOWNLOAD_WR, bw.toBytes());
                list.add(cmd);
                break;
            }
        }
        return list;
    }

    /**
     * Every outcome, success or failure, marks the instance completed; the listener may be absent,
     * and the flag is still set.
     */
    private void listen(int code) {
        if (writeAudioListener != null) {
            writeAudioListener.feedback(code);
        }
        mIsCompleted = true;
    }

    public boolean isCompleted() {
        return mIsCompleted;
    }

    public void setWriteAudioListener(WriteAudioListener writeAudioListener) {
        this.writeAudioListener = writeAudioListener;
    }
}
