/*
 * Two static helpers: getVersion rewrites the segment after the first underscore of a version
 * string into a compact V-prefixed form, or returns an empty string, and getId maps a language
 * code and region to a numeric id.
 */
package com.ralledex.ble.zesport.utils;

import java.text.DecimalFormat;

public class NumberUtils {
    private static DecimalFormat df = new DecimalFormat("0.00");

    /**
     * 格式化版本号
     */
    public static String getVersion(String version) {
        //获取版本号V1.1.1_V314
        String newVersion = "";
        try {

            if (version!=null&&!version.equals("")){
                String newversion = version;
                String[] split = newversion.split("_");
                // Only the second segment is used; with no underscore the result stays empty, and
                // any third segment is ignored.
                if (split.length >= 2) {
                    //如果版本由带.号的组成，格式化版本号
                    if (split[1].split("\\.").length == 3) {
                        // Example: "X_V1.2.13" gives a=01, c=02, d=13, so the result is "V010213";
                        // the parts keep their original order.
                        String[] b = split[1].split("\\.");
                        //每段不足两位则补0
                        String a = b[0].replace("V", "");

                        // A non-numeric part throws NumberFormatException, caught below, so the
                        // method returns an empty string.
                        int A = Integer.valueOf(a);
                         a =  A<10?"0"+A:a;
                        String d = b[2];

                        int D = Integer.valueOf(d);
                               d = D<10?"0"+D:d;
                        String c = b[1];

                        int C = Integer.valueOf(c);
                            c =  C<10?"0"+C:c;
                        newVersion = "V" + a + c + d;
                        //如果是4位或者5位，前面加V，末尾补00
                    } else if (split[1].length() == 4 || split[1].length() == 5) {
                        // Example: "V1.1.1_V314" has no dots in "V314", whose length is 4, so it
                        // becomes "V31400".
                        newVersion = "V" + split[1].replace("V", "") + "00";
                    } else {

                        newVersion = split[1];
                    }
                }
            }



        } catch (Exception e) {
            e.printStackTrace();
        }
        return newVersion;
    }

    public static int getId(String language, String region) {
        int i = 0;
        // Only the first two letters count, lowercased; anything unlisted, including "en", yields
        // 0, and a language shorter than two characters throws.
        switch (language.substring(0, 2).toLowerCase()) {
            case "zh":
                i = 12;
                break;
            case "en":
            default:
                i = 0;
                break;
            case "ca":
                i = 2;
                break;
            case "de":
                i = 5;
                break;
            case "fr":
                i = 1;
                break;
            case "pl":
                i = 8;
                break;
            case "ar":
                i = 9;
                break;
            case "ja":
                i = 13;
                break;
            case "da":
                i = 6;
                break;
            case "pt":
                i = 3;
                break;
            case "ru":
                i = 7;
                break;
            case "th":
                i = 10;
                break;
            case "it":
                i = 4;
                break;
            case "ko":
                i = 14;
                break;
            case "el":
                i = 16;
                break;
            case "sv":
                i = 17;
                break;
            case "he":
                i = 18;

        }

        // These overrides run after the switch and in this order: "zh_cn" wins over region, and HK
        // or TW beats "de_at"; e.g. "zh_TW" with region "TW" ends as 11.
        if (language.toLowerCase().equals("zh_cn")) {
            i = 12;
        } else if (region.toLowerCase().equals("hk") || region.toLowerCase().equals("tw")) {
            i = 11;
        } else if (language.toLowerCase().equals("de_at")) {
            i = 15;
        }

        return i;
    }
}
