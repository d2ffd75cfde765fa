/*
 * Turns groups of sport payloads from the watch into upload objects, builds display strings for
 * stored sports, and posts sessions to the application's healthProvider. getUploadSport treats the
 * last payload of each group as the summary and fills a SportNoId through getSportDataByWatch. It
 * then merges the timed GPS, heart-rate, pace and altitude samples into entries keyed by seconds
 * since the summary's start. uploadStrava and uploadStravaToday turn sports into ZeSport2Data
 * track points; the second reads stored Sport rows and the lists cached under getGpsCacheName and
 * getItemCacheName. The string helpers branch on the numeric mode that getSportDataByWatch
 * assigns.
 */
package com.obmedex.app.zesport2.utils;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.Utility.DateUtil;
import com.obmedex.app.zesport2.Utility.UnitChangeUtils;
import com.obmedex.app.zesport2.ZeApplication;
import com.obmedex.app.zesport2.client.json.ClientInfo;
import com.obmedex.app.zesport2.client.json.Sport;
import com.obmedex.app.zesport2.client.json.SportGpsItem;
import com.obmedex.app.zesport2.client.json.SportInfos;
import com.obmedex.app.zesport2.client.json.SportItem;
import com.obmedex.app.zesport2.client.json.SportNoId;
import com.obmedex.healthdataintegrationlibrary.util.AppName;
import com.obmedex.healthdataintegrationlibrary.zesport2.TrackPoint;
import com.obmedex.healthdataintegrationlibrary.zesport2.ZeSport2Data;
import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.zesport.payload.AltitudePayload;
import com.ralledex.ble.zesport.payload.BaseSportPayload;
import com.ralledex.ble.zesport.payload.CrossRunPayload;
import com.ralledex.ble.zesport.payload.GpsPayload;
import com.ralledex.ble.zesport.payload.IndoorRunPayload;
import com.ralledex.ble.zesport.payload.MountaineeringPayload;
import com.ralledex.ble.zesport.payload.OpenWaterPayload;
import com.ralledex.ble.zesport.payload.OutdoorRunPayload;
import com.ralledex.ble.zesport.payload.PacePayload;
import com.ralledex.ble.zesport.payload.RidingPayload;
import com.ralledex.ble.zesport.payload.SportHeartRatePayload;
import com.ralledex.ble.zesport.payload.SwimPayload;
import com.ralledex.ble.zesport.payload.WalkingPayload;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.litepal.LitePal;

public class SportUtils {

