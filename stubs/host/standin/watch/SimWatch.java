package standin.watch;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static java.nio.charset.StandardCharsets.UTF_16LE;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Stand-in for the fitness watch (the BLE peripheral the app pairs with), which can't be had here.
 * It plugs into Robolectric's Bluetooth shadows: a scan finds it, it accepts the GATT connection
 * and offers services BBA0 and BBA1, answers reads from its own state and each write as the
 * watch protocol does, holds the history and workouts it is given, and raises the watch's own
 * events. Like a radio it answers on the main looper after the write has returned.
 */
public class SimWatch extends BluetoothGattCallback {
    public static final String NAME = "ZeSport2 Sim", ADDRESS = "C4:7C:8D:6A:21:5E";
    /** Services and their characteristics: r read, w write, n notify, i indicate. */
    private static final String[][] GATT = {
            {"BBA0", "FB00 wi", "FB01 w", "FB02 rn", "FB03 i", "FB04 rw", "FB05 rn", "FB06 ni", "FB07 rw",
                    "FB08 n", "FBA0 rn", "FBA1 rw", "FBA2 w", "FBA3 rwn", "FCA0 wi"},
            {"BBA1", "2A29 r", "2A24 r", "2A26 r", "2A23 r", "2A25 r", "2A30 r"}};
    /** Field widths of workout records 0x00..0x0B after the type byte (4 is u32 or f32 bits). */
    private static final String[] WORKOUT = {"44442211", "44422", "41", "44", "44442211", "444422411",
            "44212111", "4422211", "444224411", "44422224411", "44422224411", "44"};
    /** Payload size of FB00 settings 0x00..0x10, for one asked for before it was set. */
    private static final int[] SETTING_SIZE = {1, 2, 1, 14, 1, 1, 3, 3, 2, 1, 5, 1, 7, 1, 3, 1, 1};

    public String manufacturer = "Sim Watch Works", model = "SW-2", firmware = "SW_V1.0.4",
            serial = "SW2-000417", deviceId = "5E21A6D87CC4";
    public int battery = 87, mtu = 512;
    public boolean acceptLink = true, linked, boxOpened;
    /** False while the watch is out of range: a connection attempt then fails after 30 s, as Android reports it (133). */
    public boolean inRange = true;
    /** FB00 settings by type, FB01 phone data by command (calendar reassembled), reminders by id. */
    public final Map<Integer, byte[]> settings = new HashMap<>(), phone = new HashMap<>(), reminders = new TreeMap<>();
    public final List<Msg> notices = new ArrayList<>(), calls = new ArrayList<>();
    /** Files taken over FBA2 (FOTA) and FBA3 (EPO) by name; face images by MD5, face ids in order. */
    public final Map<String, byte[]> fota = new LinkedHashMap<>(), epo = new LinkedHashMap<>();
    public final Set<String> images = new HashSet<>();
    public final List<Integer> faces = new ArrayList<>();

    /** FB03 reports held until the phone listens or asks for a sync, and the stored workout records. */
    public final List<byte[]> history = new ArrayList<>(), workouts = new ArrayList<>();
    private byte[] live = pack("14442", 0, 0, 0, 0, 0);
    private int workoutRead;
    private final Map<String, Inbound> inbound = new HashMap<>();
    private final Set<String> subscribed = new HashSet<>();
    private final ByteArrayOutputStream notice = new ByteArrayOutputStream(), calendar = new ByteArrayOutputStream();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BluetoothGattService> services = new ArrayList<>();
    private final BluetoothManager manager;
    private final BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;

    /** A notification (kind = type) or a call (kind = 0 ringing, n missed, 0xFF ended) as shown. */
    public static final class Msg {
        public final int kind;
        public final String title, text;

        Msg(int kind, String title, String text) {
            this.kind = kind;
            this.title = title;
            this.text = text;
        }
    }

    /** A file coming in packets: the header gives its length, each later packet one lead byte. */
    private static final class Inbound {
        final int kind;
        final String name;
        int left;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();

        Inbound(int kind, String name, int left) {
            this.kind = kind;
            this.name = name;
            this.left = left;
        }
    }

