/*
 * Reassembles protocol frames from a byte stream that can arrive in arbitrary chunks, using a
 * three-state machine that runs on one Handler's thread. feedBytes posts each chunk as a
 * MSG_FEED_BYTES message. PendingState scans it byte by byte until the subclass's matchHeader
 * fits. WritingHeaderState then gathers headerLen bytes, asks dataLen for the remaining size and
 * arms a timeout, and WritingState fills the frame buffer. When the frame completes, PendingState
 * cancels the timeout, checks matchTail and posts MSG_FOUND_CMD, which parses a Cmd for the
 * listener. If the timeout fires first, the machine returns to PendingState and the partial bytes
 * go to onTimeout.
 */
package cn.aldevia.homerun.protocol;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.legendmohe.rappid.event.State;
import com.legendmohe.rappid.event.StateMachine;
import com.legendmohe.rappid.helper.BufferReader;
import com.legendmohe.rappid.helper.BufferWriter;
import com.legendmohe.rappid.util.ByteUtil;
import com.legendmohe.rappid.util.CommonUtil;

import io.xlink.wifi.sdk.XDevice;

// 通用状态机 1
public abstract class CmdBuffer {
    private static final String TAG = CmdBuffer.class.getSimpleName();

    /**
     * Bundle key under which both fed chunks and completed frames travel in handler messages.
     */
    public static final String EXTRA_BYTEARRAY = "EXTRA_BYTEARRAY";

    /**
     * Milliseconds allowed between a complete header and the end of its frame body.
     */
    public static final int TIMEOUT = 2 * 1000;

    public static final int MSG_FEED_BYTES = 1;
    public static final int MSG_FOUND_CMD = 2;
    public static final int MSG_TIMEOUT = 3;

    public enum Event {
        RECV_HEADER,
        HEADER_END,
        APPEND_DATA,
        REACH_END,
        TIMEOUT,
    }

    public interface CmdBufferListener {
        void onParseCmd(CmdBuffer cmdBuffer, Cmd cmd);

        void onTimeout(CmdBuffer cmdBuffer, byte[] bytes);
    }

    /**
     * Every state transition runs inside handleMessage, so the states and the shared frame buffer
     * are touched only from this Handler's thread.
     */
    private static class CmdBufferHandler extends Handler {

        private StateMachine mStateMachine;
        private CmdBufferListener mListener;
        private CmdBuffer mCmdBuffer;