    /**
     * Each inner list must be non-empty and end with a BaseSportPayload, or get(size - 1) or the
     * cast throws. Every SportInfos shares the same ClientInfo object. Sample times become whole
     * seconds since the summary's startDate, truncated by integer division: with a start at
     * 10:00:00.000, a sample at 10:00:05.900 gets time 5.
     */
    public static List<SportInfos> getUploadSport(List<List<IPayload>> ll) {
        List<SportInfos> returnList = new ArrayList<>();
        ClientInfo clientInfo = ZeApplication.getInstance().getClientInfo();
        for (List<IPayload> iPayloads : ll) {
            SportNoId sportNoId = new SportNoId();
            SportInfos sportInfos = new SportInfos();
            sportInfos.setInfo(clientInfo);
            List<SportItem> sportItems = new ArrayList<>();
            List<SportGpsItem> sportGpsItems = new ArrayList<>();
            // The summary payload supplies the start and end dates that every sample offset below
            // is measured from.
            BaseSportPayload endSportPayload = (BaseSportPayload) iPayloads.get(iPayloads.size() - 1);

            // getSportDataByWatch fills and returns the same object, so the reassignment keeps the
            // fresh SportNoId.
            sportNoId = getSportDataByWatch(sportNoId, (IPayload) endSportPayload);

            String startTimeStr = DateUtil.DateToStr(endSportPayload.startDate);
            String endTimeStr = DateUtil.DateToStr(endSportPayload.endDate);

            sportNoId.setStartTime(startTimeStr);
            sportNoId.setEndTime(endTimeStr);
            sportNoId.setGoal_mode(4);

            for (IPayload iPayload : iPayloads) {
                if (iPayload instanceof GpsPayload) {
                    GpsPayload gpsPayload = (GpsPayload) iPayload;

                    // Samples dated before the start would give a negative offset and are skipped.
                    // GPS samples are not merged, so two fixes in the same second give two items.
                    int time = (int) ((gpsPayload.date.getTime() - endSportPayload.startDate.getTime()) / 1000);
                    if (time < 0) continue;

                    SportGpsItem sportGpsItem = new SportGpsItem();
                    sportGpsItem.setTime(time);
                    sportGpsItem.setLatitude(gpsPayload.latitude);
                    sportGpsItem.setLongitude(gpsPayload.longitude);
                    sportGpsItem.setSpeed(gpsPayload.speed);
                    sportGpsItems.add(sportGpsItem);
                } else if (iPayload instanceof SportHeartRatePayload) {
                    SportHeartRatePayload sportHeartRatePayload = (SportHeartRatePayload) iPayload;
                    int time = (int) ((sportHeartRatePayload.date.getTime() - endSportPayload.startDate.getTime()) / 1000);
                    if (time < 0) continue;
                    boolean containsHeart = false;
                    // A linear search over the items built so far merges heart rate, pace and
                    // altitude taken in the same second into one SportItem. A later sample with an
                    // equal time overwrites the earlier value, and fields that no sample supplies
                    // keep their defaults.
                    for (SportItem sportItem : sportItems) {
                        if (sportItem.getTime() == time) {
                            sportItem.setHeartrate(sportHeartRatePayload.rate);
                            containsHeart = true;
                            break;
                        }
                    }
                    if (!containsHeart) {
                        SportItem sportItem = new SportItem();
                        sportItem.setTime(time);
                        sportItem.setHeartrate(sportHeartRatePayload.rate);
                        sportItems.add(sportItem);
                    }

                } else if (iPayload instanceof PacePayload) {
                    PacePayload pacePayload = (PacePayload) iPayload;
                    int time = (int) ((pacePayload.date.getTime() - endSportPayload.startDate.getTime()) / 1000);
                    if (time < 0) continue;
                    boolean containsPace = false;
                    for (SportItem sportItem : sportItems) {
                        if (sportItem.getTime() == time) {
                            sportItem.setPace(pacePayload.pace);
                            containsPace = true;
                            break;
                        }
                    }
                    if (!containsPace) {
                        SportItem sportItem = new SportItem();
                        sportItem.setTime(time);
                        sportItem.setPace(pacePayload.pace);
                        sportItems.add(sportItem);
                    }
                } else if (iPayload instanceof AltitudePayload) {
                    AltitudePayload altitudePayload = (AltitudePayload) iPayload;
                    int time = (int) ((altitudePayload.date.getTime() - endSportPayload.startDate.getTime()) / 1000);
                    if (time < 0) continue;
                    boolean containsHeight = false;
                    for (SportItem sportItem : sportItems) {
                        if (sportItem.getTime() == time) {
                            sportItem.setAltitude(altitudePayload.altitude);
                            containsHeight = true;
                            break;
                        }
                    }
                    if (!containsHeight) {
                        SportItem sportItem = new SportItem();
                        sportItem.setTime(time);
                        sportItem.setAltitude(altitudePayload.altitude);
                        sportItems.add(sportItem);
                    }
                }
            }
            sportNoId.setSportItems(sportItems);
            sportNoId.setSportGpsItems(sportGpsItems);
            sportInfos.setSport(sportNoId);
            returnList.add(sportInfos);
        }
        return returnList;
    }

