/*
 * Builds a connected Bluetooth link out of Robolectric shadows. The constructor clears library
 * singletons, connects through BleConnection's BleAccess, offers one primary service with six
 * characteristics, and puts a Recorder between the shadow GATT and the app's callback. Writes pass
 * through Recorder, which logs them before forwarding. push feeds watch reports straight into the
 * app's callback. bytes, hex and uuid are the helpers the tests use to build and compare payloads.
 */
package com.ralledex.ble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;

import com.ralledex.ble.utils.RxBus;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * A GATT link made of Robolectric's Bluetooth shadows, connected through BleAccess as the app
 * connects: it records every characteristic write (as "FBxx:hex") and pushes watch reports.
 */
public class GattLink {
    public static final String SERVICE = "0000BBA0-0000-1000-8000-00805F9B34FB";
    /**
     * One entry per completed write, in completion order: upper-case short id, colon, lower-case
     * hex, e.g. FB05:03.
     */
    public final List<String> writes = new ArrayList<>();
    private final BluetoothGatt gatt;
    /**
     * The app's own callback, kept so that Recorder and push can forward to it.
     */
    private final BluetoothGattCallback app;

    /** Connects a fresh transport; singletons of earlier tests are dropped first. */
    public GattLink(Class<?>... singletons) {
        // Cleared before init so this link's BleConnection and RxBus are new instances, not ones
        // still bound to an earlier test's GATT.
        reset(BleConnection.class, RxBus.class);
        reset(singletons);
        // Rx io work runs in place, so write results are not raced by late subscriptions.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        Context context = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = context.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("C0:FF:EE:00:00:01");
        BleConnection.getInstance().init(context);
        BleConnection.getInstance().getBleAccess().connect(device);

        BluetoothGattService service = new BluetoothGattService(UUID.fromString(SERVICE), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (String id : new String[]{"FB00", "FB01", "FB03", "FB05", "FB06", "FB08"}) {
            // Properties 0x02|0x08|0x10|0x20 are read, write, notify and indicate, and permissions
            // 0x01|0x10 are read and write. Every characteristic therefore accepts any operation
            // the tests issue.
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid(id), 0x02 | 0x08 | 0x10 | 0x20, 0x01 | 0x10);
            // The standard Client Characteristic Configuration descriptor (0x2902), used to switch
            // notifications or indications on for the characteristic.
            c.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805F9B34FB"), 0x01 | 0x10));
            service.addCharacteristic(c);
        }
        // The connect call above must already have opened a GATT on the shadow device; the first
        // one opened is the one used.
        gatt = shadowOf(device).getBluetoothGatts().get(0);
        shadowOf(gatt).addDiscoverableService(service);
        // Taken before setGattCallback replaces it, so the app's callback is not lost.
        app = shadowOf(gatt).getGattCallback();
        shadowOf(gatt).setGattCallback(new Recorder());
        // Raises the connection state change. idle then runs the main looper so that discovery and
        // the app's connect handling finish before the constructor returns.
        shadowOf(gatt).notifyConnection(device.getAddress());
        idle();
    }

    /** The watch notifies or indicates value on characteristic id (e.g. "FB03"). */
    public void push(String id, String hex) {
        BluetoothGattCharacteristic c = gatt.getService(UUID.fromString(SERVICE)).getCharacteristic(uuid(id));
        // The value is set on the discovered characteristic object, which is the one handed to the
        // app's callback.
        c.setValue(bytes(hex));
        // Called directly on the app's callback, since Recorder does not override
        // onCharacteristicChanged.
        app.onCharacteristicChanged(gatt, c);
        // Idles so that anything the app posts to the main looper has run when push returns.
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static UUID uuid(String id) {
        // e.g. FB05 gives 0000FB05-0000-1000-8000-00805F9B34FB, the same base as SERVICE.
        return UUID.fromString("0000" + id + "-0000-1000-8000-00805F9B34FB");
    }

    public static byte[] bytes(String hex) {
        // Spaces only aid readability in tests. An odd digit count drops the last digit through
        // the integer division, and a non-hex pair throws NumberFormatException.
        hex = hex.replace(" ", "");
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            // Each pair is parsed as an unsigned value and then narrowed, so ff becomes -1.
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    public static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        // %02x prints each byte as two lower-case digits, and a negative byte as its unsigned
        // value, e.g. -1 as ff.
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    /** Nulls every static field that holds an instance of one of these classes. */
    public static void reset(Class<?>... classes) {
        try {
            for (Class<?> c : classes) {
                for (Field f : c.getDeclaredFields()) {
                    // Only fields declared with exactly type c match, the usual holder behind
                    // getInstance; a field typed as a superclass or interface is left alone.
                    if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            // Rethrown unchecked so that a setup failure fails the test and the constructor needs
            // no throws clause.
            throw new AssertionError(e);
        }
    }

    /** Records writes, then hands every callback on to the app's. */
    private class Recorder extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            // substring(4, 8) takes the short id out of the UUID string, e.g. fb05 from
            // 0000fb05-.... It is recorded before forwarding, so the entry exists when the app
            // reacts to the write finishing.
            writes.add(c.getUuid().toString().substring(4, 8).toUpperCase() + ":" + hex(c.getValue()));
            app.onCharacteristicWrite(g, c, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }
    }
}
