/*
 * Turns phone-side settings and messages into byte frames and writes them to the watch through one
 * shared singleton bound to a single write characteristic. Most setters wrap their arguments in a
 * payload object and pass it, with a one-byte function code, to the inherited sendProtocol. Each
 * has an overload that also takes a SetResultCallback for the write result. Reminder and
 * notification bodies can be longer than one packet, so they are built here and split by MTU into
 * a chain of writes. Each next packet is written only after the previous write reports success.
 */
package com.ralledex.ble.zesport;

import android.text.TextUtils;
import android.util.Log;

import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.internal.AbsBleWorker;
import com.ralledex.ble.zesport.payload.AccountPayload;
import com.ralledex.ble.zesport.payload.AltitudeHeightPayload;
import com.ralledex.ble.zesport.payload.CalorieModePayload;
import com.ralledex.ble.zesport.payload.ChallengePayload;
import com.ralledex.ble.zesport.payload.CityPayload;
import com.ralledex.ble.zesport.payload.CurrentMusicPayload;
import com.ralledex.ble.zesport.payload.CustomWatchFacePayload;
import com.ralledex.ble.zesport.payload.EChallengeType;
import com.ralledex.ble.zesport.payload.ERegionMode;
import com.ralledex.ble.zesport.payload.EWatchFaceEditMode;
import com.ralledex.ble.zesport.payload.FindWatchPayload;
import com.ralledex.ble.zesport.payload.LanguagePayload;
import com.ralledex.ble.zesport.payload.LossPayload;
import com.ralledex.ble.zesport.payload.NotifySettingPayload;
import com.ralledex.ble.zesport.payload.PersonalPayload;
import com.ralledex.ble.zesport.payload.PhoneCallPayload;
import com.ralledex.ble.zesport.payload.PresetMessagePayload;
import com.ralledex.ble.zesport.payload.SecondCityPayload;
import com.ralledex.ble.zesport.payload.SyncPayload;
import com.ralledex.ble.zesport.payload.TimePayload;
import com.ralledex.ble.zesport.payload.WeatherPayload;
import com.ralledex.wearable.universal.INotifySettingProtocol;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * BLE直接通讯的数据协议 手机设置相关数据
 */
public class PhoneSettingsProperty extends ProtocolProperty {

    public static final int TYPE_OTHER = 0;
    public static final int TYPE_SMS = 82;

    /**
     * Lazily created single instance. Creating it runs the base constructor, which opens the BLE
     * worker and subscribes to its events, so this channel is set up once.
     */
    private static PhoneSettingsProperty property;

    private static final String TAG = PhoneSettingsProperty.class.getSimpleName();

    /**
     * Creation happens under the class lock, so concurrent first calls cannot build two instances,
     * each with its own worker and event subscription.
     */
    public static PhoneSettingsProperty getInstance() {
        synchronized (PhoneSettingsProperty.class) {
            if (property == null) {
                property = new PhoneSettingsProperty();
            }
        }
        return property;
    }

    private PhoneSettingsProperty() {
        // Service 0xBBA0 and characteristic 0xFB01, written as 16-bit IDs expanded with the
        // Bluetooth base UUID. The step channel uses the same service with characteristic 0xFB02.
        super("0000BBA0-0000-1000-8000-00805F9B34FB", "0000FB01-0000-1000-8000-00805F9B34FB");
    }

    @Override
    protected void onInitWorker(AbsBleWorker worker) {
        // This channel only sends, so reading and notifications are not enabled on it. Write
        // results reach callers through subscribeWrite.
        worker.enableWrite();
    }

    /**
     * 设置个人信息
     */
    public void setPersonalInfo(boolean sex, int age, int height, int weight) {
        // The frame is the function code byte 0x00 followed by whatever PersonalPayload writes.
        // This form gives the caller no write result.
        sendProtocol(0x00, new PersonalPayload(sex, age, height, weight));
    }

    /**
     * 设置个人信息
     */
    public void setPersonalInfo(boolean sex, int age, int height, int weight, SetResultCallback callback) {
        // The write listener is registered before the frame is written, so the callback gets the
        // result of this write.
        sendProtocol(0x00, new PersonalPayload(sex, age, height, weight), callback);
    }

    /**
     * 设置当前用户的ID
     */
    public void setAccount(String account) {
        sendProtocol(0x01, new AccountPayload(account));
    }

