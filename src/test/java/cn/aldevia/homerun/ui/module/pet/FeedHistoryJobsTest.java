/*
 * Drives PetFeedHistoryActivity under Robolectric against the cloud that CloudTestSupport starts
 * once for the class. The test records three manual meals on a connected feeder, setting the
 * feeder's RTC back a day for the first one. It then opens the screen with that device and checks
 * the per-day list, the weekly and monthly chart points, and the detail screen that a row starts.
 * The helpers read the chart's data by reflection, build the expected date label, and pull text
 * out of a list row.
 */
package cn.aldevia.homerun.ui.module.pet;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import cn.aldevia.homerun.CloudTestSupport;
import cn.aldevia.homerun.R;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.protocol.CmdManager;
import cn.aldevia.homerun.protocol.app.RTCObject;
import io.xlink.wifi.sdk.XDevice;

import static cn.aldevia.homerun.CloudTestSupport.ask;
import static cn.aldevia.homerun.CloudTestSupport.connectedFeeder;
import static cn.aldevia.homerun.CloudTestSupport.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Feeding history: PetFeedHistoryActivity reads the feeder's log (XL 0x0F), lists it per day and charts it.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedHistoryJobsTest {

    /**
     * One day in milliseconds (24 × 3600 × 1000 = 86,400,000), used to set the feeder clock back
     * exactly one day so the first meal falls on the previous calendar date.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @BeforeClass
    public static void startCloud() throws Exception {
        // Runs once before any test of the class; every ask and openWithDevice call below depends
        // on it.
        CloudTestSupport.startCloud();
    }

    @After
    public void close() {
        // Runs after each test, so a screen left open by one test is not found by the next.
        CloudTestSupport.closeAll();
    }

    @Test
    public void historyListsAndChartsTheFeedersDailyMealsNewestFirst() throws Exception {
        Device device = connectedFeeder();
        XDevice xDevice = device.getXDevice();
        // a meal of 7 g yesterday (feeder clock set back a day), then 12 g and 8 g today
        ask(CmdManager.getInstance().setRTCObject(xDevice, new RTCObject(System.currentTimeMillis() - DAY)));
        ask(CmdManager.getInstance().startMealMenual(xDevice, (short) 7));
        // Restoring the clock matters: without it the 12 g and 8 g meals would also fall on
        // yesterday, and the list would have a single row.
        ask(CmdManager.getInstance().setRTCObject(xDevice, new RTCObject(System.currentTimeMillis())));
        ask(CmdManager.getInstance().startMealMenual(xDevice, (short) 12));
        ask(CmdManager.getInstance().startMealMenual(xDevice, (short) 8));

        PetFeedHistoryActivity screen = CloudTestSupport.openWithDevice(PetFeedHistoryActivity.class, device);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // The log is read asynchronously, and the count reaches 2 only once the meals are grouped
        // into both days.
        CloudTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);

        // one row per day, today first, each with its own date and the grams fed that day
        assertEquals(2, list.getAdapter().getItemCount());
        // Lays the list out before rows are read, because findViewHolderForAdapterPosition returns
        // holders only for rows that are laid out.
        layout(list);
        // Today's row sums its two meals: 12 + 8 = 20.
        assertEquals("20", text(list, 0, R.id.tv_quality));
        assertEquals(date(0), text(list, 0, R.id.tv_date));
        assertEquals("7", text(list, 1, R.id.tv_quality));
        assertEquals(date(-1), text(list, 1, R.id.tv_date));

        // the weekly chart plots the days oldest first, between two padding points
        assertEquals(Arrays.asList(4f, 7f, 20f, 12f), chartValues(screen));
        // the monthly chart gets the same records
        screen.findViewById(R.id.monthly_radiobutton).performClick();
        // Idles the main looper so the redraw triggered by the click runs before the chart data is
        // read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(4f, 7f, 20f, 12f), chartValues(screen));

        // a row opens that day's meals
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Row 1 is yesterday's, so the started intent must carry position 1 and that day's date
        // label as the title.
        Intent detail = CloudTestSupport.waitForStarted(PetFeedDetailActivity.class);
        assertNotNull(detail);
        assertEquals(1, detail.getIntExtra(PetFeedDetailActivity.KEY_POSITION, -1));
        assertEquals(date(-1), detail.getStringExtra(PetFeedDetailActivity.KEY_TITLE));
    }

    /** The values the chart plots (the chart has no getter for its data). */
    private static List<Float> chartValues(PetFeedHistoryActivity screen) throws Exception {
        // Finds the chart fragment in chart_container and reads LineChart's private mData field.
        // Values are returned in the entry order of the single data set, and the method fails if
        // no data has been set yet.
        PetHistoryChartFragment chart = (PetHistoryChartFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.chart_container);
        LineChart lineChart = chart.getView().findViewById(R.id.data_chart);
        Field field = LineChart.class.getDeclaredField("mData");
        field.setAccessible(true);
        LineData data = (LineData) field.get(lineChart);
        assertNotNull(data);
        List<Float> values = new ArrayList<>();
        for (Entry entry : data.getDataSet().getEntries()) {
            values.add(entry.getVal());
        }
        return values;
    }

    /**
     * Builds the list's date label for today plus the given number of days, as year/month/day
     * without zero padding. Calendar months start at 0, hence the +1; add() rolls correctly across
     * month and year ends.
     */
    private static String date(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        return calendar.get(Calendar.YEAR) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DATE);
    }

    /**
     * Reads a TextView from the row at that adapter position; the row must already be laid out, or
     * the holder is null and this throws NullPointerException.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }
}