    /**
     * Sets mode to 0 for walking, 1 for outdoor run, 2 for riding, 3 for mountaineering, 4 for
     * indoor run, 5 for cross run and 6 for both swim kinds. Calories are stored times 1000, and
     * uploadStrava divides by 1000 again. A payload of any other type leaves sportNoId unchanged.
     */
    public static SportNoId getSportDataByWatch(SportNoId sportNoId, IPayload payload) {
        if (payload instanceof WalkingPayload) {//走路
            WalkingPayload walkingPayload = (WalkingPayload) payload;
            sportNoId.setMode(0);
            sportNoId.setSteps(walkingPayload.steps);
            sportNoId.setDistance(walkingPayload.mileage);
            sportNoId.setCalories(walkingPayload.calorie * 1000);
            sportNoId.setAvg_heartrate(walkingPayload.verageRate);
            sportNoId.setMax_heartrate(walkingPayload.maxRate);
            // Average pace here is elapsed milliseconds divided by mileage, and zero mileage
            // stores 0 instead of dividing. For example, 30 minutes (1,800,000 ms) over mileage 3
            // stores 600,000.
            sportNoId.setAvg_pace(walkingPayload.mileage == 0 ? 0 : (walkingPayload.endDate.getTime() - walkingPayload.startDate.getTime()) / walkingPayload.mileage);
        } else if (payload instanceof IndoorRunPayload) {//室内跑

            IndoorRunPayload indoorRunPayload = (IndoorRunPayload) payload;
            sportNoId.setMode(4);
            sportNoId.setSteps(indoorRunPayload.steps);
            sportNoId.setDistance(indoorRunPayload.mileage);
            sportNoId.setCalories(indoorRunPayload.calorie * 1000);
            sportNoId.setAvg_heartrate(indoorRunPayload.verageRate);
            sportNoId.setMax_heartrate(indoorRunPayload.maxRate);
            sportNoId.setAvg_pace(indoorRunPayload.mileage == 0 ? 0 : (indoorRunPayload.endDate.getTime() - indoorRunPayload.startDate.getTime()) / indoorRunPayload.mileage);
        } else if (payload instanceof OutdoorRunPayload) {//户外跑

            OutdoorRunPayload outdoorRunPayload = (OutdoorRunPayload) payload;
            sportNoId.setMode(1);
            sportNoId.setSteps(outdoorRunPayload.steps);
            sportNoId.setDistance(outdoorRunPayload.mileage);
            sportNoId.setCalories(outdoorRunPayload.calorie * 1000);
            sportNoId.setAvg_heartrate(outdoorRunPayload.verageRate);
            sportNoId.setMax_heartrate(outdoorRunPayload.maxRate);
            // Unlike walking and indoor run, outdoor run stores the payload's verageSpeed directly
            // as average pace.
            sportNoId.setAvg_pace(outdoorRunPayload.verageSpeed);
        } else if (payload instanceof SwimPayload) {//游泳

            SwimPayload swimPayload = (SwimPayload) payload;
            sportNoId.setMode(6);
            sportNoId.setLaps(swimPayload.trip);
            sportNoId.setMovements(swimPayload.swingArm);
            sportNoId.setCalories(swimPayload.calorie * 1000);
            sportNoId.setLap_distance(swimPayload.swimLength);
            sportNoId.setAvg_heartrate(swimPayload.verageRate);
            sportNoId.setMax_heartrate(swimPayload.maxRate);
            // Pool swim and open water both use mode 6, and the duration field tells them apart: 0
            // here, 1 for open water.
            sportNoId.setDuration(0);
        } else if (payload instanceof OpenWaterPayload) {//公开水域游泳
            OpenWaterPayload openWaterPayload = (OpenWaterPayload) payload;
            sportNoId.setMode(6);
            sportNoId.setMovements(openWaterPayload.swingArm);
            sportNoId.setCalories(openWaterPayload.calorie * 1000);
            sportNoId.setDistance(openWaterPayload.distance);
            sportNoId.setAvg_heartrate(openWaterPayload.verageRate);
            sportNoId.setMax_heartrate(openWaterPayload.maxRate);
            sportNoId.setDuration(1);
        } else if (payload instanceof RidingPayload) {//骑车

            RidingPayload ridingPayload = (RidingPayload) payload;
            sportNoId.setMode(2);
            sportNoId.setDistance(ridingPayload.mileage);
            sportNoId.setCalories(ridingPayload.calorie * 1000);
            sportNoId.setSum_altitude(ridingPayload.height);
            sportNoId.setAvg_speed(ridingPayload.avgSpeed);
            sportNoId.setMax_speed(ridingPayload.maxSpeed);

            sportNoId.setAvg_heartrate(ridingPayload.verageRate);
            sportNoId.setMax_heartrate(ridingPayload.maxRate);

        } else if (payload instanceof MountaineeringPayload) {//登山
            MountaineeringPayload mountaineeringPayload = (MountaineeringPayload) payload;
            sportNoId.setMode(3);
            sportNoId.setSteps(mountaineeringPayload.step);
            sportNoId.setDistance(mountaineeringPayload.mileage);
            sportNoId.setCalories(mountaineeringPayload.calorie * 1000);
            sportNoId.setSum_altitude(mountaineeringPayload.climbingHeight);
            sportNoId.setAvg_pace(mountaineeringPayload.verageSpeed);
            sportNoId.setMax_speed(mountaineeringPayload.maxSpeed);
            sportNoId.setAvg_heartrate(mountaineeringPayload.verageRate);
            sportNoId.setMax_heartrate(mountaineeringPayload.maxRate);

        } else if (payload instanceof CrossRunPayload) {//越野跑
            CrossRunPayload crossRunPayload = (CrossRunPayload) payload;
            sportNoId.setMode(5);
            sportNoId.setSteps(crossRunPayload.step);
            sportNoId.setDistance(crossRunPayload.mileage);
            sportNoId.setCalories(crossRunPayload.calorie * 1000);
            sportNoId.setSum_altitude(crossRunPayload.climbingHeight);
            sportNoId.setAvg_pace(crossRunPayload.verageSpeed);
            sportNoId.setMax_speed(crossRunPayload.maxSpeed);
            sportNoId.setAvg_heartrate(crossRunPayload.verageRate);
            sportNoId.setMax_heartrate(crossRunPayload.maxRate);
        }
        return sportNoId;
    }

