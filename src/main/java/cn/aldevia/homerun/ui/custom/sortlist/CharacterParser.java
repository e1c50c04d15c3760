/*
 * Maps text to a sort key one character at a time. ASCII passes through; any other character is
 * encoded in GB2312, and its two-byte code is looked up in a table of ranges that gives a
 * lowercase initial. A character that does not encode to two bytes, or whose code falls outside
 * the table, is kept unchanged. One shared instance is created on first use through the holder
 * class.
 */
package cn.aldevia.homerun.ui.custom.sortlist;

import java.io.UnsupportedEncodingException;

/**
 * Turns text into the spelling used to sort it by its first letter. Characters other than the
 * first-level GB2312 Chinese characters are kept as they are; each of those Chinese characters
 * becomes the initial of its pinyin (lower case), which is all the sorting needs.
 */
public class CharacterParser {

    private static final String TAG = "CharacterParser";

    /**
     * First-level GB2312 characters are ordered by pinyin. Each entry is the area-position code
     * (area * 100 + position) of the first character with the initial at the same index in
     * INITIALS; the last entry is one past the last first-level character.
     */
    private static final int[] BOUNDARIES = {
            1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472,
            3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590
    };
    private static final char[] INITIALS = {
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm',
            'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'
    };

    /**
     * This class is loaded only when getInstance first reads it, so the instance is created
     * lazily, and class loading makes that creation happen once even across threads.
     */
    private static class LazyHolder {
        private static final CharacterParser INSTANCE = new CharacterParser();
    }

    public static CharacterParser getInstance() {
        return LazyHolder.INSTANCE;
    }

    private CharacterParser() {
    }

    /**
     * @return the text with each first-level GB2312 Chinese character replaced by its pinyin
     * initial, e.g. "猫咪" gives "mm" and "mimi" stays "mimi".
     */
    public String getSelling(String chs) {
        // A null text throws here. The output is always as long as the input, since each char maps
        // to exactly one char.
        StringBuilder sb = new StringBuilder(chs.length());
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            // Chars below 0x80 skip the encoder, so ASCII letters keep their case while Chinese
            // characters give lowercase initials.
            sb.append(c < 0x80 ? c : initialOf(c));
        }
        return sb.toString();
    }

    private char initialOf(char c) {
        byte[] bytes;
        try {
            bytes = String.valueOf(c).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            // The charset is looked up by name at run time; if the platform lacks it, every
            // non-ASCII character is kept.
            return c;
        }
        // Characters GB2312 lacks are encoded as the single byte '?'.
        if (bytes.length != 2) {
            return c;
        }
        // Each byte minus 160 gives the area and the position. For example, bytes 0xC1 0xA2 give
        // (193 - 160) * 100 + (162 - 160) = 3302.
        int code = ((bytes[0] & 0xFF) - 160) * 100 + ((bytes[1] & 0xFF) - 160);
        // Finds the range that holds the code: 3302 lies in [3212, 3472) at index 10, so the
        // result is 'l'. BOUNDARIES has one more entry than INITIALS, so i + 1 stays in bounds.
        for (int i = 0; i < INITIALS.length; i++) {
            if (code >= BOUNDARIES[i] && code < BOUNDARIES[i + 1]) {
                return INITIALS[i];
            }
        }
        // A code below the first entry, or at or above the last, gives back the character itself.
        return c;
    }
}
