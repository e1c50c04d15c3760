/*
 * Keeps an in-memory list of Timer objects, wrapped as a synchronized list and shared through a
 * lazily created singleton, though the public constructor also allows separate instances. Callers
 * add, remove, replace by position and look up timers, and getAllTimer hands out the live list
 * itself.
 */
package cn.aldevia.homerun.manager;

import android.widget.BaseAdapter;

import cn.aldevia.homerun.model.Timer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TimerManager2 {
    private List<Timer> mTimers;
    private BaseAdapter mAdapter;

    private static class LazyHolder {
        private static final TimerManager2 INSTANCE = new TimerManager2();
    }

    public TimerManager2() {
        mTimers = Collections.synchronizedList(new ArrayList<Timer>());
    }

    public static TimerManager2 getInstance() {
        return LazyHolder.INSTANCE;
    }

    public void bindAdapter(BaseAdapter adapter) {
    }

    public void unBindAdapter(BaseAdapter adapter) {
    }

    public void addTimer(Timer timer) {
        mTimers.add(timer);
    }

    public void addTimers(List<Timer> ts) {
        mTimers.addAll(ts);
    }

    public void addTimers(Timer[] timers) {
        mTimers.addAll(Arrays.asList(timers));
    }

    public void deleteTimer(Timer timer) {
        mTimers.remove(timer);
    }

    public void clearAll() {
        mTimers.clear();
    }

    /**
     * Replaces in place by removing and then inserting at the same index, so position must be
     * within 0 to size-1 or remove throws IndexOutOfBoundsException; each of the two calls takes
     * the list lock separately.
     */
    public void updateTimer(int position, Timer updateTimer) {
        mTimers.remove(position);
        mTimers.add(position, updateTimer);
    }

    /**
     * Returns the synchronized list itself, so changes by callers show up here, and iterating it
     * needs a lock on the list, as with any Collections.synchronizedList.
     */
    public List<Timer> getAllTimer() {
        return mTimers;
    }

    /**
     * Matches by Timer equality and returns -1 when no element matches.
     */
    public int getIndex(Timer timer) {
        return mTimers.indexOf(timer);
    }
}
