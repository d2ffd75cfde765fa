/*
 * Sends asynchronous HTTPS requests to the app's backend through one shared OkHttpClient and hands
 * the raw response text back to callers. Each public method builds a URL from the host stored in
 * preferences plus a fixed path, builds a JSON body with org.json when needed, adds a Basic or
 * Bearer Authorization header, and enqueues the call. ZeHttpClientCallback turns each outcome into
 * one listener call, onResponse or onError. On every call, CustomInterceptor replaces the
 * User-Agent. On a 401 from any path except login, it re-logs in with the saved credentials and
 * stores the new token, or clears the token and opens the login screen. Callers get the instance
 * from getInstance and pass the current token into each method, and nothing retries a failed
 * request.
 */
package com.obmedex.app.zesport2.client;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.Utility.Strings;
import com.obmedex.app.zesport2.ZeApplication;
import com.obmedex.app.zesport2.activity.LoginActivity;
import com.obmedex.app.zesport2.client.json.ActivityInfo;
import com.obmedex.app.zesport2.client.json.ClientInfo;
import com.obmedex.app.zesport2.client.json.GoalInfo;
import com.obmedex.app.zesport2.client.json.ProfileInfo;
import com.obmedex.app.zesport2.client.json.SelfDetailInfo;
import com.obmedex.app.zesport2.client.json.SignUpInfo;
import com.obmedex.app.zesport2.client.json.SleepDetailsData;
import com.obmedex.app.zesport2.client.json.ZeLoginResponse;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZeHttpClient {
    private static final String TAG = "ZeHttpClient";
    /**
     * Built once in the constructor. Every request goes through this client, so all requests share
     * its timeouts, disk cache and interceptor.
     */
    private OkHttpClient m_OkHttpClient;
    /**
     * Created lazily by getInstance and never replaced, so the whole app uses one ZeHttpClient and
     * one OkHttpClient.
     */
    private static ZeHttpClient m_singleTon;
    /**
     * Timeouts are in seconds. Opening a connection fails after 5 s, while a read or a write may
     * stall for up to 60 s each before onFailure fires.
     */
    private static final int READ_TIMEOUT = 60;
    private static final int WRITE_TIMEOUT = 60;
    private static final int CONNECT_TIMEOUT = 5;
    /**
     * Media type for every JSON request body built below. The charset parameter makes OkHttp
     * encode the body string as UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Every URL built by HttpUrlBuilder uses this scheme. Only checkInChina gives its own absolute
     * URL.
     */
    private final static String SERVER_SCHEME = "https";
    private boolean bPhase2Flag = true;

    /**
     * Needs ZeApplication.getInstance() to be ready, because it reads the cache directory from it.
     * getInstance must therefore not run before the application object exists.
     */
    private ZeHttpClient() {
        if (m_OkHttpClient == null) {
            // 100MB cache
            Cache cache = new Cache(ZeApplication.getInstance().getCacheDir(), 100 * 1024 * 1024);
            // addInterceptor registers an application interceptor, which runs once per call ahead
            // of the cache. It therefore sees the final response, whether it came from the cache
            // or from the network.
            m_OkHttpClient = new OkHttpClient.Builder()
                    .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                    .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                    .addInterceptor(new CustomInterceptor())
                    .cache(cache)
                    .build();
        }
    }

    public enum THIRD_PARTY_LOGIN_TYPE {
        LOGIN_TYPE_EMAIL
    }

    public enum ROLE_TYPE {
        ADMIN,
        TEAM,
        USER,
        TEST,
        ODM,
    }

    /**
     * Result contract for every request method. When a listener is given, each completed call ends
     * in onResponse or onError, and that call runs on an OkHttp background thread.
     */
    public interface IZeHttpClientListener {
        /**
         * responseCode is the HTTP status for a non-2xx reply, or 0 when the connection failed or
         * the body could not be read. errorMessage is then the status message or the exception
         * message, which may be null.
         */
        void onError(int responseCode, String errorMessage);

        /**
         * Gets the whole body as one string, and only for 2xx replies. Parsing the string is left
         * to the caller.
         */
        void onResponse(String responseBody);
    }

    /**
     * Adapts OkHttp's Callback to IZeHttpClientListener. OkHttp runs these methods on its
     * dispatcher threads, so a listener must move to the main thread itself before it touches
     * views.
     */
    class ZeHttpClientCallback implements Callback {
        private IZeHttpClientListener m_IZeHttpClientListener;

        /**
         * listener may be null, as uploadClientInfo passes it. The outcome is then only logged,
         * but the response is still closed.
         */
        public ZeHttpClientCallback(IZeHttpClientListener listener) {
            m_IZeHttpClientListener = listener;
        }

        @Override
        public void onResponse(Call call, Response response) {
            Log.d(TAG, "onResponse: " + response);
            try {
                if (m_IZeHttpClientListener != null) {
                    // isSuccessful is true for codes 200 to 299. Any other status, including a 401
                    // the interceptor has already acted on, goes to onError.
                    if (response.isSuccessful()) {
                        // string() reads the whole body into memory and can be called only once.
                        // An IOException while reading lands in the catch below and is reported as
                        // onError(0, ...).
                        String body = response.body().string();
                        Log.d(TAG, "onResponse body length=" + body.length());
                        m_IZeHttpClientListener.onResponse(body);
                    } else {
                        // For a non-2xx reply the body is not read. For example, a 404 gives
                        // onError(404, status message).
                        m_IZeHttpClientListener.onError(response.code(), response.message());
                    }
                }
                // Logged after the listener returns, so it comes after any log lines the listener
                // writes.
                Log.d(TAG, "onResponse code=" + response.code() + " isSuccessful=" + response.isSuccessful());
            } catch (IOException e) {
                Log.d(TAG, "IOException: " + e);
                if (m_IZeHttpClientListener != null) {
                    m_IZeHttpClientListener.onError(0, e.getMessage());
                }
            } finally {
                // Closing in finally frees the connection on every path: success, error status,
                // read failure, or no listener at all.
                response.close();
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            Log.d(TAG, "onFailure: " + e.getStackTrace().toString());
            if (m_IZeHttpClientListener != null) {
                m_IZeHttpClientListener.onError(0, e.getMessage());
            }
        }
    }

    /**
     * Runs on every call made by m_OkHttpClient. It sets the User-Agent, passes the request on,
     * and reacts to 401 replies before the response reaches ZeHttpClientCallback.
     */
    private class CustomInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // The header is removed before it is added so the request carries exactly one
            // User-Agent, the one from getUserAgent. OkHttp adds its own default only when none is
            // present.
            Response response = chain.proceed(
                                chain.request()
                                     .newBuilder()
                                     .removeHeader("User-Agent")
                                     .addHeader("User-Agent", getUserAgent())
                                     .build());

            // The login path is left out so that a login answered with 401 does not start another
            // login with the same credentials. This string must match userLogin's requestPath
            // exactly.
            if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED
                    && !"/v1/account/auth".equals(chain.request().url().encodedPath())) {
                String account = MySharedPreferences.GetLastAccount();
                String password = MySharedPreferences.getPassword();
                // A re-login is tried only when the saved account and password are both non-empty.
                // Otherwise the else branch ends the session right away.
                if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                    // login and get new token again
                    ZeHttpClient.getInstance().userLogin(account, password, new ZeHttpClient.IZeHttpClientListener() {
                        @Override
                        public void onResponse(String responseBody) {
                            // parse may return null for a body it cannot read. In that case
                            // nothing is stored and the old token stays.
                            ZeLoginResponse response = ZeLoginResponse.parse(responseBody);
                            if(response==null){
                                return;
                            }
                            // An empty or missing token is ignored and leaves the stored token as
                            // it was, with no redirect to login.
                            if (!TextUtils.isEmpty(response.token)) {
                                Log.d(TAG, "token refreshed");
                                MySharedPreferences.SetToken(response.token);
                            }
                        }

                        @Override
                        public void onError(int responseCode, String errorMessage) {
                            // login failed, go to login page
                            MySharedPreferences.SetToken("");
                            Intent intent = new Intent(ZeApplication.getInstance(), LoginActivity.class);
                            // The Activity is started from the application context, not from an
                            // Activity, and Android requires FLAG_ACTIVITY_NEW_TASK for that.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ZeApplication.getInstance().startActivity(intent);
                        }
                    });
                } else {
                    // token is not correct, go to login page
                    MySharedPreferences.SetToken("");
                    Intent intent = new Intent(ZeApplication.getInstance(), LoginActivity.class);
                    // Same flag for the same reason as the re-login failure path: the start comes
                    // from the application context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ZeApplication.getInstance().startActivity(intent);
                }
            }

            // The response passes through unchanged in every branch. The interceptor never retries
            // or replaces it.
            return response;
        }
    }

    /**
     * Removes every entry in the disk cache, including sleep responses that getSleepInfo could
     * otherwise serve stale. An IOException is only printed.
     */
    public void clearCache(){
        try {
            m_OkHttpClient.cache().evictAll();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the host from preferences on each call, so a host change takes effect on the next
     * request. OkHttp's encodedPath needs part to start with "/", and every path passed here does.
     */
    private HttpUrl.Builder HttpUrlBuilder(String part) {
        HttpUrl.Builder builder = new HttpUrl.Builder();
        builder.scheme(SERVER_SCHEME).host(MySharedPreferences.getServerHost()).encodedPath(part);
        return builder;
    }

    /**
     * Adds the pair only when both name and value are non-empty, then returns the same builder for
     * chaining. For example, ("withDetail", "") leaves the URL unchanged.
     */
    public HttpUrl.Builder addQueryParameter(HttpUrl.Builder builder, String name, String value) {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
            builder.addQueryParameter(name, value);
        }
        return builder;
    }

    /**
     * The first call builds the instance and its OkHttpClient, and later calls return that same
     * object.
     */
    public static ZeHttpClient getInstance() {
        if (m_singleTon == null) {
            m_singleTon = new ZeHttpClient();
        }
        return m_singleTon;
    }

    /**
     * Registers a new account with a POST of the password, the active flag and a nested
     * account_detail object.
     */
    public void signUp(SignUpInfo signUpInfo, IZeHttpClientListener listener) {
        HttpUrl.Builder urlBuilder = HttpUrlBuilder("/v1/account/jwt");
        try {
            JSONObject jsonBodyObj = new JSONObject();
            jsonBodyObj.put("password", signUpInfo.password);
            jsonBodyObj.put("active", signUpInfo.active);

            JSONObject accountDetailObj = new JSONObject();
            accountDetailObj.put("first_name", signUpInfo.account_detail.first_name);
            accountDetailObj.put("last_name", signUpInfo.account_detail.last_name);
            accountDetailObj.put("email", signUpInfo.account_detail.email);
            accountDetailObj.put("locale", signUpInfo.account_detail.locale);
            accountDetailObj.put("role", signUpInfo.account_detail.role);
            accountDetailObj.put("tz", signUpInfo.account_detail.tz);
            // Resulting body shape:
            // {"password":…,"active":…,"account_detail":{"first_name":…,"last_name":…,"email":…,"locale":…,"role":…,"tz":…}}.
            jsonBodyObj.put("account_detail", accountDetailObj);

            HttpUrl httpUrl = urlBuilder.build();
            RequestBody requestBody = RequestBody.create(JSON, jsonBodyObj.toString());
            final Request request = new Request.Builder()
                    .url(httpUrl)
                    .post(requestBody)
                    .addHeader("Accept", "application/json")
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Authorization", "Basic " + MySharedPreferences.getBaseToken())
                    .build();
            // enqueue returns at once. The result arrives later through ZeHttpClientCallback on a
            // background thread.
            m_OkHttpClient.newCall(request).enqueue(new ZeHttpClientCallback(listener));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * POSTs {"token": idToken} to a connector auth path with no Authorization header. The reply
     * goes to the listener unparsed.
     */
    public void FbLogin(String idToken, IZeHttpClientListener listener) {
        String requestPath = "/v1/connector/facebook/auth";
        HttpUrl.Builder urlBuilder = HttpUrlBuilder(requestPath);
        try {
            JSONObject jsonBodyObj = new JSONObject();
            jsonBodyObj.put("token", idToken);
            HttpUrl httpUrl = urlBuilder.build();
            RequestBody requestBody = RequestBody.create(JSON, jsonBodyObj.toString());
            final Request request = new Request.Builder()
                    .url(httpUrl)
                    .post(requestBody)
                    .addHeader("Accept", "application/json")
                    .addHeader("Content-Type", "application/json")
                    .build();
            m_OkHttpClient.newCall(request).enqueue(new ZeHttpClientCallback(listener));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The three arguments map to the JSON keys "token", "secret" and "key": user_id is sent under
     * "key".
     */
    public void TWLogin(String token, String token_secret, String user_id, IZeHttpClientListener listener) {
        String requestPath = "/v1/connector/twitter/auth";
        HttpUrl.Builder urlBuilder = HttpUrlBuilder(requestPath);
        try {
            JSONObject jsonBodyObj = new JSONObject();
            jsonBodyObj.put("token", token);
            jsonBodyObj.put("secret", token_secret);
            jsonBodyObj.put("key", user_id);
            HttpUrl httpUrl = urlBuilder.build();
            RequestBody requestBody = RequestBody.create(JSON, jsonBodyObj.toString());
            final Request request = new Request.Builder()
                    .url(httpUrl)
                    .post(requestBody)
                    .addHeader("Accept", "application/json")
                    .addHeader("Content-Type", "application/json")
                    .build();
            m_OkHttpClient.newCall(request).enqueue(new ZeHttpClientCallback(listener));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request shape as FbLogin, with {"token": id_token} sent to another connector path.
     */
    public void GoogleLogin(String id_token, IZeHttpClientListener listener) {
        String requestPath = "/v1/connector/google/auth";
        HttpUrl.Builder urlBuilder = HttpUrlBuilder(requestPath);
        try {
            JSONObject jsonBodyObj = new JSONObject();
            jsonBodyObj.put("token", id_token);
            HttpUrl httpUrl = urlBuilder.build();
            RequestBody requestBody = RequestBody.create(JSON, jsonBodyObj.toString());
            final Request request = new Request.Builder()
                    .url(httpUrl)
                    .post(requestBody)
                    .addHeader("Accept", "application/json")
                    .addHeader("Content-Type", "application/json")
                    .build();
            m_OkHttpClient.newCall(request).enqueue(new ZeHttpClientCallback(listener));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Email and password login. CustomInterceptor also calls this for its automatic re-login and
     * leaves 401 replies on this path alone.
     */
    public void userLogin(String userName, String password, IZeHttpClientListener listener) {
        String requestPath = "/v1/account/auth";
        HttpUrl.Builder urlBuilder = HttpUrlBuilder(requestPath);
        try {
            JSONObject jsonBodyObj = new JSONObject();
            jsonBodyObj.put("email", userName);
            jsonBodyObj.put("password", password);
            HttpUrl httpUrl = urlBuilder.build();
            RequestBody requestBody = RequestBody.create(JSON, jsonBodyObj.toString());
            final Request request = new Request.Builder()
                    .url(httpUrl)
                    .post(requestBody)
                    .addHeader("Accept", "application/json")
                    .addHeader("Content-Type", "application/json")
                    .build();
            m_OkHttpClient.newCall(request).enqueue(new ZeHttpClientCallback(listener));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The email becomes the last path segment of a GET authorized with the Basic base token. No
     * body is sent.
     */
    public void resetPassword(String userEmail, IZeHttpClientListener listener) {
        String requestPath = "/v1/account/password/reset/" + userEmail;
        HttpUrl.Builder urlBuilder = HttpUrlBuilder(requestPath);
        HttpUrl httpUrl = urlBuilder.build();
        final Request request = new Request.Builder()
                .url(httpUrl)
                .addHeader("Accept", "application/json")
                .addHeader("Content-Type", "application/json")
                .addHeader("Authorization", "Basic " + MySharedPreferences.getBaseToken())
                .get()
                .build();
        m_OkHttpClient.newCall(request).enqueue(new ZeHttpClientCallback(listener));
    }

    /**
     * PUT of {"password": newPassword} with the caller's Bearer token.
     */
    public void changePassword(String token, String newPassword, IZeHttpClientListener listener) {
        String requestPath = "/v1/jwt/account/password";
        HttpUrl.Builder urlBuilder = HttpUrlBuilder(requestPath);
        HttpUrl httpUrl = urlBuilder.build();
        JSONObject obj = new JSONObject();
        try {
            obj.put("password", newPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(JSON, obj.toString());
        final Request request = new Request.Builder()
                .url(httpUrl)
                .addHeader("Accept", "application/json")
                .addHeader("Content-Type", "application/json")
                .addHeader("Authorization", "Bearer " + token )
                .put(requestBody)
                .build();
        m_OkHttpClient.newCall(request).enqueue(new ZeHttpClientCallback(listener));
    }

    /**
     * GET authorized with the current token. The response text goes to the listener as is, and
     * storing any new token is up to the caller.
     */
    public void refreshToken(String token, IZeHttpClientListener listener) {
        String requestPath = "/v1/jwt/refresh";
        HttpUrl.Builder urlBuilder = HttpUrlBuilder(requestPath);
        HttpUrl httpUrl = urlBuilder.build();
        final Request request = new Request.Builder()
                .url(httpUrl)
                .get()
                .addHeader("Accept", "application/json")
                .addHeader("Authorization", "Bearer " + token)
                .build();
        m_OkHttpClient.newCall(request).enqueue(new ZeHttpClientCallback(listener));
    }

    /**
     * GET on the same path that uploadProfleInfo POSTs to.
     */
    public void queryProfileInfo(String token, IZeHttpClientListener listener) {
        String requestPath = "/v1/data/personal";
        HttpUrl.Builder urlBuilder = HttpUrlBuilder(requestPath);
        HttpUrl httpUrl = urlBuilder.build();
        final Request request = new Request.Builder()
                .url(httpUrl)
                .get()
                .addHeader("Accept", "application/json")
                .addHeader("Authorization", "Bearer " + token)
                .build();
        m_OkHttpClient.newCall(request).enqueue(new ZeHttpClientCallback(listener));
    }

    /**
     * POSTs {"data": profile fields, "info": {"device": {...}, "app": {...}}} to the personal data
     * path, replacing the whole profile record, unlike updateProfleInfo.
     */
    public void uploadProfleInfo(String token, ProfileInfo profileInfo,
                                 ClientInfo clientInfo, IZeHttpClientListener listener) {
        String requestPath = "/v1/data/personal";
        HttpUrl.Builder urlBuilder = HttpUrlBuilder(requestPath);
        try {
            JSONObject profileInfoJSonObj = new JSONObject();
            // aboutMe, state and city go through Strings.nullToEmpty, while the other fields are
            // put as they are. org.json's put with a null value removes the key, so a null
            // nickname is left out.
            profileInfoJSonObj.put("aboutMe", Strings.nullToEmpty(profileInfo.aboutMe));
            profileInfoJSonObj.put("state", Strings.nullToEmpty(profileInfo.state));
            profileInfoJSonObj.put("city", Strings.nullToEmpty(profileInfo.city));
            profileInfoJSonObj.put("nickname", profileInfo.nickname);
            profileInfoJSonObj.put("gender", profileInfo.gender);
            profileInfoJSonObj.put("country", profileInfo.country);
            profileInfoJSonObj.put("dateOfBirth", profileInfo.dateOfBirth);
            profileInfoJSonObj.put("weight", profileInfo.weight);
            profileInfoJSonObj.put("weightUnit", profileInfo.weightUnit);
            profileInfoJSonObj.put("height", profileInfo.height);
            profileInfoJSonObj.put("heightUnit", profileInfo.heightUnit);

            // The device and app objects built here have the same keys as in the sleep, activity,
            // goal and client-info uploads.
            JSONObject deviceObj = new JSONObject();
            deviceObj.put("id", clientInfo.device.id);
            deviceObj.put("model", clientInfo.device.model);
            deviceObj.put("sim", clientInfo.device.sim);
            deviceObj.put("firmwareName", clientInfo.device.firmwareName);
            deviceObj.put("firmwareVersion", clientInfo.device.firmwareVersion);

            JSONObject appObj = new JSONObject();
            appObj.put("appVersion", clientInfo.app.appVersion);
            appObj.put("appName", clientInfo.app.appName);
            appObj.put("model", clientInfo.app.model);
            appObj.put("osVersion", clientInfo.app.osVersion);

            JSONObject infoObj = new JSONObject();
            infoObj.put("device", deviceObj);
            infoObj.put("app", appObj);

            JSONObject jsonBodyObj = new JSONObject();
            jsonBodyObj.put("data", profileInfoJSonObj);
            jsonBodyObj.put("info", infoObj);

            HttpUrl httpUrl = urlBuilder.build();
            RequestBody requestBody = RequestBody.create(JSON, jsonBodyObj.toString());
            final Request request = new Request.Builder()
                    .url(httpUrl)
                    .post(requestBody)
                    .addHeader("Accept", "application/json")
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Authorization", "Bearer " + token)
                    .build();
            m_OkHttpClient.newCall(request).enqueue(new ZeHttpClientCallback(listener));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * PUT of the account detail fields. A null selfDetailInfo sends the empty object "{}".
     */
    public void uploadDetailSelf(String token, SelfDetailInfo selfDetailInfo, IZeHttpClientListener listener) {
        String requestPath;
        requestPath = "/v1/jwt/detail/self";
        HttpUrl.Builder urlBuilder = HttpUrlBuilder(requestPath);
        try {
            JSONObject jsonBodyObj = new JSONObject();
            if (selfDetailInfo != null) {
                // Turns underscores into hyphens, so "en_US" is sent as "en-US". locale must be
                // non-null whenever selfDetailInfo is present.
                jsonBodyObj.put("locale", selfDetailInfo.locale.replaceAll("_", "-"));
                jsonBodyObj.put("tz", selfDetailInfo.tz);
                jsonBodyObj.put("first_name", selfDetailInfo.first_name);
                jsonBodyObj.put("last_name", selfDetailInfo.last_name);
                jsonBodyObj.put("role", selfDetailInfo.role);
            }
            HttpUrl httpUrl = urlBuilder.build();
            RequestBody requestBody = RequestBody.create(JSON, jsonBodyObj.toString());
            final Request request = new Request.Builder()
                    .url(httpUrl)
                    .put(requestBody)
                    .addHeader("Accept", "application/json")
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Authorization", "Bearer " + token)
                    .build();
            m_OkHttpClient.newCall(request).enqueue(new ZeHttpClientCallback(listener));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * GET of the same resource that uploadDetailSelf PUTs.
     */
    public void getDetailSelf(String token, IZeHttpClientListener listener) {
        String requestPath = "/v1/jwt/detail/self";
        HttpUrl.Builder urlBuilder = HttpUrlBuilder(requestPath);
        HttpUrl httpUrl = urlBuilder.build();
        final Request request = new Request.Builder()
                .url(httpUrl)
                .get()
                .addHeader("Accept", "application/json")
                .addHeader("Authorization", "Bearer " + token)
                .build();
        m_OkHttpClient.newCall(request).enqueue(new ZeHttpClientCallback(listener));
    }

    /**
     * Uploads the image file at userThumbnailPath as a multipart form. The file is read only when
     * OkHttp writes the body on its background thread, so the file must still exist then.
     */
    public void uploadUserThumbnail(String token, String userThumbnailPath, IZeHttpClientListener listener) {
        String requestPath = "/v1/data/personal/avatar";
        HttpUrl.Builder urlBuilder = HttpUrlBuilder(requestPath);
        HttpUrl httpUrl = urlBuilder.build();

        // The part is always labeled image/png, whatever the file contains.
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), new File(userThumbnailPath));

        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", "myAvatar.png", fileBody)
                .build();

        Request request = new Request.Builder()
                .url(httpUrl)
                .post(multipartBody)
                .addHeader("Authorization", "Bearer " + token)
                .build();
        m_OkHttpClient.newCall(request).enqueue(new ZeHttpClientCallback(listener));
    }

    /**
     * GET of the avatar path. The body reaches the listener as the string made by
     * ResponseBody.string().
     */
    public void downloadUserThumbnail(String token, IZeHttpClientListener listener) {
        String requestPath = "/v1/data/personal/avatar";
        HttpUrl.Builder urlBuilder = HttpUrlBuilder(requestPath);
        HttpUrl httpUrl = urlBuilder.build();
        final Request request = new Request.Builder()
                .url(httpUrl)
                .addHeader("Authorization", "Bearer " + token)
                .get()
                .build();
        m_OkHttpClient.newCall(request).enqueue(new ZeHttpClientCallback(listener));
    }

    /**
     * Partial update: only the string fields that are non-null are sent, so null means "leave
     * unchanged". No client info block is added here.
     */
    public void updateProfleInfo(String token, ProfileInfo profileInfo,
                                 ClientInfo clientInfo, IZeHttpClientListener listener) {
        String requestPath = "/v1/data/personal/partial";
        HttpUrl.Builder urlBuilder = HttpUrlBuilder(requestPath);
        try {

            JSONObject profileInfoJSonObj = new JSONObject();
            if (profileInfo.aboutMe != null) {
                profileInfoJSonObj.put("aboutMe", profileInfo.aboutMe);
            }
            if (profileInfo.nickname != null) {
                profileInfoJSonObj.put("nickname", profileInfo.nickname);
            }
            if (profileInfo.gender != null) {
                profileInfoJSonObj.put("gender", profileInfo.gender);
            }
            if (profileInfo.country != null) {
                profileInfoJSonObj.put("country", profileInfo.country);
            }
            if (profileInfo.state != null) {
                profileInfoJSonObj.put("state", profileInfo.state);
            }
            if (profileInfo.city != null) {
                profileInfoJSonObj.put("city", profileInfo.city);
            }
            if (profileInfo.dateOfBirth != null) {
                profileInfoJSonObj.put("dateOfBirth", profileInfo.dateOfBirth);
            }
            // Weight, height and their units are put on every call, with no null check.
            profileInfoJSonObj.put("weight", profileInfo.weight);
            profileInfoJSonObj.put("weightUnit", profileInfo.weightUnit);
            profileInfoJSonObj.put("height", profileInfo.height);
            profileInfoJSonObj.put("heightUnit", profileInfo.heightUnit);

            JSONObject jsonBodyObj = new JSONObject();
            // Body shape: {"data": {...}}, with no "info" sibling, unlike uploadProfleInfo.
            jsonBodyObj.put("data", profileInfoJSonObj);

            HttpUrl httpUrl = urlBuilder.build();
            RequestBody requestBody = RequestBody.create(JSON, jsonBodyObj.toString());
            final Request request = new Request.Builder()
                    .url(httpUrl)
                    .post(requestBody)
                    .addHeader("Accept", "application/json")
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Authorization", "Bearer " + token)
                    .build();
            m_OkHttpClient.newCall(request).enqueue(new ZeHttpClientCallback(listener));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both times are put straight into the path, so "<b>" and "<e>" give
     * /v1/data/tracking/activities/hourly/<b>/<e>. Values containing "/" would add extra segments.
     */
    public void getActivityHourly(String token, String beginTime, String endTime, IZeHttpClientListener listener) {
        String requestPath = "/v1/data/tracking/activities/hourly/" + beginTime + "/" + endTime;
        HttpUrl.Builder urlBuilder = HttpUrlBuilder(requestPath);
        HttpUrl httpUrl = urlBuilder.build();
        final Request request = new Request.Builder()
                .url(httpUrl)
                .get()
                .addHeader("Accept", "application/json")
                .addHeader("Authorization", "Bearer " + token)
                .build();
        m_OkHttpClient.newCall(request).enqueue(new ZeHttpClientCallback(listener));
    }

    /**
     * Same as getActivityHourly, with "minute" in place of "hourly" in the path.
     */
    public void getActivityMinute(String token, String beginTime, String endTime, IZeHttpClientListener listener) {
        String requestPath = "/v1/data/tracking/activities/minute/" + beginTime + "/" + endTime;
        HttpUrl.Builder urlBuilder = HttpUrlBuilder(requestPath);
        HttpUrl httpUrl = urlBuilder.build();
        final Request request = new Request.Builder()
                .url(httpUrl)
                .get()
                .addHeader("Accept", "application/json")
                .addHeader("Authorization", "Bearer " + token)
                .build();
        m_OkHttpClient.newCall(request).enqueue(new ZeHttpClientCallback(listener));
    }

    /**
     * Path form: hourly/<date>/range/<startHour>/<endHour>, all strings given by the caller.
     */
    public void getActivityHourlyPeriod(String token,
                                        String date,
                                        String startHour,
                                        String endHour,
                                        IZeHttpClientListener listener) {
        String requestPath = "/v1/data/tracking/activities/hourly/" + date + "/range/" + startHour + "/" + endHour;
        HttpUrl.Builder urlBuilder = HttpUrlBuilder(requestPath);
        HttpUrl httpUrl = urlBuilder.build();
        final Request request = new Request.Builder()
                .url(httpUrl)
                .get()
                .addHeader("Accept", "application/json")
                .addHeader("Authorization", "Bearer " + token)
                .build();
        m_OkHttpClient.newCall(request).enqueue(new ZeHttpClientCallback(listener));
    }

    /**
     * Path form: daily/<date>/<numOfDays>/<granularity>. The caller formats each value.
     */
    public void getActivityDaily(String token,
                                 String date,
                                 String numOfDays,
                                 String granularity,
                                 IZeHttpClientListener listener) {
        String requestPath = "/v1/data/tracking/activities/daily/" + date + "/" + numOfDays + "/" + granularity;
        HttpUrl.Builder urlBuilder = HttpUrlBuilder(requestPath);
        HttpUrl httpUrl = urlBuilder.build();
        final Request request = new Request.Builder()
                .url(httpUrl)
                .get()
                .addHeader("Accept", "application/json")
                .addHeader("Authorization", "Bearer " + token)
                .build();
        m_OkHttpClient.newCall(request).enqueue(new ZeHttpClientCallback(listener));
    }

    /**
     * The "/1d" suffix is fixed, so this always asks for the one-day summary starting at date.
     */
    public void getActivitySummary(String token,
                                   String date,
                                   IZeHttpClientListener listener) {
        String requestPath = "/v1/data/tracking/activities/summary/" + date + "/1d";
        HttpUrl.Builder urlBuilder = HttpUrlBuilder(requestPath);
        HttpUrl httpUrl = urlBuilder.build();
        final Request request = new Request.Builder()
                .url(httpUrl)
                .get()
                .addHeader("Accept", "application/json")
                .addHeader("Authorization", "Bearer " + token)
                .build();
        m_OkHttpClient.newCall(request).enqueue(new ZeHttpClientCallback(listener));
    }

    /**
     * withDetail must be non-null, because toString is called on it. The query parameter is added
     * through the builder itself, so "true" or "false" always appears in the URL.
     */
    public void getSleepInfo(String token, String beginTime, String endTime, Boolean withDetail, IZeHttpClientListener listener, boolean cache) {
        String requestPath = "/v1/data/sleep/" + beginTime + "/" + endTime;
        HttpUrl.Builder urlBuilder =
                HttpUrlBuilder(requestPath)
                        .addQueryParameter("withDetail", withDetail.toString());


        HttpUrl httpUrl = urlBuilder.build();
        Request.Builder builder = new Request.Builder();
        // With cache set, max-stale of 7 days lets OkHttp answer from the disk cache even when the
        // stored response is up to 7 days past its freshness. Otherwise the default cache rules
        // apply.
        if(cache) {
            builder.cacheControl(new CacheControl.Builder().maxStale(7, TimeUnit.DAYS).build());
        }
        final Request request = builder
                .url(httpUrl)
                .get()
                .addHeader("Accept", "application/json")
                .addHeader("Authorization", "Bearer " + token)
                .build();
        m_OkHttpClient.newCall(request).enqueue(new ZeHttpClientCallback(listener));
    }

    /**
     * Convenience overload that passes cache=false.
     */
    public void getSleepInfo(String token, String beginTime, String endTime, Boolean withDetail, IZeHttpClientListener listener){
        getSleepInfo(token, beginTime, endTime, withDetail, listener, false);
    }

    /**
     * POSTs sleep segments with the session bounds. The body holds "details" (an array of {time,
     * type}), "info", "beginTime" and "endTime".
     */
    public void uploadSleepInfo(String token, String beginTime, String endTime, List<SleepDetailsData> sleepDetails,
                                ClientInfo clientInfo, IZeHttpClientListener listener) {
        String requestPath = "/v1/data/sleep";
        HttpUrl.Builder urlBuilder = HttpUrlBuilder(requestPath);

        try {
            JSONArray sleepDetailsObj = new JSONArray();
            // An empty list still sends "details": []. A null list throws before any request is
            // made.
            for (SleepDetailsData sleepDetailsData : sleepDetails) {
                JSONObject sleepDetailsJSonObj = new JSONObject();
                sleepDetailsJSonObj.put("time", sleepDetailsData.time);
                sleepDetailsJSonObj.put("type", sleepDetailsData.type);
                sleepDetailsObj.put(sleepDetailsJSonObj);
            }

            JSONObject appObj = new JSONObject();
            appObj.put("appName", clientInfo.app.appName);
            appObj.put("appVersion", clientInfo.app.appVersion);
            appObj.put("model", clientInfo.app.model);
            appObj.put("osVersion", clientInfo.app.osVersion);

            JSONObject deviceObj = new JSONObject();
            deviceObj.put("id", clientInfo.device.id);
            deviceObj.put("sim", clientInfo.device.sim);
            deviceObj.put("model", clientInfo.device.model);
            deviceObj.put("firmwareName", clientInfo.device.firmwareName);
            deviceObj.put("firmwareVersion", clientInfo.device.firmwareVersion);

            JSONObject infoObj = new JSONObject();
            infoObj.put("device", deviceObj);
            infoObj.put("app", appObj);

            JSONObject jsonBodyObj = new JSONObject();
            jsonBodyObj.put("details", sleepDetailsObj);
            jsonBodyObj.put("info", infoObj);
            jsonBodyObj.put("beginTime", beginTime);
            jsonBodyObj.put("endTime", endTime);

            HttpUrl httpUrl = urlBuilder.build();
            RequestBody requestBody = RequestBody.create(JSON, jsonBodyObj.toString());
            final Request request = new Request.Builder()
                    .url(httpUrl)
                    .post(requestBody)
                    .addHeader("Accept", "application/json")
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Authorization", "Bearer " + token)
                    .build();
            m_OkHttpClient.newCall(request).enqueue(new ZeHttpClientCallback(listener));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each ActivityInfo becomes one entry in the "values" array with all nine measurement fields.
     * Order follows the list.
     */
    public void uploadActivityInfo(String token, ClientInfo clientInfo,
                                   List<ActivityInfo> activityInfoList, IZeHttpClientListener listener) {
        String requestPath = "/v1/data/tracking/activities";
        HttpUrl.Builder urlBuilder = HttpUrlBuilder(requestPath);

        try {
            JSONArray activityInfoObj = new JSONArray();
            for (ActivityInfo activityInfo : activityInfoList) {
                JSONObject activityInfoJSonObj = new JSONObject();
                activityInfoJSonObj.put("beginTime", activityInfo.beginTime);
                activityInfoJSonObj.put("endTime", activityInfo.endTime);
                activityInfoJSonObj.put("steps", activityInfo.steps);
                activityInfoJSonObj.put("distance", activityInfo.distance);
                activityInfoJSonObj.put("calories", activityInfo.calories);
                activityInfoJSonObj.put("minRate", activityInfo.minRate);
                activityInfoJSonObj.put("maxRate", activityInfo.maxRate);
                activityInfoJSonObj.put("avgRate", activityInfo.avgRate);
                activityInfoJSonObj.put("duration", activityInfo.duration);
                activityInfoObj.put(activityInfoJSonObj);
            }

            JSONObject appObj = new JSONObject();
            appObj.put("appName", clientInfo.app.appName);
            appObj.put("appVersion", clientInfo.app.appVersion);
            appObj.put("model", clientInfo.app.model);
            appObj.put("osVersion", clientInfo.app.osVersion);

            JSONObject deviceObj = new JSONObject();
            deviceObj.put("id", clientInfo.device.id);
            deviceObj.put("sim", clientInfo.device.sim);
            deviceObj.put("model", clientInfo.device.model);
            deviceObj.put("firmwareName", clientInfo.device.firmwareName);
            deviceObj.put("firmwareVersion", clientInfo.device.firmwareVersion);

            JSONObject infoObj = new JSONObject();
            infoObj.put("device", deviceObj);
            infoObj.put("app", appObj);

            JSONObject jsonBodyObj = new JSONObject();
            jsonBodyObj.put("values", activityInfoObj);
            jsonBodyObj.put("info", infoObj);

            HttpUrl httpUrl = urlBuilder.build();
            RequestBody requestBody = RequestBody.create(JSON, jsonBodyObj.toString());
            final Request request = new Request.Builder()
                    .url(httpUrl)
                    .post(requestBody)
                    .addHeader("Accept", "application/json")
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Authorization", "Bearer " + token)
                    .build();
            m_OkHttpClient.newCall(request).enqueue(new ZeHttpClientCallback(listener));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same path and body shape as uploadActivityInfo, but each entry carries only beginTime,
     * endTime and avgRate.
     */
    public void uploadHeartRateInfo(String token, ClientInfo clientInfo,
                                    List<ActivityInfo> activityInfoList, IZeHttpClientListener listener) {
        String requestPath = "/v1/data/tracking/activities";
        HttpUrl.Builder urlBuilder = HttpUrlBuilder(requestPath);

        try {
            JSONArray activityInfoObj = new JSONArray();
            for (ActivityInfo activityInfo : activityInfoList) {
                JSONObject activityInfoJSonObj = new JSONObject();
                activityInfoJSonObj.put("beginTime", activityInfo.beginTime);
                activityInfoJSonObj.put("endTime", activityInfo.endTime);
                activityInfoJSonObj.put("avgRate", activityInfo.avgRate);
                activityInfoObj.put(activityInfoJSonObj);
            }

            JSONObject appObj = new JSONObject();
            appObj.put("appName", clientInfo.app.appName);
            appObj.put("appVersion", clientInfo.app.appVersion);
            appObj.put("model", clientInfo.app.model);
            appObj.put("osVersion", clientInfo.app.osVersion);

            JSONObject deviceObj = new JSONObject();
            deviceObj.put("id", clientInfo.device.id);
            deviceObj.put("sim", clientInfo.device.sim);
            deviceObj.put("model", clientInfo.device.model);
            deviceObj.put("firmwareName", clientInfo.device.firmwareName);
            deviceObj.put("firmwareVersion", clientInfo.device.firmwareVersion);

            JSONObject infoObj = new JSONObject();
            infoObj.put("device", deviceObj);
            infoObj.put("app", appObj);

            JSONObject jsonBodyObj = new JSONObject();
            jsonBodyObj.put("values", activityInfoObj);
            jsonBodyObj.put("info", infoObj);

            HttpUrl httpUrl = urlBuilder.build();
            RequestBody requestBody = RequestBody.create(JSON, jsonBodyObj.toString());
            final Request request = new Request.Builder()
                    .url(httpUrl)
                    .post(requestBody)
                    .addHeader("Accept", "application/json")
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Authorization", "Bearer " + token)
                    .build();
            m_OkHttpClient.newCall(request).enqueue(new ZeHttpClientCallback(listener));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * POSTs goal fields with "info" nested inside the goal object itself, not in a wrapper next to
     * it.
     */
    public void uploadGoals(String token, ClientInfo clientInfo, GoalInfo goalInfo, IZeHttpClientListener listener) {
        String requestPath = "/v1/data/challenges/goals";
        HttpUrl.Builder urlBuilder = HttpUrlBuilder(requestPath);

        try {
            JSONObject goalInfoObj = new JSONObject();
            goalInfoObj.put("day", goalInfo.day);
            goalInfoObj.put("steps", goalInfo.steps);
            goalInfoObj.put("distance", goalInfo.distance);
            goalInfoObj.put("calories", goalInfo.calories);
            goalInfoObj.put("sleepDuration", goalInfo.sleepDuration);
            goalInfoObj.put("activityDuration", goalInfo.activityDuration);

            JSONObject appObj = new JSONObject();
            appObj.put("appName", clientInfo.app.appName);
            appObj.put("appVersion", clientInfo.app.appVersion);
            appObj.put("model", clientInfo.app.model);
            appObj.put("osVersion", clientInfo.app.osVersion);

            JSONObject deviceObj = new JSONObject();
            deviceObj.put("id", clientInfo.device.id);
            deviceObj.put("sim", clientInfo.device.sim);
            deviceObj.put("model", clientInfo.device.model);
            deviceObj.put("firmwareName", clientInfo.device.firmwareName);
            deviceObj.put("firmwareVersion", clientInfo.device.firmwareVersion);

            JSONObject infoObj = new JSONObject();
            infoObj.put("device", deviceObj);
            infoObj.put("app", appObj);

            // Attaching info here makes the body {"day":…,"steps":…,…,"info":{…}}, a single flat
            // goal object.
            goalInfoObj.put("info", infoObj);

            HttpUrl httpUrl = urlBuilder.build();
            RequestBody requestBody = RequestBody.create(JSON, goalInfoObj.toString());
            final Request request = new Request.Builder()
                    .url(httpUrl)
                    .post(requestBody)
                    .addHeader("Accept", "application/json")
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Authorization", "Bearer " + token)
                    .build();
            m_OkHttpClient.newCall(request).enqueue(new ZeHttpClientCallback(listener));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * GET per day: the path is "goal/<date>", with the singular form, while the upload uses
     * "goals".
     */
    public void getGoals(String token, String date, IZeHttpClientListener listener) {
        String requestPath = "/v1/data/challenges/goal/" + date;
        HttpUrl.Builder urlBuilder = HttpUrlBuilder(requestPath);
        HttpUrl httpUrl = urlBuilder.build();
        final Request request = new Request.Builder()
                .url(httpUrl)
                .get()
                .addHeader("Accept", "application/json")
                .addHeader("Authorization", "Bearer " + token)
                .build();
        m_OkHttpClient.newCall(request).enqueue(new ZeHttpClientCallback(listener));
    }

    /**
     * Sends a GET to a fixed absolute URL instead of the stored host. The interceptor still sets
     * the User-Agent, and the listener receives the raw reply.
     */
    public void checkInChina(IZeHttpClientListener listener) {
        Request.Builder requestBuilder = new Request.Builder()
                .url("http://maps.google.com/maps/api/geocode/json?sensor=true&address=Taipei&language=zh-TW");
        // FORCE_NETWORK skips the disk cache, so every call reaches the network and no cached
        // reply is returned.
        requestBuilder.get().cacheControl(CacheControl.FORCE_NETWORK);
        Request request = requestBuilder.build();
        m_OkHttpClient.newCall(request).enqueue(new ZeHttpClientCallback(listener));
    }

    /**
     * POSTs only the {device, app} info object to the goals path. No listener is taken.
     */
    public void uploadClientInfo(String token, ClientInfo clientInfo) {
        String requestPath = "/v1/data/challenges/goals";
        HttpUrl.Builder urlBuilder = HttpUrlBuilder(requestPath);

        try {
            JSONObject infoObj = new JSONObject();

            JSONObject appObj = new JSONObject();
            appObj.put("appName", clientInfo.app.appName);
            appObj.put("appVersion", clientInfo.app.appVersion);
            appObj.put("model", clientInfo.app.model);
            appObj.put("osVersion", clientInfo.app.osVersion);

            JSONObject deviceObj = new JSONObject();
            deviceObj.put("id", clientInfo.device.id);
            deviceObj.put("sim", clientInfo.device.sim);
            deviceObj.put("model", clientInfo.device.model);
            deviceObj.put("firmwareName", clientInfo.device.firmwareName);
            deviceObj.put("firmwareVersion", clientInfo.device.firmwareVersion);

            infoObj.put("device", deviceObj);
            infoObj.put("app", appObj);

            HttpUrl httpUrl = urlBuilder.build();
            RequestBody requestBody = RequestBody.create(JSON, infoObj.toString());
            final Request request = new Request.Builder()
                    .url(httpUrl)
                    .post(requestBody)
                    .addHeader("Accept", "application/json")
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Authorization", "Bearer " + token)
                    .build();
            // Passing null means the outcome is only logged and nobody is told whether the upload
            // worked.
            m_OkHttpClient.newCall(request).enqueue(new ZeHttpClientCallback(null));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the User-Agent value: the app name and version, a space, and the system agent from its
     * first "(" onward. The http.agent property must be non-null and contain "(", otherwise
     * substring(-1) throws.
     */
    public static String getUserAgent() {
        String defUA = System.getProperty("http.agent");
        // Example: a system agent "X/1.0 (Linux; U)" becomes "<app and version> (Linux; U)".
        // Everything before the first "(" is dropped.
        String ua = ZeApplication.getInstance().getAppAndVersion() + " " + defUA.substring(defUA.indexOf("("));
        // escape characters that are not allowed in a header value
        StringBuffer sb = new StringBuffer();
        for (int i = 0, len = ua.length(); i < len; ++i) {
            char ch = ua.charAt(i);
            if (ch <= 0x1f || ch >= 0x7f) {
                sb.append(String.format("\\u%04x", (int) ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * GET on "/v1/jwt/", with the trailing slash, using the caller's token.
     */
    public void queryAccountInfo(String token, IZeHttpClientListener listener) {
        String requestPath = "/v1/jwt/";
        HttpUrl.Builder urlBuilder = HttpUrlBuilder(requestPath);
        HttpUrl httpUrl = urlBuilder.build();
        final Request request = new Request.Builder()
                .url(httpUrl)
                .get()
                .addHeader("Accept", "application/json")
                .addHeader("Authorization", "Bearer " + token)
                .build();
        m_OkHttpClient.newCall(request).enqueue(new ZeHttpClientCallback(listener));
    }

    /**
     * GET with no body. The listener only learns whether the server accepted the resend.
     */
    public void resendEmail(String token, IZeHttpClientListener listener) {
        String requestPath = "/v1/jwt/validate/resend";
        HttpUrl.Builder urlBuilder = HttpUrlBuilder(requestPath);
        HttpUrl httpUrl = urlBuilder.build();
        final Request request = new Request.Builder()
                .url(httpUrl)
                .get()
                .addHeader("Accept", "application/json")
                .addHeader("Authorization", "Bearer " + token)
                .build();
        m_OkHttpClient.newCall(request).enqueue(new ZeHttpClientCallback(listener));
    }

    /**
     * PUT of {"new_email": childAccountEmail}.
     */
    public void changeEmail(String token, String childAccountEmail, IZeHttpClientListener listener) {
        String requestPath = "/v1/jwt/account/email";
        HttpUrl.Builder urlBuilder = HttpUrlBuilder(requestPath);
        HttpUrl httpUrl = urlBuilder.build();
        JSONObject obj = new JSONObject();
        try {
            // As in changePassword, a failure here is caught locally and the request is still
            // sent.
            obj.put("new_email", childAccountEmail);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(JSON, obj.toString());
        final Request request = new Request.Builder()
                .url(httpUrl)
                .addHeader("Accept", "application/json")
                .addHeader("Content-Type", "application/json")
                .addHeader("Authorization", "Bearer " + token)
                .put(requestBody)
                .build();
        m_OkHttpClient.newCall(request).enqueue(new ZeHttpClientCallback(listener));
    }
}