    /**
     * Both cache keys prefix the sport id, and uploadStravaToday reads the cached lists back
     * through BaseSp with these names.
     */
    public static String getGpsCacheName(Sport sport) {
        return "gps" + sport.getSportId();
    }
    public static String getItemCacheName(Sport sport) {
        return "item" + sport.getSportId();
    }

    /**
     * Modes 0, 1, 4 and 6 show "--", and modes 2, 3 and 5 show the summed altitude. Any other
     * mode, including -1, falls through the switch and returns an empty string.
     */
    public static String getElevation(Sport sport) {
        if (sport == null) return "";
        String elevation = "";
        switch (sport.getMode()) {
            case 0:
            case 1:
            case 4:
            case 6:
                elevation = "--";

                break;
            case 2://自行车
            case 3: //登山
            case 5: //越野跑
                elevation = String.valueOf(sport.getSum_altitude());
                break;
        }
        return elevation;
    }

    /**
     * Riding (2) and swimming (6) show "--"; every other mode shows the step count.
     */
    public static String getStep(Sport sport) {

        if (sport == null) return "";
        if (sport.getMode() == 2 || sport.getMode() == 6) {
            return "--";
        } else {
            return String.valueOf(sport.getSteps());
        }
    }

    /**
     * Riding shows the average speed with two decimals. Every other mode reads avg_pace as decimal
     * minutes: 5.25 gives 5 whole minutes and 0.25 × 60 = 15 seconds, so the result is 5'15''.
     */
    public static String getPace(Sport sport) {
        if (sport == null) return "";
        String speed_pace = "";
        DecimalFormat formatter = new DecimalFormat("#");
        if (sport.getMode() == 2) {
            speed_pace = kmh2Str(sport.getAvg_speed());
        } else {
            float pacefloat = (float) sport.getAvg_pace();
            int pace_min = (int) pacefloat;
            float second = pacefloat % 1;
            speed_pace = pace_min + "'" + formatter.format(second * 60) + "'" + "'";
        }
        return speed_pace;
    }

