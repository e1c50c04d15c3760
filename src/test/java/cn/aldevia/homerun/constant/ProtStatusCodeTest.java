/*
 * Pins how ProtStatusCode.parseStatus maps a status byte. 0x00 gives SUCCESS with code 0. 0xE4
 * gives SUM_ERROR, whose code is the byte read unsigned (228, not -28) and whose text shows it in
 * hex. An unlisted byte such as 0x01 gives UNKNOWN, whose nonzero code never reads as success.
 */
package cn.aldevia.homerun.constant;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class ProtStatusCodeTest {

    @Test
    public void onlyStatusZeroIsSuccess() {
        assertEquals(ProtStatusCode.SUCCESS, ProtStatusCode.parseStatus((byte) 0x00));
        assertEquals(0, ProtStatusCode.parseStatus((byte) 0x00).getCode());

        ProtStatusCode sum = ProtStatusCode.parseStatus((byte) 0xE4);
        assertEquals(ProtStatusCode.SUM_ERROR, sum);
        assertEquals(0xE4, sum.getCode());
        assertTrue(sum.toString().contains("0xE4"));
    }

    @Test
    public void unknownByteIsNeverSuccess() {
        ProtStatusCode status = ProtStatusCode.parseStatus((byte) 0x01);

        assertEquals(ProtStatusCode.UNKNOWN, status);
        assertNotEquals(0, status.getCode());
    }
}
