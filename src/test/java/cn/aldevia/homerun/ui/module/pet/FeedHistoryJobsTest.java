package cn.aldevia.homerun.ui.module.pet;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cn.aldevia.homerun.CloudTestSupport;
import cn.aldevia.homerun.R;
import cn.aldevia.homerun.constant.Config;
import cn.aldevia.homerun.manager.DeviceManager;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.protocol.CmdManager;
import cn.aldevia.homerun.protocol.ObservableTask;
import cn.aldevia.homerun.protocol.app.RTCObject;
import io.xlink.wifi.sdk.SimulatedFeeder;
import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;
import rx.Observable;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 32 (feeding history): PetFeedHistoryActivity reads the feeder's log (XL 0x0F), lists it per day and charts it.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedHistoryJobsTest {

    private static final long DAY = 24L * 3600 * 1000;

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudTestSupport.startCloud();
    }

    @After
    public void close() {
        CloudTestSupport.closeAll();
    }

    @Test
    public void historyListsAndChartsTheFeedersDailyMealsNewestFirst() throws Exception {
        Device device = connectedFeeder();
        XDevice xDevice = device.getXDevice();
        // a meal of 7 g yesterday (feeder clock set back a day), then 12 g and 8 g today
        send(CmdManager.getInstance().setRTCObject(xDevice, new RTCObject(System.currentTimeMillis() - DAY)));
        send(CmdManager.getInstance().startMealMenual(xDevice, (short) 7));
        send(CmdManager.getInstance().setRTCObject(xDevice, new RTCObject(System.currentTimeMillis())));
        send(CmdManager.getInstance().startMealMenual(xDevice, (short) 12));
        send(CmdManager.getInstance().startMealMenual(xDevice, (short) 8));

        PetFeedHistoryActivity screen = CloudTestSupport.open(PetFeedHistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PetFeedHistoryActivity.class)
                        .putExtra("EXTRA_DEVICE", Parcels.wrap(device)));
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        CloudTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);

        // one row per day, today first, each with its own date and the grams fed that day
        assertEquals(2, list.getAdapter().getItemCount());
        layout(list);
        assertEquals("20", text(list, 0, R.id.tv_quality));
        assertEquals(date(0), text(list, 0, R.id.tv_date));
        assertEquals("7", text(list, 1, R.id.tv_quality));
        assertEquals(date(-1), text(list, 1, R.id.tv_date));

        // the weekly chart plots the days oldest first, between two padding points
        assertEquals(Arrays.asList(4f, 7f, 20f, 12f), chartValues(screen));
        // the monthly chart gets the same records
        screen.findViewById(R.id.monthly_radiobutton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(4f, 7f, 20f, 12f), chartValues(screen));

        // a row opens that day's meals
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = CloudTestSupport.waitForStarted(PetFeedDetailActivity.class);
        assertNotNull(detail);
        assertEquals(1, detail.getIntExtra(PetFeedDetailActivity.KEY_POSITION, -1));
        assertEquals(date(-1), detail.getStringExtra(PetFeedDetailActivity.KEY_TITLE));
    }

    /** The values the chart plots (the chart has no getter for its data). */
    private static List<Float> chartValues(PetFeedHistoryActivity screen) throws Exception {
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

    private static String date(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        return calendar.get(Calendar.YEAR) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DATE);
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    /** Sends one command to the feeder through the app's task queue and waits for its answer. */
    private static byte[] send(ObservableTask<byte[]> task) throws Exception {
        AtomicReference<Object> answer = new AtomicReference<>();
        Observable.create(task).subscribeOn(Schedulers.io()).subscribe(answer::set, answer::set);
        CloudTestSupport.waitFor(() -> answer.get() != null);
        assertEquals(byte[].class, answer.get().getClass());
        return (byte[]) answer.get();
    }

    /**
     * A new feeder on the phone's LAN, set up as the device list does it: XDevice from its JSON, initDevice,
     * DeviceManager, connect.
     */
    private static Device connectedFeeder() throws Exception {
        SimulatedFeeder feeder = SimulatedFeeder.add(Config.PRODUCT_ID_EVZ, "home-wifi");
        JSONObject json = new JSONObject().put("protocol", 1).put("device", new JSONObject()
                .put("macAddress", feeder.getMacAddress()).put("deviceID", feeder.getDeviceId())
                .put("productID", feeder.getProductId()).put("accesskey", -1));
        XDevice xDevice = XlinkAgent.JsonToDevice(json);
        XlinkAgent.getInstance().initDevice(xDevice);
        Device device = new Device(xDevice);
        device.setPetName("Mimi");
        device.setBreed("");
        DeviceManager.getInstance().addItem(device);
        DeviceManager.getInstance().connectDevice(device);
        CloudTestSupport.waitFor(() -> DeviceManager.getInstance().getDevice(xDevice).getState() == Device.State.ONLINE);
        assertEquals(Device.State.ONLINE, DeviceManager.getInstance().getDevice(xDevice).getState());
        return DeviceManager.getInstance().getDevice(xDevice);
    }
}
