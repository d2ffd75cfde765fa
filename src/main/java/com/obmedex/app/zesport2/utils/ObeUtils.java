/*
 * Maps a locale string such as "en_US" to small integer codes: a unit flag from getUnit and a
 * language index from getId, both working on the lowercased string by fixed positions.
 */
package com.obmedex.app.zesport2.utils;

public class ObeUtils {
    public static int getUnit(String language) {
        // Takes everything from index 3 on, clamped so short input like "en" gives "" instead of
        // throwing; "fr_LR" gives "lr".
        String region = language.substring(Math.min(3, language.length())).toLowerCase();  // 区域码
        String lowerLanguage = language.toLowerCase(); // 语言码-区域码

        int result = 0;
        switch (region) {
            case "lr":
            case "mm":
                result = 1;
                break;
            default: // 其他国家
                break;
        }

        // Exact match checked after the region switch, so "en_US" gets 1 even though "us" is not a
        // listed region.
        if (lowerLanguage.equals("en_us")) result = 1;

        return result;
    }

    public static int getId(String language) {
        // Needs at least two characters or substring throws; an unlisted code leaves id at 0, the
        // same as "en".
        String code = language.substring(0, 2).toLowerCase(); // 语言码
        String lowerLanguage = language.toLowerCase(); // 语言码-区域码

        int id = 0;
        switch (code) {
            case "en": id = 0; break;
            case "fr": id = 1; break;
            case "ca": id = 2; break;
            case "pt": id = 3; break;
            case "it": id = 4; break;
            case "de": id = 5; break;
            case "da": id = 6; break;
            case "ru": id = 7; break;
            case "pl": id = 8; break;
            case "ar": id = 9; break;
            case "th": id = 10; break;
            case "zh": id = 12; break;
            case "ja": id = 13; break;
            case "ko": id = 14; break;
            case "el": id = 16; break;
            case "sv": id = 17; break;
            case "he": id = 18; break;
        }

        // Full-locale matches override the two-letter result, e.g. "zh_TW" first maps to 12, then
        // becomes 11.
        if(lowerLanguage.equals( "zh_cn")){
            id = 12;
        }
        else if(lowerLanguage.equals(  "zh_hk")
                ||lowerLanguage.equals( "zh_tw")
                ) {
            id = 11;
        }else if(lowerLanguage.equals("de_at")){
            id = 15;
        }

        return id;
    }
}
