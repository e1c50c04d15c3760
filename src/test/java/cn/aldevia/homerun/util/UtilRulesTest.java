/*
 * Pins down the pure rules of MyUtil, EventNotifyHelper, AppUtil and WavFileWriter with small
 * worked inputs, each test independent of the others. The checks cover wrap-around byte sums, Gson
 * parsing and equality of share notifications, date parsing and month-based ages, dialling codes
 * indexed like the register list, the device-name length limit, and the sizes written into a WAV
 * header on close.
 */
package cn.aldevia.homerun.util;

import android.content.Context;

import com.google.gson.JsonSyntaxException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import cn.aldevia.homerun.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Rules in the app's helpers that the jobs rest on: checksums of feeder uploads, parsing of the cloud's event
 * notifications (and the de-duplication of share invitations), dates and ages shown for pets, dialling codes
 * for the register screen, the device-name check and the WAV file of a recorded voice.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void uploadChecksumIsTheByteSumModulo256AndCharsKeepTheirLowByte() {
        assertEquals((byte) 0x00, MyUtil.addAllBytes(new byte[0]));
        // 0xFF + 0x02 = 0x101, and only the low byte 0x01 is kept.
        assertEquals((byte) 0x01, MyUtil.addAllBytes(new byte[]{(byte) 0xFF, 0x02}));
        // 0x80 + 0x7F + 0x7F = 0x17E, which wraps to 0x7E.
        assertEquals((byte) 0x7E, MyUtil.addAllBytes(new byte[]{(byte) 0x80, 0x7F, 0x7F}));
        assertArrayEquals("2017-05-01".getBytes(StandardCharsets.US_ASCII), MyUtil.chars2Bytes("2017-05-01".toCharArray()));
        assertArrayEquals(new byte[]{0x41}, MyUtil.chars2Bytes(new char[]{'\u0141'}));
    }

    @Test
    public void notificationsParseTheirJsonAndEqualSharesAreOneInvitation() {
        EventNotifyHelper.DeviceShareNotify share = EventNotifyHelper.parseDeviceShareNotify(
                "{\"device_id\":12345,\"invite_code\":\"a1b2c3\",\"type\":0}".getBytes(StandardCharsets.UTF_8));
        assertEquals(12345, share.device_id);
        assertEquals("a1b2c3", share.invite_code);
        assertEquals(7, EventNotifyHelper.parseDevicePropChangeNotify("{\"device_id\":7}".getBytes()).device_id);
        assertEquals(8, EventNotifyHelper.parseSubscriptionChangeNotify("{\"device_id\":8,\"x\":1}".getBytes()).device_id);

        Set<EventNotifyHelper.DeviceShareNotify> seen = new HashSet<>();
        seen.add(share);
        // Same fields in a different key order: equal to share, so the set does not grow.
        seen.add(EventNotifyHelper.parseDeviceShareNotify(
                "{\"type\":0,\"invite_code\":\"a1b2c3\",\"device_id\":12345}".getBytes()));
        seen.add(EventNotifyHelper.parseDeviceShareNotify(
                "{\"device_id\":12345,\"invite_code\":\"zzz\",\"type\":0}".getBytes()));
        seen.add(EventNotifyHelper.parseDeviceShareNotify("{\"device_id\":12345,\"type\":0}".getBytes()));
        seen.add(EventNotifyHelper.parseDeviceShareNotify("{\"device_id\":12345,\"type\":0}".getBytes()));
        // share, the one with "zzz", and the one with no invite_code make three; the reordered
        // copy and the second code-less one are duplicates.
        assertEquals(3, seen.size());

        try {
            // Gson throws JsonSyntaxException on text that is not JSON; the parser does not return
            // null for it.
            EventNotifyHelper.parseDeviceShareNotify("not json".getBytes());
            fail("garbage must not parse");
        } catch (JsonSyntaxException expected) {
        }
    }

    @Test
    public void datesThatDoNotParseAreNullAndAgesCountWholeMonths() {
        assertNotNull(MyUtil.str2Date("2017-05-01 08:00:00", "yyyy-MM-dd HH:mm:ss"));
        // Text that does not fit the pattern gives null, not an exception.
        assertNull(MyUtil.str2Date("08:00", "yyyy-MM-dd HH:mm:ss"));
        assertNull(MyUtil.str2Date("", "yyyy-MM-dd"));

        // 15 whole months shows as 1 year and 3 months.
        assertEquals("1 year 3 months", MyUtil.getFriendlyAge(monthsAgo(15, 0)));
        assertEquals("2 years", MyUtil.getFriendlyAge(monthsAgo(24, 0)));
        assertEquals("1 month", MyUtil.getFriendlyAge(monthsAgo(1, 0)));
        // one day short of a month is not yet a month; a birth date in the future is no age
        assertEquals("0 months", MyUtil.getFriendlyAge(monthsAgo(1, 1)));
        // monthsAgo(-3, 0) is three months in the future, which still shows 0 months.
        assertEquals("0 months", MyUtil.getFriendlyAge(monthsAgo(-3, 0)));
    }

    @Test
    public void everyPlaceOfTheRegisterListHasItsDiallingCode() {
        String[] places = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.local);
        for (int i = 0; i < places.length; i++) {
            // Each index of the place list must map to a plus sign and one to three digits.
            assertTrue(places[i], MyUtil.index2LocalCode(i).matches("\\+\\d{1,3}"));
        }
        assertEquals("+86", MyUtil.index2LocalCode(0));
        assertEquals("+44", MyUtil.index2LocalCode(6));
        assertEquals("+61", MyUtil.index2LocalCode(places.length - 1));
    }

    @Test
    public void deviceNameMustBeOneToFifteenCharacters() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(AppUtil.checkDeviceName(context, "F"));
        assertTrue(AppUtil.checkDeviceName(context, "123456789012345"));
        // 16 characters is one over the limit.
        assertFalse(AppUtil.checkDeviceName(context, "1234567890123456"));
        assertFalse(AppUtil.checkDeviceName(context, ""));
        assertFalse(AppUtil.checkDeviceName(context, null));
    }

    @Test
    public void wavHeaderGetsItsSizesWhenClosed() throws Exception {
        File file = File.createTempFile("voice", ".wav");
        file.deleteOnExit();
        WavFileWriter writer = new WavFileWriter();
        writer.openFile(file.getPath(), 8000, 16, 1);
        // Writes bytes 10 to 69 of the buffer, 60 bytes; the next call adds 40, so the data is 100
        // bytes.
        writer.writeData(new byte[100], 10, 60);
        writer.writeData(new byte[40], 0, 40);
        writer.closeFile();

        byte[] bytes = new byte[(int) file.length()];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.readFully(bytes);
        }
        // A 44-byte header followed by the 100 data bytes.
        assertEquals(44 + 100, bytes.length);
        ByteBuffer header = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(bytes, 0, 4, StandardCharsets.US_ASCII));
        // The RIFF size counts everything after its own 8 bytes: 36 + 100.
        assertEquals(36 + 100, header.getInt(4));
        assertEquals(8000, header.getInt(24));
        // Byte rate is 8000 samples/s × 16 bits / 8 × 1 channel = 16000.
        assertEquals(16000, header.getInt(28));
        // Block align is 16 bits / 8 × 1 channel = 2 bytes.
        assertEquals(2, header.getShort(32));
        assertEquals("data", new String(bytes, 36, 4, StandardCharsets.US_ASCII));
        assertEquals(100, header.getInt(40));
    }

    /**
     * Moves the current time back by whole months first and then forward by daysLater days, so (1,
     * 1) is one day short of a month.
     */
    private static long monthsAgo(int months, int daysLater) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -months);
        calendar.add(Calendar.DAY_OF_MONTH, daysLater);
        return calendar.getTimeInMillis();
    }
}
