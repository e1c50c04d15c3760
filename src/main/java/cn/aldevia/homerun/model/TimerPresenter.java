/*
 * Turns a Timer into display text. Its time of day becomes a clock string that follows the
 * device's 12- or 24-hour setting. Its repeat byte becomes either a named pattern or a
 * space-separated list of weekday names taken from string resources.
 */
package cn.aldevia.homerun.model;

import android.content.Context;
import android.text.format.DateFormat;

import cn.aldevia.homerun.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimerPresenter {
    /**
     * Maps each weekday to the string resource used in custom repeat lists.
     */
    private static final Map<Timer.WeekDay, Integer> sWeekDaysMap = new HashMap<>();
    static{
        sWeekDaysMap.put(Timer.WeekDay.SUN, R.string.weekday_sun);
        sWeekDaysMap.put(Timer.WeekDay.MON, R.string.weekday_mon);
        sWeekDaysMap.put(Timer.WeekDay.TUE, R.string.weekday_tue);
        sWeekDaysMap.put(Timer.WeekDay.WED, R.string.weekday_wed);
        sWeekDaysMap.put(Timer.WeekDay.THU, R.string.weekday_thu);
        sWeekDaysMap.put(Timer.WeekDay.FRI, R.string.weekday_fri);
        sWeekDaysMap.put(Timer.WeekDay.SAT, R.string.weekday_sat);
    }

    public static String formatTimerAction(Context context, Timer timer) {
        StringBuilder stringBuilder = new StringBuilder();

        boolean is24Format = DateFormat.is24HourFormat(context);
        // In 12-hour mode the hour wraps and 0 becomes 12: hour 13 shows "01:05 PM" and hour 0
        // shows "12:05 AM". Hours up to 11 count as AM.
        int displayHour = timer.getHour() % (is24Format ? 24 : 12);
        if (!is24Format && displayHour == 0) {
            displayHour = 12;
        }
        stringBuilder.append(String.format("%02d", displayHour));
        stringBuilder.append(":");
        stringBuilder.append(String.format("%02d", timer.getMinute()));
        if (!is24Format) {
            stringBuilder.append(" ");
            stringBuilder.append(context.getString(timer.getHour() <= 11 ? R.string.weekday_am : R.string.weekday_pm));
        }

        return stringBuilder.toString();
    }

    public static String formatRepeatType(Context context, Timer timer) {
        String description;
        // Only the low eight bits are compared. 0x1f, 0x60, and either 0x7f or 0xff select the
        // fixed labels; any other value lists the enabled days.
        if ((timer.getDateData() & 0xff) == 0x1f) {
            description = context.getString(R.string.device_timer_repeat_workday);
        } else if ((timer.getDateData() & 0xff) == 0x60) {
            description = context.getString(R.string.device_timer_repeat_weekday);
        } else if ((timer.getDateData() & 0xff) == 0x7f || (timer.getDateData() & 0xff) == 0xff) {
            description = context.getString(R.string.dev_timer_repeat_everyday);
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            List<Timer.WeekDay> weekDays = timer.getEnableWeekDays();
            for (Timer.WeekDay weekDay : weekDays) {
                stringBuilder.append(context.getString(sWeekDaysMap.get(weekDay)));
                stringBuilder.append(" ");
            }
            // Drops the trailing space. With no enabled days, the description is an empty string.
            if (stringBuilder.length() >= 1) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
            description = stringBuilder.toString();
        }

        return description;
    }
}
