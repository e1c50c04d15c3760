/*
 * Turns the byte data of cloud event notifications into small value classes. Each public parse
 * method decodes the bytes as UTF-8 and lets Gson fill the class whose public fields are named
 * like the JSON keys.
 */
package cn.aldevia.homerun.util;

import com.google.gson.Gson;

import java.nio.charset.Charset;

/**
 * Parses the data of the cloud's event notifications (xlink EventNotify). The data of types 3
 * (device shared with the user), 5 (device property changed) and 6 (subscription changed) is a
 * UTF-8 JSON object with the fields of the matching class below, e.g. for a share
 * {"device_id":12345,"invite_code":"a1b2c3","type":0}.
 */
public class EventNotifyHelper {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Throws JsonSyntaxException when the data is not such a JSON object.
     */
    public static DeviceShareNotify parseDeviceShareNotify(byte[] notifyData) {
        return parse(notifyData, DeviceShareNotify.class);
    }

    public static DevicePropChangeNotify parseDevicePropChangeNotify(byte[] notifyData) {
        return parse(notifyData, DevicePropChangeNotify.class);
    }

    public static SubscriptionChangeNotify parseSubscriptionChangeNotify(byte[] notifyData) {
        return parse(notifyData, SubscriptionChangeNotify.class);
    }

    private static <T> T parse(byte[] notifyData, Class<T> clazz) {
        // Gson matches JSON keys to field names exactly, so device_id must stay spelled as in the
        // JSON; missing keys leave 0 or null and extra keys are ignored. A new Gson is built for
        // every call.
        return new Gson().fromJson(new String(notifyData, UTF_8), clazz);
    }

    /**
     * A device shared with this user. type 0 is an invitation, which the user accepts or denies
     * with invite_code.
     */
    public static class DeviceShareNotify {
        public int device_id;
        public String invite_code;
        public int type;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof DeviceShareNotify)) {
                return false;
            }
            DeviceShareNotify that = (DeviceShareNotify) o;
            // Two notices are equal when all three fields match, with two null invite codes
            // counting as equal.
            return device_id == that.device_id && type == that.type
                    && (invite_code == null ? that.invite_code == null : invite_code.equals(that.invite_code));
        }

        @Override
        public int hashCode() {
            // Uses the same fields as equals, so equal notices hash alike; e.g. device_id 1, null
            // invite_code and type 0 give 31 * 1 + 0 = 31, then 31 * 31 + 0 = 961.
            int result = device_id;
            result = 31 * result + (invite_code == null ? 0 : invite_code.hashCode());
            return 31 * result + type;
        }

        @Override
        public String toString() {
            return "DeviceShareNotify{device_id=" + device_id + ", invite_code='" + invite_code + "', type=" + type + "}";
        }
    }

    /**
     * A property of the device changed, e.g. its name.
     */
    public static class DevicePropChangeNotify {
        /**
         * Only the device id is kept; any other keys in the data are ignored by Gson.
         */
        public int device_id;

        @Override
        public String toString() {
            return "DevicePropChangeNotify{device_id=" + device_id + "}";
        }
    }

    /**
     * The user's subscription to the device changed (added or removed).
     */
    public static class SubscriptionChangeNotify {
        /**
         * Only the device id is kept; whether the subscription was added or removed is not held in
         * this class.
         */
        public int device_id;

        @Override
        public String toString() {
            return "SubscriptionChangeNotify{device_id=" + device_id + "}";
        }
    }
}
