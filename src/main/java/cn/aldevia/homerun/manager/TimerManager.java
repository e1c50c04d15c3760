/*
 * Keeps one lazily created TimerManager, an AdapterDataManager for Timer items in which each Timer
 * serves as its own id.
 */
package cn.aldevia.homerun.manager;

import cn.aldevia.homerun.model.Timer;

import com.legendmohe.rappid.model.AdapterDataManager;

public class TimerManager extends AdapterDataManager<Timer, Timer> implements Cloneable {

    /**
     * The item is returned unchanged, so items are told apart by their own identity.
     */
    @Override
    public Timer getIdFromItem(Timer item) {
        return item;
    }

    /**
     * The holder class is initialized only on first access to INSTANCE, so the JVM creates the
     * instance once and lazily.
     */
    private static class LazyHolder {
        private static final TimerManager INSTANCE = new TimerManager();
    }

    private static TimerManager getInstance() {
        return LazyHolder.INSTANCE;
    }
}