    /**
     * 设置当前用户的ID
     */
    public void setAccount(String account, SetResultCallback callback) {
        sendProtocol(0x01, new AccountPayload(account), callback);
    }

    /**
     * 同步手机时间
     */
    public void syncTime(Date date, TimeZone timeZone) {
        // Code 0x02. Both the date and the time zone are passed to TimePayload, which lays out the
        // time bytes.
        sendProtocol(0x02, new TimePayload(date, timeZone));
    }

    /**
     * 同步手机时间
     */
    public void syncTime(Date date, TimeZone timeZone, SetResultCallback callback) {
        sendProtocol(0x02, new TimePayload(date, timeZone), callback);
    }

    /**
     * 设置支持的语言
     */
    public void setSupportLanguage(int firstLanguage, int secondLanguage) {
        sendProtocol(0x03, new LanguagePayload(firstLanguage, secondLanguage));
    }

    /**
     * 设置支持的语言
     */
    public void setSupportLanguage(int firstLanguage, int secondLanguage, SetResultCallback callback) {
        sendProtocol(0x03, new LanguagePayload(firstLanguage, secondLanguage), callback);
    }

    /**
     * 发送自定义表盘
     */
    public void syncCustomWatchFace(int watchFaceId, ERegionMode step,
                                    ERegionMode distanceDate, ERegionMode heartDate, ERegionMode energyDate,
                                    EWatchFaceEditMode mode, byte[] imgData) {
        // Code 0x04 puts the whole image array into one frame and one worker.write call, unlike
        // the reminder and notification paths, which split by MTU.
        sendProtocol(0x04, new CustomWatchFacePayload(watchFaceId, step,
                distanceDate, heartDate, energyDate, mode, imgData));
    }

    /**
     * 发送自定义表盘
     */
    public void syncCustomWatchFace(int watchFaceId, ERegionMode step,
                                    ERegionMode distanceDate, ERegionMode heartDate, ERegionMode energyDate,
                                    EWatchFaceEditMode mode, byte[] imgData, SetResultCallback callback) {
        sendProtocol(0x04, new CustomWatchFacePayload(watchFaceId, step,
                distanceDate, heartDate, energyDate, mode, imgData), callback);
    }

    /**
     * 同步城市
     */
    public void setCity(String cityName) {
        sendProtocol(0x05, new CityPayload(cityName));
    }

    /**
     * 同步城市
     */
    public void setCity(String cityName, SetResultCallback callback) {
        sendProtocol(0x05, new CityPayload(cityName), callback);
    }

    /**
     * 发送当日天气
     */
    public void setWeather(int weatherID, Date weatherDate, int temperature,
                           int HighestTemperature, int LowestTemperature,
                           boolean temperatureUnit, int PM25) {
        // Code 0x06 sends all weather fields in a single frame built by WeatherPayload.
        sendProtocol(0x06, new WeatherPayload(weatherID, weatherDate,
                temperature, HighestTemperature, LowestTemperature,
                temperatureUnit, PM25));
    }

    /**
     * 发送当日天气
     */
    public void setWeather(int weatherID, Date weatherDate, int temperature,
                           int HighestTemperature, int LowestTemperature,
                           boolean temperatureUnit, int PM25, SetResultCallback callback) {
        sendProtocol(0x06, new WeatherPayload(weatherID, weatherDate,
                temperature, HighestTemperature, LowestTemperature,
                temperatureUnit, PM25), callback);
    }

    /**
     * 发送提醒事项
     */
    public void setCalendar(List<Reminder> list, int MTU) {
        // Reminders are serialised once and then split so each packet holds at most MTU - 7 body
        // bytes behind a 3-byte header, giving packets of up to MTU - 4 bytes. For MTU 23 that is
        // 16 body bytes in 19-byte packets. MTU must be above 7: at 7 no body byte fits, and below
        // it the packet buffer size is negative.
        byte[] bytes = initCalendar(list);
        int number = MTU - 7;
        // Starts at packet index 0. Without a callback, the caller learns neither success nor
        // failure of any packet.
        sendCalendar(bytes, number, (byte) 0x08, 0);
    }

    /**
     * 发送提醒事项
     */
    public void setCalendar(List<Reminder> list, int MTU, SetResultCallback callback) {
        byte[] bytes = initCalendar(list);
        // The callback receives the last packet's result, or an earlier failure; see sendCalendar.
        int number = MTU - 7;
        sendCalendar(bytes, number, (byte) 0x08, 0, callback);
    }

