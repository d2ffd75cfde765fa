/*
 * Contract for the activity data source: RxJava streams for banners, sports and heart rate, plus
 * callback-based fetches and uploads whose results arrive through the nested interfaces. Each
 * callback reports either onSuccess, with data where there is any, or onFail with no detail.
 */
package com.obmedex.app.zesport2.fragment.campaign.model;

import com.obmedex.app.zesport2.client.json.BannerData;
import com.obmedex.app.zesport2.client.json.DailyDataSum;
import com.obmedex.app.zesport2.client.json.HeartCache;
import com.obmedex.app.zesport2.client.json.Sport;
import com.obmedex.app.zesport2.client.json.SportInfos;

import io.reactivex.Maybe;
import io.reactivex.Observable;

import java.util.Date;
import java.util.List;

public interface IActivityModel {

    Observable<List<BannerData>> getBanner();
    void getSport(Date date, GetSportCallback callback);
    Observable<Sport> refreshSport(Date date);
    void uploadSport(List<SportInfos> sportInfos, UploadSportCallback callback);
    void getBaseActivity(Date date, GetBaseActivityCallback callback);
    void cancelCalls();
    Observable<Sport> getSportObservable(Sport sport);
    void loadSportsCaches(List<Sport> sports);
    Observable<HeartCache> getDayHearts(String date);
    Maybe<HeartCache> getWeekHearts(String date);

    interface GetSportCallback {
        void onSuccess(List<Sport> sports);
        void onFail();
    }

    /**
     * In the shown implementation, onSuccess fires once, after the last item is accepted.
     */
    interface UploadSportCallback {
        void onSuccess();
        void onFail();
    }

    interface GetBaseActivityCallback {
        void onSuccess(List<DailyDataSum> list);
        void onFail();
    }
}
