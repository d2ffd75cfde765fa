/*
 * Fetches and uploads activity data for the campaign screens and caches what it receives. The
 * reactive methods return RxJava streams that subscribe on the io scheduler and store results as a
 * side effect, into preferences, BaseSp and model saves. getSport, uploadSport and getBaseActivity
 * report through callbacks instead. One lazily made instance holds the shared state: pos, the
 * resume point of uploadSport, and calls, the getSport requests that cancelCalls aborts.
 */
package com.obmedex.app.zesport2.fragment.campaign.model;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.obmedex.app.zesport2.Utility.DateUtil;
import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.client.RetrofitClient;
import com.obmedex.app.zesport2.client.ZeHttpClient;
import com.obmedex.app.zesport2.client.json.BannerData;
import com.obmedex.app.zesport2.client.json.DailyDataSum;
import com.obmedex.app.zesport2.client.json.DayData;
import com.obmedex.app.zesport2.client.json.HeartCache;
import com.obmedex.app.zesport2.client.json.Minute;
import com.obmedex.app.zesport2.client.json.Sport;
import com.obmedex.app.zesport2.client.json.SportGpsItem;
import com.obmedex.app.zesport2.client.json.SportInfos;
import com.obmedex.app.zesport2.client.json.SportItem;
import com.obmedex.app.zesport2.client.json.SportResult;
import com.obmedex.app.zesport2.client.json.SportSaveResponse;
import com.obmedex.app.zesport2.utils.BaseSp;
import com.obmedex.app.zesport2.utils.CommonErrorObserver;
import com.obmedex.app.zesport2.utils.GsonUtil;
import com.obmedex.app.zesport2.utils.NumberUtils;
import com.obmedex.app.zesport2.utils.SportUtils;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityModelImpl implements IActivityModel {
    public static final String TAG = ActivityModelImpl.class.getSimpleName();
    private static ActivityModelImpl model = null;

    private ActivityModelImpl(){}
    /**
     * Creates the instance on first use; later calls return the same one, so pos and calls are
     * shared by all callers.
     */
    public static ActivityModelImpl getInstance(){
        if(model==null) model = new ActivityModelImpl();
        return model;
    }

    @Override
    public Observable<List<BannerData>> getBanner() {
        // Before emitting, stores the banners, their urls in list order, and the current time in
        // milliseconds under CURRENT_TIME. With no observeOn, subscribers run on the io thread.
        return RetrofitClient.getApi().getBanner()
                .subscribeOn(Schedulers.io())
                .doOnNext(bannerData -> {
                    MySharedPreferences.setBanners(bannerData);
                    List<String> bannerList = new ArrayList<>();
                    for (BannerData data : bannerData) {
                        bannerList.add(data.url);
                    }
                    MySharedPreferences.setBannerUrls(bannerList);
                    BaseSp.putLong("CURRENT_TIME", new Date().getTime());
                });
    }

    @Override
    public void getSport(final Date date, final GetSportCallback callback) {
        Call<SportResult> sportCall = RetrofitClient.getApi().getSportsByDate(DateUtil.formatDate2YMD(date));
        // Tracked so cancelCalls can cancel it. Finished calls are not removed until cancelCalls
        // clears the list. When the response has no body, onFail is called.
        calls.add(sportCall);
        sportCall.enqueue(new Callback<SportResult>() {
            @Override
            public void onResponse(Call<SportResult> call, Response<SportResult> response) {
                SportResult sportResult = response.body();
                if(sportResult!=null) callback.onSuccess(sportResult.getSports());
                else callback.onFail();
            }

            @Override
            public void onFailure(Call<SportResult> call, Throwable t) {
                callback.onFail();
            }
        });
    }

    @Override
    public Observable<Sport> refreshSport(Date date) {
        // Each sport in the day's result is emitted on its own, on the io scheduler.
        return RetrofitClient.getApi().refreshSportInToday(DateUtil.formatDate2YMD(date))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(SportResult::getSports)
                .flatMap(Observable::fromIterable);
    }

    @Override
    public void uploadSport(final List<SportInfos> sportInfos, final UploadSportCallback callback) {
        // Uploads one item per request, strictly in order, starting at the shared pos, so the list
        // must be non-empty. Each accepted item advances to the next. After the last item, pos
        // resets to 0. A failure, an HTTP error status included, leaves pos where it stopped, so
        // the next call resumes from that item.
        SportInfos infos = sportInfos.get(pos);
        String json = GsonUtil.toJson(infos);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        RetrofitClient.getApi().saveSport(body).enqueue(new Callback<SportSaveResponse>() {
            @Override
            public void onResponse(Call<SportSaveResponse> call, Response<SportSaveResponse> response) {
                // A non-2xx status counts as a failure, just like a network error.
                if (!response.isSuccessful()) {
                    callback.onFail();
                    return;
                }
                pos++;
                if (pos < sportInfos.size()) {
                    uploadSport(sportInfos, callback);
                } else {
                    pos = 0;
                    callback.onSuccess();
                }
            }
            @Override
            public void onFailure(Call<SportSaveResponse> call, Throwable t) {
                callback.onFail();
            }
        });
    }

    @Override
    public void getBaseActivity(final Date date, final GetBaseActivityCallback callback) {
        // The date is sent as yyyy-MM-dd. If the JSON cannot be parsed, onFail is called; an
        // exception thrown while starting the request is only logged.
        String strIsToday = new SimpleDateFormat("yyyy-MM-dd").format(date);
        Log.e("TAG", "strIsToday:" + strIsToday);
        try {
            ZeHttpClient.getInstance().getActivitySummary(MySharedPreferences.GetToken(), strIsToday, new ZeHttpClient.IZeHttpClientListener() {
                @Override
                public void onResponse(String jsondata) {
                    Log.e("TAG", jsondata);
                    try {
                        List<DailyDataSum> list = new ArrayList<>();
                        // Each array element is turned back into text and parsed by
                        // DailyDataSum.parse; an empty array yields an empty list.
                        JSONArray jsonArray = new JSONArray(jsondata);
                        JSONObject object;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            object = jsonArray.getJSONObject(i);
                            list.add(DailyDataSum.parse(object.toString()));
                        }
                        callback.onSuccess(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFail();
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    Log.w(TAG, "onError : " + errorMessage);
                    callback.onFail();
                }
            });
        } catch (Exception ex) {
            Log.w(TAG, "Error : " + ex.getMessage());
        }
    }

    @Override
    public void cancelCalls() {
        // Every tracked call is cancelled, finished ones included, and the list then starts empty.
        for(Call call : calls){
            call.cancel();
        }
        calls.clear();
    }

    @Override
    public Observable<Sport> getSportObservable(Sport sport){
        // Fetches the full sport by id, caches its GPS points and items in BaseSp under SportUtils
        // keys, and copies both onto the given sport, which may be a different instance from the
        // response. The caching runs on the main thread because it comes after observeOn.
        return RetrofitClient.getApi().getSportById(sport.getSportId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(sport1 -> {
                    List<SportGpsItem> sportGpsItems = sport1.getSportGpsItems();
                    List<SportItem> sportItems = sport1.getSportItems();
                    BaseSp.putObj(SportUtils.getGpsCacheName(sport1), sportGpsItems);
                    BaseSp.putObj(SportUtils.getItemCacheName(sport1), sportItems);
                    sport.setSportGpsItems(sportGpsItems);
                    sport.setSportItems(sportItems);
                });
    }

    @Override
    public void loadSportsCaches(List<Sport> sports) {
        // A sport not yet stored is saved and then fetched in full. A stored one is fetched again
        // only when nothing is cached under "gps" plus its id, and that fetch fills the stored
        // instance sp. Results are not used here; errors go to CommonErrorObserver.
        for(Sport sport : sports){
            Sport sp = Sport.getSportById(sport.getSportId());
            if(sp==null){
                sport.save();
                getSportObservable(sport).subscribe(new CommonErrorObserver<Sport>() {
                    @Override
                    public void onSuccess(Sport data) {

                    }
                });
            }else {
                List<SportGpsItem> gpsItems = BaseSp.getObj("gps" + sport.getSportId(), new TypeToken<List<SportGpsItem>>() {
                });
                if(gpsItems==null){
                    getSportObservable(sp).subscribe(new CommonErrorObserver<Sport>() {
                        @Override
                        public void onSuccess(Sport data) {

                        }
                    });
                }
            }
        }
    }

    @Override
    public Observable<HeartCache> getDayHearts(String date) {
        // Asks for one day of AVGRATE values; each is saved as a TYPE_AVG HeartCache and emitted
        // on the main thread.
        return RetrofitClient.getApi().getActivityDaily("AVGRATE", date, "1d")
                .subscribeOn(Schedulers.io())
                .flatMap(dayData -> Observable.fromIterable(dayData))
                .map(data -> new HeartCache(data.date, data.value, HeartCache.TYPE_AVG))
                .doOnNext(HeartCache::save)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Maybe<HeartCache> getWeekHearts(String date) {
        // Saves seven days of averages, then walks them from the end of the list to the first day
        // whose value is above 0. It fetches that day's minute rates and keeps the last minute as
        // a TYPE_LAST HeartCache, also stored under LAST_HEARTPOINT. If no day is positive, the
        // Maybe completes empty and no minute request is made.
        return RetrofitClient.getApi().getActivityDaily("AVGRATE", date, "7d")
                .subscribeOn(Schedulers.io())
                .doOnNext(dayDataSums -> {
                    for(DayData data : dayDataSums){
                        new HeartCache(data.date, data.value, HeartCache.TYPE_AVG).save();
                    }
                })
                .concatMap(dayDataSums -> {
                    // Reverses in place after the saves, so the order of the list does not change
                    // what is stored.
                    Collections.reverse(dayDataSums);
                    return Observable.fromIterable(dayDataSums);
                })
                .filter(data -> data.value>0)
                .firstElement()
                .observeOn(Schedulers.io())
                .flatMap(dayData ->
                    RetrofitClient.getApi().getActivityMinute("AVGRATE", dayData.date)
                )
                .map(minuteData -> {
                    List<Minute> minutes = minuteData.minute;
                    // An empty minute list makes get throw, which the stream delivers as an error.
                    Minute minute = minutes.get(minutes.size() - 1);
                    HeartCache heartCache = new HeartCache(NumberUtils.min2date(minuteData.day, minute.minute), minute.value, HeartCache.TYPE_LAST);
                    heartCache.save();
                    BaseSp.putObj("LAST_HEARTPOINT", heartCache);
                    return heartCache;
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Index of the next item that uploadSport sends; it is kept across calls, so a failed run
     * resumes from there.
     */
    private int pos = 0;
    /**
     * getSport requests held until cancelCalls cancels and clears them.
     */
    public List<Call> calls = new ArrayList<>();
}
