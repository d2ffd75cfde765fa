/*
 * Turns sport records read from a watch into typed activity objects and hands them to one
 * registered OnValueChangeListener. The single instance from getInstance subscribes itself, in its
 * constructor, to the shared SportDataProperty, a SportLengthProperty and the
 * WatchIndicationProperty. requestData, or a SyncSportPayload indication, calls refresh on the
 * length property. When that property reports a change with a positive length, the callback asks
 * SportDataProperty to read that many records, and they come back through onReadSportData. Each
 * record is split into per-sample lists and a summary, which is dispatched by activity type, and
 * sendDelete is called on the length property once the whole batch is done.
 */
package com.ralledex.ble.zesport.universal;

import android.databinding.Observable;

import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.zesport.SportDataProperty;
import com.ralledex.ble.zesport.SportLengthProperty;
import com.ralledex.ble.zesport.WatchIndicationProperty;
import com.ralledex.ble.zesport.listener.SportListener;
import com.ralledex.ble.zesport.listener.WatchListener;
import com.ralledex.ble.zesport.payload.AltitudePayload;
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
import com.ralledex.ble.zesport.payload.SyncSportPayload;
import com.ralledex.ble.zesport.payload.WalkingPayload;
import com.ralledex.wearable.universal.ISportProtocol;

import java.util.ArrayList;
import java.util.List;

public class SportProtocol implements ISportProtocol, SportListener, WatchListener {
    private static SportProtocol sportProtocol;
    /**
     * Only one listener is held, and setSportDataListener replaces it. While it is null, records
     * are still parsed and sendDelete is still sent, but nothing is delivered.
     */
    private ISportProtocol.OnValueChangeListener listener;
    /**
     * Static and fetched once when the class loads, so every use of this class works with the same
     * SportDataProperty.
     */
    private static SportDataProperty property = SportDataProperty.getInstance();

