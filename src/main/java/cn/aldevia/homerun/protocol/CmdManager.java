/*
 * Builds device command frames for feeder hardware, sends them as tasks through the Xlink pipe,
 * and tracks each live task by a short id so that responses, cancels and retries can find it. The
 * builder methods each make a Cmd, wrap it in a task with a chosen id and a response parser, and
 * pass it to enqueueTask, which attaches mTaskStateListener and runs it. That listener moves tasks
 * into mTasks once a send returns a non-negative result, parks some failures in mPendingRetryTasks
 * for runRetryTasks, drops tasks on finish, cancel, timeout or checksum error, and forwards send
 * results to an optional PipeDataListener. A single instance is shared through getInstance, and
 * init must run on the main thread before any send result arrives.
 */
package cn.aldevia.homerun.protocol;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;

import cn.aldevia.homerun.constant.Direct;
import cn.aldevia.homerun.model.Timer;
import cn.aldevia.homerun.model.TimerFactory;
import cn.aldevia.homerun.protocol.app.RTCObject;
import cn.aldevia.homerun.protocol.app.RTCResponseParser;
import cn.aldevia.homerun.protocol.app.TimerResponseParser;
import cn.aldevia.homerun.protocol.app.UploadDataCmd;

import com.legendmohe.rappid.helper.BufferWriter;
import com.legendmohe.rappid.util.ByteUtil;
import com.legendmohe.rappid.util.ThreadUtil;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Random;

/**
 * cmd发送器
 */
public class CmdManager {
    private static final String TAG = "CmdManager";

    /**
     * Live tasks keyed by task id, the short id widened to int. A task is added only in
     * handleSendDataRet when its send returns a non-negative value, and it is removed by every
     * terminal callback below.
     */
    public final SparseArray<Task> mTasks = new SparseArray<>();
    /**
     * Filled only on send result -2 or local pipe error code 5, and re-sent by runRetryTasks.
     */
    private SparseArray<Task> mPendingRetryTasks = new SparseArray<>(); //处理暂时发送不了的Task
    /**
     * Held weakly so this long-lived singleton does not keep the context alive; getContext throws
     * once it has been cleared.
     */
    private WeakReference<Context> mContext;
    /**
     * Created in init on the main thread, so runnables given to postOnMainThread run on the main
     * looper.
     */
    private Handler mHandler;
    /**
     * Optional; may be null, and every forward checks for that first.
     */
    private PipeDataListener mPipeDataListener;

    /**
     * Attached to each task by enqueueTask; all its callbacks do bookkeeping on the two maps, and
     * only the three pipe callbacks also notify mPipeDataListener.
     */
    private Task.TaskStateListener mTaskStateListener = new Task.TaskStateListener() {
        // Called with the return value of the pipe send. Negative values stop tracking, and
        // non-negative values start tracking so that finishTask, cancelTask and the duplicate
        // check in enqueueTask can find the task.
        @Override
        public void handleSendDataRet(Task task, int ret) {
            // getContext throws NullPointerException here if init was never called or the context
            // has been reclaimed, which aborts the bookkeeping below.
            Context context = getContext();

            // Cleared first so that a retried task which now sends successfully leaves the retry
            // list; it is put back only on -2.
            mPendingRetryTasks.remove(task.getId());
            if (ret < 0) {
                mTasks.remove(task.getId());
                switch (ret) {
                    case -6:
                        // For -6 the task is dropped and its device is passed to
                        // XlinkAgent.initDevice; it is not retried.
                        XlinkAgent.getInstance().initDevice(task.getXDevice());
                        break;
                    case -2:
                        // For -2 the task is parked and re-sent later by runRetryTasks.
                        mPendingRetryTasks.put(task.getId(), task);
                        break;
                }
            } else {
                // Example: after getRemainBattery's send succeeds, id D_CMD_TYPE_REMAIN_BATTERY is
                // in mTasks, so a second getRemainBattery for any device is rejected until this
                // one ends.
                mTasks.put(task.getId(), task);
            }
            // Forwarded after the maps are updated, so the listener already sees the new state.
            if (mPipeDataListener != null) {
                mPipeDataListener.handleSendPipeDataRet(task, ret);
            }
        }

        // Only logs and forwards; the task stays in mTasks until it finishes, times out or is
        // cancelled.
        @Override
        public void onSendLocalPipeDataSuccess(Task task) {
            Log.d(TAG, "onSendLocalPipeDataSuccess: " + "发送数据" + task.getId() + "成功");
            if (mPipeDataListener != null) {
                mPipeDataListener.onSendLocalPipeDataSuccess(task);
            }
        }

        // Local pipe errors always stop tracking the task; only code 5 keeps it for a later retry.
        @Override
        public void onSendLocalPipeDataError(Task task, int code) {
            Log.d(TAG, "onSendLocalPipeDataError() called with: " + "task = [" + task + "], code = [" + code + "]");
            mTasks.remove(task.getId());
            mPendingRetryTasks.remove(task.getId());
            switch (code) {
                // Codes -100, 1 and 10 just drop the task without logging; unknown codes are
                // dropped and logged.
                case -100:
                case 1:
                case 10:
                    break;
                case 5:
                    mPendingRetryTasks.put(task.getId(), task);
                    break;
                default:
                    Log.d(TAG, "控制设备其他错误码:" + code);
                    break;
            }
            if (mPipeDataListener != null) {
                mPipeDataListener.onSendLocalPipeDataError(task, code);
            }
        }

        // Timeout, finish, cancel and checksum error all end a task the same way: its id is
        // removed from both maps, which frees the id for a new request, and PipeDataListener is
        // not told.
        @Override
        public void onTaskTimeout(Task task) {
            Log.d(TAG, "onTaskTimeout: " + "发送数据" + task.getId() + "响应超时");
            mTasks.remove(task.getId());
            mPendingRetryTasks.remove(task.getId());
        }

        @Override
        public void onTaskFinish(Task task) {
            Log.d(TAG, "onTaskFinish: " + "发送数据" + task.getId() + "已响应");
            mTasks.remove(task.getId());
            mPendingRetryTasks.remove(task.getId());
        }

        @Override
        public void onTaskCancel(Task task) {
            Log.d(TAG, "onTaskCancel: " + "发送数据" + task.getId() + "已取消");
            mTasks.remove(task.getId());
            mPendingRetryTasks.remove(task.getId());
        }

        @Override
        public void onTaskCheckSumError(Task task) {
            Log.d(TAG, "onTaskCancel: " + "发送数据" + task.getId() + "校验失败");
            mTasks.remove(task.getId());
            mPendingRetryTasks.remove(task.getId());
        }
    };