    /**
     * 发送日历
     *
     * @param bytes 总字节流
     * @param count 当前一包的数量
     * @param code  功能码
     * @param num   第几包数量
     */
    private void sendCalendar(byte[] bytes, final int count, final byte code, final int num) {
        ByteArrayWriter writer = new ByteArrayWriter();
        byte[] curBytes = new byte[count];
        // Header: the function code byte, then the 16-bit index num, which is 0 for the first
        // packet and one higher for each next one.
        writer.writeUint8(code);
        writer.writeUint16(num);
        final int newcount = num + 1;
        // The test is strictly greater, so a body of exactly count bytes goes out as the last
        // packet rather than as a full packet plus an empty one. Trace with count 16 and 40 bytes:
        // packet 0 takes 16, packet 1 takes 16 of the remaining 24, and packet 2 carries the last
        // 8.
        if (bytes.length > count) {
            System.arraycopy(bytes, 0, curBytes, 0, count);
            writer.writeBytes(curBytes);
            // Remainder for the next packet. It is never empty, because bytes.length exceeds count
            // here.
            final byte[] newTotalBytes = subBytes(bytes, count, bytes.length - count);
            // The next packet is sent from this success handler, so packets go out one at a time,
            // each after the previous write's success event. The listener is attached before the
            // write so that event is not missed.
            subscribeWrite(new SetResultCallback() {
                @Override
                public void onSuccess() {
                    sendCalendar(newTotalBytes, count, code, newcount);
                }

                // The handler is empty. A failed write here ends the chain, and the remaining
                // packets are never sent, without any notice.
                @Override
                public void onFailed(int status, String msg) {

                }
            });
            worker.write(writer.toData());
        } else {
            // An empty array can only come from the first call, since each recursive call passes
            // at least one byte. Nothing is written.
            if (bytes.length == 0) {
                Log.d(TAG, "no data");
            } else {
                // writer already holds the code and index, so the last packet has the same 3-byte
                // header. It is shorter than count + 3 only when bytes.length < count.
                writer.writeBytes(bytes);
                worker.write(writer.toData());
            }
        }
    }

    /**
     * 发送日历
     *
     * @param bytes             总字节流
     * @param count             当前一包的数量
     * @param code              功能码
     * @param num               第几包数量
     * @param setResultCallback 写回调
     */
    private void sendCalendar(byte[] bytes, final int count, final byte code, final int num, SetResultCallback setResultCallback) {
        // Same framing as above. setResultCallback is passed along unchanged and attached to the
        // final packet's write; an earlier packet reports to it only when its write fails.
        ByteArrayWriter writer = new ByteArrayWriter();
        byte[] curBytes = new byte[count];
        writer.writeUint8(code);
        writer.writeUint16(num);
        final int newcount = num + 1;
        if (bytes.length > count) {
            System.arraycopy(bytes, 0, curBytes, 0, count);
            writer.writeBytes(curBytes);
            final byte[] newTotalBytes = subBytes(bytes, count, bytes.length - count);
            subscribeWrite(new SetResultCallback() {
                @Override
                public void onSuccess() {
                    // The same callback object travels down the whole chain, together with the
                    // next index.
                    sendCalendar(newTotalBytes, count, code, newcount, setResultCallback);
                }

                @Override
                public void onFailed(int status, String msg) {
                    setResultCallback.onFailed(status, msg);
                }
            });
            worker.write(writer.toData());
        } else {
            if (bytes.length == 0) {
                // With no bytes, nothing is written and setResultCallback is never called, so a
                // caller waiting on it gets no answer.
                Log.d(TAG, "no data");
            } else {
                // Registered before the write is issued, so the final write's result event has
                // this listener. The caller's onSuccess therefore means the last packet was
                // written.
                subscribeWrite(setResultCallback);
                writer.writeBytes(bytes);
                worker.write(writer.toData());
            }
        }
    }