    /**
     * Fires on any change of sportLengthProperty and reads its current value, so a length of zero
     * or less starts no read. It refers to sportLengthProperty, which is declared below, only when
     * it runs, and that happens after construction has set the field.
     */
    private Observable.OnPropertyChangedCallback propertyChangedCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            int length = sportLengthProperty.getIntValue();
            if (length > 0) property.readSportData(length);
        }
    };
    private SportLengthProperty sportLengthProperty = new SportLengthProperty();
    private WatchIndicationProperty watchIndicationProperty = WatchIndicationProperty.getInstance();

    /**
     * Creates the instance on the first call. Because the constructor registers the listeners,
     * registration happens once, at that point.
     */
    public static SportProtocol getInstance() {
        if (sportProtocol == null) sportProtocol = new SportProtocol();
        return sportProtocol;
    }

    private SportProtocol() {
        this.registerListener();
    }

    /**
     * Called by the constructor. It hooks this object into the three sources that drive the read
     * cycle: read results, length changes and watch indications.
     */
    public void registerListener() {
        property.addListener(this);
        sportLengthProperty.addOnPropertyChangedCallback(propertyChangedCallback);
        watchIndicationProperty.addListener(this);
    }

    /**
     * Detaches from the data property and from the length callback. After this, length changes no
     * longer start reads here.
     */
    public void unregisterListener() {
        property.removeListener(this);
        sportLengthProperty.removeOnPropertyChangedCallback(propertyChangedCallback);
    }

    @Override
    public void setSportDataListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void requestData() {
        // Reading is indirect: it happens in propertyChangedCallback, only when the length
        // property reports a change with a positive value.
        sportLengthProperty.refresh();
    }

    /**
     * Each inner list is one activity. Its GPS, heart-rate, pace and altitude samples are copied
     * into plain data objects in the order they appear, and payloads of any other type add nothing
     * to these lists.
     */
    @Override
    public void onReadSportData(List<List<IPayload>> datas) {
        for (List<IPayload> data : datas) {
            // The last element is taken as the activity summary, so each inner list must be
            // non-empty; an empty one makes get(-1) throw.
            IPayload sportData = data.get(data.size() -1);
            List<GpsData> gpsData = new ArrayList<>();
            List<HeartRateData> heartRateData = new ArrayList<>();
            List<SpeedData> speedData = new ArrayList<>();
            List<AltitudeData> altitudeData = new ArrayList<>();
            for (IPayload iPayload : data) {
                if (iPayload instanceof GpsPayload) {
                    GpsPayload gps = (GpsPayload) iPayload;
                    GpsData g = new GpsData();
                    g.updateTime = gps.date;
                    g.latitude = gps.latitude;
                    g.longitude = gps.longitude;
                    g.speed = gps.speed;
                    g.height = gps.height;
                    gpsData.add(g);
                } else if (iPayload instanceof SportHeartRatePayload) {
                    SportHeartRatePayload heart = (SportHeartRatePayload) iPayload;
                    HeartRateData h = new HeartRateData();
                    h.updateTime = heart.date;
                    h.rate = heart.rate;
                    heartRateData.add(h);
                } else if (iPayload instanceof PacePayload) {
                    PacePayload speed = (PacePayload) iPayload;
                    SpeedData s = new SpeedData();
                    s.updateTime = speed.date;
                    s.speedAlloc = speed.pace;
                    speedData.add(s);
                } else if (iPayload instanceof AltitudePayload) {
                    AltitudePayload altitude = (AltitudePayload) iPayload;
                    AltitudeData a = new AltitudeData();
                    a.altitude = altitude.altitude;
                    a.updateTime = altitude.date;
                    altitudeData.add(a);
                }
            }
            // Conversion runs even without a listener; only the callback is skipped.
            if (listener != null) onSportCallback(listener, sportData, gpsData, heartRateData, speedData, altitudeData);
        }
        // Runs once per batch, after every record has been processed, whether or not a listener
        // was set.
        sportLengthProperty.sendDelete();
    }

    /**
     * Picks the listener method by the summary's concrete type, tested in a fixed order, and a
     * summary matching none of the eight types produces no callback. Every branch copies the start
     * and end dates and the verageRate and maxRate heart rates. Each branch also multiplies
     * calorie by 1000, so a payload calorie of 3 becomes 3000.
     */
    private void onSportCallback(OnValueChangeListener listener, IPayload sportData, List<GpsData> gpsData,
                                 List<HeartRateData> heartRateData, List<SpeedData> speedData, List<AltitudeData> altitudeData) {
        if (sportData instanceof WalkingPayload) {
            WalkingPayload sport = (WalkingPayload) sportData;
            WalkingData s = new WalkingData();
            s.startTime = sport.startDate;
            s.endTime = sport.endDate;
            s.step = sport.steps;
            s.distance = sport.mileage;
            s.calorie = sport.calorie * 1000;
            s.averageHeartRate = sport.verageRate;
            s.maxHeartRate = sport.maxRate;
            listener.onWalking(s, gpsData, speedData, heartRateData, altitudeData);
        } else if (sportData instanceof IndoorRunPayload) {
            IndoorRunPayload sport = (IndoorRunPayload) sportData;
            IndoorRunningData s = new IndoorRunningData();
            s.startTime = sport.startDate;
            s.endTime = sport.endDate;
            s.step = sport.steps;
            s.distance = sport.mileage;
            s.calorie = sport.calorie * 1000;
            s.averageHeartRate = sport.verageRate;
            s.maxHeartRate = sport.maxRate;
            listener.onIndoorRunning(s, gpsData, speedData, heartRateData, altitudeData);
        } else if (sportData instanceof OutdoorRunPayload) {
            OutdoorRunPayload sport = (OutdoorRunPayload) sportData;
            OutdoorRunningData s = new OutdoorRunningData();
            s.startTime = sport.startDate;
            s.endTime = sport.endDate;
            s.step = sport.steps;
            s.distance = sport.mileage;
            s.calorie = sport.calorie * 1000;
            s.averageHeartRate = sport.verageRate;
            s.maxHeartRate = sport.maxRate;
            s.averageSpeedAlloc = sport.verageSpeed;
            listener.onOutdoorRunning(s, gpsData, speedData, heartRateData, altitudeData);
        } else if (sportData instanceof SwimPayload) {
            // Pool swimming carries no distance: trip goes to cycle and swimLength goes to
            // poolDistance.
            SwimPayload sport = (SwimPayload) sportData;
            SwimmingData s = new SwimmingData();
            s.startTime = sport.startDate;
            s.endTime = sport.endDate;
            s.cycle = sport.trip;
            s.swimmingArmCount = sport.swingArm;
            s.calorie = sport.calorie * 1000;
            s.poolDistance = sport.swimLength;
            s.averageHeartRate = sport.verageRate;
            s.maxHeartRate = sport.maxRate;
            listener.onSwimming(s, gpsData, speedData, heartRateData, altitudeData);
        } else if (sportData instanceof OpenWaterPayload) {
            OpenWaterPayload sport = (OpenWaterPayload) sportData;
            OpenWaterSwimmingData s = new OpenWaterSwimmingData();
            s.startTime = sport.startDate;
            s.endTime = sport.endDate;
            s.swimmingArmCount = sport.swingArm;
            s.distance = sport.distance;
            s.calorie = sport.calorie * 1000;
            s.averageHeartRate = sport.verageRate;
            s.maxHeartRate = sport.maxRate;
            listener.onOpenWaterSwimming(s, gpsData, speedData, heartRateData, altitudeData);
        } else if (sportData instanceof RidingPayload) {
            // Riding maps maxSpeed to maxSpeedAlloc, while avgSpeed is copied to avgSpeed
            // unchanged.
            RidingPayload sport = (RidingPayload) sportData;
            CyclingData s = new CyclingData();
            s.startTime = sport.startDate;
            s.endTime = sport.endDate;
            s.distance = sport.mileage;
            s.calorie = sport.calorie * 1000;
            s.climbingHeight = sport.height;
            s.avgSpeed = sport.avgSpeed;
            s.maxSpeedAlloc = sport.maxSpeed;
            s.averageHeartRate = sport.verageRate;
            s.maxHeartRate = sport.maxRate;
            listener.onCycling(s, gpsData, speedData, heartRateData, altitudeData);
        } else if (sportData instanceof MountaineeringPayload) {
            MountaineeringPayload sport = (MountaineeringPayload) sportData;
            ClimbingData s = new ClimbingData();
            s.startTime = sport.startDate;
            s.endTime = sport.endDate;
            s.step = sport.step;
            s.distance = sport.mileage;
            s.calorie = sport.calorie * 1000;
            s.climbingHeight = sport.climbingHeight;
            s.averageSpeedAlloc = sport.verageSpeed;
            s.maxSpeedAlloc = sport.maxSpeed;
            s.averageHeartRate = sport.verageRate;
            s.maxHeartRate = sport.maxRate;
            listener.onClimbing(s, gpsData, speedData, heartRateData, altitudeData);
        } else if (sportData instanceof CrossRunPayload) {
            CrossRunPayload sport = (CrossRunPayload) sportData;
            CrossCountryRunning s = new CrossCountryRunning();
            s.startTime = sport.startDate;
            s.endTime = sport.endDate;
            s.step = sport.step;
            s.distance = sport.mileage;
            s.calorie = sport.calorie * 1000;
            s.climbingHeight = sport.climbingHeight;
            s.averageSpeedAlloc = sport.verageSpeed;
            s.maxSpeedAlloc = sport.maxSpeed;
            s.averageHeartRate = sport.verageRate;
            s.maxHeartRate = sport.maxRate;
            listener.onCrossCountryRunning(s, gpsData, speedData, heartRateData, altitudeData);
        }
    }

    @Override
    public void onWatchDataResponse(IPayload payload) {
        if (payload instanceof SyncSportPayload) sportLengthProperty.refresh();
    }

    @Override
    public void onReadNoneData() {
    }

}
