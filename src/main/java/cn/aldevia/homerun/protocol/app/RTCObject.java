/*
 * Holds a clock reading as seven bytes built from epoch milliseconds using the default Calendar,
 * and toBytes writes them in field order, year through weekday.
 */
package cn.aldevia.homerun.protocol.app;

import com.legendmohe.rappid.helper.BufferWriter;

import java.util.Calendar;

public class RTCObject {

    public byte year;
    public byte month;
    public byte day;
    public byte hour;
    public byte minute;
    public byte second;
    public byte weekday;

    public RTCObject() {
    }

    public RTCObject(long million) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(million);
        // Keeps the third and fourth characters of the year's decimal text, which are the last two
        // digits of a four-digit year.
        year = (byte) Integer.parseInt(String.valueOf(cal.get(Calendar.YEAR)).substring(2, 4));
        // Calendar months start at 0, so adding 1 stores 1 to 12.
        month = (byte) (cal.get(Calendar.MONTH) + 1);
        day = (byte) cal.get(Calendar.DAY_OF_MONTH);
        hour = (byte) cal.get(Calendar.HOUR_OF_DAY);
        minute = (byte) cal.get(Calendar.MINUTE);
        second = (byte) cal.get(Calendar.SECOND);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so this stores 0 to 6 with Sunday
        // as 0.
        weekday = (byte) (cal.get(Calendar.DAY_OF_WEEK) - 1);
    }

    public byte[] toBytes() {
        BufferWriter bufferWriter = new BufferWriter(7);
        bufferWriter.writeByte(year);
        bufferWriter.writeByte(month);
        bufferWriter.writeByte(day);
        bufferWriter.writeByte(hour);
        bufferWriter.writeByte(minute);
        bufferWriter.writeByte(second);
        bufferWriter.writeByte(weekday);
        return bufferWriter.toBytes();
    }

}