    /**
     * 初始化日历数据
     */
    private byte[] initCalendar(List<Reminder> list) {
        // Each record holds the start, end and reminder times, each as a BCD year (16 bits) then
        // BCD month, day, hour and minute. After them come the title and the content, each
        // preceded by a one-byte length.
        ByteArrayWriter writer = new ByteArrayWriter();
        for (Reminder rem : list) {
            String title = rem.getTitle();
            String content = rem.getContent();
            // Lengths count the UTF-16LE bytes, two per character for text in the Basic
            // Multilingual Plane. A 5-character title gives 10, and an empty or null title gives
            // 0.
            byte[] titles = new byte[0];
            // 标题
            if (!TextUtils.isEmpty(title)) {
                titles = title.getBytes(Charset.forName("UTF-16LE"));
            }
            // 内容
            byte[] contents = new byte[0];
            if (!TextUtils.isEmpty(content)) {
                contents = content.getBytes(Charset.forName("UTF-16LE"));
            }
            // 开始时间
            Calendar startDate = rem.getStartDate();

            // The end time is optional: when it is null, all five of its BCD fields are written as
            // 0. Start and reminder dates have no such check and must be non-null.
            Calendar endeDate = rem.getEndeDate();
            // 提醒时间
            Calendar reminderDate = rem.getReminderDate();

            // Calendar.MONTH counts from 0, hence the +1: March, held as 2, is written as BCD
            // 0x03.
            writer.writeBcd16(startDate.get(Calendar.YEAR))
                    .writeBcd8(startDate.get(Calendar.MONTH) + 1)
                    .writeBcd8(startDate.get(Calendar.DAY_OF_MONTH))
                    .writeBcd8(startDate.get(Calendar.HOUR_OF_DAY))
                    .writeBcd8(startDate.get(Calendar.MINUTE))
                    .writeBcd16(endeDate != null ? endeDate.get(Calendar.YEAR) : 0)
                    .writeBcd8(endeDate != null ? endeDate.get(Calendar.MONTH) + 1 : 0)
                    .writeBcd8(endeDate != null ? endeDate.get(Calendar.DAY_OF_MONTH) : 0)
                    .writeBcd8(endeDate != null ? endeDate.get(Calendar.HOUR_OF_DAY) : 0)
                    .writeBcd8(endeDate != null ? endeDate.get(Calendar.MINUTE) : 0)
                    .writeBcd16(reminderDate.get(Calendar.YEAR))
                    .writeBcd8(reminderDate.get(Calendar.MONTH) + 1)
                    .writeBcd8(reminderDate.get(Calendar.DAY_OF_MONTH))
                    .writeBcd8(reminderDate.get(Calendar.HOUR_OF_DAY))
                    .writeBcd8(reminderDate.get(Calendar.MINUTE))
                    .writeUint8(titles.length)
                    .writeString(title)
                    .writeUint8(contents.length)
                    .writeString(content);
        }
        byte[] bytes = writer.toData();
        writer = new ByteArrayWriter();
        // Outer header: a 16-bit length covering the count byte plus all records (bytes.length +
        // 1), then the record count. Two reminders with 60 record bytes give a length field of 61
        // and a 63-byte result.
        writer.writeUint16(bytes.length + 1).writeUint8(list.size()).writeBytes(bytes);
        return writer.toData();
    }

    /**
     * The body from initNotify is split into packets of MTU - 4 bytes, each a 0x0A code byte plus
     * up to MTU - 5 body bytes. Unlike reminder packets, these carry no index. MTU must be above 5
     * for a packet to hold any body byte.
     */
    public void sendNotify(int type, String title, String content, int MTU) {
        byte[] data = initNotify(type, title, content);
        int number = MTU - 4;
        sendMsg(data, number, (byte) 0x0A);
    }

    public void sendNotify(int type, String title, String content, int MTU, SetResultCallback callback) {
        byte[] data = initNotify(type, title, content);
        int number = MTU - 4;
        // Same split as above; the callback reports the last packet's write, or an earlier
        // failure.
        sendMsg(data, number, callback, (byte) 0x0A);
    }

    /**
     * Body: type byte, 16-bit title length, title bytes, 16-bit content length, content bytes,
     * with both texts in UTF-16LE. Title and content must be non-null, since getBytes is called on
     * them. A 3-character title and 4-character content give 1 + 2 + 6 + 2 + 8 = 19 bytes.
     */
    private byte[] initNotify(int type, String title, String content) {
        byte[] arrTitle = title.getBytes(Charset.forName("UTF-16LE"));
        byte[] arrContent = content.getBytes(Charset.forName("UTF-16LE"));
        ByteArrayWriter writer = new ByteArrayWriter();
        byte[] bytes = writer.writeUint8(type).writeUint16(arrTitle.length).writeBytes(arrTitle)
                .writeUint16(arrContent.length).writeBytes(arrContent).toData();
        return bytes;
    }