    /**
     * Same minutes'seconds'' format as getPace, applied to a raw float; 4.5 gives 4'30''.
     */
    public static String min2ms(float f) {
        DecimalFormat formatter = new DecimalFormat("#");
        float pacefloat = f;
        int pace_min = (int) pacefloat;
        float second = pacefloat % 1;
        return pace_min + "'" + formatter.format(second * 60) + "'" + "'";
    }

    /**
     * Zero returns "0" rather than "0.00". Locale.US forces a dot as the decimal separator
     * whatever the device locale.
     */
    public static String kmh2Str(double speed) {
        if (speed == 0) return "0";
        String speedStr = String.format(Locale.US, "%.2f", speed);
        return speedStr;
    }

    /**
     * @param skm 速度秒数 秒/千米
     * @return 千米小时
     */
    public static String skm2kmh(double skm) {
        // Converts seconds per km to km/h: 300 s/km gives 3600 / 300 = 12.00. Zero returns an
        // empty string instead of dividing by zero.
        if (skm == 0) return "";
        double kmh = 3600 / skm;
        return String.format(Locale.US, "%.2f", kmh);
    }

    /**
     * @param skm 速度秒数 秒/千米
     * @return 英里小时
     */
    public static String skm2kmhByMiles(double skm) {
        // Same conversion as skm2kmh, then passed through UnitChangeUtils.kmToMiles; zero again
        // returns an empty string.
        if (skm == 0) return "";
        double kmh = 3600 / skm;
        return String.format(Locale.US, "%.2f", UnitChangeUtils.kmToMiles((float) kmh));
    }

    public static String getPoolLength(Sport sport) {
        if (sport == null) return "";
        return String.valueOf(sport.getLap_distance());
    }

    /**
     * Swimming (mode 6) shows "--" in place of the stored maximum heart rate.
     */
    public static String getMaxHeartRate(Sport sport) {
        if (sport == null) return "";
        if (sport.getMode() == 6) {
            return "--";
        } else {
            return String.valueOf(sport.getMax_heartrate());
        }
    }

    /**
     * Swimming (mode 6) shows "--" in place of the stored average heart rate.
     */
    public static String getAvgHeartRate(Sport sport) {
        if (sport == null) return "";
        if (sport.getMode() == 6) {
            return "--";
        } else {
            return String.valueOf(sport.getAvg_heartrate());
        }
    }

