/*
 * Holds one feeding schedule entry: whether it is enabled, the hour, the minute, the quantity, and
 * a bitmask of weekdays. It converts to and from a 6-byte layout of enabled, hour, minute,
 * quantity high byte, quantity low byte and day flags. sWeekDaysMap links each single bit to its
 * WeekDay, and both weekday methods go through it.
 */
package cn.aldevia.homerun.model;

import com.legendmohe.rappid.helper.BufferWriter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Timer implements Serializable, Cloneable {

    /**
     *     week day.
     */
    public enum WeekDay {
        SUN, MON, TUE, WED, THU, FRI, SAT
    }

    /**
     * Bit 0 is MON and bit 6 is SUN, which is not the order of the enum constants, so lookups must
     * go through this map rather than through ordinal().
     */
    private static final Map<Byte, WeekDay> sWeekDaysMap = new HashMap<>();
    static {
        sWeekDaysMap.put((byte)(0x01 << 0), WeekDay.MON);
        sWeekDaysMap.put((byte)(0x01 << 1), WeekDay.TUE);
        sWeekDaysMap.put((byte)(0x01 << 2), WeekDay.WED);
        sWeekDaysMap.put((byte)(0x01 << 3), WeekDay.THU);
        sWeekDaysMap.put((byte)(0x01 << 4), WeekDay.FRI);
        sWeekDaysMap.put((byte)(0x01 << 5), WeekDay.SAT);
        sWeekDaysMap.put((byte)(0x01 << 6), WeekDay.SUN);
    }

    /**
     *     is the timer enable.
     */
    private boolean mEnabled;

    /**
     *     the hour of the timer.
     */
    private int mHour;

    /**
     *     the minute of the time.
     */
    private int mMinute;

    /**
     *     the quantity of the feeding.
     */
    private int mQuantity;

    /**
     *     the weekly flags of the timer.
     * high:                              low:
     *     NULL  NULL  SUN  SAT  FRI  THU  WED  TUE  MON
     */
    private byte mDateData;

    public Timer() {
    }

    /**
     * data needs at least 6 bytes, or the constructor throws ArrayIndexOutOfBoundsException.
     */
    public Timer(byte[] data) {
        this.mEnabled = data[0] != 0;
        this.mHour = data[1];
        this.mMinute = data[2];
        // The quantity is a big-endian unsigned 16-bit value. For example, 0x01 and 0x2C give 300.
        // The 0xff masks stop a byte such as 0x80 from sign-extending to -128.
        this.mQuantity = ((data[3] & 0xff) << 8)
                | (data[4] & 0xff);
        this.mDateData = data[5];
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        this.mEnabled = enabled;
    }

    public int getHour() {
        return mHour;
    }

    public void setHour(int hour) {
        this.mHour = hour;
    }

    public int getMinute() {
        return mMinute;
    }

    public void setMinute(int minute) {
        this.mMinute = minute;
    }

    public int getQuantity() {
        return mQuantity;
    }

    public void setQuantity(int quantity) {
        this.mQuantity = quantity;
    }

    public byte getDateData() {
        return mDateData;
    }

    public void setDateData(byte dateData) {
        this.mDateData = dateData;
    }

    @Override
    public Timer clone() {
        // The copy keeps the time, quantity and day flags but always starts disabled.
        Timer newTimer = new Timer();
        newTimer.setHour(mHour);
        newTimer.setMinute(mMinute);
        newTimer.setQuantity(mQuantity);
        newTimer.setDateData(mDateData);
        newTimer.setEnabled(false);
        return newTimer;
    }

    public byte[] toBytes() {
        // The field order mirrors Timer(byte[]), so toBytes output can be read back by that
        // constructor.
        BufferWriter bufferWriter = new BufferWriter(6);
        bufferWriter.writeByte(mEnabled ? 1 : 0);
        bufferWriter.writeByte(mHour);
        bufferWriter.writeByte(mMinute);
        bufferWriter.writeShort(mQuantity);
        bufferWriter.writeByte(mDateData);
        return bufferWriter.toBytes();
    }

    public List<WeekDay> getEnableWeekDays() {
        List<WeekDay> weekDays = new ArrayList<>();
        // Only bits 0 to 6 are tested, and the days come back in order from MON to SUN. For
        // example, flags 0x05 give MON and WED.
        for (int i = 0; i < 7; i++) {
            byte current = (byte)(0x01 << i);
            if ((mDateData & current) != 0) {
                weekDays.add(sWeekDaysMap.get(current));
            }
        }
        return weekDays;
    }

    /**
     * The method scans the map for the bit belonging to the given day, then sets or clears only
     * that bit. For example, enabling FRI ORs in 0x10.
     */
    public void setWeekDayEnable(WeekDay enableWeekDay, boolean enable) {
        for (Byte current : sWeekDaysMap.keySet()) {
            if (!enableWeekDay.equals(sWeekDaysMap.get(current))) {
                continue;
            }
            if (enable) {
                mDateData |= current;
            } else {
                mDateData &= ~current;
            }
            break;
        }
    }

    @Override
    public String toString() {
        return "Timer{" +
                "mEnabled=" + mEnabled +
                ", mHour=" + mHour +
                ", mMinute=" + mMinute +
                ", mQuantity=" + mQuantity +
                ", mDateData=" + mDateData +
                '}';
    }
}
