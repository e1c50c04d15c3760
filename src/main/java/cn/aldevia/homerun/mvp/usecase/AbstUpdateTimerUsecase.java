/*
 * Uploads a device's timer list and mirrors it into TimerManager2 once the device accepts it.
 * Subclasses pass the list to updateTimersLists. It pads the list to five entries with new Timer
 * objects and sends all of them through CmdManager, retrying on error. A one-byte success reply
 * then rebuilds the local timer store from the non-blank entries. The outcome reaches the subclass
 * only through saveSuccess or saveFail.
 */
package cn.aldevia.homerun.mvp.usecase;

import cn.aldevia.homerun.constant.ProtStatusCode;
import cn.aldevia.homerun.manager.TimerManager2;
import cn.aldevia.homerun.model.Timer;
import cn.aldevia.homerun.protocol.CmdManager;

import com.legendmohe.rappid.mvp.MvpBaseUsecase;
import com.legendmohe.rappid.rx.RetryWithDelay;
import com.legendmohe.rappid.util.RxUtil;

import io.xlink.wifi.sdk.XDevice;

import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public abstract class AbstUpdateTimerUsecase implements MvpBaseUsecase<List<Timer>> {

    private int index;
    public int getIndex() {
        return index;
    }
    /**
     * Returns this so it can be chained with other calls.
     */
    public AbstUpdateTimerUsecase setUpdateIndex(int index) {
        this.index = index;
        return this;
    }

    private Timer[] ts;

    /**
     * A null list is ignored, with no upload and no callback.
     */
    protected void updateTimersLists(XDevice xDevice, List<Timer> timers) {

        if (timers != null) {
            // Pads the caller's own list. For example, 3 timers gain 2 blank ones to make 5. A
            // list of 7 is sent unchanged.
            if (timers.size() < 5) {
                int blanks = 5 - timers.size();
                for (int i = 0; i < blanks; i++) {
                    timers.add(new Timer());
                }
            }
            Timer[] ts = new Timer[timers.size()];
            timers.toArray(ts);
            upLoadTimerList(xDevice, ts);
        }
    }

    private void upLoadTimerList(XDevice xDevice, final Timer[] ts) {
        // Errors are retried by RetryWithDelay. saveFail runs only once onError gets through.
        Observable
                .create(CmdManager.getInstance().setTimers(xDevice, ts))
                .compose(RxUtil.<byte[]>applySchedulers())
                .retryWhen(new RetryWithDelay(5, 5))
                .subscribe(new Subscriber<byte[]>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        saveFail();
                    }

                    @Override
                    public void onNext(byte[] bytes) {
                        // The reply must be exactly one status byte. Any other length fails the
                        // save.
                        if (bytes.length == 1) {
                            int status = ProtStatusCode.parseStatus(bytes[0]).getCode();
                            // The local store is cleared and rebuilt only on status 0. After any
                            // failure the previous local timers remain.
                            if (status == 0) {
                                TimerManager2.getInstance().clearAll();
                                for (int i = 0; i < ts.length; i++) {
                                    byte[] tmpBytes = ts[i].toBytes();
                                    // 将 设置 定时器的内容 与初始定时器内容(全0)进行对比
                                    byte[] blankBytes = new byte[tmpBytes.length];
                                    // 若 一致，表明 该 定时器 被删除
                                    if (!Arrays.equals(tmpBytes, blankBytes)) {
                                        TimerManager2.getInstance().addTimer(ts[i]);
                                    }
                                }
                                saveSuccess();
                            } else {
                                saveFail();
                            }
                        } else {
                            saveFail();
                        }
                    }
                });
    }

    // 保存 timer list 成功
    public abstract void saveSuccess();

    // 保存 timer list 失败
    public abstract void saveFail();
}
