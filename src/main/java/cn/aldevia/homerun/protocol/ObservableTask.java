/*
 * Turns a Task into an RxJava Observable source. Subscribing enqueues the task with CmdManager if
 * it hasn't started yet. Its TaskResult then becomes onNext followed by onCompleted, or onError
 * carrying the Task error code.
 */
package cn.aldevia.homerun.protocol;

import android.util.Log;

import com.legendmohe.rappid.util.ThreadUtil;

import io.xlink.wifi.sdk.XDevice;

import rx.Observable;
import rx.Subscriber;

public class ObservableTask<T> extends Task<T> implements Observable.OnSubscribe<T> {

    public ObservableTask(XDevice device,
            short taskId,
            final Cmd cmd,
            boolean checkResult,
            TaskStateListener listener,
            TaskListener<T> dispatchCommandListener) {
        super(device, taskId, cmd, checkResult, listener, dispatchCommandListener);
    }

    public ObservableTask(XDevice device,
            short taskId,
            final Cmd cmd,
            boolean checkResult,
            TaskListener<T> dispatchCommandListener) {
        super(device, taskId, cmd, checkResult, dispatchCommandListener);
    }

    @Override
    public void call(Subscriber<? super T> subscriber) {
        ThreadUtil.currentThreadIsMainThread();

        // Only a task still in INIT is queued, so subscribing again to a task that has started
        // doesn't enqueue it again.
        if (getState() == STATE.INIT) {
            CmdManager.getInstance().enqueueTask(this);
        }
        TaskResult<T> result = getResult();

        if (result.canceled) {
            // Cancellation is reported as an Error whose error field is null, which is how
            // subscribers tell it apart from a failure.
            subscriber.onError(new Error(null));
        } else if (result.error != null) {
            Log.d("+++++++", getCmd().toString());
            subscriber.onError(new Error(result.error));
        } else {
            subscriber.onNext(result.result);
            subscriber.onCompleted();
        }
    }

    /**
     * Extends Throwable directly rather than Exception, and carries the Task error code for
     * onError handlers.
     */
    public static class Error extends Throwable {
        public Task.TaskListener.ERROR error;

        public Error(Task.TaskListener.ERROR error) {
            this.error = error;
        }
    }
}