    /**
     * Protected rather than private; getInstance returns the shared instance built by LazyHolder.
     */
    protected CmdManager() {
    }

    public static CmdManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    /** 设置管道数据发送结果监听 **/
    public void setPipeDataListener(PipeDataListener pipeDataListener) {
        mPipeDataListener = pipeDataListener;
    }

    /**
     * Must be called once on the main thread before any task is sent, because the send result
     * callback and postOnMainThread both depend on the state set here.
     */
    public void init(Context context) {
        // The no-argument Handler binds to the calling thread's looper, so this check makes the
        // handler run on the main thread.
        if (!ThreadUtil.currentThreadIsMainThread()) {
            throw new IllegalStateException("init must invoke in main thread");
        }

        mContext = new WeakReference<>(context);
        mHandler = new Handler();
    }

    /**
     * Throws NullPointerException if init has not run yet.
     */
    protected void postOnMainThread(Runnable r) {
        if (mHandler == null) {
            throw new NullPointerException("handler is null");
        }

        mHandler.post(r);
    }

    /**
     * Throws NullPointerException both when init never ran and when the weak reference has been
     * cleared; it never returns null.
     */
    private Context getContext() {
        if (mContext == null) {
            throw new NullPointerException("context is null");
        }

        Context context = mContext.get();
        if (context == null) {
            throw new NullPointerException("context is null");
        }

        return context;
    }

    /**
     * Every builder below follows the same steps: it builds a Cmd from an address, a command code
     * and a payload, wraps it in a task whose id decides which requests can be live together, sets
     * a response parser, enqueues it and returns it. If enqueueTask rejects the id, the returned
     * task is never run.
     */
    public ObservableTask<Byte> checkConnection(XDevice xDevice, short addr, byte data) {
        Cmd cmd = new Cmd(addr, CmdConstant.CmdType.D_CMD_TYPE_CHECK_CONNECT, new byte[]{data});
        // Keyed by the device id cast to short, so this collides with every other device-id-keyed
        // request for the same device, whatever its command. Ids that differ by 65536 also map to
        // the same short.
        ObservableTask<Byte> task = new ObservableTask<>(xDevice, (short) xDevice.getDeviceId(), cmd, true, null);
        task.setResponseParser(new RawDataBytesResponseParser());
        enqueueTask(task);
        return task;
    }

    public ObservableTask<byte[]> getDeviceInfo(XDevice xDevice, short addr) {
        // Uses the caller's address, while almost all other builders send address -1.
        Cmd cmd = new Cmd(addr, CmdConstant.CmdType.D_CMD_TYPE_GET_INFO, ByteUtil.zeroByteArray());
        ObservableTask<byte[]> task = new ObservableTask<>(xDevice, (short) xDevice.getDeviceId(), cmd, true, null);
        task.setResponseParser(new RawDataBytesResponseParser());
        enqueueTask(task);
        return task;
    }

    public ObservableTask<byte[]> getGetModuleAddr(XDevice xDevice) {
        Cmd cmd = new Cmd((short) -1, CmdConstant.CmdType.D_CMD_TYPE_GET_MODULE_ADDR, ByteUtil.zeroByteArray());
        ObservableTask<byte[]> task = new ObservableTask<>(xDevice, (short) xDevice.getDeviceId(), cmd, true, null);
        task.setResponseParser(new RawDataBytesResponseParser());
        enqueueTask(task);
        return task;
    }

    public ObservableTask<byte[]> startMealMenual(XDevice xDevice, short amount) {
        // The payload is the amount encoded by ByteUtil.shortToByte.
        Cmd cmd = new Cmd((short) -1, CmdConstant.CmdType.D_CMD_TYPE_MANUAL_MEAL, ByteUtil.shortToByte(amount));
        ObservableTask<byte[]> task = new ObservableTask<>(xDevice, (short) xDevice.getDeviceId(), cmd, true, null);
        task.setResponseParser(new RawDataBytesResponseParser());
        enqueueTask(task);
        return task;
    }

