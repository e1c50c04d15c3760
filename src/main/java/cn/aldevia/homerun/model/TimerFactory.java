/*
 * Hands out one-byte timer ids from a pool of 256 and builds default six-byte timers. Used ids are
 * kept in a static 256-bit set. init loads that set from shared preferences, and each mark or
 * clear writes it back as a comma-separated list of eight ints. init must run first, because
 * loading and saving both need the stored context.
 */
package cn.aldevia.homerun.model;

import android.content.Context;

import com.legendmohe.rappid.helper.BufferWriter;
import com.legendmohe.rappid.util.NumberUtil;
import com.legendmohe.rappid.util.PrefUtil;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class TimerFactory {

    /**
     * Eight 32-bit words with one bit per id: 8 × 32 = 256.
     */
    private static final int TIMER_ID_BIT_SET_LEN = 8;
    private static final Object sCreateTimerLock = new Object();
    /**
     * Held weakly, so once the context is collected getContext throws and every load or save
     * fails.
     */
    private static WeakReference<Context> mContext;
    // one bit per timer id (8 * 32 = 256 ids)
    private static int[] sTimerIdBitSet = new int[TIMER_ID_BIT_SET_LEN];
    /**
     * Identity table 0..255 that getNewTimerId rotates to choose where its search starts.
     */
    private static final int[] sTimerIdArray = new int[256];

    static {
        for (int i = 0; i < sTimerIdArray.length; i++) {
            sTimerIdArray[i] = i;
        }
    }

    public static void init(Context context) {
        mContext = new WeakReference<>(context);

        loadTimerIds();
    }

    private static Context getContext() {
        if (mContext == null || mContext.get() == null) {
            throw new NullPointerException("context is null");
        }
        return mContext.get();
    }

    public static void loadTimerIds() {
        // A saved value ends with a comma, as in "3,0,0,0,0,0,0,0,". split drops the trailing
        // empty part, so a good value gives exactly eight parts. An empty or malformed preference
        // fails the length check and leaves the current set as it is.
        String[] timerIdBitSet = PrefUtil.getStringValue(getContext(), "PREF_KEY_TIMER_ID", "").split(",");
        if (timerIdBitSet.length == TIMER_ID_BIT_SET_LEN) {
            for (int i = 0; i < TIMER_ID_BIT_SET_LEN; i++) {
                sTimerIdBitSet[i] = Integer.parseInt(timerIdBitSet[i]);
            }
        }
    }

    public static void saveTimerIds() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < TIMER_ID_BIT_SET_LEN; i++) {
            sb.append(sTimerIdBitSet[i]).append(",");
        }
        PrefUtil.setStringValue(getContext(), "PREF_KEY_TIMER_ID", sb.toString());
    }

    public static void markTimerIdUsed(byte id) {
        // Masking with 0xff maps the signed byte to 0..255. For example, (byte) 200 is -56, and
        // -56 & 0xff = 200, which is word 6, bit 8.
        sTimerIdBitSet[(id & 0xff) / 32] |= 1 << (id & 0xff) % 32;
        saveTimerIds();
    }

    public static void markTimerIdUnused(byte id) {
        sTimerIdBitSet[(id & 0xff) / 32] &= ~(1 << (id & 0xff) % 32);
        saveTimerIds();
    }

    public static void clearTimerIds() {
        synchronized (sCreateTimerLock) {
            sTimerIdBitSet = new int[TIMER_ID_BIT_SET_LEN];
            saveTimerIds();
        }
    }

    public static byte getNewTimerId() {
        // start the search for a free id at a random position
        int randint = NumberUtil.randInt(0, 255);

        // Rotates the table to begin at randint: for 100 the order is 100..255, then 0..99, so
        // each id is still tried once. Returns the first free id, already marked used, or -1 when
        // none is free.
        int shiftIds[] = new int[sTimerIdArray.length];
        System.arraycopy(sTimerIdArray, randint, shiftIds, 0, sTimerIdArray.length - randint);
        System.arraycopy(sTimerIdArray, 0, shiftIds, sTimerIdArray.length - randint, randint);

        byte newId = -1;
        for (int i = 0; i < shiftIds.length; i++) {
            int curId = shiftIds[i];
            if ((sTimerIdBitSet[curId / 32] & (1 << (curId % 32))) == 0) {
                newId = (byte) (curId & 0xff);
                markTimerIdUsed(newId);
                break;
            }
        }
        return newId;
    }

    public static Timer createDefaultTimer() throws IndexOutOfBoundsException {
        if (sTimerIdBitSet == null) {
            throw new NullPointerException("init has not been invoked.");
        }

        // Shares its lock with clearTimerIds, so a clear cannot land in the middle of an id
        // search.
        synchronized (sCreateTimerLock) {
            // (byte) 255 is also -1, so a result of -1 is ambiguous. Reading bit 255 first tells
            // "got id 255" (it was free) apart from "pool full" (it was taken and no other id was
            // free).
            boolean lastIdFree = (sTimerIdBitSet[255 / 32] & (1 << (255 % 32))) == 0;
            byte id = getNewTimerId();
            if (id == -1 && !lastIdFree) {
                throw new IndexOutOfBoundsException("id resources is already run out");
            }
            // The timer and the feeder's timer list carry no id, so nothing could free it later.
            markTimerIdUnused(id);

            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            return new Timer(new byte[]{
                    0x01,
                    (byte) hour,
                    (byte) minute,
                    (byte) 0x00,
                    (byte) 0x00,
                    (byte) 0xff}
            );
        }
    }

    public static byte[] timerListToBytes(Timer timers[]) {
        // Capacity is six bytes per timer, matching the layout built in createDefaultTimer. Timers
        // are appended in array order.
        BufferWriter bufferWriter = new BufferWriter(timers.length * 6);
        for (Timer timer : timers) {
            bufferWriter.writeBytes(timer.toBytes());
        }
        return bufferWriter.toBytes();
    }
}
