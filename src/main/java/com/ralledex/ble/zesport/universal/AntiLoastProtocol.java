/*
 * Bridges the universal anti-lost interface onto the device. Finding the watch and toggling loss
 * alerts go through the shared phone-settings property. Find-phone events come back from the
 * awaken property and are passed to the registered listener. The single instance is created on the
 * first getInstance call and subscribes itself to awaken events in its constructor.
 */
package com.ralledex.ble.zesport.universal;

import com.ralledex.ble.zesport.AwakenProperty;
import com.ralledex.ble.zesport.PhoneSettingsProperty;
import com.ralledex.ble.zesport.listener.AwakenListener;
import com.ralledex.ble.zesport.payload.FindPhonePayload;
import com.ralledex.wearable.universal.IAntiLostProtocol;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public class AntiLoastProtocol extends BaseProtocol implements IAntiLostProtocol, AwakenListener {


    private static AntiLoastProtocol protocol;
    private static AwakenProperty awakenProperty = AwakenProperty.getInstance();
    private PhoneSettingsProperty property = PhoneSettingsProperty.getInstance();
    private NotifyCallback<Boolean> callback;

    public static AntiLoastProtocol getInstance() {
        if (protocol == null) {
            protocol = new AntiLoastProtocol();
        }
        return protocol;
    }

    private AntiLoastProtocol() {
        // Passing notify rather than indication makes BaseProtocol start notifications on the
        // awaken property each time the link connects.
        super(awakenProperty, false, true);
        registerLisnter();
    }

    public void registerLisnter() {
        awakenProperty.addListener(this);
    }


    public void unRegisterLisnter() {
        awakenProperty.removeListener(this);
    }

    @Override
    public void findDevice(boolean find, SetResultCallback callback) {
        this.property.findWatch(find, callback);
    }

    @Override
    public void enableAntiLost(boolean enable, SetResultCallback callback) {
        this.property.openLoss(enable, callback);
    }

    @Override
    public void setFindPhoneListener(NotifyCallback<Boolean> callback) {
        this.callback = callback;
    }

    @Override
    public void onAwakenResponse(FindPhonePayload findPhonePayload) {
        // With no listener set, the event is dropped; otherwise the payload's isOpen flag is
        // forwarded as the notified value.
        if (this.callback != null) {
            this.callback.onNotify(findPhonePayload.isOpen);
        }
    }

    @Override
    public void onAltitudeIndication() {

    }

    @Override
    public boolean isSupport(AntiLostSupport support) {
        return true;
    }
}