    public ObservableTask<byte[]> getRemainBattery(XDevice xDevice) {
        Cmd cmd = new Cmd((short) -1, CmdConstant.CmdType.D_CMD_TYPE_REMAIN_BATTERY, ByteUtil.zeroByteArray());
        // Fixed ids equal to the command code (D_CMD_TYPE_REMAIN_BATTERY here) allow one outstanding request per code
        // across all devices. A second call with the same code while the first is live is rejected
        // by enqueueTask.
        ObservableTask<byte[]> task = new ObservableTask<>(xDevice, CmdConstant.CmdType.D_CMD_TYPE_REMAIN_BATTERY, cmd, true, null);
        task.setResponseParser(new RawDataBytesResponseParser());
        enqueueTask(task);
        return task;
    }

    public ObservableTask<byte[]> getRemainFoodAmount(XDevice xDevice) {
        Cmd cmd = new Cmd((short) -1, CmdConstant.CmdType.D_CMD_TYPE_REMAIN_FOOD_WEIGHT, ByteUtil.zeroByteArray());
        // Keyed by the command code, so only one remaining-food request can be live across all
        // devices.
        ObservableTask<byte[]> task = new ObservableTask<>(xDevice, CmdConstant.CmdType.D_CMD_TYPE_REMAIN_FOOD_WEIGHT, cmd, true, null);
        task.setResponseParser(new RawDataBytesResponseParser());
        enqueueTask(task);
        return task;
    }

    public ObservableTask<byte[]> controlBowl(XDevice xDevice, boolean up) {
        // Up is sent as D_OPEN, down as D_CLOSE.
        Cmd cmd = new Cmd((short) -1, CmdConstant.CmdType.D_CMD_TYPE_MOTOR_BOWL, new byte[]{up ? CmdConstant.BowlActionType.D_OPEN : CmdConstant.BowlActionType.D_CLOSE});
        ObservableTask<byte[]> task = new ObservableTask<>(xDevice, CmdConstant.CmdType.D_CMD_TYPE_MOTOR_BOWL, cmd, true, null);
        task.setResponseParser(new RawDataBytesResponseParser());
        enqueueTask(task);
        return task;
    }

    public ObservableTask<byte[]> setRTCObject(XDevice xDevice, RTCObject rtcObject) {
        Cmd cmd = new Cmd((short) -1, CmdConstant.CmdType.D_CMD_TYPE_SET_RTC, rtcObject.toBytes());
        ObservableTask<byte[]> task = new ObservableTask<>(xDevice, CmdConstant.CmdType.D_CMD_TYPE_SET_RTC, cmd, true, null);
        task.setResponseParser(new RawDataBytesResponseParser());
        enqueueTask(task);
        return task;
    }

    public ObservableTask<RTCObject> getRTCObject(XDevice xDevice) {
        Cmd cmd = new Cmd((short) -1, CmdConstant.CmdType.D_CMD_TYPE_GET_RTC, ByteUtil.zeroByteArray());
        // Keyed by device id, while setRTCObject is keyed by its command code, so a get and a set
        // for the same device can be live together.
        ObservableTask<RTCObject> task = new ObservableTask<>(xDevice, (short) xDevice.getDeviceId(), cmd, true, null);
        // RTCResponseParser turns the reply into an RTCObject, unlike the raw byte parsers used
        // elsewhere.
        task.setResponseParser(new RTCResponseParser());
        enqueueTask(task);
        return task;
    }

    public ObservableTask<byte[]> getFeederInfo(XDevice xDevice) {
        Cmd cmd = new Cmd((short) -1, CmdConstant.CmdType.D_CMD_TYPE_GET_FEEDER_INFO, ByteUtil.zeroByteArray());
        ObservableTask<byte[]> task = new ObservableTask<>(xDevice, CmdConstant.CmdType.D_CMD_TYPE_GET_FEEDER_INFO, cmd, true, null);
        task.setResponseParser(new RawDataBytesResponseParser());
        enqueueTask(task);
        return task;
    }

    public ObservableTask<byte[]> setBowlRecycleTime(XDevice xDevice, byte minute) {
        Cmd cmd = new Cmd((short) -1, CmdConstant.CmdType.D_CMD_TYPE_SET_BOWL_RETURN_TIME, new byte[] { minute });
        ObservableTask<byte[]> task = new ObservableTask<>(xDevice, CmdConstant.CmdType.D_CMD_TYPE_SET_BOWL_RETURN_TIME, cmd, true, null);
        task.setResponseParser(new RawDataBytesResponseParser());
        enqueueTask(task);
        return task;
    }

    public ObservableTask<Timer[]> getTimerList(XDevice xDevice) {
        Cmd cmd = new Cmd((short) -1, CmdConstant.CmdType.D_CMD_TYPE_GET_MEAL_INFO, ByteUtil.zeroByteArray());
        ObservableTask<Timer[]> task = new ObservableTask<>(xDevice, CmdConstant.CmdType.D_CMD_TYPE_GET_MEAL_INFO, cmd, true, null);
        // TimerResponseParser turns the reply into a Timer array.
        task.setResponseParser(new TimerResponseParser());
        enqueueTask(task);
        return task;
    }

    /**
     * Same command code D_CMD_TYPE_GET_MEAL_INFO as getTimerList, but keyed by device id and returning the raw bytes
     * unparsed.
     */
    public ObservableTask<byte[]> getTimerListRawByte(XDevice xDevice) {
        Cmd cmd = new Cmd((short) -1, CmdConstant.CmdType.D_CMD_TYPE_GET_MEAL_INFO, ByteUtil.zeroByteArray());
        ObservableTask<byte[]> task = new ObservableTask<>(xDevice, (short) xDevice.getDeviceId(), cmd, true, null);
        task.setResponseParser(new RawDataBytesResponseParser());
        enqueueTask(task);
        return task;
    }