    /**
     * The database query runs on a new thread. It matches rows whose startTime string begins with
     * today's date as formatDate2YMD formats it, so stored start times must share that prefix. If
     * no rows match, nothing is posted.
     */
    public static void uploadStravainToday(Context context) {
        new Thread(() -> {
            List<Sport> all = LitePal.where("startTime like ?", DateUtil.formatDate2YMD(new Date()) + "%").find(Sport.class);
            if (all.size() > 0) {
                uploadStravaToday(context, all);
            }
        }).start();
    }
    /**
     * sport.getMode() indexes type_sport_string, so it must be a valid index into that array.
     * Sport time is the start-to-end difference in seconds divided by 60. All sports are posted
     * together in one postZeSport2 call after the loop, even if the list is empty.
     */
    public static void uploadStrava(Context context, List<SportNoId> sports) {
        List<ZeSport2Data> upload = new ArrayList<>();
        String[] types = context.getResources().getStringArray(R.array.type_sport_string);
        for (SportNoId sport : sports) {
            ZeSport2Data zeSport2Data = new ZeSport2Data();
            zeSport2Data.setSportType(types[sport.getMode()]);
            zeSport2Data.setStartTimeStamp(DateUtil.DateStringToMills(sport.getStartTime()));
            zeSport2Data.setEndTimeStamp(DateUtil.DateStringToMills(sport.getEndTime()));
            zeSport2Data.setDistance(sport.getDistance());
            zeSport2Data.setSportTime(DateUtil.getTimeDiffInSeconds(sport.getStartTime(), sport.getEndTime()) / 60);
            zeSport2Data.setStep(sport.getSteps());
            zeSport2Data.setCalories(sport.getCalories() / 1000);
            zeSport2Data.setMaxSpeed(sport.getMax_speed());
            zeSport2Data.setAvgHeartRate(sport.getAvg_heartrate());
            zeSport2Data.setMaxHeartRate(sport.getMax_heartrate());

            // Each GPS item becomes a track point whose timestamp is the start in milliseconds
            // plus its offset times 1000; an offset of 12 s lands 12,000 ms after the start. Heart
            // rate and average speed are filled by the pass below.
            List<SportGpsItem> sportGpsItems = sport.getSportGpsItems();
            List<TrackPoint> trackPoints = new ArrayList<>();
            for (SportGpsItem sportGpsItem : sportGpsItems) {
                TrackPoint trackPoint = new TrackPoint(sportGpsItem.getTime() * 1000 + DateUtil.DateStringToMills(sport.getStartTime()), sportGpsItem.getLatitude(), sportGpsItem.getLongitude(), sportGpsItem.getHeight(), 0, sportGpsItem.getSpeed(), 0, 0, 0);
                trackPoints.add(trackPoint);
            }
            List<SportItem> sportItems = sport.getSportItems();
            // When there are at least as many track points as items, each item is written onto the
            // point at the rounded position, stepping by points / items. With 10 points and 4
            // items the step is 2.5, so points 0, 3, 5 and 8 are written, since Math.round(2.5) =
            // 3 and Math.round(7.5) = 8. Points that are never hit keep zero heart rate and speed.
            // The break guards against rounding past the last index.
            if (trackPoints.size() != 0) {
                if (trackPoints.size() >= sportItems.size()) {
                    float intervalf = 0;
                    float itemf = ((float) trackPoints.size()) / sportItems.size();
                    for (SportItem sportItem : sportItems) {
                        if (Math.round(intervalf) >= trackPoints.size()) break;
                        trackPoints.get(Math.round(intervalf)).setHeartRate(sportItem.getHeartrate());
                        trackPoints.get(Math.round(intervalf)).setAvgSpeed(sportItem.getPace());

                        intervalf += itemf;
                    }
                } else {
                    // With fewer points than items, each point takes the item at the rounded
                    // position, stepping by items / points. With 3 points and 7 items the step is
                    // about 2.333, so items 0, 2 and 5 are used, and the items between them are
                    // dropped.
                    float intervalf = 0;
                    float itemf = ((float) sportItems.size()) / trackPoints.size();
                    for (TrackPoint trackPoint : trackPoints) {
                        if (Math.round(intervalf) >= sportItems.size()) break;
                        SportItem sportItem = sportItems.get(Math.round(intervalf));

                        trackPoint.setHeartRate(sportItem.getHeartrate());
                        trackPoint.setAvgSpeed(sportItem.getPace());
                        intervalf += itemf;
                    }
                }
            } else {
                // Without GPS, each SportItem becomes its own position-less track point at its
                // offset time.
                for (SportItem sportItem : sportItems) {
                    trackPoints.add(new TrackPoint(sportItem.getTime() * 1000 + DateUtil.DateStringToMills(sport.getStartTime()), 0, 0, 0, 0, 0, 0, sportItem.getHeartrate(), sportItem.getPace()));
                }
            }
            zeSport2Data.setTrackPointList(trackPoints);
            upload.add(zeSport2Data);

        }
        ZeApplication.getInstance().healthProvider.postZeSport2(upload, context, AppName.ZESPORT2);
    }

