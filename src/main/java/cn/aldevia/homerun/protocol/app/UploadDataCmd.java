/*
 * Joins several commands into one upload: the superclass frame is the last command's bytes, while
 * toBytes returns the bytes of every command back to back in list order.
 */
package cn.aldevia.homerun.protocol.app;

import cn.aldevia.homerun.protocol.Cmd;

import java.util.ArrayList;
import java.util.List;

public class UploadDataCmd extends Cmd {

    List<Cmd> mCmds = new ArrayList<Cmd>();

    /**
     * An empty list throws IndexOutOfBoundsException at get. The elements are copied into mCmds,
     * so later changes to cmdList do not alter the output.
     */
    public UploadDataCmd(List<Cmd> cmdList) {
        super(cmdList.get(cmdList.size() - 1).toBytes());
        mCmds.addAll(cmdList);
    }

    private UploadDataCmd(byte[] frame) {
        super(frame);
    }

    @Override
    public byte[] toBytes() {
        int sum = 0;
        for (Cmd cmd : mCmds) {
            sum += cmd.toBytes().length;
        }
        byte[] result = new byte[sum];
        int index = 0;
        for (Cmd cmd : mCmds) {
            System.arraycopy(cmd.toBytes(), 0, result, index, cmd.toBytes().length);
            index += cmd.toBytes().length;
        }
        return result;
    }

}
