// Stand-in for the rappid library (com.legendmohe.rappid): written from the app's calls only.
package com.legendmohe.rappid.util;

/**
 * Byte conversions, all big-endian, as the feeder protocol reads them back.
 */
public final class ByteUtil {

    private ByteUtil() {
    }

    /**
     * The first two bytes as a big-endian short. A shorter array reads its missing bytes as 0.
     */
    public static short byteToShort(byte[] b) {
        if (b == null || b.length == 0) {
            return 0;
        }
        if (b.length == 1) {
            return (short) (b[0] & 0xff);
        }
        return (short) (((b[0] & 0xff) << 8) | (b[1] & 0xff));
    }

    public static byte[] shortToByte(short v) {
        return new byte[]{(byte) (v >> 8), (byte) v};
    }

    public static byte[] intToByte(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    /**
     * The first four bytes as a big-endian int.
     */
    public static int byteToInt(byte[] b) {
        int v = 0;
        for (int i = 0; i < 4 && i < b.length; i++) {
            v = (v << 8) | (b[i] & 0xff);
        }
        return v;
    }

    /**
     * The payload of a query command: a single zero byte.
     */
    public static byte[] zeroByteArray() {
        return new byte[]{0};
    }

    public static String bytesToHexString(byte[] b) {
        return toHex(b, "");
    }

    public static String bytesToHexWithSeperator(byte[] b) {
        return toHex(b, " ");
    }

    private static String toHex(byte[] b, String sep) {
        if (b == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            if (i > 0) {
                sb.append(sep);
            }
            sb.append(String.format("%02X", b[i] & 0xff));
        }
        return sb.toString();
    }
}
