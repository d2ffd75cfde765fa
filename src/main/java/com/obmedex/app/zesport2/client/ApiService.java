/*
 * Declares the server's endpoints for Retrofit, which RetrofitClient.getApi turns into a working
 * object, and Gson maps each JSON reply to the named json class. Methods returning Call are run by
 * the caller with execute or enqueue. Observable and Maybe ones start when subscribed, through the
 * RxJava2 adapter that RetrofitClient adds.
 */
package com.obmedex.app.zesport2.client;

import com.obmedex.app.zesport2.client.json.AccountSelf;
import com.obmedex.app.zesport2.client.json.BannerData;
import com.obmedex.app.zesport2.client.json.ClientInfo;
import com.obmedex.app.zesport2.client.json.DayData;
import com.obmedex.app.zesport2.client.json.FirmWareResult;
import com.obmedex.app.zesport2.client.json.MinuteData;
import com.obmedex.app.zesport2.client.json.Sport;
import com.obmedex.app.zesport2.client.json.SportResult;
import com.obmedex.app.zesport2.client.json.SportSaveResponse;

import io.reactivex.Maybe;
import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The server calls made through RetrofitClient. Dates are "yyyy-MM-dd"; the Bearer token is added
 * by RetrofitClient.
 */
public interface ApiService {
    @GET("v1/data/banners")
    Observable<List<BannerData>> getBanner();

    @GET("v1/data/sports/{date}")
    Call<SportResult> getSportsByDate(@Path("date") String date);

    @GET("v1/data/sport/{id}")
    Observable<Sport> getSportById(@Path("id") int sportId);

    /**
     * Same request as getSportsByDate, offered as an Observable for RxJava callers.
     */
    @GET("v1/data/sports/{date}")
    Observable<SportResult> refreshSportInToday(@Path("date") String date);

    /**
     * The body is a ready-made RequestBody, so the caller builds the JSON; Gson does not convert
     * it.
     */
    @POST("v1/data/sports")
    Call<SportSaveResponse> saveSport(@Body RequestBody sportInfos);

    /**
     * Daily values of type (STEPS, AVGRATE, …) for period ("1d", "7d", "1m", …) ending at date,
     * oldest first.
     */
    @GET("v1/data/tracking/activities/daily/{type}/{date}/{period}")
    Observable<List<DayData>> getActivityDaily(@Path("type") String type, @Path("date") String date,
                                               @Path("period") String period);

    /**
     * Maybe emits at most one MinuteData, or completes empty.
     */
    @GET("v1/data/tracking/activities/minute/{type}/{date}")
    Maybe<MinuteData> getActivityMinute(@Path("type") String type, @Path("date") String date);

    @GET("v1/jwt/account/self")
    Observable<AccountSelf> getAccountSelf();

    @POST("v1/data/devices/pair")
    Call<ClientInfo> pair(@Body RequestBody clientInfo);

    @GET("v1/firmware/latest")
    Call<FirmWareResult> getLastFirmware();
}
