/*
 * Pulls stored sport records off the wearable and uploads them. A SYNC_SPORT or PULL_REFRESH event
 * on the RxBus makes the length property refresh. Its change callback either starts a read of that
 * length or posts SYNC_SPORT_NONE. The read result arrives through SportListener and is converted
 * and uploaded. On success the device data is deleted, the server's sports are refreshed into the
 * local cache, and the records go to uploadStrava, with COMPLETE_SPORT marking the end.
 */
package com.obmedex.app.zesport2.service;

import android.app.Service;
import android.content.Intent;
import android.databinding.Observable;
import android.os.IBinder;

import com.google.gson.reflect.TypeToken;
import com.obmedex.app.zesport2.ZeApplication;
import com.obmedex.app.zesport2.client.json.Sport;
import com.obmedex.app.zesport2.client.json.SportGpsItem;
import com.obmedex.app.zesport2.client.json.SportInfos;
import com.obmedex.app.zesport2.client.json.SportNoId;
import com.obmedex.app.zesport2.fragment.campaign.model.ActivityModelImpl;
import com.obmedex.app.zesport2.fragment.campaign.model.IActivityModel;
import com.obmedex.app.zesport2.rxevent.RefreshEvent;
import com.obmedex.app.zesport2.utils.BaseSp;
import com.obmedex.app.zesport2.utils.CommonErrorObserver;
import com.obmedex.app.zesport2.utils.RxBus;
import com.obmedex.app.zesport2.utils.SportUtils;
import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.zesport.SportDataProperty;
import com.ralledex.ble.zesport.SportLengthProperty;
import com.ralledex.ble.zesport.listener.SportListener;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SportService extends Service implements SportListener {

    private SportDataProperty dataProperty;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    //订阅运动数据长度
    private SportLengthProperty sportLengthProperty;
    private IActivityModel model;
    private RxBus rxBus = RxBus.getInstance();
    /**
     * True from the start of a read until onReadSportData or onReadNoneData runs; refresh events
     * are filtered out while it is set.
     */
    private boolean isReadSport = false;
    private Observable.OnPropertyChangedCallback propertyChangedCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            //根据运动数据长度读取数据
            int sportLength = sportLengthProperty.getIntValue();
            // A length of zero or less means nothing is stored, so listeners are told there is
            // nothing to sync.
            if (sportLength > 0) {
                isReadSport = true;
                dataProperty.readSportData(sportLength);
            } else {
                rxBus.send(new RefreshEvent(RefreshEvent.SYNC_SPORT_NONE));
            }

        }
    };

    public SportService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Refresh events are handled on an io thread. The first filter drops them while a read is
        // running, and the second keeps only the two sync tags.
        compositeDisposable.add(rxBus.toObservable(RefreshEvent.class).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .filter(refreshEvent -> !isReadSport)
                .filter(refreshEvent -> refreshEvent.getEvent().equals(RefreshEvent.SYNC_SPORT) ||
                        refreshEvent.getEvent().equals(RefreshEvent.PULL_REFRESH))
                .subscribe(event -> sportLengthProperty.refresh()));
        sportLengthProperty = ZeApplication.getInstance().getSportLengthProperty();
        sportLengthProperty.addOnPropertyChangedCallback(propertyChangedCallback);
        dataProperty = ZeApplication.getInstance().getSportDataProperty();
        dataProperty.addListener(this);
        model = ActivityModelImpl.getInstance();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding throws, so this service is only used by starting it.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sportLengthProperty != null) {
            sportLengthProperty.removeOnPropertyChangedCallback(propertyChangedCallback);
        }
        // Removing the listener and callback stops the application-wide properties from calling a
        // destroyed service. clear disposes the bus subscription and any refresh subscriptions
        // added during uploads.
        dataProperty.removeListener(this);
        compositeDisposable.clear();
    }

    @Override
    public void onReadSportData(List<List<IPayload>> value) {
        // Cleared first so a later refresh can start even if the read was empty or the upload
        // fails.
        isReadSport = false;
        if (value.size() == 0) {
            return;
        }
        // The raw payload lists are converted into upload records before anything is sent to the
        // server.
        List<SportInfos> sportInfos = SportUtils.getUploadSport(value);
        model.uploadSport(sportInfos, new IActivityModel.UploadSportCallback() {
            @Override
            public void onSuccess() {
                //同步到服务器成功后,同步到本地
                model.refreshSport(new Date()).subscribe(new Observer<Sport>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(Sport sport) {
                        // A sport not yet cached locally is saved and then fetched in full. A
                        // cached one is fetched again only when its GPS cache entry is missing.
                        Sport sportCache = Sport.getSportById(sport.getSportId());
                        if (sportCache == null) {
                            //无此数据
                            sport.save();
                            model.getSportObservable(sport).subscribe(new CommonErrorObserver<Sport>() {
                                @Override
                                public void onSuccess(Sport s) {
                                }
                            });
                        } else {
                            List<SportGpsItem> sportGpsItemList = BaseSp.getObj(SportUtils.getGpsCacheName(sport),
                                    new TypeToken<List<SportGpsItem>>() {
                                    });
                            if (sportGpsItemList == null) {
                                //无此gps缓存
                                model.getSportObservable(sportCache).subscribe(new CommonErrorObserver<Sport>() {
                                    @Override
                                    public void onSuccess(Sport s) {
                                    }
                                });
                            }

                        }
                    }

                    // On error COMPLETE_SPORT is still posted so listeners can end the sync.
                    @Override
                    public void onError(Throwable e) {
                        rxBus.send(new RefreshEvent(RefreshEvent.COMPLETE_SPORT));
                    }

                    @Override
                    public void onComplete() {
                        rxBus.send(new RefreshEvent(RefreshEvent.COMPLETE_SPORT));
                    }
                });
                // This runs only after a successful upload, right after the refresh is subscribed,
                // so device records are deleted only once the server has accepted them.
                sportLengthProperty.sendDelete();
                List<SportNoId> sportList = new ArrayList<>();
                for (SportInfos sportInfo : sportInfos) {
                    sportList.add(sportInfo.getSport());
                }
                // The records passed here are the same ones just uploaded, taken from each
                // SportInfos.
                SportUtils.uploadStrava(SportService.this, sportList);
            }

            // On upload failure the device data is kept and no COMPLETE_SPORT is posted.
            @Override
            public void onFail() {
                //上传数据失败
            }
        });
    }

    @Override
    public void onReadNoneData() {
        // Cleared so that the next SYNC_SPORT or PULL_REFRESH can start a new read.
        isReadSport = false;
        rxBus.send(new RefreshEvent(RefreshEvent.SYNC_SPORT_NONE));
    }
}