    /** 设置计划(定时器) **/
    public ObservableTask<byte[]> setTimers(XDevice xDevice, Timer[] meals) {
        // The payload is the whole meal plan serialized by TimerFactory.timerListToBytes.
        Cmd cmd = new Cmd((short) -1, CmdConstant.CmdType.D_CMD_TYPE_SET_MEAL_INFO, TimerFactory.timerListToBytes(meals));
        ObservableTask<byte[]> task = new ObservableTask<>(xDevice, CmdConstant.CmdType.D_CMD_TYPE_SET_MEAL_INFO, cmd, true, null);
        task.setResponseParser(new RawDataBytesResponseParser());
        enqueueTask(task);
        return task;
    }

    /**
     * Command code D_CMD_TYPE_EXCEPTION_LIST is shared with controlCradleHead and getLatestFeedDataOffset. The three
     * differ only in payload (null, one direction byte, empty) and all use the device id, so only
     * one of them can be outstanding per device.
     */
    public ObservableTask<byte[]> probeExceptionList(XDevice xDevice) {
        // The payload is null here, while most other empty requests pass an empty array or
        // ByteUtil.zeroByteArray().
        Cmd cmd = new Cmd((short) -1, CmdConstant.CmdType.D_CMD_TYPE_EXCEPTION_LIST, null);
        ObservableTask<byte[]> task = new ObservableTask<>(xDevice, (short) xDevice.getDeviceId(), cmd, true, null);
        task.setResponseParser(new RawDataBytesResponseParser());
        enqueueTask(task);
        return task;
    }

    public ObservableTask<byte[]> controlCradleHead(XDevice xDevice, byte direction) {
        // The single direction byte is sent exactly as the caller gives it.
        Cmd cmd = new Cmd((short) -1, CmdConstant.CmdType.D_CMD_TYPE_CRADLE_HEAD, new byte[]{direction});
        ObservableTask<byte[]> task = new ObservableTask<>(xDevice, (short) xDevice.getDeviceId(), cmd, true, null);
        task.setResponseParser(new RawDataBytesResponseParser());
        enqueueTask(task);
        return task;
    }

    public ObservableTask<byte[]> resetDevice(XDevice xDevice) {
        Cmd cmd = new Cmd((short) -1, CmdConstant.CmdType.D_CMD_TYPE_MODULE_RESET, new byte[]{});
        ObservableTask<byte[]> task = new ObservableTask<>(xDevice, (short) xDevice.getDeviceId(), cmd, true, null);
        task.setResponseParser(new RawDataBytesResponseParser());
        enqueueTask(task);
        return task;
    }

    public ObservableTask<byte[]> getLatestFeedDataOffset(XDevice xDevice) {
        Cmd cmd = new Cmd((short) -1, CmdConstant.CmdType.D_CMD_TYPE_LATEST_FEED_DATA_OFFSET, new byte[]{});
        ObservableTask<byte[]> task = new ObservableTask<>(xDevice, (short) xDevice.getDeviceId(), cmd, true, null);
        task.setResponseParser(new RawDataBytesResponseParser());
        enqueueTask(task);
        return task;
    }

    public ObservableTask<byte[]> eraseFlashBlock(XDevice xDevice, byte[] address) {
        // The address bytes are the entire payload, with no length checks.
        Cmd cmd = new Cmd((short) -1, CmdConstant.CmdType.D_CMD_TYPE_EASE_FLASH_BLOCK, address);
        ObservableTask<byte[]> task = new ObservableTask<>(xDevice, (short) xDevice.getDeviceId(), cmd, true, null);
        task.setResponseParser(new RawDataBytesResponseParser());
        enqueueTask(task);
        return task;
    }

    public ObservableTask<byte[]> writeFlashBlock(XDevice xDevice, byte[] address, byte[] data) {
        // The limit applies only to data; the address length is not checked.
        if (data.length > 64) {
            throw new IndexOutOfBoundsException("data max len is 64");
        }

        // Payload layout is address, then one length byte, then data. Example: a 3-byte address
        // and 10 data bytes give 14 bytes, with 0x0A as the length byte.
        BufferWriter bw = new BufferWriter(address.length + 1 + data.length);
        bw.writeBytes(address);
        bw.writeByte((byte) data.length);
        bw.writeBytes(data);
        Cmd cmd = new Cmd((short) -1, CmdConstant.CmdType.D_CMD_TYPE_WRITE_FLASH_BLOCK, bw.toBytes());
        ObservableTask<byte[]> task = new ObservableTask<>(xDevice, (short) xDevice.getDeviceId(), cmd, true, null);
        task.setResponseParser(new RawDataBytesResponseParser());
        enqueueTask(task);
        return task;
    }

    public ObservableTask<byte[]> readFlashBlock(XDevice xDevice, byte[] address, byte len) {
        // Payload is the address followed by the requested length byte.
        BufferWriter bw = new BufferWriter(address.length + 1);
        bw.writeBytes(address);
        bw.writeByte(len);
        Cmd cmd = new Cmd((short) -1, CmdConstant.CmdType.D_CMD_TYPE_READ_FLASH_BLOCK, bw.toBytes());
        ObservableTask<byte[]> task = new ObservableTask<>(xDevice, (short) xDevice.getDeviceId(), cmd, true, null);
        task.setResponseParser(new RawDataBytesResponseParser());
        enqueueTask(task);
        return task;
    }