    /**
     * 电话
     */
    public void phoneCall(int callType, String number, String contactName) {
        // Code 0x0b. The call type, number and contact name are laid out by PhoneCallPayload in
        // one frame.
        sendProtocol(0x0b, new PhoneCallPayload(callType, number, contactName));
    }

    /**
     * 电话
     */
    public void phoneCall(int callType, String number, String contactName, SetResultCallback callback) {
        sendProtocol(0x0b, new PhoneCallPayload(callType, number, contactName), callback);
    }

    /**
     * 设置预置短信
     */
    public void setPresetMessage(String message) {
        // Code 0x0c carries the message text through PresetMessagePayload.
        sendProtocol(0x0c, new PresetMessagePayload(message));
    }

    /**
     * 设置预置短信
     */
    public void setPresetMessage(String message, SetResultCallback callback) {
        sendProtocol(0x0c, new PresetMessagePayload(message), callback);
    }

    /**
     * 设置挑战赛
     */
    public void setChallenge(int version, Date startTime, Date endTime, int tableID,
                             EChallengeType type, int codePosition, int challengeLength) {
        // Code 0x0d. All challenge fields, including both times, go to ChallengePayload in one
        // frame.
        sendProtocol(0x0d, new ChallengePayload(version, startTime, endTime, tableID, type, codePosition, challengeLength));
    }

    /**
     * 设置挑战赛
     */
    public void setChallenge(int version, Date startTime, Date endTime, int tableID,
                             EChallengeType type, int codePosition, int challengeLength, SetResultCallback callback) {
        sendProtocol(0x0d, new ChallengePayload(version, startTime, endTime, tableID, type, codePosition, challengeLength), callback);
    }

    /**
     * 手环重启
     */
    public void restart() {
        // Sends only the function code 0x0e, a one-byte frame with no payload.
        sendProtocol(0x0e);
    }

    /**
     * 手环重启
     */
    public void restart(SetResultCallback callback) {
        sendProtocol(0x0e, callback);
    }

    /**
     * APP计算卡路里
     */
    public void setCalorie(int appCalc) {
        // Code 0x0F. appCalc is passed as-is to CalorieModePayload.
        sendProtocol(0x0F, new CalorieModePayload(appCalc));
    }

    /**
     * APP计算卡路里
     */
    public void setCalorie(int appCalc, SetResultCallback callback) {
        sendProtocol(0x0F, new CalorieModePayload(appCalc), callback);
    }

    /**
     * 设置通知状态
     */
    public void setNotification(List<INotifySettingProtocol.NotifySetting> list, SetResultCallback callback) {
        // Only a callback form exists for code 0x10. The whole list goes into one frame.
        sendProtocol(0x10, new NotifySettingPayload(list), callback);
    }

    /**
     * 第二时区
     */
    public void setSecondCity(String city, TimeZone timeZone) {
        // Code 0x11. The city name and its zone are given to SecondCityPayload together.
        sendProtocol(0x11, new SecondCityPayload(city, timeZone));
    }

    /**
     * 第二时区
     */
    public void setSecondCity(String city, TimeZone timeZone, SetResultCallback callback) {
        sendProtocol(0x11, new SecondCityPayload(city, timeZone), callback);
    }

    /**
     * 设置当前音乐
     */
    public void setCurrentMusic(String musicName) {
        sendProtocol(0x12, new CurrentMusicPayload(musicName));
    }

    /**
     * 设置当前音乐
     */
    public void setCurrentMusic(String musicName, SetResultCallback callback) {
        sendProtocol(0x12, new CurrentMusicPayload(musicName), callback);
    }

    /**
     * 寻找手环
     */
    public void findWatch(boolean on) {
        // Code 0x13. The same code is used to switch the search on and off; the flag decides
        // which.
        sendProtocol(0x13, new FindWatchPayload(on));

    }

    /**
     * 寻找手环
     */
    public void findWatch(boolean on, SetResultCallback callback) {
        sendProtocol(0x13, new FindWatchPayload(on), callback);
    }

    /**
     * 设置丢失模式
     */
    public void openLoss(boolean on) {
        // Code 0x15 with an on/off flag.
        sendProtocol(0x15, new LossPayload(on));
    }

