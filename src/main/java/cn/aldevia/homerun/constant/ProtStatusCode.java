/*
 * Maps the status byte of a device reply to a named status with a message. parseStatus searches
 * the known statuses by byte, and getCode and toString show the byte unsigned.
 */
package cn.aldevia.homerun.constant;

import cn.aldevia.homerun.protocol.CmdConstant;

/**
 * Status byte of a device reply. The byte values are the ones in CmdConstant.ErrorType.
 */
public enum ProtStatusCode {
    SUCCESS(CmdConstant.ErrorType.D_ERROT_TYPE_SUSSESS, "Success"),
    TIMEOUT(CmdConstant.ErrorType.D_ERROT_TYPE_TIMEOUT, "Device receive timeout"),
    HEAD_ERROR(CmdConstant.ErrorType.D_ERROT_TYPE_HEAD, "Frame header error"),
    CMD_ERROR(CmdConstant.ErrorType.D_ERROT_TYPE_CMD, "Unknown command"),
    SUM_ERROR(CmdConstant.ErrorType.D_ERROT_TYPE_SUM, "Checksum error"),
    PARA_ERROR(CmdConstant.ErrorType.D_ERROT_TYPE_PARA, "Command parameter error"),
    // Any other byte. Its code is -1, so it never reads as success.
    UNKNOWN((byte) -1, "Unknown status");

    private final byte mStatus;
    private final String mMsg;

    ProtStatusCode(byte status, String msg) {
        mStatus = status;
        mMsg = msg;
    }

    /**
     * Never null: a byte that is not a known status gives UNKNOWN.
     */
    public static ProtStatusCode parseStatus(byte status) {
        for (ProtStatusCode code : values()) {
            // UNKNOWN is left out of the search, so only the six real statuses can match a reply
            // byte.
            if (code != UNKNOWN && code.mStatus == status) {
                return code;
            }
        }
        return UNKNOWN;
    }

    /**
     * The status byte read unsigned (0 is success, 0xE1 is 225), or -1 for UNKNOWN.
     */
    public int getCode() {
        return this == UNKNOWN ? -1 : mStatus & 0xFF;
    }

    public String getMsg() {
        return mMsg;
    }

    @Override
    public String toString() {
        // The mask prints the byte as two hex digits, so byte -31 shows as (0xE1) rather than
        // sign-extended; UNKNOWN prints its message alone.
        return this == UNKNOWN ? mMsg : mMsg + String.format(" (0x%02X)", mStatus & 0xFF);
    }
}