    public ObservableTask<byte[]> checkFirmVersion(XDevice xDevice) {
        // The payload is the single byte 0x01.
        Cmd cmd = new Cmd((short) -1, CmdConstant.CmdType.D_CMD_TYPE_GET_LAST_PROG_INFO, new byte[]{0x01});
        ObservableTask<byte[]> task = new ObservableTask<>(xDevice, (short) xDevice.getDeviceId(), cmd, true, null);
        task.setResponseParser(new RawDataBytesResponseParser());
        enqueueTask(task);
        return task;
    }

    public ObservableTask<byte[]> startUpgradeVersion(XDevice xDevice, byte productCode, byte[] hardCode,
                                                      byte[] dateCode, byte[] allLength, byte verifyCode) {
        // Throws before anything is built or sent if any length is wrong.
        if (hardCode.length != 5 || dateCode.length != 10 || allLength.length != 4) {
            throw new RuntimeException("startUpgradeVersion data is error");
        }
        // Layout: 1 product byte, 5 hard-code bytes, 10 date bytes, 4 length bytes, 1 verify byte
        // and 4 zero bytes, giving exactly 25.
        BufferWriter bw = new BufferWriter(25);
        bw.writeByte(productCode);
        bw.writeBytes(hardCode);
        bw.writeBytes(dateCode);
        bw.writeBytes(allLength);
        bw.writeByte(verifyCode);
        bw.writeByte((byte) 0x00);
        bw.writeByte((byte) 0x00);
        bw.writeByte((byte) 0x00);
        bw.writeByte((byte) 0x00);
        Cmd cmd = new Cmd((short) -1, CmdConstant.CmdType.D_CMD_TYPE_PROG_UPDATA_START, bw.toBytes());
        ObservableTask<byte[]> task = new ObservableTask<>(xDevice, CmdConstant.CmdType.D_CMD_TYPE_PROG_UPDATA_START, cmd, true, null);
        task.setResponseParser(new RawDataBytesResponseParser());
        enqueueTask(task);
        return task;
    }

    /**
     * Unlike startUpgradeVersion, this checks no lengths and adds no zero padding; the payload is
     * the parts joined in argument order.
     */
    public ObservableTask<byte[]> startUpgradeVersionSec(XDevice xDevice, byte[] deviceCode, byte[] hardCode, byte[] softCode,
                                                      byte[] dateCode, byte[] allLength, byte verifyCode) {
        BufferWriter bw = new BufferWriter(25);
        bw.writeBytes(deviceCode);
        bw.writeBytes(hardCode);
        bw.writeBytes(softCode);
        bw.writeBytes(dateCode);
        bw.writeBytes(allLength);
        bw.writeByte(verifyCode);
        Cmd cmd = new Cmd((short) -1, CmdConstant.CmdType.D_CMD_TYPE_PROG_UPDATA_START, bw.toBytes());
        ObservableTask<byte[]> task = new ObservableTask<>(xDevice, CmdConstant.CmdType.D_CMD_TYPE_PROG_UPDATA_START, cmd, true, null);
        task.setResponseParser(new RawDataBytesResponseParser());
        enqueueTask(task);
        return task;
    }

    /**
     * Same 25-byte layout as startUpgradeVersion, sent with command code D_CMD_TYPE_UPDATA_END and keyed by device id
     * instead of the code.
     */
    public ObservableTask<byte[]> upgradeComplete(XDevice xDevice, byte productCode, byte[] hardCode,
                                                  byte[] dateCode, byte[] allLength, byte verifyCode) {
        // Like startUpgradeVersion, this rejects wrong field lengths with a RuntimeException
        // before sending.
        if (hardCode.length != 5 || dateCode.length != 10 || allLength.length != 4) {
            throw new RuntimeException("upgradeComplete data is error");
        }
        BufferWriter bw = new BufferWriter(25);
        bw.writeByte(productCode);
        bw.writeBytes(hardCode);
        bw.writeBytes(dateCode);
        bw.writeBytes(allLength);
        bw.writeByte(verifyCode);
        bw.writeByte((byte) 0x00);
        bw.writeByte((byte) 0x00);
        bw.writeByte((byte) 0x00);
        bw.writeByte((byte) 0x00);
        Cmd cmd = new Cmd((short) -1, CmdConstant.CmdType.D_CMD_TYPE_UPDATA_END, bw.toBytes());
        ObservableTask<byte[]> task = new ObservableTask<>(xDevice, (short) xDevice.getDeviceId(), cmd, true, null);
        task.setResponseParser(new RawDataBytesResponseParser());
        enqueueTask(task);
        return task;
    }

    /**
     * Same layout as startUpgradeVersionSec, sent under D_CMD_TYPE_UPDATA_END and keyed by device
     * id.
     */
    public ObservableTask<byte[]> upgradeCompleteSec(XDevice xDevice, byte[] deviceCode, byte[] hardCode, byte[] softCode,
                                                     byte[] dateCode, byte[] allLength, byte verifyCode) {
        BufferWriter bw = new BufferWriter(25);
        bw.writeBytes(deviceCode);
        bw.writeBytes(hardCode);
        bw.writeBytes(softCode);
        bw.writeBytes(dateCode);
        bw.writeBytes(allLength);
        bw.writeByte(verifyCode);
        Cmd cmd = new Cmd((short) -1, CmdConstant.CmdType.D_CMD_TYPE_UPDATA_END, bw.toBytes());
        ObservableTask<byte[]> task = new ObservableTask<>(xDevice, (short) xDevice.getDeviceId(), cmd, true, null);
        task.setResponseParser(new RawDataBytesResponseParser());
        enqueueTask(task);
        return task;
    }

