// Stand-in for the feeders the xlink device SDK reaches on the LAN: written from the app's calls only.
// Each simulated feeder keeps its own state (food, battery, bowl, timers, clock, calibration, feed log, firmware,
// uploads) and answers the app's feeder protocol the way a feeder would: frame 57 AB, address, command, length,
// data, 8-bit sum of every byte before it; the answer to command c is command c | 0x80 with the same address.
package io.xlink.wifi.sdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimulatedFeeder {

    private static final List<SimulatedFeeder> sFeeders = new CopyOnWriteArrayList<>();
    /**
     * The app keys some tasks by (short) deviceId, next to small fixed ids and upload frame numbers, so the ids
     * start well above those.
     */
    private static final int FIRST_DEVICE_ID = 20000;

    private static final int HOPPER_CAPACITY_G = 3000;
    private static final int BOWL_RETRACT_OFF = 100;
    private static final int CALIBRATION_MS = 20 * 1000;
    private static final int TIMER_COUNT = 5;
    private static final int TIMER_SIZE = 6;
    // room in one answer frame (at most 255 data bytes)
    private static final int MAX_DETAIL_RECORDS = 50;
    private static final int MAX_HISTORY_DAYS = 31;

    private static final byte OK = 0x00;
    private static final byte ERROR_PARAMETER = (byte) 0xE5;
    private static final int FEED_TIMER = 0;
    private static final int FEED_MANUAL = 1;
    private static final int BOWL_CLOSED = 0;
    private static final int BOWL_OPENED = 1;

    private final int mDeviceId;
    private final String mMacAddress;
    private final String mProductId;
    private volatile String mSsid;

    // xlink side
    private int mAccessKey = -1;
    private int mSubKey = -1;

    // protocol side
    private int mRemainFood = HOPPER_CAPACITY_G;
    private int mBattery = 80;
    private int mBowlState = BOWL_CLOSED;
    private long mBowlOpenedAt;
    private int mBowlRetractMinutes = BOWL_RETRACT_OFF;
    private final byte[][] mTimers = new byte[TIMER_COUNT][TIMER_SIZE];
    // feeder clock = phone clock + offset
    private long mClockOffset;
    private long mTimersCheckedAt;
    private long mCalibrationStartedAt;
    // {time on the feeder clock, grams, FEED_TIMER or FEED_MANUAL}
    private final List<long[]> mFeedLog = new ArrayList<>();
    private final byte[] mProductCode;
    private final byte[] mHardCode = {1, 0};
    private final byte[] mSoftCode = {1, 0};
    private Upload mFirmwareUpload;
    private boolean mFirmwareReady;
    private Upload mAudioUpload;
    private byte[] mVoice;

    private SimulatedFeeder(int deviceId, String productId, String ssid) {
        mDeviceId = deviceId;
        mMacAddress = String.format("0200AD%06X", deviceId);
        mProductId = productId;
        mSsid = ssid;
        mProductCode = Arrays.copyOf(productId.getBytes(), 6);
        mTimersCheckedAt = clock();
    }

    /**
     * A new feeder of that product. With a null ssid it waits for Wi-Fi provisioning; otherwise it is already on
     * that Wi-Fi, on the phone's LAN.
     */
    public static synchronized SimulatedFeeder add(String productId, String ssid) {
        SimulatedFeeder feeder = new SimulatedFeeder(FIRST_DEVICE_ID + sFeeders.size(), productId, ssid);
        sFeeders.add(feeder);
        return feeder;
    }

    public static List<SimulatedFeeder> list() {
        return new ArrayList<>(sFeeders);
    }

    /**
     * Every feeder waiting for provisioning joins this Wi-Fi. Returns them.
     */
    public static List<SimulatedFeeder> joinWifi(String ssid) {
        List<SimulatedFeeder> joined = new ArrayList<>();
        for (SimulatedFeeder feeder : sFeeders) {
            if (feeder.mSsid == null) {
                feeder.mSsid = ssid;
                joined.add(feeder);
            }
        }
        return joined;
    }

    static SimulatedFeeder reachable(String mac) {
        for (SimulatedFeeder feeder : sFeeders) {
            if (feeder.mMacAddress.equals(mac) && feeder.isOnLan()) {
                return feeder;
            }
        }
        return null;
    }

    public int getDeviceId() {
        return mDeviceId;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public String getProductId() {
        return mProductId;
    }

    public boolean isOnLan() {
        return mSsid != null;
    }

    synchronized XDevice toXDevice() {
        return new XDevice(mMacAddress, mDeviceId, mProductId, mAccessKey, 1,
                mHardCode[0] * 100 + mHardCode[1], mSoftCode[0] * 100 + mSoftCode[1]);
    }

    synchronized int getAccessKey() {
        return mAccessKey;
    }

    /**
     * A new access key also gives a new subscribe key.
     */
    synchronized void setAccessKey(int accessKey) {
        mAccessKey = accessKey;
        mSubKey = new Random().nextInt(Integer.MAX_VALUE);
    }

    synchronized int getSubKey() {
        return mSubKey;
    }

    /**
     * Takes the bytes of one pipe message, which may hold several frames, and returns the answer frames. The
     * frames of an upload group are answered once, with the sequence number of the last one. A frame whose sum
     * is wrong is dropped.
     */
    synchronized List<byte[]> receive(byte[] bytes) {
        long now = clock();
        runTimers(now);
        retractBowl();
        List<byte[]> answers = new ArrayList<>();
        byte[] lastUploadFrame = null;
        byte uploadStatus = OK;
        int i = 0;
        while (i + 7 <= bytes.length) {
            if (bytes[i] != 0x57 || bytes[i + 1] != (byte) 0xAB) {
                i++;
                continue;
            }
            int end = i + 7 + (bytes[i + 5] & 0xFF);
            if (end > bytes.length) {
                break;
            }
            byte[] frame = Arrays.copyOfRange(bytes, i, end);
            i = end;
            if (sum(frame, frame.length - 1) != frame[frame.length - 1]) {
                continue;
            }
            int cmd = frame[4] & 0xFF;
            byte[] data = Arrays.copyOfRange(frame, 6, frame.length - 1);
            if (cmd == 0x19 || cmd == 0x21) {
                // upload frame: sequence number (2 bytes), 8-bit sum of its file bytes, its file bytes
                if (data.length < 3) {
                    continue;
                }
                byte status = writeFrame(cmd == 0x19 ? mFirmwareUpload : mAudioUpload, data);
                // the first bad frame gives the group's status
                if (uploadStatus == OK) {
                    uploadStatus = status;
                }
                lastUploadFrame = frame;
            } else {
                byte[] answer = handle(cmd, data, now);
                if (answer != null) {
                    answers.add(answer(frame, answer));
                }
            }
        }
        if (lastUploadFrame != null) {
            answers.add(answer(lastUploadFrame, new byte[]{lastUploadFrame[6], lastUploadFrame[7], uploadStatus}));
        }
        return answers;
    }

    /**
     * The data of the answer to one command, or null when the feeder gives none.
     */
    private byte[] handle(int cmd, byte[] data, long now) {
        switch (cmd) {
            case 0x02: // device info: product code, hardware and firmware versions, 2 spare bytes
                byte[] info = new byte[12];
                System.arraycopy(mProductCode, 0, info, 0, 6);
                System.arraycopy(mHardCode, 0, info, 6, 2);
                System.arraycopy(mSoftCode, 0, info, 8, 2);
                return info;
            case 0x03: // read the clock
                return rtc(now);
            case 0x04: // set the clock
                if (data.length < 7) {
                    return new byte[]{ERROR_PARAMETER};
                }
                Calendar calendar = Calendar.getInstance();
                calendar.clear();
                calendar.set(2000 + data[0], data[1] - 1, data[2], data[3], data[4], data[5]);
                mClockOffset = calendar.getTimeInMillis() - System.currentTimeMillis();
                mTimersCheckedAt = clock();
                return new byte[]{OK};
            case 0x05: // read the timers
                byte[] timers = new byte[TIMER_COUNT * TIMER_SIZE];
                for (int t = 0; t < TIMER_COUNT; t++) {
                    System.arraycopy(mTimers[t], 0, timers, t * TIMER_SIZE, TIMER_SIZE);
                }
                return timers;
            case 0x06: // set the timers: the first five slots are kept, missing ones are emptied
                for (int t = 0; t < TIMER_COUNT; t++) {
                    mTimers[t] = (t + 1) * TIMER_SIZE <= data.length
                            ? Arrays.copyOfRange(data, t * TIMER_SIZE, (t + 1) * TIMER_SIZE) : new byte[TIMER_SIZE];
                }
                return new byte[]{OK};
            case 0x0C: // manual feed of a big-endian amount in grams
                if (data.length < 2) {
                    return new byte[]{ERROR_PARAMETER};
                }
                feed(((data[0] & 0xFF) << 8) | (data[1] & 0xFF), FEED_MANUAL, now);
                return new byte[]{OK};
            case 0x0E: // factory reset of the feeder's settings and records
                for (int t = 0; t < TIMER_COUNT; t++) {
                    mTimers[t] = new byte[TIMER_SIZE];
                }
                mBowlRetractMinutes = BOWL_RETRACT_OFF;
                mClockOffset = 0;
                mTimersCheckedAt = clock();
                mCalibrationStartedAt = 0;
                mFeedLog.clear();
                mFirmwareUpload = null;
                mFirmwareReady = false;
                mAudioUpload = null;
                return new byte[]{OK};
            case 0x0F: // feed history: day count, then per day (today first) meals and grams
                return history(now);
            case 0x10: // food left in the hopper
                return new byte[]{(byte) (mRemainFood >> 8), (byte) mRemainFood};
            case 0x11:
                return new byte[]{(byte) mBattery};
            case 0x12: // bowl out (1) or in (2)
                if (data.length < 1 || (data[0] != 1 && data[0] != 2)) {
                    return new byte[]{ERROR_PARAMETER};
                }
                mBowlState = data[0] == 1 ? BOWL_OPENED : BOWL_CLOSED;
                mBowlOpenedAt = System.currentTimeMillis();
                return new byte[]{OK};
            case 0x15: // turning the camera base: the feeder sends no answer
                return null;
            case 0x18: // firmware upload start: product code 6, hardware 2, firmware 2, date 10, size 4, sum 1
                if (data.length < 25) {
                    return new byte[]{3};
                }
                if (!Arrays.equals(Arrays.copyOf(data, 6), mProductCode)) {
                    return new byte[]{2};
                }
                mFirmwareUpload = new Upload(Arrays.copyOf(data, 20), data, 20);
                mFirmwareReady = false;
                return new byte[]{OK};
            case 0x1B: // firmware upload end, same layout as the start
                if (mFirmwareUpload == null || data.length < 25
                        || !Arrays.equals(Arrays.copyOf(data, 20), mFirmwareUpload.mHeader)) {
                    return new byte[]{1};
                }
                byte firmwareStatus = mFirmwareUpload.check(data, 20);
                if (firmwareStatus == OK) {
                    mFirmwareReady = true;
                    mFirmwareUpload = null;
                    return new byte[]{OK};
                }
                // here 1 is an info mismatch, so size and sum mismatches are 2 and 3
                return new byte[]{(byte) (firmwareStatus + 1)};
            case 0x1C: // run the uploaded firmware; the protocol carries no version, so it counts as the next one
                if (data.length < 2 || data[1] != 1 || !mFirmwareReady) {
                    return new byte[]{ERROR_PARAMETER};
                }
                mFirmwareReady = false;
                if (++mSoftCode[1] >= 100) {
                    mSoftCode[1] = 0;
                    mSoftCode[0]++;
                }
                return new byte[]{OK};
            case 0x1F: // feeder info: spare byte, bowl moving, bowl state
                return new byte[]{0, 0, (byte) mBowlState};
            case 0x20: // audio upload start: 5 spare, date 10, size 4, sum 1
                if (data.length < 20) {
                    return new byte[]{1};
                }
                mAudioUpload = new Upload(Arrays.copyOf(data, 15), data, 15);
                return new byte[]{OK};
            case 0x22: // audio upload end, same layout as the start
                if (mAudioUpload == null || data.length < 20) {
                    return new byte[]{1};
                }
                byte audioStatus = mAudioUpload.check(data, 15);
                if (audioStatus == OK) {
                    mVoice = mAudioUpload.bytes();
                    mAudioUpload = null;
                }
                return new byte[]{audioStatus};
            case 0x23: // the meals of the day that many days before today
                return data.length < 1 ? new byte[]{ERROR_PARAMETER} : meals(data[0] & 0xFF, now);
            case 0x24: // bowl retract time in minutes: 0xFF reads it, 100 is off
                if (data.length < 1) {
                    return new byte[]{ERROR_PARAMETER};
                }
                if (data[0] == (byte) 0xFF) {
                    return new byte[]{(byte) mBowlRetractMinutes};
                }
                mBowlRetractMinutes = data[0] & 0xFF;
                return new byte[]{OK};
            case 0x26: // the hopper was refilled
                mRemainFood = HOPPER_CAPACITY_G;
                return new byte[]{OK};
            case 0x27: // calibration: 0 starts it, 1 asks; the answer is 0 done or 1 running
                if (data.length < 1) {
                    return new byte[]{ERROR_PARAMETER};
                }
                if (data[0] == 0) {
                    mCalibrationStartedAt = System.currentTimeMillis();
                }
                boolean running = mCalibrationStartedAt != 0
                        && System.currentTimeMillis() - mCalibrationStartedAt < CALIBRATION_MS;
                return new byte[]{(byte) (running ? 1 : 0)};
            case 0x3F: // enter the boot loader
                return new byte[]{OK};
            default:
                return null;
        }
    }

    private long clock() {
        return System.currentTimeMillis() + mClockOffset;
    }

    private static byte[] rtc(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return new byte[]{(byte) (c.get(Calendar.YEAR) - 2000), (byte) (c.get(Calendar.MONTH) + 1),
                (byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE),
                (byte) c.get(Calendar.SECOND), (byte) (c.get(Calendar.DAY_OF_WEEK) - 1)};
    }

    private void feed(int grams, int type, long time) {
        int given = Math.min(grams, mRemainFood);
        mRemainFood -= given;
        mFeedLog.add(new long[]{time, given, type});
    }

    /**
     * Feeds every enabled timer whose time came since the last check: timer bytes are enabled, hour, minute,
     * big-endian grams and a week mask (bit 0 Monday .. bit 6 Sunday).
     */
    private void runTimers(long now) {
        Calendar day = startOfDay(Math.max(mTimersCheckedAt, now - MAX_HISTORY_DAYS * 24L * 3600 * 1000));
        while (day.getTimeInMillis() <= now) {
            int weekBit = 1 << ((day.get(Calendar.DAY_OF_WEEK) + 5) % 7);
            for (byte[] timer : mTimers) {
                long at = day.getTimeInMillis() + timer[1] * 3600000L + timer[2] * 60000L;
                if (timer[0] != 0 && (timer[5] & weekBit) != 0 && at > mTimersCheckedAt && at <= now) {
                    feed(((timer[3] & 0xFF) << 8) | (timer[4] & 0xFF), FEED_TIMER, at);
                }
            }
            day.add(Calendar.DATE, 1);
        }
        mTimersCheckedAt = now;
    }

    private void retractBowl() {
        if (mBowlState == BOWL_OPENED && mBowlRetractMinutes != BOWL_RETRACT_OFF
                && System.currentTimeMillis() - mBowlOpenedAt >= mBowlRetractMinutes * 60000L) {
            mBowlState = BOWL_CLOSED;
        }
    }

    private static Calendar startOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * The feed log of one day, oldest first.
     */
    private List<long[]> day(int daysAgo, long now) {
        Calendar start = startOfDay(now);
        start.add(Calendar.DATE, -daysAgo);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DATE, 1);
        List<long[]> records = new ArrayList<>();
        for (long[] record : mFeedLog) {
            if (record[0] >= start.getTimeInMillis() && record[0] < end.getTimeInMillis()) {
                records.add(record);
            }
        }
        records.sort((a, b) -> Long.compare(a[0], b[0]));
        return records;
    }

    /**
     * The day index, then per meal hour, minute, big-endian grams and type (0 timer, 1 manual); the latest
     * meals when they do not all fit.
     */
    private byte[] meals(int daysAgo, long now) {
        List<long[]> records = day(daysAgo, now);
        records = records.subList(Math.max(0, records.size() - MAX_DETAIL_RECORDS), records.size());
        byte[] answer = new byte[1 + 5 * records.size()];
        answer[0] = (byte) daysAgo;
        Calendar c = Calendar.getInstance();
        for (int r = 0; r < records.size(); r++) {
            c.setTimeInMillis(records.get(r)[0]);
            answer[1 + 5 * r] = (byte) c.get(Calendar.HOUR_OF_DAY);
            answer[2 + 5 * r] = (byte) c.get(Calendar.MINUTE);
            answer[3 + 5 * r] = (byte) (records.get(r)[1] >> 8);
            answer[4 + 5 * r] = (byte) records.get(r)[1];
            answer[5 + 5 * r] = (byte) records.get(r)[2];
        }
        return answer;
    }

    /**
     * The number of days, from today back to the oldest meal, then per day the meal count and big-endian grams.
     */
    private byte[] history(long now) {
        long oldest = now;
        for (long[] record : mFeedLog) {
            oldest = Math.min(oldest, record[0]);
        }
        int days = 1;
        for (Calendar start = startOfDay(now); days < MAX_HISTORY_DAYS && oldest < start.getTimeInMillis(); days++) {
            start.add(Calendar.DATE, -1);
        }
        byte[] answer = new byte[1 + 3 * days];
        answer[0] = (byte) days;
        for (int d = 0; d < days; d++) {
            List<long[]> records = day(d, now);
            int grams = 0;
            for (long[] record : records) {
                grams += record[1];
            }
            grams = Math.min(grams, 0xFFFF);
            answer[1 + 3 * d] = (byte) records.size();
            answer[2 + 3 * d] = (byte) (grams >> 8);
            answer[3 + 3 * d] = (byte) grams;
        }
        return answer;
    }

    /**
     * 0 when the frame is kept, 1 when its sum is wrong, 2 when no upload was started.
     */
    private byte writeFrame(Upload upload, byte[] data) {
        if (upload == null) {
            return 2;
        }
        byte[] bytes = Arrays.copyOfRange(data, 3, data.length);
        if (sum(bytes, bytes.length) != data[2]) {
            return 1;
        }
        upload.mFrames.put(((data[0] & 0xFF) << 8) | (data[1] & 0xFF), bytes);
        return OK;
    }

    private static byte[] answer(byte[] request, byte[] data) {
        byte[] frame = new byte[7 + data.length];
        System.arraycopy(request, 0, frame, 0, 4);
        frame[4] = (byte) (request[4] | 0x80);
        frame[5] = (byte) data.length;
        System.arraycopy(data, 0, frame, 6, data.length);
        frame[frame.length - 1] = sum(frame, frame.length - 1);
        return frame;
    }

    private static byte sum(byte[] bytes, int length) {
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum += bytes[i];
        }
        return (byte) sum;
    }

    /**
     * A file being uploaded in numbered frames, with the size and 8-bit sum its header announced.
     */
    private static class Upload {
        final byte[] mHeader;
        final int mSize;
        final byte mSum;
        final Map<Integer, byte[]> mFrames = new TreeMap<>();

        Upload(byte[] header, byte[] data, int sizeOffset) {
            mHeader = header;
            mSize = readInt(data, sizeOffset);
            mSum = data[sizeOffset + 4];
        }

        /**
         * 0 when the frames, numbered from 0 without gaps, make a file of the size and sum given at the end
         * (which must match the start); 1 when the size differs, 2 when the sum does.
         */
        byte check(byte[] data, int sizeOffset) {
            byte[] bytes = bytes();
            if (bytes == null || bytes.length != mSize || readInt(data, sizeOffset) != mSize) {
                return 1;
            }
            return sum(bytes, bytes.length) == mSum && data[sizeOffset + 4] == mSum ? OK : (byte) 2;
        }

        byte[] bytes() {
            int length = 0;
            int seq = 0;
            for (Map.Entry<Integer, byte[]> frame : mFrames.entrySet()) {
                if (frame.getKey() != seq++) {
                    return null;
                }
                length += frame.getValue().length;
            }
            byte[] bytes = new byte[length];
            int offset = 0;
            for (byte[] frame : mFrames.values()) {
                System.arraycopy(frame, 0, bytes, offset, frame.length);
                offset += frame.length;
            }
            return bytes;
        }

        private static int readInt(byte[] b, int offset) {
            return ((b[offset] & 0xFF) << 24) | ((b[offset + 1] & 0xFF) << 16)
                    | ((b[offset + 2] & 0xFF) << 8) | (b[offset + 3] & 0xFF);
        }
    }
}
