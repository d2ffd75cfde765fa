/*
 * Builds, applies and deletes custom watch faces made of widgets. getSupportedWidget and
 * getFrameSize answer synchronously. Adding a face, configuring a face by name, reading the
 * current list and deleting by name, by index or all at once report through callbacks.
 */
package com.ralledex.wearable.universal;

import android.graphics.Point;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.List;

public interface ICustomWatchFaceProtocol extends IWearableProtocol{

    enum WidgetPosition {
        TOP,
        BOTTOM
    }

    enum WidgetColor {
        WHITE,
        BLACK,
        RED,
        ORANGE,
        GREEN,
        BLUE,
        PURPLE,
        PINK,
        YELLOW
    }

    enum WidgetType {
        TIME,
        GOALS,
        GPS,
        BLUETOOTH,
        CALORIE,
        BATTERY,
        HAND,
        DIAL,
        HEART_RATE,
        STEP,
        DISTANCE,
        WEATHER,
        DATE,
        HOME_TIME_ZONE,
        ACTIVE_MINUTE,
        SECOND_POINT
    }

    /**
     * Holds enum choices for position and color alongside raw posX, posY and an int color, plus
     * the widget type and a config id.
     */
    class WidgetConfig {
        public WidgetPosition predefinePosition;
        public WidgetColor predefineColor;
        public float posX;
        public float posY;
        public WidgetType type;
        public int color;
        public int configId;
    }

    List<WidgetType> getSupportedWidget();
    void getCurrentList(GetResultCallback<List<Integer>> result);
    /**
     * Takes the background and background-preview binaries as Strings together with the widget
     * list, while setCustomWatchFace addresses a face by name instead.
     */
    void addCustomerWatchface(String backBin, String backPreviewBin, List<WidgetConfig> widgets, SetResultCallback callback);
    void setCustomWatchFace(String faceName, List<WidgetConfig> widgets, SetResultCallback callback);

    void deleteAllCustomWatchFace(SetResultCallback callback);
    void deleteCustomWatchFace(String faceName, SetResultCallback callback);
    void deleteCustomWatchFaceByIndex(int index, SetResultCallback callback);
    Point getFrameSize();
}
