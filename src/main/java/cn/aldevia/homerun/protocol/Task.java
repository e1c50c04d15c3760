/*
 * Tracks one command sent to a device through the XlinkAgent pipe and moves it through the STATE
 * values from INIT to an end state. run sends the bytes. A non-negative return sets
 * WAITING_RESPONSE and, when a report is expected, arms a 10-second DeviceTimerTask; a negative
 * return records SEND_FAIL and forces a reconnect. The send callback, finish, cancel and
 * handleTimeout then update the state, inform the optional TaskStateListener and the TaskListener,
 * and store a TaskResult. Storing a result releases a one-shot latch, so a thread blocked in
 * getResult wakes once the first outcome is recorded.
 */
package cn.aldevia.homerun.protocol;

import android.util.Log;

import cn.aldevia.homerun.manager.DeviceManager;

import com.legendmohe.rappid.util.ByteUtil;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;
import io.xlink.wifi.sdk.listener.SendPipeListener;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class Task<T> {

    private static final String TAG = "Task";

    /**
     * One Timer thread serves the timeouts of every task; DeviceTimerTask runs on it and hands the
     * timeout handling to the main thread.
     */
    private static Timer sTimerQueue = new Timer();

    private DeviceTimerTask mDeviceTimerTask;
    private final boolean mNeedReport;
    private short mId;
    private Cmd cmd;
    private XDevice xDevice;
    protected TaskStateListener mTaskStateListener;
    private TaskListener<T> mTaskListener;

    private TaskResult<T> mResult;
    private ResponseParser<T> mResponseParser;

    /**
     * Count of one: the first setResult releases all waiters, and later calls only replace mResult
     * while the latch stays open.
     */
    private final CountDownLatch mResultSignal = new CountDownLatch(1);
    private STATE mState = STATE.INIT;
    private SendPipeListener mSendPipeListener = new SendPipeListener() {
        @Override
        public void onSendLocalPipeData(XDevice xDevice, int code, int fromID) {
            if (mState != STATE.WAITING_RESPONSE) {
                switch (mState) {
                    case INIT:
                        Log.i(TAG, "state==INIT");
                        break;
                    case PENDING:
                        Log.i(TAG, "state==PENDING");
                        break;
                    case WAITING_RESPONSE:
                        Log.i(TAG, "state==WAITING_RESPONSE");
                        break;
                    case FINISH:
                        Log.i(TAG, "state==FINISH");
                        break;
                    case ERROR:
                        Log.i(TAG, "state==ERROR");
                        break;
                    case CANCELED:
                        Log.i(TAG, "state==CANCELED");
                        break;
                    case TIMEOUT:
                        Log.i(TAG, "state==TIMEOUT");
                        break;
                }
                Log.w(TAG, "onSendLocalPipeData: task not in WAITING_RESPONSE state");
                return;
            }
            switch (code) {
                case 0:
                    Log.i(TAG, "runing task success ");
                    handleSendDataSuccess();
                    break;
                default:
                    handleSendDataError(code);
            }
        }
    };

    public Task(XDevice XDevice, short id, Cmd cmd, boolean needReport,
                TaskStateListener taskStateListener, TaskListener<T> taskListener) {
        xDevice = XDevice;
        mId = id;
        this.cmd = cmd;
        mTaskStateListener = taskStateListener;
        mTaskListener = taskListener;
        mNeedReport = needReport;
        // Default parser; setResponseParser replaces it, and finish uses whichever parser is set
        // to turn a response into T.
        mResponseParser = (ResponseParser<T>) new DefaultResponseParser();
    }

    public Task(XDevice XDevice, short id, Cmd cmd, boolean needReport, TaskListener<T> taskListener) {
        this(XDevice, id, cmd, needReport, null, taskListener);
    }

    /**
     * Only an INIT task may run, so each Task instance sends once; PENDING marks the send as in
     * progress.
     */
    public synchronized void run() {
        if (mState != STATE.INIT) {
            throw new IllegalStateException("don't run same task twice");
        }
        mState = STATE.PENDING;

        Log.d(TAG, "runing task: " + mId + " -> [" + ByteUtil.bytesToHexWithSeperator(cmd.toBytes()) + "]");

        if (mTaskListener != null) {
            mTaskListener.onTaskStart(this);
        }

        // The return value decides the path below: a negative value means the send failed at once,
        // anything else waits for the callback.
        int ret = XlinkAgent.getInstance().sendPipeData(xDevice, cmd.toBytes(), mSendPipeListener);

        if (mTaskStateListener != null) {
            mTaskStateListener.handleSendDataRet(this, ret);
        }

        // If the state became CANCELED during the listener calls above, stop here, so the task is
        // neither moved to WAITING_RESPONSE nor given a timer.
        if (mState == STATE.CANCELED) {
            return;
        }

        if (ret >= 0) {
            mState = STATE.WAITING_RESPONSE;
            // Without a report no timer is armed; a successful send callback calls finish(null)
            // instead.
            if (mNeedReport) {
                mDeviceTimerTask = new DeviceTimerTask(this);
                // The Timer delay is in milliseconds, so the response must arrive within 10
                // seconds or handleTimeout runs.
                sTimerQueue.schedule(mDeviceTimerTask, 10 * 1000);
            }
        } else {
            mState = STATE.ERROR;
            setResult(null, TaskListener.ERROR.SEND_FAIL, false);
            if (mTaskListener != null) {
                mTaskListener.onTaskError(this, TaskListener.ERROR.SEND_FAIL);
            }
            // After a failed send the agent is restarted and the device that DeviceManager maps
            // from xDevice is forcibly reconnected, the same recovery handleSendDataError uses.
            XlinkAgent.getInstance().start();
            DeviceManager.getInstance().connectDeviceForce(DeviceManager.getInstance().getDevice(xDevice));
        }
    }

    public STATE getState() {
        return mState;
    }

    /**
     * A null response counts as valid and yields null data; this is how a task without a report
     * completes. An invalid response ends in ERROR with CONNECTION_ERROR. For a valid response,
     * the state becomes FINISH and the state listener hears of it only when the task was
     * WAITING_RESPONSE, yet the result and the task listener are set in every valid case.
     */
    public void finish(Cmd response) {
        boolean isValid = true;
        if (response != null) {
            isValid = response.isValid();
        }
        if (!isValid) {
            if (mState == STATE.WAITING_RESPONSE) {
                if (mDeviceTimerTask != null) {
                    mDeviceTimerTask.cancel();
                }
            }
            mState = STATE.ERROR;
            if (mTaskStateListener != null) {
                mTaskStateListener.onTaskCheckSumError(this);
            }
            setResult(null, TaskListener.ERROR.CONNECTION_ERROR, false);
            if (mTaskListener != null) {
                mTaskListener.onTaskError(this, TaskListener.ERROR.CONNECTION_ERROR);
            }
        } else {
            if (mState == STATE.WAITING_RESPONSE) {
                if (mDeviceTimerTask != null) {
                    mDeviceTimerTask.cancel();
                }

                mState = STATE.FINISH;

                if (mTaskStateListener != null) {
                    mTaskStateListener.onTaskFinish(this);
                }
            }
            T data = null;
            if (response != null) {
                data = mResponseParser.parse(response);
            }
            setResult(data, null, false);
            if (mTaskListener != null) {
                mTaskListener.onTaskFinish(this, data);
            }
        }
    }

    /**
     * Only a WAITING_RESPONSE task has its timer stopped, moves to CANCELED and informs the state
     * listener; the canceled result and the task listener callback happen from any state.
     */
    public void cancel() {
        if (mState == STATE.WAITING_RESPONSE) {
            if (mDeviceTimerTask != null) {
                mDeviceTimerTask.cancel();
            }

            mState = STATE.CANCELED;

            if (mTaskStateListener != null) {
                mTaskStateListener.onTaskCancel(this);
            }
        }

        setResult(null, null, true);
        if (mTaskListener != null) {
            mTaskListener.onTaskCancel(this);
        }
    }

    /**
     * Runs on the main thread via DeviceTimerTask and records TIMEOUT as the result error for both
     * listeners.
     */
    protected void handleTimeout() {
        Log.d(TAG, "task timeout: " + mId);
        mState = STATE.TIMEOUT;

        if (mTaskStateListener != null) {
            mTaskStateListener.onTaskTimeout(this);
        }
        setResult(null, TaskListener.ERROR.TIMEOUT, false);
        if (mTaskListener != null) {
            mTaskListener.onTaskError(this, TaskListener.ERROR.TIMEOUT);
        }
    }

    /**
     * The timer is stopped only when the task was waiting. The state then becomes ERROR whatever
     * it was, and the agent restart and forced reconnect mirror the send-failure path in run.
     */
    protected void handleSendDataError(int code) {
        Log.d(TAG, "handleSendDataError: " + mId + " | " + code);
        if (mState == STATE.WAITING_RESPONSE) {
            if (mDeviceTimerTask != null) {
                mDeviceTimerTask.cancel();
            }
        }

        mState = STATE.ERROR;

        if (mTaskStateListener != null) {
            mTaskStateListener.onSendLocalPipeDataError(this, code);
        }

        setResult(null, TaskListener.ERROR.CONNECTION_ERROR, false);
        if (mTaskListener != null) {
            mTaskListener.onTaskError(this, TaskListener.ERROR.CONNECTION_ERROR);
        }
        XlinkAgent.getInstance().start();
        DeviceManager.getInstance().connectDeviceForce(DeviceManager.getInstance().getDevice(xDevice));
    }

    /**
     * A TIMEOUT state is put back to WAITING_RESPONSE. When a report is expected, the task keeps
     * waiting for finish(response) or the timer; otherwise it completes now with null data.
     */
    protected void handleSendDataSuccess() {
        if (mState == STATE.TIMEOUT) {
            mState = STATE.WAITING_RESPONSE;
        }
        if (mTaskStateListener != null) {
            mTaskStateListener.onSendLocalPipeDataSuccess(this);
        }

        if (!mNeedReport) {
            finish(null);
        }
    }

    /**
     * The result is assigned before countDown, so a thread woken from await reads the new value.
     */
    private void setResult(T resultData, TaskListener.ERROR error, boolean canceled) {
        mResult = new TaskResult<>(resultData, error, canceled);
        mResultSignal.countDown();
    }

    /**
     * Blocks with no limit until a result exists; if interrupted, the stack trace is printed and
     * the current mResult, which may still be null, is returned.
     */
    public TaskResult<T> getResult() {
        try {
            mResultSignal.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return mResult;
    }

    /**
     * Waits up to timeout milliseconds and returns null if no result arrives, so null here means
     * no outcome yet, not a failure.
     */
    public TaskResult<T> getResult(int timeout) {
        try {
            if (!mResultSignal.await(timeout, TimeUnit.MILLISECONDS)) {
                return null;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return mResult;
    }

    public ResponseParser getResponseParser() {
        return mResponseParser;
    }

    public void setResponseParser(ResponseParser responseParser) {
        this.mResponseParser = responseParser;
    }

    @Override
    public String toString() {
        return "id:" + mId + " needreport:" + mNeedReport
                + " cmd:" + cmd
                + " xdevice:" + xDevice
                + " state:" + mState;
    }

    public short getId() {
        return mId;
    }

    public void setId(short id) {
        mId = id;
    }

    public boolean isNeedReport() {
        return mNeedReport;
    }

    public Cmd getCmd() {
        return cmd;
    }

    public void setCmd(Cmd cmd) {
        this.cmd = cmd;
    }

    public XDevice getXDevice() {
        return xDevice;
    }

    public void setXDevice(XDevice xDevice) {
        this.xDevice = xDevice;
    }

    public void setState(STATE state) {
        mState = state;
    }

    public TaskStateListener getTaskStateListener() {
        return mTaskStateListener;
    }

    public void setTaskStateListener(TaskStateListener taskStateListener) {
        mTaskStateListener = taskStateListener;
    }

    /**
     * A null error with canceled false marks a completed task; result may still be null, as after
     * finish(null).
     */
    public static class TaskResult<T> {

        T result;
        TaskListener.ERROR error;
        boolean canceled;

        public TaskResult(T result, TaskListener.ERROR error, boolean canceled) {
            this.result = result;
            this.error = error;
            this.canceled = canceled;
        }
    }

    public interface TaskListener<T> {

        enum ERROR {
            SEND_FAIL, CONNECTION_ERROR, TIMEOUT;
        }

        void onTaskStart(Task task);

        void onTaskFinish(Task task, T data);

        void onTaskCancel(Task task);

        void onTaskError(Task task, ERROR error);
    }

    protected interface TaskStateListener {

        void onSendLocalPipeDataSuccess(Task task);

        void onSendLocalPipeDataError(Task task, int code);

        void handleSendDataRet(Task task, int ret);

        void onTaskFinish(Task task);

        void onTaskCancel(Task task);

        void onTaskTimeout(Task task);

        void onTaskCheckSumError(Task task);
    }

    public enum STATE {
        INIT,
        PENDING,
        WAITING_RESPONSE,
        FINISH,
        ERROR,
        CANCELED,
        TIMEOUT
    }

    /**
     * Fires once after the delay on the shared timer thread. It acts only while the task is still
     * WAITING_RESPONSE, posting handleTimeout to the main thread through CmdManager; finish,
     * cancel and handleSendDataError cancel it when they end a waiting task.
     */
    public static class DeviceTimerTask extends TimerTask {
        private final Task task;

        public DeviceTimerTask(Task task) {
            this.task = task;
        }

        @Override
        public void run() {
            if (task.mState == STATE.WAITING_RESPONSE) {
                CmdManager.getInstance().postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        task.handleTimeout();
                    }
                });
            }
        }
    }
}
