/*
 * Stores an object in a named SharedPreferences file as a Gson JSON string and reads it back into
 * a given class. Both methods must be given the same file name and key.
 */
package com.obmedex.healthdataintegrationlibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class CommonMethods {

    public static void saveObjectToSharedPreference(Context context, String preferenceFileName, String serializedObjectKey, Object object) {
        // Mode 0 is private mode. apply() updates the in-memory values at once and writes them to
        // disk in the background.
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceFileName, 0);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        final Gson gson = new Gson();
        String serializedObject = gson.toJson(object);
        sharedPreferencesEditor.putString(serializedObjectKey, serializedObject);
        sharedPreferencesEditor.apply();
    }

    public static <GenericClass> GenericClass getSavedObjectFromPreference(Context context, String preferenceFileName, String preferenceKey, Class<GenericClass> classType) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceFileName, 0);
        // Returns null when the key is absent. Saving null stores the JSON text null, which also
        // reads back as null even though the key exists.
        if (sharedPreferences.contains(preferenceKey)) {
            final Gson gson = new Gson();
            String serializedObject = sharedPreferences.getString(preferenceKey, "");
            return gson.fromJson(serializedObject, classType);
        }
        return null;
    }
}
