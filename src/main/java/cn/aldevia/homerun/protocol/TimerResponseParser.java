/*
 * Reads five consecutive 6-byte timer records from the command data, starting at offset 0, into a
 * list in the order they appear.
 */
package cn.aldevia.homerun.protocol;

import cn.aldevia.homerun.model.Timer;

import com.legendmohe.rappid.helper.BufferReader;

import java.util.ArrayList;
import java.util.List;

public class TimerResponseParser implements ResponseParser<List<Timer>> {

    @Override
    public List<Timer> parse(Cmd cmd) {
        List<Timer> timers = new ArrayList<>();

        BufferReader bufferReader = new BufferReader(cmd.getData(), 0);
        for (int i = 0; i < 5; i++) {
            timers.add(new Timer(bufferReader.readBytes(6)));
        }

        return timers;
    }

}