        public CmdBufferHandler(StateMachine stateMachine, CmdBuffer cmdBuffer, CmdBufferListener listener) {
            mStateMachine = stateMachine;
            mListener = listener;
            mCmdBuffer = cmdBuffer;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_FEED_BYTES) {
                byte[] bytes = msg.getData().getByteArray(EXTRA_BYTEARRAY);
                BufferReader bufferReader = new BufferReader(bytes, 0);
                while (bufferReader.hasNext()) {
                    // Each pass re-reads the state, so once a header match moves the machine on,
                    // the same bytes are consumed as APPEND_DATA.
                    if (mStateMachine.getCurrentState().isEqualState(PendingState.class)) {
                        // Peeks without consuming, so the matched header bytes stay in the reader
                        // for WritingHeaderState to copy.
                        if (mCmdBuffer.matchHeader(bufferReader.peekBytes(mCmdBuffer.headerLen()))) {
                            mStateMachine.postEventSync(Event.RECV_HEADER, bufferReader);
                            continue;
                        }
                        // When there is no header at this offset, one byte is dropped and the
                        // match is retried at the next offset, which resynchronizes the stream
                        // after stray bytes.
                        bufferReader.readByte();
                        continue;
                    }
                    mStateMachine.postEventSync(Event.APPEND_DATA, bufferReader);
                }
            } else if (msg.what == MSG_FOUND_CMD) {
                // Delivery happens whatever state the next frame has reached. The body timeout
                // was cancelled when the frame completed.
                byte[] bytes = msg.getData().getByteArray(EXTRA_BYTEARRAY);
                if (bytes != null) {

                    try {
                        // Frames with a bad checksum are still delivered; the listener tells them
                        // apart with isValid().
                        Cmd cmd = new Cmd(bytes);

                        if (mListener != null) {
                            mListener.onParseCmd(mCmdBuffer, cmd);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (msg.what == MSG_TIMEOUT) {
                // Moves WritingState back to PendingState; PendingState's onEnter acts only on
                // REACH_END, so nothing is delivered as a frame.
                mStateMachine.postEventSync(Event.TIMEOUT);
                if (mListener != null) {
                    // Hands over the frame buffer's contents as they stood when the timer fired.
                    mListener.onTimeout(mCmdBuffer, mCmdBuffer.getBufferWriter().toBytes());
                }
            }
        }
    }

    public static class PendingState extends State {

        private CmdBuffer mCmdBuffer;

        public PendingState(CmdBuffer cmdBuffer) {
            super("PendingState");
            mCmdBuffer = cmdBuffer;
        }

        @Override
        public void onEnter(State fromState, Enum<?> event, Object data) {
            if (fromState.isEqualState(WritingState.class)) {
                if (event == Event.REACH_END) {
                    // Cancels the body timer armed in WritingHeaderState, so a finished frame
                    // can't also trigger onTimeout.
                    mCmdBuffer.getHandler().removeMessages(CmdBuffer.MSG_TIMEOUT);
                    byte[] bytes = mCmdBuffer.getBufferWriter().toBytes();
                    // A frame that fails matchTail is logged and discarded; the machine stays in
                    // PendingState and scanning resumes at the next byte.
                    if (mCmdBuffer.matchTail(bytes)) {
                        Bundle msgData = CommonUtil.bundleForPair(CmdBuffer.EXTRA_BYTEARRAY, bytes);

                        Message msg = Message.obtain(mCmdBuffer.getHandler(),
                                CmdBuffer.MSG_FOUND_CMD);
                        msg.setData(msgData);
                        msg.sendToTarget();
                    } else {
                        Log.w(TAG, "unknown package:" + ByteUtil.bytesToHexString(bytes));
                    }
                }
            }
        }
    }

    public static class WritingState extends State {

        private CmdBuffer mCmdBuffer;

        public WritingState(CmdBuffer cmdBuffer) {
            super("WritingState");
            mCmdBuffer = cmdBuffer;
        }

        @Override
        public void onEnter(State fromState, Enum<?> event, Object data) {
            // Entering from WritingHeaderState via HEADER_END writes nothing; only the APPEND_DATA
            // self-transitions copy body bytes.
            if (fromState.isEqualState(WritingState.class)) {
                if (event == Event.APPEND_DATA) {
                    BufferReader bufferReader = (BufferReader) data;

                    // Covers a buffer that was already full before this event, for example when
                    // dataLen returned 0 and the header alone filled it; REACH_END then fires
                    // without consuming a byte.
                    if (mCmdBuffer.getBufferWriter().reachEnd()) {
                        getStateMachine().postEventSync(Event.REACH_END);
                        return;
                    }

                    // Stops at the frame's end, so bytes of the next frame stay in the reader for
                    // the outer loop.
                    while (bufferReader.hasNext() && !mCmdBuffer.getBufferWriter().reachEnd()) {
                        mCmdBuffer.getBufferWriter().writeByte(bufferReader.readByte());
                    }

                    if (mCmdBuffer.getBufferWriter().reachEnd()) {
                        getStateMachine().postEventSync(Event.REACH_END);
                        return;
                    }
                }
            }
        }
    }

    public static class WritingHeaderState extends State {

        private CmdBuffer mCmdBuffer;
        /**
         * Kept between events, so a header split across two feedBytes calls keeps its earlier
         * bytes until headerLen is reached.
         */
        private BufferWriter mHeaderWriter;

        public WritingHeaderState(CmdBuffer cmdBuffer) {
            super("WritingHeaderState");
            mCmdBuffer = cmdBuffer;
        }

        @Override
        public void onEnter(State fromState, Enum<?> event, Object data) {
            if (fromState.isEqualState(PendingState.class)) {
                if (event == Event.RECV_HEADER) {
                    mHeaderWriter = new BufferWriter(mCmdBuffer.headerLen());
                }
            } else if (fromState.isEqualState(WritingHeaderState.class)) {
                if (event == Event.APPEND_DATA) {
                    BufferReader bufferReader = (BufferReader) data;

                    // Breaks as soon as headerLen bytes are in, leaving the body bytes unread for
                    // WritingState.
                    while (bufferReader.hasNext()) {
                        mHeaderWriter.writeByte(bufferReader.readByte());
                        if (mHeaderWriter.reachEnd()) {
                            break;
                        }
                    }

                    if (mHeaderWriter.reachEnd()) {
                        byte[] headerBytes = mHeaderWriter.toBytes();

                        // 计算完整cmd的字节数
                        int cmdBufferSize = mCmdBuffer.headerLen() + mCmdBuffer.dataLen(headerBytes);
                        // Replaces the shared frame buffer; for example, headerLen 6 and dataLen
                        // 10 give a 16-byte buffer that starts with the 6 header bytes.
                        BufferWriter bufferWriter = mCmdBuffer.initBufferWriter(cmdBufferSize);
                        bufferWriter.writeBytes(headerBytes);

                        // 发送timeout msg
                        Message msg = Message.obtain();
                        msg.what = MSG_TIMEOUT;
                        // Cancelled when the frame completes. Otherwise it fires after TIMEOUT and
                        // resets the machine.
                        mCmdBuffer.getHandler().sendMessageDelayed(msg, TIMEOUT);

                        // Posted last, after the buffer and the timer exist, because WritingState
                        // and the timeout handler both read that buffer.
                        getStateMachine().postEventSync(Event.HEADER_END);
                    }
                }
            }
        }
    }

    /**
     * Each frame gets a fresh writer sized to its full length, so reachEnd marks the frame
     * boundary.
     */
    private BufferWriter initBufferWriter(int size) {
        mBufferWriter = new BufferWriter(size);
        return mBufferWriter;
    }

    private BufferWriter getBufferWriter() {
        return mBufferWriter;
    }

    private XDevice mXDevice;
    private CmdBufferListener mListener;
    private CmdBufferHandler mHandler;
    private StateMachine mStateMachine;
    private BufferWriter mBufferWriter;

    /**
     * The handler is built with Handler's no-argument constructor, which binds to the calling
     * thread's Looper, so this must be constructed on a thread that has one.
     */
    public CmdBuffer(XDevice device, CmdBufferListener listener) {
        mXDevice = device;
        mListener = listener;

        // 状态机
        mStateMachine = new StateMachine();
        // 状态和状态对应的动作
        PendingState pendingState = new PendingState(this);
        WritingState writingState = new WritingState(this);
        WritingHeaderState headerState = new WritingHeaderState(this);
        // 处理多线程协作
        mHandler = new CmdBufferHandler(mStateMachine, this, mListener);

        // pendingState状态在接收到header后转移到writingHeaderState状态
        pendingState.linkTo(headerState, Event.RECV_HEADER);
        // writingHeaderState状态在write完header后转移到writingState状态
        headerState.linkTo(writingState, Event.HEADER_END);
        // The self-link lets each APPEND_DATA re-enter WritingHeaderState, which is where header
        // bytes are copied.
        headerState.linkTo(headerState, Event.APPEND_DATA);
        // writingState状态在append data后转移到自己
        // 在reach end后转移到pendingState状态
        // 在timeout后转移到pendingState状态
        writingState.linkTo(writingState, Event.APPEND_DATA);
        writingState.linkTo(pendingState, Event.REACH_END);
        writingState.linkTo(pendingState, Event.TIMEOUT);
        // 将各状态加入到状态机中
        mStateMachine.addStates(pendingState, writingState, headerState);
        // 启动状态机
        mStateMachine.startSync(pendingState);
    }

    /**
     * Callable from any thread; the chunk is only queued here, and parsing happens later on the
     * handler's thread in arrival order.
     */
    public void feedBytes(byte[] bytes) {
        synchronized (this) {
            Bundle data = CommonUtil.bundleForPair(EXTRA_BYTEARRAY, bytes);
            Message msg = Message.obtain(mHandler, MSG_FEED_BYTES);
            msg.setData(data);
            msg.sendToTarget();
        }
    }

    public XDevice getXDevice() {
        return mXDevice;
    }

    public CmdBufferHandler getHandler() {
        return mHandler;
    }

    /**
     * Number of bytes that make up a header, and also the size of the window passed to
     * matchHeader.
     */
    public abstract int headerLen();

    /**
     * Receives headerLen bytes peeked at the current offset; returning true starts a frame there.
     */
    public abstract boolean matchHeader(byte[] bytes);

    /**
     * Given the complete header, returns how many more bytes follow it in the frame.
     */
    public abstract int dataLen(byte[] bytes);

    /**
     * Receives the whole assembled frame, header first; returning false discards it.
     */
    public abstract boolean matchTail(byte[] bytes);
}
