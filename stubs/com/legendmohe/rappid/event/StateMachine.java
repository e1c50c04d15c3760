// Stand-in for the rappid library (com.legendmohe.rappid): written from the app's calls only.
package com.legendmohe.rappid.event;

import android.os.Handler;
import android.os.Looper;

/**
 * Switches between linked states on events. postEventSync runs on the caller's thread and may be
 * called again from inside onEnter; start and postEvent are queued, in order, on the main looper.
 * An event the current state has no link for is ignored.
 */
public class StateMachine {

    private State mCurrentState;
    private Handler mHandler;

    public StateMachine() {
    }

    public void addState(State state) {
        state.mStateMachine = this;
    }

    public void addStates(State... states) {
        for (State state : states) {
            addState(state);
        }
    }

    public void startSync(State initial) {
        mCurrentState = initial;
        initial.onStart();
    }

    public void start(final State initial) {
        handler().post(new Runnable() {
            @Override
            public void run() {
                startSync(initial);
            }
        });
    }

    public void postEventSync(Enum<?> event) {
        postEventSync(event, null);
    }

    public void postEventSync(Enum<?> event, Object data) {
        State from = mCurrentState;
        if (from == null) {
            return;
        }
        State next = from.mTransitions.get(event);
        if (next == null) {
            return;
        }
        mCurrentState = next;
        next.onEnter(from, event, data);
    }

    public void postEvent(final Enum<?> event) {
        handler().post(new Runnable() {
            @Override
            public void run() {
                postEventSync(event);
            }
        });
    }

    public State getCurrentState() {
        return mCurrentState;
    }

    /**
     * Drops the queued start and events.
     */
    public void removeAllMessage() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private synchronized Handler handler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }
}
