/*
 * Reads 6-byte timer records until the reader reports no more data and places them in order into a
 * five-slot array; any slots not filled stay null.
 */
package cn.aldevia.homerun.protocol.app;

import cn.aldevia.homerun.model.Timer;
import cn.aldevia.homerun.protocol.Cmd;
import cn.aldevia.homerun.protocol.ResponseParser;

import com.legendmohe.rappid.helper.BufferReader;

public class TimerResponseParser implements ResponseParser<Timer[]> {

    @Override
    public Timer[] parse(Cmd cmd) {
        BufferReader bufferReader = new BufferReader(cmd.getData());
        Timer[] meals = new Timer[5];
        int idx = 0;
        while (bufferReader.hasNext()) {
            Timer newTimer = new Timer(bufferReader.readBytes(6));
            meals[idx++] = newTimer;
        }
        return meals;
    }

}