    public ObservableTask<byte[]> sendMcuFile(XDevice xDevice, short num, byte[] data) {
        // The limit applies to data alone; the 2-byte number added below makes at most 66 bytes.
        if (data.length > 64) {
            throw new RuntimeException("send mcu fileSize must less 64");
        }
        // Prefixes the chunk number. Example: num 3 with 64 data bytes gives a 66-byte payload
        // that goes through sendMcuFile(XDevice, byte[]).
        BufferWriter bw = new BufferWriter(data.length + 2);
        bw.writeBytes(ByteUtil.shortToByte(num));
        bw.writeBytes(data);
        return sendMcuFile(xDevice,  bw.toBytes());
    }

    /**
     * Returns a plain Task that reports to the caller's listener and is keyed by the caller's sno.
     * Distinct sno values let several chunks be live at once, but an sno already in mTasks makes
     * enqueueTask reject the chunk.
     */
    public Task<byte[]> sendMcuFilesData(XDevice xDevice, byte[] data, short sno, Task.TaskListener<byte[]> listener) {
        Cmd cmd = new Cmd((short) -1, CmdConstant.CmdType.D_CMD_TYPE_PROG_UPDATA_WR, data);
        Task<byte[]> task = new Task<>(xDevice, sno, cmd, true, listener);
        task.setResponseParser(new RawDataBytesResponseParser());
        enqueueTask(task);
        return task;
    }

    public ObservableTask<byte[]> sendMcuFile(XDevice xDevice, byte[] data) {
        Cmd cmd = new Cmd((short) -1, CmdConstant.CmdType.D_CMD_TYPE_PROG_UPDATA_WR, data);
        // Keyed by device id, so only one chunk per device can be tracked at a time through this
        // overload.
        ObservableTask<byte[]> task = new ObservableTask<>(xDevice, (short) xDevice.getDeviceId(), cmd, true, null);
        task.setResponseParser(new RawDataBytesResponseParser());
        enqueueTask(task);
        return task;
    }

    public ObservableTask<byte[]> sendMcuFileSec(XDevice xDevice, List<Cmd> cmdList) {
        UploadDataCmd uploadDataCmd = new UploadDataCmd(cmdList);
        // The task id is derived from the combined data through ByteUtil.byteToShort, so two
        // batches whose data yield the same short cannot be live together.
        ObservableTask<byte[]> task = new ObservableTask<>(xDevice, ByteUtil.byteToShort(uploadDataCmd.getData()), uploadDataCmd, true, null);
        task.setResponseParser(new RawDataBytesResponseParser());
        enqueueTask(task);
        return task;
    }


    /**
     * The payload is 0x01 followed by 0x01 to enable or 0x00 to disable.
     */
    public ObservableTask<byte[]> upgradeEnaable(XDevice xDevice, boolean enable) {
        BufferWriter bw = new BufferWriter(2);
        bw.writeByte((byte) 0x01);
        bw.writeByte((byte) (enable ? 0x01 : 0x00));
        Cmd cmd = new Cmd((short) -1, CmdConstant.CmdType.D_CMD_TYPE_UPDATA_ENABLE, bw.toBytes());
        ObservableTask<byte[]> task = new ObservableTask<>(xDevice, (short) xDevice.getDeviceId(), cmd, true, null);
        task.setResponseParser(new RawDataBytesResponseParser());
        enqueueTask(task);
        return task;
    }

    public ObservableTask<byte[]> controlCameraDirection(XDevice xDevice, Direct direct) {
        BufferWriter bw = new BufferWriter(1);
        // LEFT maps to 0x01, RIGHT to 0x02, UP to 0x03 and DOWN to 0x04; any other constant falls
        // back to 0x01. A null direct throws NullPointerException at the switch.
        switch (direct) {
            case LEFT:
                bw.writeByte((byte) 0x01);
                break;
            case UP:
                bw.writeByte((byte) 0x03);
                break;
            case RIGHT:
                bw.writeByte((byte) 0x02);
                break;
            case DOWN:
                bw.writeByte((byte) 0x04);
                break;
            default:
                bw.writeByte((byte) 0x01);
                break;
        }

        Cmd cmd = new Cmd((short) -1, CmdConstant.CmdType.D_CMD_TYPE_CLOUD_S_DIRECTION, bw.toBytes());
        // A random short id lets repeated presses be live together, with only a chance collision
        // against other ids.
        ObservableTask<byte[]> task = new ObservableTask<>(xDevice, (short) new Random().nextInt(), cmd, true, null);
        task.setResponseParser(new RawDataBytesResponseParser());
        enqueueTask(task);
        return task;
    }

    public ObservableTask<byte[]> checkoutMcuFile(XDevice xDevice, byte[] checkData) {
        // The check data is sent unchanged as the payload.
        Cmd cmd = new Cmd((short) -1, CmdConstant.CmdType.D_CMD_TYPE_UPDATA_RD, checkData);
        ObservableTask<byte[]> task = new ObservableTask<>(xDevice, (short) xDevice.getDeviceId(), cmd, true, null);
        task.setResponseParser(new RawDataBytesResponseParser());
        enqueueTask(task);
        return task;
    }

