/*
 * Plain data holder for one exercise record, with an empty constructor, an all-fields constructor
 * and a getter and setter for each field. When Gson serializes it, the field names become the JSON
 * keys unchanged, snake_case included. The class also carries static helpers that save any object
 * as JSON in a named SharedPreferences file and read it back into a given class. These helpers
 * work the same way as the ones in CommonMethods.
 */
package com.obmedex.healthdataintegrationlibrary.zetime;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class StravaExercise {

    /**
     * Gson uses these field names as JSON keys. Renaming a field changes the key Gson writes and
     * reads, so JSON saved under the old name would leave the renamed field at its default.
     */
    private String name;
    private String type;
    private String start_date_local;
    private int elapsed_time;
    private String description;
    private float distance;
    /**
     * privacy, trainer and commute are plain ints, and nothing here limits them to particular
     * values.
     */
    private int privacy;
    private int trainer;
    private String photo_ids;
    private int commute;

    /**
     * Lets callers, and Gson when it builds instances, start from defaults: null strings and zero
     * numbers. Any key missing from the JSON keeps that default.
     */
    public StravaExercise(){
    }

    /**
     * The arguments are assigned in the same order as the field declarations. Swapping two
     * same-typed arguments, such as privacy and trainer, compiles but stores the wrong values.
     */
    public StravaExercise(
                          String name,
                          String type,
                          String start_date_local,
                          int elapsed_time,
                          String description,
                          float distance,
                          int privacy,
                          int trainer,
                          String photo_ids,
                          int commute) {

        this.name = name;
        this.type = type;
        this.start_date_local = start_date_local;
        this.elapsed_time = elapsed_time;
        this.description = description;
        this.distance = distance;
        this.privacy = privacy;
        this.trainer = trainer;
        this.photo_ids = photo_ids;
        this.commute = commute;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStart_date_local() {
        return start_date_local;
    }

    public void setStart_date_local(String start_date_local) {
        this.start_date_local = start_date_local;
    }

    public int getElapsed_time() {
        return elapsed_time;
    }

    public void setElapsed_time(int elapsed_time) {
        this.elapsed_time = elapsed_time;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public int getPrivacy() {
        return privacy;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    public int getTrainer() {
        return trainer;
    }

    public void setTrainer(int trainer) {
        this.trainer = trainer;
    }

    public String getPhoto_ids() {
        return photo_ids;
    }

    public void setPhoto_ids(String photo_ids) {
        this.photo_ids = photo_ids;
    }

    public int getCommute() {
        return commute;
    }

    public void setCommute(int commute) {
        this.commute = commute;
    }

    /**
     * Accepts any object, not only StravaExercise. Mode 0 is private mode, and apply() writes to
     * disk in the background after updating memory.
     */
    public static void saveObjectToSharedPreference(Context context, String preferenceFileName, String serializedObjectKey, Object object) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceFileName, 0);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        final Gson gson = new Gson();
        String serializedObject = gson.toJson(object);
        sharedPreferencesEditor.putString(serializedObjectKey, serializedObject);
        sharedPreferencesEditor.apply();
    }

    /**
     * Returns null when the key is absent. The empty-string default is never used, because
     * presence is checked first. A stored JSON null also comes back as null.
     */
    public static <GenericClass> GenericClass getSavedObjectFromPreference(Context context, String preferenceFileName, String preferenceKey, Class<GenericClass> classType) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceFileName, 0);
        if (sharedPreferences.contains(preferenceKey)) {
            final Gson gson = new Gson();
            String serializedObject = sharedPreferences.getString(preferenceKey, "");
            return gson.fromJson(serializedObject, classType);
        }
        return null;
    }
}