    /** Puts the watch in range: the adapter on, the watch named and found by an LE scan. */
    public SimWatch(Context context) {
        manager = context.getSystemService(BluetoothManager.class);
        BluetoothAdapter adapter = manager.getAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(NAME);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0L));
        for (String[] s : GATT) {
            BluetoothGattService service = new BluetoothGattService(uuid(s[0]), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            for (int i = 1; i < s.length; i++) {
                String p = s[i].substring(5);
                BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid(s[i].substring(0, 4)),
                        (p.contains("r") ? 0x02 : 0) | (p.contains("w") ? 0x08 : 0) | (p.contains("n") ? 0x10 : 0)
                                | (p.contains("i") ? 0x20 : 0), 0x11);
                if (p.contains("n") || p.contains("i")) c.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), 0x10));
                // The shadow answers a read only while a value is set; onCharacteristicRead puts the real one.
                c.setValue(new byte[0]);
                service.addCharacteristic(c);
            }
            services.add(service);
        }
    }

    private void accept(BluetoothGatt g) {
        if (!inRange) {
            BluetoothGattCallback cb = shadowOf(g).getGattCallback();
            main.postDelayed(() -> cb.onConnectionStateChange(g, 133, BluetoothProfile.STATE_DISCONNECTED), 30000);
            return;
        }
        gatt = g;
        ShadowBluetoothGatt s = shadowOf(g);
        for (BluetoothGattService service : services) {
            s.addDiscoverableService(service);
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) if (!c.getDescriptors().isEmpty()) s.allowCharacteristicNotification(c);
        }
        app = s.getGattCallback();
        s.setGattCallback(this);
        shadowOf(manager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
        main.post(() -> s.notifyConnection(ADDRESS));
    }

    /** The watch goes out of range. */
    public void leave() {
        main.post(() -> shadowOf(gatt).notifyDisconnection(ADDRESS));
    }

    // Events the watch raises by itself.
    public void findPhone(boolean on) { push("FB08", pack("11", 1, on ? 1 : 0)); }
    public void askAltitude() { push("FB08", new byte[]{3}); }
    public void musicKey(int key) { push("FB06", pack("11", 1, key)); }
    public void callControl(int action) { push("FB06", pack("11", 2, action)); }
    public void takePhoto() { push("FB06", new byte[]{3}); }
    /** The watch's own word on a firmware update: 0 ok, 1 failed, 2 reset, 3 battery too low. */
    public void fotaResult(int code) { push("FB06", pack("14", 0, code)); }
    public void quickReply(int message, String number) { push("FB03", cat(pack("11", 3, message), number.getBytes(US_ASCII))); }
    public void requestSync() { push("FB03", new byte[]{6}); }
    public void setBattery(int level) { battery = level; push("FB05", pack("4", level)); }
    public void walk(int steps, int meters, int kcal, int minutes) { live = pack("14442", 0, steps, meters, kcal, minutes); push("FB02", live); }

    // Records the watch holds until it reports them; times are Unix seconds.
    public void addSteps(int steps, long time, int activeSeconds) { history.add(pack("1444", 0, steps, time, activeSeconds)); }
    public void addSleep(int state, long time) { history.add(pack("114", 1, state, time)); }
    public void addHeartRate(int kind, int bpm, long time) { history.add(pack("11114", 2, 1, kind, bpm, time)); }
    /** A workout record of the given type; samples (GPS, heart rate, pace, altitude) go before their summary. */
    public void addWorkout(int type, long... fields) { workouts.add(cat(new byte[]{(byte) type}, pack(WORKOUT[type], fields))); }

    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
        if (state == BluetoothProfile.STATE_DISCONNECTED) subscribed.clear();
        app.onConnectionStateChange(g, status, state);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
        app.onServicesDiscovered(g, status);
    }

    @Override
    public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
        this.mtu = mtu;
        app.onMtuChanged(g, mtu, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
        String c = name(d.getCharacteristic().getUuid());
        if (d.getValue()[0] == 0) subscribed.remove(c); else if (subscribed.add(c) && c.equals("FB03")) main.post(this::report);
        app.onDescriptorWrite(g, d, status);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
        byte[] answer = read(name(c.getUuid()));
        // Answered after the read call has returned, as over the air.
        main.post(() -> {
            c.setValue(answer);
            app.onCharacteristicRead(g, c, answer, status);
        });
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
        byte[] data = c.getValue().clone();
        main.post(() -> app.onCharacteristicWrite(g, c, status));
        main.post(() -> write(name(c.getUuid()), data));
    }

    private byte[] read(String c) {
        switch (c) {
            case "FB02": return live;
            case "FB04": return pack("4", mtu);
            case "FB05": return pack("4", battery);
            case "FB07": return pack("1", boxOpened ? 1 : 0);
            case "FBA1": workoutRead = 0; return pack("4", workouts().length);
            case "FBA0": {
                byte[] all = workouts();
                int from = workoutRead;
                workoutRead = Math.min(all.length, from + mtu - 3);
                return Arrays.copyOfRange(all, from, workoutRead);
            }
            case "FBA3": return pack("111", 0, 0, epo.isEmpty() ? 0 : 1);
            case "2A29": return manufacturer.getBytes(UTF_8);
            case "2A24": return model.getBytes(UTF_8);
            case "2A26": return firmware.getBytes(UTF_8);
            case "2A25": return serial.getBytes(UTF_8);
            case "2A30": return deviceId.getBytes(UTF_8);
            case "2A23": {
                byte[] mac = HexFormat.ofDelimiter(":").parseHex(ADDRESS);
                for (int i = 0; i < 3; i++) { byte b = mac[i]; mac[i] = mac[5 - i]; mac[5 - i] = b; }
                return mac;
            }
            default: return new byte[0];
        }
    }

    private void write(String c, byte[] d) {
        int t = d[0] & 0xFF;
        switch (c) {
            case "FB00": setting(t, d); break;
            case "FB01": phoneData(t, d); break;
            case "FB07": boxOpened = t == 1; break;
            case "FBA1": if (t == 1) workouts.clear(); break;
            case "FBA2": case "FBA3": case "FCA0": transfer(c, d); break;
            default: break;
        }
    }

    /** FB00: a lone type byte asks for that setting, which the watch indicates; otherwise it is set. */
    private void setting(int t, byte[] d) {
        if (t == 0) {
            linked = acceptLink;
            push("FB00", pack("11", 0, linked ? 1 : 0));
        } else if (t == 0x11 && d.length == 1) {
            for (byte[] r : reminders.values()) push("FB00", cat(d, r));
            push("FB00", pack("11", 0x11, 0xFF));
        } else if (t == 0x11) {
            if (d[2] == 0) reminders.remove(d[1] & 0xFF); else reminders.put(d[1] & 0xFF, tail(d, 1));
        } else if (d.length == 1) {
            push("FB00", cat(d, settings.getOrDefault(t, new byte[SETTING_SIZE[t]])));
        } else {
            settings.put(t, tail(d, 1));
        }
    }

    /** FB01: notifications (0x0A) and the calendar (0x08) come in chunks, the rest in one write. */
    private void phoneData(int t, byte[] d) {
        if (t == 0x0A) {
            notice.write(d, 1, d.length - 1);
            byte[] s = notice.toByteArray();
            int tl = s.length < 3 ? 0 : u16(s, 1);
            if (s.length < 5 + tl || s.length < 5 + tl + u16(s, 3 + tl)) return;
            notices.add(new Msg(s[0] & 0xFF, new String(s, 3, tl, UTF_16LE), new String(s, 5 + tl, u16(s, 3 + tl), UTF_16LE)));
            notice.reset();
        } else if (t == 0x08) {
            if (u16(d, 1) == 0) calendar.reset();
            calendar.write(d, 3, d.length - 3);
            if (calendar.size() >= 2 && calendar.size() >= u16(calendar.toByteArray(), 0) + 2) phone.put(t, calendar.toByteArray());
        } else {
            phone.put(t, tail(d, 1));
            if (t == 0x0B) {
                int nl = d[3] & 0xFF;
                calls.add(new Msg(d[2] & 0xFF, new String(d, 4, nl, UTF_16LE), new String(d, 5 + nl, d[4 + nl] & 0xFF, UTF_16LE)));
            }
            if (t == 0x16) report();
        }
    }

    /** Counts a FOTA, EPO or watch-face file in against the length in its header, then answers. */
    private void transfer(String c, byte[] d) {
        ByteBuffer b = ByteBuffer.wrap(d).order(ByteOrder.LITTLE_ENDIAN);
        int t = b.get() & 0xFF;
        Inbound in = inbound.get(c);
        if (in == null) {
            if (c.equals("FCA0") && t != 0) { face(t, b); return; }
            String name;
            if (c.equals("FCA0")) name = b.get() == 0 ? "background" : "thumbnail";
            else if (c.equals("FBA2") && t == 1) { b.getShort(); name = "config.cfg"; }
            else { byte[] n = new byte[b.get()]; b.get(n); name = new String(n, US_ASCII); }
            inbound.put(c, in = new Inbound(t, name, b.getInt()));
        }
        int n = Math.min(in.left, b.remaining());
        in.data.write(d, b.position(), n);
        if ((in.left -= n) > 0) return;
        inbound.remove(c);
        byte[] file = in.data.toByteArray();
        if (c.equals("FBA2")) {
            fota.put(in.name, file);
            push("FB06", pack("11", 4, in.kind == 1 ? 2 : 0));
        } else if (c.equals("FBA3")) {
            epo.put(in.name, file);
            push("FBA3", pack("11", 1, 0));
        } else {
            try {
                images.add(HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(file)));
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
            push("FCA0", pack("11", 0, 1));
        }
    }

    /** FCA0 requests other than an upload: check an image, list, add and delete faces. */
    private void face(int t, ByteBuffer b) {
        if (t == 1) {
            b.get();
            push("FCA0", pack("11", 1, images.contains(md5(b)) ? 1 : 0));
        } else if (t == 2) {
            ByteBuffer r = ByteBuffer.allocate(3 + 4 * faces.size()).order(ByteOrder.LITTLE_ENDIAN).put((byte) 2).putShort((short) faces.size());
            for (int id : faces) r.putInt(id);
            push("FCA0", r.array());
        } else if (t == 3) {
            int index = b.get() & 0xFF, id = b.getInt();
            String background = md5(b), thumbnail = md5(b);
            int code = faces.contains(id) ? 2 : !images.contains(background) || !images.contains(thumbnail) ? 3
                    : index != 0xFF && index > faces.size() ? 1 : 0;
            if (code == 0) faces.add(index == 0xFF ? faces.size() : index, id);
            push("FCA0", pack("11", 3, code));
        } else if (t == 4) {
            int index = b.get() & 0xFF;
            boolean there = index < faces.size();
            if (there) faces.remove(index);
            push("FCA0", pack("11", 4, there ? 1 : 0));
        }
    }

    /** Hands over the held history on FB03, then asks for a workout sync if workouts are stored. */
    private void report() {
        if (!subscribed.contains("FB03")) return;
        for (byte[] p : history) push("FB03", p);
        history.clear();
        if (!workouts.isEmpty()) push("FB03", new byte[]{6});
    }

    /** Sends to the phone on a notify or indicate characteristic, if the phone subscribed to it. */
    private void push(String c, byte[] bytes) {
        if (!subscribed.contains(c)) return;
        main.post(() -> {
            BluetoothGattCharacteristic ch = gatt.getService(uuid("BBA0")).getCharacteristic(uuid(c));
            ch.setValue(bytes);
            app.onCharacteristicChanged(gatt, ch, bytes);
        });
    }

    private byte[] workouts() {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (byte[] w : workouts) all.writeBytes(w);
        return all.toByteArray();
    }

    /** Little-endian fields of the given widths in bytes. */
    private static byte[] pack(String widths, long... v) {
        ByteBuffer b = ByteBuffer.allocate(widths.chars().map(w -> w - '0').sum()).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < v.length; i++) {
            char w = widths.charAt(i);
            if (w == '1') b.put((byte) v[i]); else if (w == '2') b.putShort((short) v[i]); else b.putInt((int) v[i]);
        }
        return b.array();
    }

    private static String md5(ByteBuffer b) {
        byte[] m = new byte[16];
        b.get(m);
        return HexFormat.of().formatHex(m);
    }

    private static byte[] cat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    private static byte[] tail(byte[] d, int from) {
        return Arrays.copyOfRange(d, from, d.length);
    }

    private static int u16(byte[] d, int at) {
        return (d[at] & 0xFF) | (d[at + 1] & 0xFF) << 8;
    }

    private static UUID uuid(String s) {
        return UUID.fromString("0000" + s + "-0000-1000-8000-00805F9B34FB");
    }

    private static String name(UUID u) {
        return u.toString().substring(4, 8).toUpperCase();
    }
}