    public ObservableTask<byte[]> readFeedRecord(XDevice xDevice) {
        Cmd cmd = new Cmd((short) -1, CmdConstant.CmdType.D_CMD_TYPE_READ_FEED_DATA, new byte[]{});
        ObservableTask<byte[]> task = new ObservableTask<>(xDevice, CmdConstant.CmdType.D_CMD_TYPE_READ_FEED_DATA, cmd, true, null);
        task.setResponseParser(new RawDataBytesResponseParser());
        enqueueTask(task);
        return task;
    }

    public ObservableTask<byte[]> getAlarmPacket(XDevice xDevice) {
        Cmd cmd = new Cmd((short) -1, CmdConstant.CmdType.D_CMD_TYPE_GET_ALARM_PACKAGE, new byte[0]);
        // Offset by D_CMD_TYPE_GET_ALARM_PACKAGE so it does not clash with the commands keyed by the plain device id.
        // Example: device id 100 gives task id 120. The sum is truncated to short.
        ObservableTask<byte[]> task = new ObservableTask<>(xDevice, (short) (xDevice.getDeviceId() + CmdConstant.CmdType.D_CMD_TYPE_GET_ALARM_PACKAGE), cmd, true, null);
        task.setResponseParser(new RawDataBytesResponseParser());
        enqueueTask(task);
        return task;
    }

    public ObservableTask<byte[]> getFeederDetail(XDevice xDevice, int id) {
        BufferWriter bw = new BufferWriter(1);
        // The id argument becomes the single payload byte.
        bw.writeByte(id);
        Cmd cmd = new Cmd((short) -1, CmdConstant.CmdType.D_CMD_TYPE_GET_SPECIFIC_FEED_DATA, bw.toBytes());
        ObservableTask<byte[]> task = new ObservableTask<>(xDevice, CmdConstant.CmdType.D_CMD_TYPE_GET_SPECIFIC_FEED_DATA, cmd, true, null);
        task.setResponseParser(new RawDataBytesResponseParser());
        enqueueTask(task);
        return task;
    }

    public ObservableTask<byte[]> startAudioUpload(XDevice xDevice, byte[] version, byte[] data, byte sumCheck) {
        // Layout: 5 zero bytes, then version, then data, then the checksum byte; version and data
        // lengths are not checked.
        BufferWriter bw = new BufferWriter(20);
        bw.writeByte((byte) 0x00);
        bw.writeByte((byte) 0x00);
        bw.writeByte((byte) 0x00);
        bw.writeByte((byte) 0x00);
        bw.writeByte((byte) 0x00);
        bw.writeBytes(version);
        bw.writeBytes(data);
        bw.writeByte(sumCheck);
        Cmd cmd = new Cmd((short) -1, CmdConstant.CmdType.D_CMD_TYPE_AUDIO_DOWNLOAD_START, bw.toBytes());
        ObservableTask<byte[]> task = new ObservableTask<>(xDevice, CmdConstant.CmdType.D_CMD_TYPE_AUDIO_DOWNLOAD_START, cmd, true, null);
        task.setResponseParser(new RawDataBytesResponseParser());
        enqueueTask(task);
        return task;
    }

    public ObservableTask<byte[]> sendAudioFile(XDevice xDevice, List<Cmd> cmdList) {
        UploadDataCmd uploadDataCmd = new UploadDataCmd(cmdList);
        // Ids are chosen as in sendMcuFileSec, from the combined data.
        ObservableTask<byte[]> task = new ObservableTask<>(xDevice, ByteUtil.byteToShort(uploadDataCmd.getData()), uploadDataCmd, true, null);
        task.setResponseParser(new RawDataBytesResponseParser());
        enqueueTask(task);
        return task;
    }

    public ObservableTask<byte[]> sendAudioFileEnd(XDevice xDevice, byte[] version, byte[] data, byte sumCheck) {
        // Same layout as startAudioUpload, sent under command code D_CMD_TYPE_AUDIO_DOWNLOAD_END.
        BufferWriter bw = new BufferWriter(20);
        // The 5 leading bytes are always zero.
        bw.writeByte((byte) 0x00);
        bw.writeByte((byte) 0x00);
        bw.writeByte((byte) 0x00);
        bw.writeByte((byte) 0x00);
        bw.writeByte((byte) 0x00);
        bw.writeBytes(version);
        bw.writeBytes(data);
        bw.writeByte(sumCheck);
        Cmd cmd = new Cmd((short) -1, CmdConstant.CmdType.D_CMD_TYPE_AUDIO_DOWNLOAD_END, bw.toBytes());
        ObservableTask<byte[]> task = new ObservableTask<>(xDevice, CmdConstant.CmdType.D_CMD_TYPE_AUDIO_DOWNLOAD_END, cmd, true, null);
        task.setResponseParser(new RawDataBytesResponseParser());
        enqueueTask(task);
        return task;
    }

    public ObservableTask<byte[]> resetFeedWeight(XDevice xDevice) {
        BufferWriter bw = new BufferWriter(2);
        // The payload is two zero bytes.
        bw.writeByte((byte) 0x00);
        bw.writeByte((byte) 0x00);
        Cmd cmd = new Cmd((short) -1, CmdConstant.CmdType.D_CMD_TYPE_RESET_FOOD_WEIGHT, bw.toBytes());
        ObservableTask<byte[]> task = new ObservableTask<>(xDevice, CmdConstant.CmdType.D_CMD_TYPE_RESET_FOOD_WEIGHT, cmd, true, null);
        task.setResponseParser(new RawDataBytesResponseParser());
        enqueueTask(task);
        return task;
    }

