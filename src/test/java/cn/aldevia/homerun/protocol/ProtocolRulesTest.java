/*
 * Frames are built and parsed with Cmd. Byte streams go through a HomerunCmdBuffer whose listener
 * collects delivered frames and timed-out bytes into lists. The main looper is run by hand, since
 * the checks only hold after it has run, and timeouts are measured in its virtual time. The
 * dispatch test queues tasks in the shared CmdManager singleton, then hands replies to a
 * ResponseDispatcher and reads each task's result without waiting. Helpers build frames from int
 * literals and join byte arrays so that splits and garbage can be placed at exact offsets.
 */
package cn.aldevia.homerun.protocol;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.aldevia.homerun.CloudTestSupport;
import cn.aldevia.homerun.protocol.app.HomerunCmdBuffer;
import cn.aldevia.homerun.protocol.app.HomerunResponseResolver;
import io.xlink.wifi.sdk.XDevice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules of the feeder protocol the feeder jobs rest on: frames 57 AB | addr | cmd | len | data | sum8, their
 * reassembly from the pipe's byte stream, and the mapping of a reply (cmd | 0x80) to the task waiting for it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolRulesTest {

    @Test
    public void frameCarriesHeadAddrCmdLenDataAndByteSum() {
        // Address -1 becomes the two bytes FF FF, and the data length (2) becomes the len byte.
        byte[] frame = new Cmd((short) -1, (byte) 0x0C, new byte[]{0x01, 0x2C}).toBytes();
        // The sum is the low byte of the total of every earlier byte, header included:
        // 87+171+255+255+12+2+1+44 = 827, and 827 - 768 = 59, which is 0x3B.
        byte sum = (byte) (0x57 + 0xAB + 0xFF + 0xFF + 0x0C + 0x02 + 0x01 + 0x2C);
        assertArrayEquals(new byte[]{0x57, (byte) 0xAB, (byte) 0xFF, (byte) 0xFF, 0x0C, 0x02, 0x01, 0x2C, sum}, frame);

        // parsed back: same fields, valid; trailing bytes are not part of it
        Cmd parsed = new Cmd(Arrays.copyOf(frame, frame.length + 3));
        // The parser takes the frame's end from the len byte, so the three zero bytes appended by
        // copyOf are ignored and getSrc is exactly the 9 frame bytes.
        assertTrue(parsed.isValid());
        assertEquals(0x0C, parsed.getCmd());
        assertArrayEquals(new byte[]{0x01, 0x2C}, parsed.getData());
        assertArrayEquals(frame, parsed.getSrc());

        // one changed data byte breaks the sum
        frame[7]++;
        // frame[7] goes from 0x2C to 0x2D while the stored sum stays 0x3B, so the check fails.
        assertFalse(new Cmd(frame).isValid());

        // a length byte above 127 is read unsigned
        byte[] big = new Cmd((short) 0, (byte) 0x85, new byte[200]).toBytes();
        // 207 bytes: 2 of head, 2 of address, 1 cmd, 1 len, 200 of data and 1 sum.
        assertEquals(207, big.length);
        assertEquals(200, new Cmd(big).getData().length);
        assertTrue(new Cmd(big).isValid());
    }

    @Test
    public void bufferJoinsSplitFramesSkipsGarbageAndHandsOnBadSums() {
        List<Cmd> parsed = new ArrayList<>();
        CmdBuffer buffer = newBuffer(parsed, new ArrayList<>());
        byte[] first = frame((byte) 0x90, 0x00, 0x0B, (byte) 0xB8);
        byte[] second = frame((byte) 0x91, 0x50);
        byte[] empty = frame((byte) 0x84);
        byte[] bad = frame((byte) 0x86, 0x00);
        // Raising the last byte corrupts only the sum, so this frame is well formed but invalid.
        bad[bad.length - 1]++;

        // garbage, then the first frame cut inside its header and again inside its data
        buffer.feedBytes(concat(new byte[]{0x01, 0x57, 0x00}, Arrays.copyOf(first, 4)));
        // Bytes 4 to 6 carry cmd, len and the first data byte, so the frame is now cut inside its
        // data.
        buffer.feedBytes(Arrays.copyOfRange(first, 4, 7));
        // The rest of the first frame arrives together with a whole second frame, a stray 0x33
        // between frames, an empty frame and the bad-sum frame.
        buffer.feedBytes(concat(Arrays.copyOfRange(first, 7, first.length), second, new byte[]{0x33}, empty, bad));
        // Parsed frames reach the listener through the main looper, so it is drained before the
        // lists are read.
        shadowOf(Looper.getMainLooper()).idle();

        // Four frames arrive: the noise is dropped, and the bad-sum frame is handed on with
        // isValid false rather than discarded.
        assertEquals(4, parsed.size());
        assertArrayEquals(new byte[]{0x00, 0x0B, (byte) 0xB8}, parsed.get(0).getData());
        assertTrue(parsed.get(0).isValid());
        assertEquals((byte) 0x91, parsed.get(1).getCmd());
        // A frame with no data is 7 bytes and still carries a valid sum.
        assertEquals(0, parsed.get(2).getData().length);
        assertTrue(parsed.get(2).isValid());
        assertEquals((byte) 0x86, parsed.get(3).getCmd());
        assertFalse(parsed.get(3).isValid());
    }

    @Test
    public void frameFollowedByTheNextHeaderInOneFeedIsDelivered() {
        List<Cmd> parsed = new ArrayList<>();
        CmdBuffer buffer = newBuffer(parsed, new ArrayList<>());
        byte[] first = frame((byte) 0x90, 0x00, 0x0B, (byte) 0xB8);
        byte[] second = frame((byte) 0x91, 0x50);

        // one read holds a whole frame and the header of the next one
        buffer.feedBytes(concat(first, Arrays.copyOf(second, 6)));
        shadowOf(Looper.getMainLooper()).idle();
        // The complete first frame is delivered at once, without waiting for the next frame to
        // finish.
        assertEquals(1, parsed.size());
        assertArrayEquals(first, parsed.get(0).getSrc());

        // the rest of the next frame completes it
        buffer.feedBytes(Arrays.copyOfRange(second, 6, second.length));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, parsed.size());
        assertArrayEquals(second, parsed.get(1).getSrc());
    }

    @Test
    public void unfinishedFrameTimesOutAndTheBufferTakesTheNextFrame() {
        List<Cmd> parsed = new ArrayList<>();
        List<byte[]> timedOut = new ArrayList<>();
        CmdBuffer buffer = newBuffer(parsed, timedOut);
        // An 11-byte frame (4 data bytes), of which only the first 8 are fed, so 3 bytes never
        // arrive.
        byte[] cut = frame((byte) 0x85, 1, 2, 3, 4);

        buffer.feedBytes(Arrays.copyOf(cut, 8));
        // Just under TIMEOUT of virtual time nothing fires; the next 200 ms step passes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CmdBuffer.TIMEOUT - 100));
        assertTrue(timedOut.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, timedOut.size());
        // The timeout hands on exactly the bytes held so far and delivers no frame.
        assertArrayEquals(Arrays.copyOf(cut, 8), timedOut.get(0));
        assertTrue(parsed.isEmpty());

        // After the timeout the buffer has dropped the partial bytes, so this frame is read from
        // its own header.
        byte[] next = frame((byte) 0x8F, 9);
        buffer.feedBytes(next);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, parsed.size());
        assertArrayEquals(next, parsed.get(0).getSrc());
        // a delivered frame cancels its timeout
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CmdBuffer.TIMEOUT * 2));
        assertEquals(1, timedOut.size());
    }

    @Test
    public void replyFinishesTheTaskOfItsCommandOrOfTheDevice() throws Exception {
        XDevice device = CloudTestSupport.simulatedXDevice();
        ResponseDispatcher dispatcher = new ResponseDispatcher(new HomerunResponseResolver());
        Task<Cmd> setMeals = waitingTask(device, CmdConstant.CmdType.D_CMD_TYPE_SET_MEAL_INFO);
        // The key is the device id cast to short, the same key the dispatcher uses for commands
        // that have no case of their own.
        Task<Cmd> manualFeed = waitingTask(device, (short) device.getDeviceId());
        Task<Cmd> upload = waitingTask(device, (short) 0x0107);
        Task<Cmd> battery = waitingTask(device, CmdConstant.CmdType.D_CMD_TYPE_REMAIN_BATTERY);

        // 0x86 answers 0x06 and goes to the task keyed 6, not to the device's task
        Cmd mealsReply = new Cmd(frame((byte) 0x86, 0x00));
        dispatcher.dispatch(device, mealsReply);
        // getResult(0) returns at once; it is null while the task still waits, as the next line
        // shows for the device-keyed task.
        assertSame(mealsReply, setMeals.getResult(0).result);
        assertNull(manualFeed.getResult(0));

        // a command with no case of its own (0x0C manual feed) goes to the task keyed by the device id
        Cmd feedReply = new Cmd(frame((byte) 0x8C, 0x00));
        dispatcher.dispatch(device, feedReply);
        assertSame(feedReply, manualFeed.getResult(0).result);
        // The finished task is removed from CmdManager, so its key is free for a later command.
        assertNull(CmdManager.getInstance().getTask(device.getDeviceId()));

        // an upload write answer goes to the task keyed by the sequence number in its data
        dispatcher.dispatch(device, new Cmd(frame((byte) 0x99, 0x01, 0x07, 0x00)));
        assertArrayEquals(new byte[]{0x01, 0x07, 0x00}, upload.getResult(0).result.getData());

        // a reply whose sum is wrong ends its task with a connection error and frees the id
        byte[] bad = frame((byte) 0x91, 0x50);
        bad[bad.length - 1]++;
        dispatcher.dispatch(device, new Cmd(bad));
        Task.TaskResult<Cmd> result = battery.getResult(0);
        assertNull(result.result);
        assertEquals(Task.TaskListener.ERROR.CONNECTION_ERROR, result.error);
        assertEquals(Task.STATE.ERROR, battery.getState());
        // On a sum error the task's result is null and its error is CONNECTION_ERROR, and its key
        // is also released.
        assertNull(CmdManager.getInstance().getTask(CmdConstant.CmdType.D_CMD_TYPE_REMAIN_BATTERY));

        // a reply nobody waits for is dropped
        dispatcher.dispatch(device, new Cmd(frame((byte) 0x8C, 0x00)));
    }

    /** A task sent through the app's CmdManager, now waiting for its reply (the feeder's own replies are dropped:
     * the device is not in DeviceManager, so only the replies dispatched here reach the tasks). */
    private static Task<Cmd> waitingTask(XDevice device, short id) {
        // The command byte is the low byte of the id, so for the device-id key it is the truncated
        // id.
        Task<Cmd> task = new Task<>(device, id, new Cmd((short) -1, (byte) id, new byte[0]), true, null);
        CmdManager.getInstance().enqueueTask(task);
        // The assert confirms that enqueueing sent the task at once and left it awaiting a reply,
        // so the dispatches above find it by its id.
        assertEquals(Task.STATE.WAITING_RESPONSE, task.getState());
        return task;
    }

    private static CmdBuffer newBuffer(List<Cmd> parsed, List<byte[]> timedOut) {
        return new HomerunCmdBuffer(null, new CmdBuffer.CmdBufferListener() {
            @Override
            public void onParseCmd(CmdBuffer cmdBuffer, Cmd cmd) {
                parsed.add(cmd);
            }

            @Override
            public void onTimeout(CmdBuffer cmdBuffer, byte[] bytes) {
                timedOut.add(bytes);
            }
        });
    }

    /**
     * Int varargs let tests write literals such as 0xB8 without casts; each one is cut to its low
     * byte, and every frame uses address -1.
     */
    private static byte[] frame(byte cmd, int... data) {
        byte[] bytes = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            bytes[i] = (byte) data[i];
        }
        return new Cmd((short) -1, cmd, bytes).toBytes();
    }

    /**
     * The array grows by copyOf and then the part is copied in at the old end; with no parts the
     * result is an empty array.
     */
    private static byte[] concat(byte[]... parts) {
        byte[] out = new byte[0];
        for (byte[] part : parts) {
            int at = out.length;
            out = Arrays.copyOf(out, at + part.length);
            System.arraycopy(part, 0, out, at, part.length);
        }
        return out;
    }
}
