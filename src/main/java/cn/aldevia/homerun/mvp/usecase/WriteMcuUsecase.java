/*
 * Uploads a firmware file to a device's MCU through a chain of request/reply commands and reports
 * progress and a result code to a listener. execute reads the file once and sends a start command
 * carrying the header arrays, file size and a file-derived byte. Depending on the reply it either
 * enters boot mode and retries the start, or begins streaming. Groups of up to four 128-byte
 * frames are sent one request at a time, each acknowledgement triggering the next group, and a
 * completion command ends the run. Every step's subscription is pooled in one
 * CompositeSubscription so that stop or cancel ends whichever step is in flight.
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
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class WriteMcuUsecase implements MvpBaseUsecase<String> {
    XDevice xDevice;
    /**
     * Collects the subscription of every protocol step; steps chain by subscribing from inside the
     * previous step's callback, so this one container is what stop and cancel tear down.
     */
    CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private WriteMcuListener mWriteMcuListener;
    /**
     * Header values sent in both the start and completion commands; dateCode is overwritten with
     * today's date before each start command.
     */
    byte[] productCode, hardCode, softCode, dateCode;

    /**
     * Result codes passed to WriteMcuListener.feedback.
     */
    public static class WriteMcuCode {
        public static final int ERROR_NEED_BOOT = -1;
        public static final int ERROR_PRODUCT_CODE_NOT_MATCH = -2;
        /**
         Flash操作出错 需已连网状态下 Flash制作过程中断电
         */
        public static final int ERROR_FLASH_CRASH = -3;
        /**
         * Reported when a group acknowledgement carries status 1; any other nonzero status reports
         * ERROR_FLASH_AMOUNT instead.
         */
        public static final int ERROR_FRAME_CHECK = -4;
        public static final int ERROR_FLASH_AMOUNT = -5;
        /**
         校验升级信息失败
         */
        public static final int ERROR_INFO_NOT_MATCH = -6;
        /**
         校验MCU发送的数据失败
         */
        public static final int ERROR_MCU_SIZE_NOT_MATCH = -7;
        /**
         校验MCU发送的数据失败
         */
        public static final int ERROR_MCU_CHECK_NOT_MATCH = -8;
        /**
         * Reported when a command stream errors out after its retries, or when the boot command is
         * refused.
         */
        public static final int ERROR_UPGRADE_FAIL = -9;
        public static final int SUCCESS_WRITE = 0;//升级成功
    }

    /**
     * progress receives a fraction of groups acknowledged, and feedback receives one WriteMcuCode
     * value.
     */
    public interface WriteMcuListener {
        void progress(double percent);
        void feedback(int writeCode);
    }

    /**
     * Each array must have its exact length (product 6, hard 2, soft 2, date 10); otherwise the
     * constructor returns early and every field, the device included, stays unset.
     */
    public WriteMcuUsecase(XDevice xDevice, byte[] productCode, byte[] hardCode, byte[] softCode, byte[] dateCode) {
        if(productCode.length != 6 || hardCode.length != 2 ||softCode.length != 2 || dateCode.length != 10) return;
        this.xDevice = xDevice;
        this.productCode = productCode;
        this.hardCode = hardCode;
        this.softCode = softCode;
        this.dateCode = dateCode;
    }

    @Override
    public WriteMcuUsecase execute(String... params) {
        // params[0] is the firmware file path; it is kept so enterBoot can restart the upgrade,
        // and the first start command goes out with no delay.
        path = params[0];
        startUpgradeFirmwareSec(path, 0);
        return this;
    }

    @Override
    public void stop() {
        // Once the composite is unsubscribed, RxJava unsubscribes anything added to it later, so a
        // stopped instance sends nothing more.
        if(!mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription.unsubscribe();
        }
    }

    @Override
    public void cancel() {
        // Identical to stop.
        if(!mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription.unsubscribe();
        }
    }

    /**
     * Payload bytes per frame; four frames form a group and eight groups (32 frames) form a block.
     */
    private final int MAX_BYTE_SIZE_SEC = 128;
    private final int MAX_GROUP = 4;// 每组帧数
    private byte[] mcuByteArraySec;
    private byte[] fileSize;
    private byte acculateCode;
    int frameLength;
    int groupLength;
    int blockLength;
    /**
     * Set by computeFileDetail so the file is read only once, even when enterBoot restarts the
     * start command.
     */
    private boolean hasComputed;
    /**
     * Index of the group being written, counted across the whole file; block is mGroup / 8 and
     * group within the block is mGroup % 8.
     */
    private int mGroup;
    private String path;
    /**
     * Loads the whole file and rounds every count up: for a 4200-byte file, 4200 / 128 = 32
     * remainder 104 gives 33 frames, 33 / 4 gives 9 groups, and 33 / 32 gives 2 blocks.
     */
    private  void computeFileDetail(String mPath){
        mcuByteArraySec = MyUtil.file2ByteArray(mPath);
        fileSize = ByteUtil.intToByte(mcuByteArraySec.length);
        acculateCode = MyUtil.addAllBytes(mcuByteArraySec);
        int restMcu =  mcuByteArraySec.length % MAX_BYTE_SIZE_SEC ;
        frameLength = restMcu  == 0 ? mcuByteArraySec.length / MAX_BYTE_SIZE_SEC  :  (mcuByteArraySec.length / MAX_BYTE_SIZE_SEC  + 1);
        int restFrame =  frameLength % 4;
        groupLength = restFrame == 0 ? frameLength / 4 : frameLength / 4 + 1;
        int restBlock = frameLength % 32;
        blockLength = restBlock == 0 ? frameLength / 32 : frameLength / 32 + 1;
        hasComputed = true;
    }

    /**
     * Asks the device to enter boot mode; a one-byte reply of 0 restarts the start command three
     * seconds later, any other single byte fails the upgrade.
     */
    private void enterBoot() {
        Subscription subscribe = Observable.create(CmdManager.getInstance().enterBoot(xDevice))
                .compose(RxUtil.<byte[]>applySchedulers())
                .retryWhen(new RetryWithDelay(5, 5))
                .subscribe(new Subscriber<byte[]>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                listen(WriteMcuCode.ERROR_UPGRADE_FAIL);
            }

            @Override
            public void onNext(byte[] bytes) {
                // Replies that are null or not exactly one byte are ignored, leaving the upgrade
                // waiting.
                if (bytes != null && bytes.length == 1) {
                    if (bytes[0] == 0) {
                        startUpgradeFirmwareSec(path, 3);
                    } else {
                        listen(WriteMcuCode.ERROR_UPGRADE_FAIL);
                    }
                }
            }
        });
        mCompositeSubscription.add(subscribe);
    }

    /**
     * Sends the start command after delaySenond seconds; it runs from execute with 0 and from
     * enterBoot with 3.
     */
    private void startUpgradeFirmwareSec(String path, long delaySenond) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String format = sdf.format(new Date());
        byte[] bytes = MyUtil.chars2Bytes(format.toCharArray());
        // yyyy-MM-dd is ten characters, matching the ten-byte dateCode; the copy writes into the
        // caller's array, which the constructor stored by reference.
        System.arraycopy(bytes, 0, dateCode, 0, dateCode.length);
        // File size and the file-derived byte must exist before the command is built, since both
        // are sent in it.
        if (!hasComputed)
            computeFileDetail(path);
        Subscription subscribe = Observable.timer(delaySenond, TimeUnit.SECONDS)
                .flatMap(new Func1<Long, Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call(Long aLong) {
                        return Observable.create(CmdManager.getInstance().startUpgradeVersionSec(xDevice, productCode, hardCode, softCode, dateCode, fileSize, acculateCode));
                    }
                })
                .compose(RxUtil.<byte[]>applySchedulers())
                .retryWhen(new RetryWithDelay(5, 5))
                .subscribe(new Subscriber<byte[]>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        listen(WriteMcuCode.ERROR_UPGRADE_FAIL);
                    }

                    @Override
                    public void onNext(byte[] bytes) {
                        // Reply status: 0 starts streaming, 1 means the device must enter boot
                        // first, 2 is a product code mismatch, anything else is reported as a
                        // flash failure.
                        if (bytes[0] == 0) {
                            // Streaming starts at block 0, group 0, that is frames 0 to 3.
                            sendBlockMcu(generateBlockGroupData(0, 0));
                        } else {
                            if (bytes[0] == 1) {
                                enterBoot();
                            } else if (bytes[0] == 2) {
                                listen(WriteMcuCode.ERROR_PRODUCT_CODE_NOT_MATCH);
                            } else {
                                listen(WriteMcuCode.ERROR_FLASH_CRASH);
                            }
                        }
                    }
                });
        mCompositeSubscription.add(subscribe);
    }


    /**
     * readErrorCount counts stream errors for the current group and is cleared by any reply;
     * writerErrorCount counts nonzero write statuses.
     */
    private int writerErrorCount;
    private int readErrorCount;
    /**
     * Sends one group and, on a successful acknowledgement, calls itself with the next group, so
     * groups go strictly one at a time.
     */
    private void sendBlockMcu(final List<Cmd> data) {
        Subscription subscribeSendBlock = Observable.create(CmdManager.getInstance().sendMcuFileSec(xDevice, data)).compose(RxUtil.<byte[]>applySchedulers())
                .retryWhen(new RetryWithDelay(5, 5))
                .subscribe(new Subscriber<byte[]>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A stream error resends the same group until the third consecutive error,
                        // which fails the upgrade.
                        readErrorCount++;
                        if(readErrorCount == 3) {
                            listen(WriteMcuCode.ERROR_UPGRADE_FAIL);
                        }else {
                            sendBlockMcu(data);
                        }
                    }

                    @Override
                    public void onNext(byte[] bytes) {
                        readErrorCount = 0;
                        // Only three-byte replies are handled; the third byte is the write status.
                        if (bytes.length == 3) {
                            if (bytes[2] == 0) {
                                mGroup++;
                                if (mGroup < groupLength) {
                                    if(mWriteMcuListener!= null) {
                                        // Progress is groups acknowledged over total groups: with
                                        // 9 groups, after the first acknowledgement mGroup is 1
                                        // and 0.111 is reported. The last acknowledgement goes
                                        // straight to the completion command, so progress never
                                        // reports 1.0.
                                        mWriteMcuListener.progress(mGroup * 1.0 / groupLength);
                                    }
                                    readErrorCount = 0;
                                    // 每块8组：块编号，块内组编号
                                    sendBlockMcu(generateBlockGroupData(mGroup / 8,mGroup % 8));
                                } else {
                                    endupFirmwareUpgrade(fileSize);
                                }
                            } else {
                                writerErrorCount++;
                                if(writerErrorCount == 3) {
                                    // Rewinds to the first group of the current block: mGroup 13
                                    // becomes 8, and block 1 is resent from group 0.
                                    mGroup = (mGroup / 8) * 8;
                                    writerErrorCount = 0;
                                    sendBlockMcu(generateBlockGroupData(mGroup / 8, mGroup % 8));
                                }else if (bytes[2] == 1) {
                                    listen(WriteMcuCode.ERROR_FRAME_CHECK);
                                } else {
                                    listen(WriteMcuCode.ERROR_FLASH_AMOUNT);
                                }
                            }
                        }
                    }
                });
        mCompositeSubscription.add(subscribeSendBlock);
    }

    /**
     * Sends the completion command with the same header, size and file-derived byte as the start
     * command; a one-byte reply maps to success or one of three verification errors.
     */
    private void endupFirmwareUpgrade(byte[] fileSize) {
        Subscription subscribe = Observable.create(CmdManager.getInstance().upgradeCompleteSec(xDevice, productCode, hardCode, softCode, dateCode, fileSize, acculateCode))
                .compose(RxUtil.<byte[]>applySchedulers())
                .retryWhen(new RetryWithDelay(5, 5))
                .subscribe(new Subscriber<byte[]>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        listen(WriteMcuCode.ERROR_UPGRADE_FAIL);
                    }

                    @Override
                    public void onNext(byte[] bytes) {
                        if (bytes.length == 1) {
                            if (bytes[0] == 0) {
                                listen(WriteMcuCode.SUCCESS_WRITE);
                            } else if (bytes[0] == 1) {
                                listen(WriteMcuCode.ERROR_INFO_NOT_MATCH);
                            } else if (bytes[0] == 2) {
                                listen(WriteMcuCode.ERROR_MCU_SIZE_NOT_MATCH);
                            } else {
                                listen(WriteMcuCode.ERROR_MCU_CHECK_NOT_MATCH);
                            }
                        }
                    }
                });
        mCompositeSubscription.add(subscribe);
    }

    /**
     * Builds the frames of one group. Frame index n = block * 32 + group * 4 + i; each payload is
     * the two sequence bytes from n, a byte MyUtil.addAllBytes derives from the chunk, then the
     * chunk.
     */
    private List<Cmd> generateBlockGroupData(int block, int group) {
        List<Cmd> list = new ArrayList<>();
        int i = 0;
        byte[] bb;
        BufferWriter bw;
        Cmd cmd;
        while (i < 4) {
            byte[] seq = ByteUtil.shortToByte((short) (block * 32 + group * 4 + i));
            // Every frame before the last (index frameLength - 1) is a full 128 bytes.
            if ((block * 32 + group * 4 + i) < frameLength - 1) {
                bb = new byte[MAX_BYTE_SIZE_SEC];
                System.arraycopy(mcuByteArraySec, (block * 32 + group * 4 + i) * MAX_BYTE_SIZE_SEC, bb, 0, bb.length);
                // The buffer is sized for the chunk plus the sequence bytes and the one check
                // byte.
                bw = new BufferWriter(bb.length + 3);
                bw.writeBytes(seq);
                bw.writeByte(MyUtil.addAllBytes(bb));
                bw.writeBytes(bb);
                cmd = new Cmd((short) -1, CmdConstant.CmdType.D_CMD_TYPE_PROG_UPDATA_WR, bw.toBytes());
                list.add(cmd);
                ++i;
            } else {
                // The last frame takes whatever bytes remain and ends the group early: a 1000-byte
                // file has 8 frames, so group 1 holds frames 4 to 6 at 128 bytes and frame 7 at
                // 1000 - 896 = 104 bytes.
                bb = new byte[mcuByteArraySec.length - (block * 32 + group * 4 + i) * MAX_BYTE_SIZE_SEC];
                System.arraycopy(mcuByteArraySec, (block * 32 + group * 4 + i) * MAX_BYTE_SIZE_SEC, bb, 0, bb.length);
                bw = new BufferWriter(bb.length + 3);
                bw.writeBytes(seq);
                bw.writeByte(MyUtil.addAllBytes(bb));
                bw.writeBytes(bb);
                cmd = new Cmd((short) -1, CmdConstant.CmdType.D_CMD_TYPE_PROG_UPDATA_WR, bw.toBytes());
                list.add(cmd);
                break;
            }
        }
        return list;
    }

    /**
     * With no listener set, result codes are dropped.
     */
    private void listen(int writeCode) {
        if (mWriteMcuListener != null) {
            mWriteMcuListener.feedback(writeCode);
        }
    }

    public WriteMcuListener getWriterMcuListener() {
        return mWriteMcuListener;
    }

    /**
     * The listener is read at callback time, so it can be set before or after execute.
     */
    public void setWriterListener(WriteMcuListener mWriterListener) {
        this.mWriteMcuListener = mWriterListener;
    }
}