    /**
     * Calibration reset sends 0x00 and fetchFeedCalibrate sends 0x01, both under code and id
     * D_CMD_TYPE_FEEDING_CALIBRATION, so the two cannot be outstanding together.
     */
    public ObservableTask<byte[]> resetFeedCalibrate(XDevice xDevice) {
        // Delegates with 0x00; fetchFeedCalibrate builds the same request with 0x01 inline.
        return cmdFeedCalibrate(xDevice, (byte) 0x00);
    }

    public ObservableTask<byte[]> fetchFeedCalibrate(XDevice xDevice) {
        BufferWriter bw = new BufferWriter(1);
        bw.writeByte((byte) 0x01);
        Cmd cmd = new Cmd((short) -1, CmdConstant.CmdType.D_CMD_TYPE_FEEDING_CALIBRATION, bw.toBytes());
        ObservableTask<byte[]> task = new ObservableTask<>(xDevice, CmdConstant.CmdType.D_CMD_TYPE_FEEDING_CALIBRATION, cmd, true, null);
        task.setResponseParser(new RawDataBytesResponseParser());
        enqueueTask(task);
        return task;
    }

    private ObservableTask<byte[]> cmdFeedCalibrate(XDevice xDevice, byte feedEnabledValue) {
        BufferWriter bw = new BufferWriter(1);
        bw.writeByte(feedEnabledValue);
        Cmd cmd = new Cmd((short) -1, CmdConstant.CmdType.D_CMD_TYPE_FEEDING_CALIBRATION, bw.toBytes());
        ObservableTask<byte[]> task = new ObservableTask<>(xDevice, CmdConstant.CmdType.D_CMD_TYPE_FEEDING_CALIBRATION, cmd, true, null);
        task.setResponseParser(new RawDataBytesResponseParser());
        enqueueTask(task);
        return task;
    }

    public ObservableTask<byte[]> enterBoot(XDevice xDevice) {
        // Empty payload, keyed by the command code, so only one enter-boot request can be live
        // across all devices.
        Cmd cmd = new Cmd((short) -1, CmdConstant.CmdType.D_CMD_TYPE_ENTER_BOOT, new byte[]{});
        ObservableTask<byte[]> task = new ObservableTask<>(xDevice, CmdConstant.CmdType.D_CMD_TYPE_ENTER_BOOT, cmd, true, null);
        task.setResponseParser(new RawDataBytesResponseParser());
        enqueueTask(task);
        return task;
    }

    /**
     * Synchronized so that the duplicate check and the run happen together for callers that
     * enqueue at the same time.
     */
    public synchronized void enqueueTask(Task task) {
        // Only ids already in mTasks block; a task still waiting for its first send result is not
        // in mTasks yet. A rejected task gets no listener and is never run.
        if (mTasks.get(task.getId()) != null) {
            Log.e(TAG, "enqueueTask: enqueue same task id:" + task.getCmd());
        } else {
            task.setTaskStateListener(mTaskStateListener);
            task.run();
        }
    }

    /**
     * Finds only tracked tasks; ids that were never sent successfully, or have already ended, are
     * logged and ignored.
     */
    public synchronized void cancelTask(int msgId) {
        Task task = mTasks.get(msgId);
        if (task == null) {
            Log.w(TAG, "cancelTask: missing msgId:" + msgId);
        } else {
            task.cancel();
        }
    }

    /**
     * Returns null when the id is not tracked.
     */
    public Task getTask(int msgId) {
        return mTasks.get(msgId);
    }

    /**
     * Linear scan by MAC address; SparseArray keeps keys in ascending order, so the match with the
     * lowest task id wins. Returns null if the device has no tracked task.
     */
    public Task getTask(XDevice xDevice) {
        Task task = null;
        for (int i = 0; i < mTasks.size(); i++) {
            if (mTasks.get(mTasks.keyAt(i)).getXDevice().getMacAddress().equals(xDevice.getMacAddress())) {
                task = mTasks.get(mTasks.keyAt(i));
                break;
            }
        }
        return task;
    }

    /**
     * Matches a response to its task by id and lets the task complete; unknown ids are logged and
     * ignored.
     */
    public void finishTask(int msgId, Cmd response) {
        Task task = mTasks.get(msgId);
        if (task == null) {
            Log.w(TAG, "finishTask: missing msgId:" + msgId);
        } else {
            task.finish(response);
        }
    }

    /**
     * Re-enqueues each parked task. Entries are removed only by the listener callbacks, and any
     * task whose id is already in mTasks is rejected by enqueueTask.
     */
    public void runRetryTasks() {
        for (int i = 0; i < mPendingRetryTasks.size(); i++) {
            enqueueTask(mPendingRetryTasks.get(mPendingRetryTasks.keyAt(i)));
        }
    }

    public int getPendingRetryTasksSize() {
        return mPendingRetryTasks.size();
    }

    /**
     * Drops parked tasks without notifying any listener.
     */
    public void clearPendingRetryTasks() {
        mPendingRetryTasks.clear();
    }

    /**
     * The JVM initializes this holder class once, on first access, so the instance is created
     * lazily on the first getInstance call.
     */
    private static class LazyHolder {
        private static final CmdManager INSTANCE = new CmdManager();
    }

    /**
     * Receives the send result and the local pipe success and error callbacks, each after
     * CmdManager has updated its maps.
     */
    public interface PipeDataListener {
        void handleSendPipeDataRet(Task task, int ret);

        void onSendLocalPipeDataSuccess(Task task);

        void onSendLocalPipeDataError(Task task, int code);
    }
}
