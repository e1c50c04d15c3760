/*
 * Checks that the named ACache stores keep strings and serialized objects across separate
 * ACache.get calls, forget them on clear, and drop entries whose lifetime in seconds has passed.
 * The plain Application class is configured so the app's own Application does not run.
 */
package cn.aldevia.homerun.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ACacheTest {

    @Test
    public void keepsValuesOnDiskUntilCleared() {
        // Written through one instance and read through a fresh get with the same name, so the
        // value must come back from the store; the key holds quotes and a space.
        ACache.get(RuntimeEnvironment.getApplication(), "wifi_supplicant").put("home \"5G\"", "secret");
        ACache.get(RuntimeEnvironment.getApplication(), "deviceTimerList").put("AA:BB", new Object[]{"t1", 2});

        ACache wifi = ACache.get(RuntimeEnvironment.getApplication(), "wifi_supplicant");
        assertEquals("secret", wifi.getAsString("home \"5G\""));
        assertNull(wifi.getAsString("other"));
        assertArrayEquals(new Object[]{"t1", 2},
                (Object[]) ACache.get(RuntimeEnvironment.getApplication(), "deviceTimerList").getAsObject("AA:BB"));

        wifi.clear();
        assertNull(wifi.getAsString("home \"5G\""));
    }

    @Test
    public void expiredEntryReadsAsNull() throws InterruptedException {
        ACache cache = ACache.get(RuntimeEnvironment.getApplication(), "deviceTimerList");
        // Lifetimes are in seconds: 1 s for "short" and 2592000 s, thirty days, for "long".
        cache.put("short", "x".toCharArray(), 1);
        cache.put("long", "y".toCharArray(), 2592000);

        // 1100 ms outlasts the 1 s lifetime of "short" but is nowhere near that of "long".
        Thread.sleep(1100);

        assertNull(cache.getAsObject("short"));
        assertArrayEquals("y".toCharArray(), (char[]) cache.getAsObject("long"));
    }
}
