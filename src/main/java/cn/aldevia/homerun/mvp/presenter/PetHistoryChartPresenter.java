/*
 * Rebuilds daily feeding history from device flash. It reads the offset of the latest record,
 * works out up to 7 (weekly) or 30 record addresses stepping back 64 bytes at a time, reads each
 * 64-byte block in order, and parses each block into a HistoryData with its date and summed
 * amount. The complete list is then delivered to the view in one call. Any failed read ends the
 * chain, and the error is passed to the view instead of a partial list.
 */
package cn.aldevia.homerun.mvp.presenter;

import android.util.Log;

import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.model.HistoryData;
import cn.aldevia.homerun.mvp.view.PetHistoryChartView;
import cn.aldevia.homerun.protocol.CmdManager;
import cn.aldevia.homerun.ui.module.pet.PetHistoryChartFragment;

import com.legendmohe.rappid.helper.BufferReader;
import com.legendmohe.rappid.mvp.MvpBaseFragmentPresenter;
import com.legendmohe.rappid.util.ByteUtil;
import com.legendmohe.rappid.util.RxUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.functions.Func1;

public class PetHistoryChartPresenter extends MvpBaseFragmentPresenter<PetHistoryChartView> {
    private final static String TAG = "PetHistoryChart";

    public PetHistoryChartPresenter(PetHistoryChartView view) {
        super(view);
    }

    @Deprecated
    public void syncDataWithDevice(final PetHistoryChartFragment.Type type, final Device device) {
        final List<HistoryData> historyDatas = new ArrayList<>();
        Observable
                .create(CmdManager.getInstance().getLatestFeedDataOffset(device.getXDevice()))
                .compose(RxUtil.<byte[]>applySchedulers())
                .flatMap(new Func1<byte[], Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(byte[] bytes) {
                        // Each daily record takes 64 bytes of flash: this is both the address step
                        // and the read length.
                        final int dataSize = 64;
                        int latestOffset = ByteUtil.byteToInt(bytes);

                        int totalDays;
                        if (type == PetHistoryChartFragment.Type.WEEKLY) {
                            totalDays = 7;
                        } else {
                            totalDays = 30;
                        }

                        List<Integer> addresses = new ArrayList<>();
                        // Adds at most totalDays-1 earlier addresses, newest first. Weekly with
                        // the latest offset L well above the bound gives L-64 down to L-384 (six
                        // addresses), then L is appended, for seven in total. The bound is tested
                        // before subtracting, so with L = bound+100 the loop adds bound+36 and
                        // bound-28, then stops.
                        for (int i = totalDays; i > 1; i--) {
                            if (latestOffset > 4243456) {
                                latestOffset -= dataSize;
                                addresses.add(latestOffset);
                            } else {
                                break;
                            }
                        }
                        // The latest address is decoded again from the original bytes because the
                        // loop has already lowered latestOffset; it always goes last in the list.
                        addresses.add(ByteUtil.byteToInt(bytes));
                        return Observable.from(addresses);
                    }
                })
                .concatMap(new Func1<Integer, Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call(Integer integer) {
                        byte[] addr = ByteUtil.intToByte(integer);
                        byte len = 64;
                        return Observable
                                .create(CmdManager.getInstance().readFlashBlock(device.getXDevice(), addr, len))
                                .compose(RxUtil.<byte[]>applySchedulers());
                    }
                })
                .collect(new Func0<List<HistoryData>>() {
                             @Override
                             public List<HistoryData> call() {
                                 return historyDatas;
                             }
                         },
                        new Action2<List<HistoryData>, byte[]>() {
                            @Override
                            public void call(List<HistoryData> historyDatas, byte[] bytes) {
                                HistoryData data = new HistoryData();
                                BufferReader br = new BufferReader(bytes);
                                // A zero first byte marks an empty record; a blank HistoryData is
                                // still added so the list stays in step with the addresses read.
                                if (br.peek() == 0) {
                                    // 空
                                    historyDatas.add(data);
                                } else {
                                    int year = br.readByte();
                                    int month = br.readByte();
                                    int day = br.readByte();

                                    int totalAmount = 0;
                                    // Layout after the 3 date bytes: five fixed entries of 4
                                    // skipped bytes plus a short amount (30 bytes), 2 skipped
                                    // bytes, then at least one more entry, with entries continuing
                                    // until the next byte is zero. All amounts are summed into one
                                    // day's total.
                                    for (int i = 0; i < 5; i++) {
                                        br.readBytes(4);
                                        totalAmount += br.readShort();
                                    }
                                    br.readBytes(2);
                                    do {
                                        br.readBytes(4);
                                        totalAmount += br.readShort();
                                    } while (br.peek() != 0);

                                    data.year = year;
                                    data.month = month;
                                    data.day = day;
                                    data.amount = totalAmount;
                                    Log.d(TAG, "process history data:" + historyDatas.toString());
                                    historyDatas.add(data);
                                }
                            }
                        })
                .subscribe(new Subscriber<List<HistoryData>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A detached view simply gets no callback.
                        if (getView() != null) {
                            getView().onErrorSyncData(e);
                        }
                    }

                    @Override
                    public void onNext(List<HistoryData> historyDatas) {
                        if (getView() != null) {
                            getView().onSuccessSyncData(historyDatas);
                        }
                    }
                });
    }
}
