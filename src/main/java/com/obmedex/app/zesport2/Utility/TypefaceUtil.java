/*
 * Loads a font from the app's assets and writes it by reflection into Typeface's static MONOSPACE
 * field, so code that reads Typeface.MONOSPACE afterwards gets the asset font. If the field is
 * missing or can't be set, the stack trace is printed and the field keeps its old value.
 */
package com.obmedex.app.zesport2.Utility;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;

import java.lang.reflect.Field;

public class TypefaceUtil {
    public static void replaceSystemDefaultFont(@NonNull Context context, @NonNull String assetFilepath){
        replaceTypefaceField("MONOSPACE",createTypeface(context,assetFilepath));
    }

    private static void replaceTypefaceField(String fieldName, Object value) {
        try {
            Field defaultField = Typeface.class.getDeclaredField(fieldName);
            defaultField.setAccessible(true);
            defaultField.set(null, value);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static Typeface createTypeface(Context context, String assetFilepath){
        return Typeface.createFromAsset(context.getAssets(), assetFilepath);
    }
}
