/*
 * Builds a suggestion query from the typed text and sends it on the calling thread with one client
 * shared by all instances. Each result entry that has a location becomes a GoogleLocation carrying
 * its coordinates, its name, an address joined from city, district and name, and its uid. The list
 * is filled as the loop runs, so an error after some entries keeps the entries already added.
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
 * Place suggestions inside China from the place search host:
 * GET https://HOST/place/v2/suggestion?query=…&region=全国&output=json answering
 * {"status":0,"result":[{"name","uid","city","district","location":{"lat","lng"}}]}. Entries
 * without a location are left out. The request is synchronous; any failure gives an empty list.
 */
public class BaiduPlaceSuggestion implements IPlaceSuggestion {
    /**
     * Static, so every instance shares one client and its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private String input;

    public BaiduPlaceSuggestion(String input) {
        this.input = input;
    }

    @Override
    public List<GoogleLocation> getSuggestion() {
        List<GoogleLocation> locations = new ArrayList<>();
        HttpUrl url = new HttpUrl.Builder().scheme("https")
                .host(ZeApplication.getInstance().getString(R.string.place_host))
                .addPathSegments("place/v2/suggestion")
                .addQueryParameter("query", input)
                .addQueryParameter("region", "全国")
                .addQueryParameter("output", "json")
                .build();
        // execute() blocks, so on Android this must run off the main thread; try-with-resources
        // closes the response when the block ends.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            JSONArray result = new JSONObject(response.body().string()).getJSONArray("result");
            for (int i = 0; i < result.length(); i++) {
                JSONObject place = result.getJSONObject(i);
                JSONObject location = place.optJSONObject("location");
                if (location == null) continue;
                String name = place.getString("name");
                // optString gives "" for a missing city or district, so city "A", no district and
                // name "C" yield "AC". The last argument is null, where the other IPlaceSuggestion
                // passes its session token.
                locations.add(new GoogleLocation(location.getString("lat"), location.getString("lng"), name,
                        place.optString("city") + place.optString("district") + name, place.optString("uid"), name, null));
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return locations;
    }
}
