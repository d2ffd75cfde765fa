/*
 * Converts height, weight and distance between imperial and metric units, and estimates distance
 * and calories from a step count using the user's stored profile. stepToCalories calls
 * stepToDistance, and both parse the profile from MySharedPreferences again on every call.
 */
package com.obmedex.app.zesport2.Utility;

import android.content.Context;

import com.obmedex.app.zesport2.client.json.ProfileInfo;

import java.math.BigDecimal;

public class UnitChangeUtils {

    public static double convertHeight=2.54;// 1inch=2.54cm
    /**
     * Pounds per kilogram.
     */
    public static double convertWeight= 2.20462262;
    public static float MMI_PEDO_STEP_PARA = 0.45f;
    public static float MMI_PEDO_CAL_PARA = 1.036f;

    /**
     * Feet may be fractional and are multiplied by 12 inches and 2.54 cm; 5.5 ft gives 167.64 cm.
     */
    public static float feetToCm(float feet){
        float cm;
        cm=(float)(feet*12*convertHeight);
        return cm;
    }
    public static float cmToFeet(float cm){
        float feet;
        feet=(float)(cm/convertHeight)/12;
        return feet;
    }
    public static float lbsToKg(float lbs){
        float kg;
        kg=(float)(lbs/convertWeight);
        return kg;
    }
    public static float kgToLbs(float kg){
        float lbs;
        lbs=(float)(kg*convertWeight);
        return lbs;
    }

    /**
     * turn step to distance(km)
     */
    public static float stepToDistance(int step,Context context){
        ProfileInfo profileInfo=ProfileInfo.parse(MySharedPreferences.GetProfile());
        float height;
        boolean unit=profileInfo.heightUnit.equals("METRIC");
        if(unit){
            height=profileInfo.height;
        }else {
            height=feetToCm(profileInfo.height);
        }
        float distance=0;
        distance=(float) (step * (height/100.0) * MMI_PEDO_STEP_PARA);
        distance=distance/1000;
        return distance;
    }

    /**
     * turn step to calories
     */
    public static float stepToCalories(int step,Context context){
        ProfileInfo profileInfo=ProfileInfo.parse(MySharedPreferences.GetProfile());
        float calories;
        float distance=0;

        float weight=0;
        boolean unit=profileInfo.weightUnit.equals("METRIC");
        if(unit){
            weight=profileInfo.weight;
        }else {
            weight=lbsToKg(profileInfo.weight);
        }
        distance= stepToDistance(step, context);
        calories=weight*distance* MMI_PEDO_CAL_PARA;
        return calories;
    }

    /**
     * Rounds to the nearest minute with halves going up: 90 s is 1.5 and gives 2, while 89 s gives
     * 1.
     */
    public static int secondsToMin(int sec){
        int totalMin;
        double a=(double)sec/60;

        BigDecimal b = new BigDecimal(a);
        totalMin = b.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        return totalMin;
    }

    /**
     * Divides by 0.621371 miles per kilometre, so 1 mile is about 1.609 km.
     */
    public static float MilesToKm(float mile){
        float km= (float) (mile/ 0.621371f);
        return km;
    }
    public static float kmToMiles(float km){
        float mile;
        mile=(float)(km*0.621371f);
        return mile;
    }
    /**
     * Metres to yards at 1.0936133 yards per metre.
     */
    public static float m2yd(float m){
        float yd;
        yd=(float)(m*1.0936133f);
        return yd;
    }

}
