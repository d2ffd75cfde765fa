/*
 * Downloads recorded sport data from the watch through a lazily created singleton that owns its
 * own AbsBleWorker. A caller starts with readSportData(length); each successful read event appends
 * its bytes to a buffer and requests another read until the received count reaches that length.
 * The full buffer is then parsed record by record: a leading type byte selects a processor, which
 * decodes a payload, advances readLength by a fixed record size and groups payloads into per-sport
 * lists. The result, or a no-data signal, is posted to listeners on the main thread, and the
 * counters are reset for the next download.
 */
package com.ralledex.ble.zesport;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.internal.AbsBleWorker;
import com.ralledex.ble.zesport.listener.SportListener;
import com.ralledex.ble.zesport.payload.AltitudePayload;
import com.ralledex.ble.zesport.payload.CrossRunPayload;
import com.ralledex.ble.zesport.payload.GpsPayload;
import com.ralledex.ble.zesport.payload.IPayloadProcessor;
import com.ralledex.ble.zesport.payload.IndoorRunPayload;
import com.ralledex.ble.zesport.payload.MountaineeringPayload;
import com.ralledex.ble.zesport.payload.OpenWaterPayload;
import com.ralledex.ble.zesport.payload.OutdoorRunPayload;
import com.ralledex.ble.zesport.payload.PacePayload;
import com.ralledex.ble.zesport.payload.RidingPayload;
import com.ralledex.ble.zesport.payload.SportHeartRatePayload;
import com.ralledex.ble.zesport.payload.SwimPayload;
import com.ralledex.ble.zesport.payload.WalkingPayload;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SportDataProperty {

    private static final String TAG = SportDataProperty.class.getSimpleName();
    private static SportDataProperty property = null;

    /**
     * Iterated by the loops posted to the main thread.
     */
    private List<SportListener> listeners = new ArrayList<>();


    /**
     * Maps the type byte that opens each record to its decoder; filled once by onInitProcessor
     * from the constructor.
     */
    private SparseArray<IPayloadProcessor> processorArray = new SparseArray<>();
    /**
     * Finished groups, one per sport record; each holds the detail payloads parsed before that
     * record followed by the record itself.
     */
    private List<List<IPayload>> datas = new ArrayList<>();
    /**
     * Detail payloads of types 1, 2, 3 and 11 collected since the last sport record; addpayload
     * moves them into datas.
     */
    private List<IPayload> currentSport = new ArrayList<>();
    /**
     * WAIT_LENGTH until readSportData starts a download, READ_DATE during it; resetData sets it
     * back.
     */
    private ReadState state = ReadState.WAIT_LENGTH;
    /**
     * totalLength is the expected byte count, currentProgress the bytes received so far, and
     * readLength the bytes consumed by parsing, which ends the loop in readSportsData.
     */
    private int totalLength, currentProgress, readLength;
    private byte[] totalBytes =new byte[0];
    /**
     * Text of every parsed payload, one per line, returned by getStr; resetData leaves it alone,
     * so it grows across downloads.
     */
    private String data = "";
    private Handler mhandler = new Handler(Looper.getMainLooper());
    enum ReadState {
        WAIT_LENGTH,
        READ_DATE
    }

    protected AbsBleWorker worker;
    public String getStr() {
        return data;
    }

    public static SportDataProperty getInstance() {
        synchronized (SportDataProperty.class) {
            if (property == null) {
                property = new SportDataProperty();
            }
        }
        return property;
    }


    public void addListener(SportListener listener) {
        listeners.add(listener);
    }


    public void removeListener(SportListener listener) {
        listeners.remove(listener);
    }

    private SportDataProperty() {
        worker = new AbsBleWorker("0000BBA0-0000-1000-8000-00805F9B34FB", "0000FBA0-0000-1000-8000-00805F9B34FB");
        worker.enableWrite().enableNotify().enableRead();
        // Every read result arrives here: type 0 carries data, type 1 is a failed read that only
        // resets state, and other types do nothing.
        worker.createRead().subscribe(event -> {
            byte[] bytes = event.bytes;
            switch (event.type) {
                case 0://成功
                {
                    String str = "";
                    for (int mi : bytes)
                        str += mi + " ";
                    Log.d(TAG, "字节数组: "+ str);
                    Log.d(TAG, "字节数组长度: "+ bytes.length);
                    Log.d(TAG, "currentProgress: " + currentProgress);
                    Log.d(TAG, "totalLength: " + totalLength);
                    Log.d(TAG, "totalBytes长度: " + totalBytes.length);
                    currentProgress += bytes.length;
                    if (bytes.length > 0) {
                        totalBytes = byteMerger(totalBytes, bytes);
                    }
                    Log.d(TAG, "totalBytes合并长度: " + totalBytes.length);
                    //如果当前长度小于总数据长度，继续读
                    if (currentProgress < totalLength) {
                        // Example: with totalLength 40 and 20-byte reads, the first event leaves
                        // progress at 20 and asks for another read; the second reaches 40 and
                        // triggers parsing.
                        doRead();
                    }
                    //如果当前长度等于总数据长度，解析
                    // A buffer that can't be parsed whole goes to onReadNoneData below.
                    else if (currentProgress == totalLength && readSportsData(totalBytes)) {
                        List<List<IPayload>> result = new ArrayList<>(datas);
                        resetData();

                        // Listeners receive a copy of datas taken before resetData cleared it.
                        mhandler.post(() -> {
                            //传递解析完成的数据
                            for (SportListener listener : listeners) {
                                listener.onReadSportData(result);
                            }
                        });
                    } else {
                        // Reached when progress passes totalLength, such as 20 plus 30 against 40,
                        // or when parsing fails; the buffer is dropped and listeners get
                        // onReadNoneData.
                        resetData();
                        mhandler.post(() -> {
                            for (SportListener listener : listeners) {
                                listener.onReadNoneData();
                            }
                        });
                    }
                }
                    break;
                case 1://失败，还原状态
                {
                    // Drops the partial buffer and returns to WAIT_LENGTH so readSportData can
                    // start over; listeners are not notified.
                    resetData();
                }
                    break;
            }
        });
        // Runs in the constructor, so processorArray is filled before getInstance returns the
        // instance.
        onInitProcessor();
    }

    /**
     * The file goes to the external storage root, named from the current time to the second, so
     * two calls in one second use the same name; an IOException is printed and the log line still
     * runs.
     */
    private void write2Txt(byte[] buffer){
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        Date date=new Date();
        SimpleDateFormat sf=new SimpleDateFormat("yyyyMMddHHmmss");
        String fileName = sf.format(date) + ".txt";
        File file = new File(path, fileName);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            file.createNewFile();
            fos.write(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.d(TAG, "已生成下SD卡根目录下:" + path + "/" + fileName + "文件");
    }

    /**
     * Keys are record type bytes: 0 and 4 to 10 are sport records that close a group through
     * addpayload, while 1, 2, 3 and 11 are detail records added to currentSport.
     */
    protected void onInitProcessor() {
        processorArray.append(0, reader -> onReadWalking(new WalkingPayload().read(reader)));
        processorArray.append(1, reader -> onReadGps(new GpsPayload().read(reader)));
        processorArray.append(2, reader -> onReadRate(new SportHeartRatePayload().read(reader)));
        processorArray.append(3, reader -> onReadPace(new PacePayload().read(reader)));
        processorArray.append(4, reader -> onInDoorRun(new IndoorRunPayload().read(reader)));
        processorArray.append(5, reader -> onOutDoorRun(new OutdoorRunPayload().read(reader)));
        processorArray.append(6, reader -> onSwim(new SwimPayload().read(reader)));
        processorArray.append(7, reader -> onOpenWater(new OpenWaterPayload().read(reader)));
        processorArray.append(8, reader -> onRidingPayload(new RidingPayload().read(reader)));
        processorArray.append(9, reader -> onMountain(new MountaineeringPayload().read(reader)));
        processorArray.append(10, reader -> onCrossRun(new CrossRunPayload().read(reader)));
        processorArray.append(11, reader -> onReadAltitude(new AltitudePayload().read(reader)));
    }

    /**
     * 合并两个字节数组
     */
    public byte[] byteMerger(byte[] byte_1, byte[] byte_2) {
        // A new array is allocated on each call; e.g. 3 bytes then 2 bytes give a 5-byte array
        // with byte_2 starting at offset 3.
        byte[] byte_3 = new byte[byte_1.length + byte_2.length];
        System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
        System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
        return byte_3;
    }

    /**
     * The loop ends when readLength, advanced by the handlers, reaches the buffer length. For
     * example, a walking record then a GPS record in a 40-byte buffer raise readLength to 23, then
     * 40. A type byte with no processor advances the reader but not readLength, so reading
     * continues byte by byte.
     */
    private boolean readSportsData(byte[] bytes) {
        ByteArrayReader reader = new ByteArrayReader(bytes);
        try {
            while (readLength < bytes.length) {
                int type = reader.readUint8();
                IPayloadProcessor processor = processorArray.get(type);//对照表
                if (processor != null) {
                    processor.doWork(reader);
                }
            }
            return true;
        } catch (EOFException e) {
            e.printStackTrace();
            // Everything parsed so far is dropped here, and the read is reported as failed.
            resetData();
            return false;
        }
    }

    private void onReadWalking(WalkingPayload payload) {
        // 23 is this record's fixed contribution to readLength; each handler below adds its own
        // constant, and the parse loop ends only when these sums reach the buffer length.
        readLength=readLength + 23;
        addpayload(payload);
        data += payload.toString() + System.lineSeparator();
    }

    /**
     * Detail payloads wait in currentSport and join the group of the next sport record parsed.
     */
    private void onReadGps(GpsPayload payload) {
        readLength=readLength + 17;
        currentSport.add(payload);
        data += payload.toString() + System.lineSeparator();
    }

    private void onReadRate(SportHeartRatePayload payload) {
        readLength=readLength + 6;
        currentSport.add(payload);
        data += payload.toString() + System.lineSeparator();
    }

    private void onReadPace(PacePayload payload) {
        readLength=readLength + 9;
        currentSport.add(payload);
        data += payload.toString() + System.lineSeparator();
    }

    private void onReadAltitude(AltitudePayload payload) {
        readLength=readLength + 9;
        currentSport.add(payload);
        data += payload.toString() + System.lineSeparator();
    }

    private void onInDoorRun(IndoorRunPayload payload) {
        readLength=readLength + 23;
        addpayload(payload);
        data += payload.toString() + System.lineSeparator();
    }

    private void onOutDoorRun(OutdoorRunPayload payload) {
        readLength=readLength + 27;
        addpayload(payload);
        data += payload.toString() + System.lineSeparator();
    }

    private void onSwim(SwimPayload payload) {
        readLength=readLength + 17;
        addpayload(payload);
        data += payload.toString() + System.lineSeparator();
    }

    private void onOpenWater(OpenWaterPayload payload) {
        readLength=readLength + 17;
        addpayload(payload);
        data += payload.toString() + System.lineSeparator();
    }

    private void onRidingPayload(RidingPayload payload) {
        readLength=readLength + 27;
        addpayload(payload);
        data += payload.toString() + System.lineSeparator();
    }

    private void onMountain(MountaineeringPayload payload) {
        readLength=readLength + 31;
        addpayload(payload);
        data += payload.toString() + System.lineSeparator();
    }

    private void onCrossRun(CrossRunPayload payload) {
        readLength=readLength + 31;
        addpayload(payload);
        data += payload.toString() + System.lineSeparator();
    }

    /**
     * The sport record goes after its details, and a copy of the list enters datas before
     * clearing; e.g. GPS, heart rate, then walking yields the group [gps, rate, walking].
     */
    private void addpayload(IPayload payload) {
        currentSport.add(payload);
        datas.add(new ArrayList<>(currentSport));
        currentSport.clear();
    }

    /**
     * totalLength is replaced on every call, but a read starts only from WAIT_LENGTH; a call
     * during a download only changes the target the progress check compares against.
     */
    public void readSportData(int length) {
        totalLength=length;
        if (ReadState.WAIT_LENGTH == state) {
            state = ReadState.READ_DATE;
            doRead();
        }
    }

    /**
     * Each call asks for one read; its result comes back through the subscription set up in the
     * constructor.
     */
    private void doRead() {
        worker.read();
    }

    /**
     * Clears the buffer and counters and returns to WAIT_LENGTH; datas is cleared in place, which
     * is why the success path copies it first. currentSport and data are left unchanged.
     */
    private void resetData() {
        totalBytes = new byte[0];
        state = ReadState.WAIT_LENGTH;
        readLength = 0;
        totalLength = 0;
        currentProgress = 0;
        datas.clear();
    }

}
