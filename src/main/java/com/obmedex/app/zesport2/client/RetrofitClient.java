package com.obmedex.app.zesport2.client;

import com.obmedex.app.zesport2.Utility.MySharedPreferences;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the ApiService for the stored server host, https on port 443 as in ZeHttpClient. Each
 * request carries the user agent of ZeHttpClient and the token stored at the time it is sent.
 */
public class RetrofitClient {
    private static ApiService api;

    public static synchronized ApiService getApi() {
        if (api == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                            .removeHeader("User-Agent")
                            .addHeader("User-Agent", ZeHttpClient.getUserAgent())
                            .addHeader("Accept", "application/json")
                            .addHeader("Authorization", "Bearer " + MySharedPreferences.GetToken())
                            .build()))
                    .build();
            api = new Retrofit.Builder()
                    .baseUrl(new HttpUrl.Builder().scheme("https").host(MySharedPreferences.getServerHost()).build())
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return api;
    }

    /**
     * Drops the client, so that the next getApi uses the host stored now.
     */
    public static synchronized void clearRequest() {
        api = null;
    }
}
