/*
 * A lazily created, process-wide DataManager keyed by String that holds raw byte-array packets;
 * its id mapping returns null for every packet.
 */
package cn.aldevia.homerun.manager;

import com.legendmohe.rappid.model.DataManager;

/**
 * 告警
 */
public class AlarmPacketManager extends DataManager<String,byte[]> {

    private static AlarmPacketManager alarmPacketManager = null;

    private AlarmPacketManager(){}

    public static AlarmPacketManager getInstance(){
        if(alarmPacketManager == null){
            // The second null check inside the lock stops two threads that both passed the first
            // check from creating two instances.
            synchronized (AlarmPacketManager.class){
                if(alarmPacketManager == null){
                    alarmPacketManager = new AlarmPacketManager();
                }
            }
        }
        return alarmPacketManager;
    }


    @Override
    public String getIdFromItem(byte[] bytes) {
        return null;
    }
}
