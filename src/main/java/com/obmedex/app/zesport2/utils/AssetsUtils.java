/*
 * Loads a time-zone list from the app's assets, choosing the JSON file by the country of the
 * current locale and parsing its text with GsonUtil into a TimeZoneJson.
 */
package com.obmedex.app.zesport2.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.obmedex.app.zesport2.client.json.TimeZoneJson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetsUtils {
   public static TimeZoneJson getHomeZone(Context context){
      // A country code such as "DE" selects timezone_de.json, and any country not listed, for
      // example "US", falls to the English file.
      String country = context.getResources().getConfiguration().locale.getCountry();
      String result = "";
      switch (country){
         case "CN":
            result = "cityjson/" + "timezone_cn.json";
            break;
         case "TW":
            result = "cityjson/" + "timezone_tw.json";
            break;
         case "DE":
            result = "cityjson/" + "timezone_de.json";
            break;
         case "FR":
            result = "cityjson/" + "timezone_fr.json";
            break;
         case "ES":
            result = "cityjson/" + "timezone_es.json";
            break;
         case "IT":
            result = "cityjson/" + "timezone_it.json";
            break;
         case "EN":
         default:
            result = "cityjson/" + "timezone_en.json";
            break;
      }
      return GsonUtil.fromJson(getJson(result,context),TimeZoneJson.class);
   }
   /**
    * Lines are joined with no separator, which is fine for JSON. If an IOException occurs, the
    * trace is printed and whatever was read so far is returned, possibly an empty string.
    */
   public static String getJson(String fileName,Context context) {

      StringBuilder stringBuilder = new StringBuilder();
      try {
         AssetManager assetManager = context.getAssets();
         try (BufferedReader bf = new BufferedReader(new InputStreamReader(
             assetManager.open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
               stringBuilder.append(line);
            }
         }
      } catch (IOException e) {
         e.printStackTrace();
      }
      return stringBuilder.toString();
   }
}