    /**
     * Works like uploadStrava, but reads stored Sport rows and fetches their GPS and item lists
     * from the BaseSp cache. A null cache result counts as absent: no position points, or no
     * heart-rate and pace data.
     */
    public static void uploadStravaToday(Context context, List<Sport> sports) {
        List<ZeSport2Data> upload = new ArrayList<>();
        String[] types = context.getResources().getStringArray(R.array.type_sport_string);
        for (Sport sport : sports) {
            // Mode -1 is skipped here because it cannot index the types array.
            if (sport.getMode() == -1) continue;
            ZeSport2Data zeSport2Data = new ZeSport2Data();
            zeSport2Data.setSportType(types[sport.getMode()]);
            zeSport2Data.setStartTimeStamp(DateUtil.DateStringToMills(sport.getStartTime()));
            zeSport2Data.setEndTimeStamp(DateUtil.DateStringToMills(sport.getEndTime()));
            zeSport2Data.setDistance(sport.getDistance());
            zeSport2Data.setSportTime(DateUtil.getTimeDiffInSeconds(sport.getStartTime(), sport.getEndTime()) / 60);
            zeSport2Data.setStep(sport.getSteps());
            zeSport2Data.setCalories(sport.getCalories() / 1000);
            zeSport2Data.setMaxSpeed(sport.getMax_speed());
            zeSport2Data.setAvgHeartRate(sport.getAvg_heartrate());
            zeSport2Data.setMaxHeartRate(sport.getMax_heartrate());
            List<TrackPoint> trackPoints = new ArrayList<>();
            List<SportGpsItem> sportGpsItems = (List<SportGpsItem>) BaseSp.getObj(getGpsCacheName(sport), new TypeToken<List<SportGpsItem>>() {
            });
            if (sportGpsItems != null) {
                for (SportGpsItem sportGpsItem : sportGpsItems) {
                    TrackPoint trackPoint = new TrackPoint(sportGpsItem.getTime() * 1000 + DateUtil.DateStringToMills(sport.getStartTime()), sportGpsItem.getLatitude(), sportGpsItem.getLongitude(), sportGpsItem.getHeight(), 0, sportGpsItem.getSpeed(), 0, 0, 0);
                    trackPoints.add(trackPoint);
                }
            }

            List<SportItem> sportItems = (List<SportItem>) BaseSp.getObj(getItemCacheName(sport), new TypeToken<List<SportItem>>() {
            });
            if (sportItems != null) {
                if (trackPoints.size() != 0) {
                    if (trackPoints.size() >= sportItems.size()) {
                        float intervalf = 0;
                        float itemf = ((float) trackPoints.size()) / sportItems.size();
                        for (SportItem sportItem : sportItems) {
                            if (Math.round(intervalf) >= trackPoints.size()) break;
                            trackPoints.get(Math.round(intervalf)).setHeartRate(sportItem.getHeartrate());
                            trackPoints.get(Math.round(intervalf)).setAvgSpeed(sportItem.getPace());

                            intervalf += itemf;
                        }
                    } else {
                        float intervalf = 0;
                        float itemf = ((float) sportItems.size()) / trackPoints.size();
                        for (TrackPoint trackPoint : trackPoints) {
                            if (Math.round(intervalf) >= sportItems.size()) break;
                            SportItem sportItem = sportItems.get(Math.round(intervalf));

                            trackPoint.setHeartRate(sportItem.getHeartrate());
                            trackPoint.setAvgSpeed(sportItem.getPace());
                            intervalf += itemf;
                        }
                    }
                } else {
                    for (SportItem sportItem : sportItems) {
                        trackPoints.add(new TrackPoint(sportItem.getTime() * 1000 + DateUtil.DateStringToMills(sport.getStartTime()), 0, 0, 0, 0, 0, 0, sportItem.getHeartrate(), sportItem.getPace()));
                    }
                }


            }
            zeSport2Data.setTrackPointList(trackPoints);
            upload.add(zeSport2Data);

        }
        ZeApplication.getInstance().healthProvider.postZeSport2(upload, context, AppName.ZESPORT2);
    }

    /**
     * Converts minutes per km to km/h: 5 min/km gives 60 / 5 = 12. Zero returns 0 instead of
     * dividing.
     */
    public static double mkm2kmh(double mpkm) {
        if (mpkm == 0) return 0;
        return 60 / mpkm;
    }
}