    /**
     * 设置丢失模式
     */
    public void openLoss(boolean on, SetResultCallback callback) {
        sendProtocol(0x15, new LossPayload(on), callback);
    }

    /**
     * 设置同步
     */
    public void openSync(boolean on) {
        // Code 0x16 with an on/off flag.
        sendProtocol(0x16, new SyncPayload(on));
    }

    /**
     * 设置同步
     */
    public void openSync(boolean on, SetResultCallback callback) {
        sendProtocol(0x16, new SyncPayload(on), callback);
    }

    /**
     * 设置海拔高度
     */
    public void setAltitude(int altitudeHeight) {
        sendProtocol(0x17, new AltitudeHeightPayload(altitudeHeight));
    }

    /**
     * Uses the same code 0x17 as the height overloads, with AltitudeHeightPayload's boolean
     * constructor choosing the bytes. No callback form takes a boolean.
     */
    public void setAltitude(boolean on) {
        sendProtocol(0x17, new AltitudeHeightPayload(on));
    }

    /**
     * 设置海拔高度
     */
    public void setAltitude(int altitudeHeight, SetResultCallback callback) {
        sendProtocol(0x17, new AltitudeHeightPayload(altitudeHeight), callback);
    }

    /**
     * count is the full packet size, so each full packet is the code byte plus count - 1 body
     * bytes. Trace with count 19 and 40 body bytes: two 19-byte packets carry 18 each, then the
     * last 4 go out in a 5-byte packet.
     */
    private void sendMsg(byte[] data, final int count, final byte code) {
        byte[] curBytes = new byte[count];
        curBytes[0] = code;
        // A body of exactly count - 1 bytes fits in the last packet, so no empty packet follows.
        if (data.length > count - 1) {
            System.arraycopy(data, 0, curBytes, 1, count - 1);
            final byte[] newTotalBytes = subBytes(data, count - 1, data.length - (count - 1));
            // The next packet is written only after this one's success event. On failure, the
            // empty handler ends the chain without notice.
            subscribeWrite(new SetResultCallback() {
                @Override
                public void onSuccess() {
                    sendMsg(newTotalBytes, count, code);
                }

                @Override
                public void onFailed(int status, String msg) {

                }
            });
            worker.write(curBytes);
        } else {
            if (data.length == 0) {
                Log.d(TAG, "no data");
            } else {
                // The last packet is sized to its data rather than to count, so it is data.length
                // + 1 bytes.
                byte[] writedata = new byte[data.length + 1];
                writedata[0] = code;
                System.arraycopy(data, 0, writedata, 1, data.length);
                worker.write(writedata);
            }
        }
    }

    /**
     * Same framing as above. setResultCallback is attached to the final packet's write; an earlier
     * packet reports to it only when its write fails.
     */
    private void sendMsg(byte[] data, final int count, SetResultCallback setResultCallback, final byte code) {
        byte[] curBytes = new byte[count];
        curBytes[0] = code;
        if (data.length > count - 1) {
            System.arraycopy(data, 0, curBytes, 1, count - 1);
            final byte[] newTotalBytes = subBytes(data, count - 1, data.length - (count - 1));
            subscribeWrite(new SetResultCallback() {
                @Override
                public void onSuccess() {
                    sendMsg(newTotalBytes, count, setResultCallback, code);
                }

                @Override
                public void onFailed(int status, String msg) {
                    setResultCallback.onFailed(status, msg);
                }
            });
            worker.write(curBytes);
        } else {
            if (data.length == 0) {
                // An empty body writes nothing and leaves setResultCallback uncalled.
                Log.d(TAG, "no data");
            } else {
                // Attached before the write so the result event of this last write has a listener.
                subscribeWrite(setResultCallback);

                byte[] writedata = new byte[data.length + 1];
                writedata[0] = code;
                System.arraycopy(data, 0, writedata, 1, data.length);
                worker.write(writedata);
            }
        }
    }

    /**
     * Copies count bytes starting at begin. It throws IndexOutOfBoundsException if begin + count
     * passes the end of src, and NegativeArraySizeException for a negative count.
     */
    public byte[] subBytes(byte[] src, int begin, int count) {
        byte[] bs = new byte[count];
        System.arraycopy(src, begin, bs, 0, count);
        return bs;
    }
}
