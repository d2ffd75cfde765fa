/*
 * Sends the typed text, language and session token as an autocomplete query on the calling thread.
 * Each prediction becomes a GoogleLocation with no coordinates, the description as both name and
 * address, the place_id, a short title and the session token. As in the other suggestion class,
 * entries parsed before an error stay in the list.
 */
package com.obmedex.app.zesport2.Utility;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.ZeApplication;
import com.obmedex.app.zesport2.client.json.GoogleLocation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Place autocomplete from the place search host:
 * GET https://HOST/maps/api/place/autocomplete/json?input=…&language=…&sessiontoken=… answering
 * {"predictions":[{"description","place_id","structured_formatting":{"main_text"}}]}. The
 * request is synchronous; any failure gives an empty list.
 */
public class GooglePlaceSuggestion implements IPlaceSuggestion {
    /**
     * One client shared by every instance, so connections are reused.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private String language;
    private String input;
    private String sessionToken;

    public GooglePlaceSuggestion(String language, String input, String sessionToken) {
        this.language = language;
        this.input = input;
        this.sessionToken = sessionToken;
    }

    @Override
    public List<GoogleLocation> getSuggestion() {
        List<GoogleLocation> locations = new ArrayList<>();
        HttpUrl url = new HttpUrl.Builder().scheme("https")
                .host(ZeApplication.getInstance().getString(R.string.place_host))
                .addPathSegments("maps/api/place/autocomplete/json")
                .addQueryParameter("input", input)
                .addQueryParameter("language", language)
                .addQueryParameter("sessiontoken", sessionToken)
                .build();
        // Blocking call, so callers must run it off the Android main thread; the response is
        // closed when the block ends.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            JSONArray predictions = new JSONObject(response.body().string()).getJSONArray("predictions");
            for (int i = 0; i < predictions.length(); i++) {
                JSONObject prediction = predictions.getJSONObject(i);
                String description = prediction.getString("description");
                JSONObject formatting = prediction.optJSONObject("structured_formatting");
                // The title falls back to the description in two cases: when structured_formatting
                // is absent, and when it has no main_text. So {"description":"X","place_id":"p"}
                // gets the title "X". The same sessionToken goes into every suggestion.
                locations.add(new GoogleLocation(null, null, description, description, prediction.getString("place_id"),
                        formatting == null ? description : formatting.optString("main_text", description), sessionToken));
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return locations;
    }
}
