/*
 * Checks that DeviceInfoActivity's tip bar follows online-state events only for the device the
 * screen was opened with. A device with id 7 and role user is built from JSON and parceled into
 * the intent under "EXTRA_DEVICE". Events for ids 8 and 7 are then posted on the Rx bus in turn.
 */
package cn.aldevia.homerun.ui.module.device;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.legendmohe.rappid.bus.BusProvider;
import com.legendmohe.rappid.bus.RxEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.constant.DeviceOnlineStatusEvent;
import cn.aldevia.homerun.model.Device;
import io.xlink.wifi.sdk.XlinkAgent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceOfflineTipTest {

    @Test
    public void tipBarFollowsTheOnlineStateOfThisScreensDevice() throws Exception {
        JSONObject json = new JSONObject().put("device", new JSONObject().put("macAddress", "0200AD000001")
                .put("deviceID", 7).put("productID", "evz"));
        // XlinkAgent.JsonToDevice reads the "device" object, so the deviceID of 7 set here is the
        // id that the events are compared with.
        Device device = new Device(XlinkAgent.JsonToDevice(json));
        device.setRole(Device.ROLE_USER);
        device.setPetName("Mimi");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceInfoActivity.class)
                .putExtra("EXTRA_DEVICE", Parcels.wrap(device));
        DeviceInfoActivity activity = Robolectric.buildActivity(DeviceInfoActivity.class, intent).setup().get();
        View tipBar = activity.findViewById(R.id.tip_bar);

        // as HomeRunApplication posts a device's state changes
        post(DeviceOnlineStatusEvent.OFFLINE, 8);
        assertEquals(View.GONE, tipBar.getVisibility());
        post(DeviceOnlineStatusEvent.OFFLINE, 7);
        assertEquals(View.VISIBLE, tipBar.getVisibility());
        post(DeviceOnlineStatusEvent.ONLINE, 7);
        assertEquals(View.GONE, tipBar.getVisibility());
    }

    /**
     * Posts the enum event carrying the device id, then idles the main looper so the screen's
     * subscriber has run before the caller asserts.
     */
    private static void post(DeviceOnlineStatusEvent event, int deviceId) {
        BusProvider.getRxBusInstance().post(RxEvent.createEnumEvent(event, deviceId));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
