/*
 * Bridges the generic wearable settings interfaces to the device's settings property and relays
 * media events from the device back to the app. Most setters forward straight to
 * PhoneSettingsProperty, while calendar and notification sends first fetch the link MTU
 * asynchronously and send from its callback. Notification gating reads three stored switches
 * (call, missed call, SMS), which getNotifySetting and setNotifySetting also read and write.
 * Call-control and media payloads arrive through onMediaDataResponse and are turned into events
 * for the listeners stored by setPhoneCallControlListener and setMusicControlListener. getInstance
 * must be called with a Context before any method that reads the stored switches or fetches the
 * MTU.
 */
package com.ralledex.ble.zesport.universal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.zesport.MediaProperty;
import com.ralledex.ble.zesport.PhoneSettingsProperty;
import com.ralledex.ble.zesport.R;
import com.ralledex.ble.zesport.Reminder;
import com.ralledex.ble.zesport.WearableManager;
import com.ralledex.ble.zesport.listener.MediaListener;
import com.ralledex.ble.zesport.payload.CallControlPayload;
import com.ralledex.ble.zesport.payload.MediaPayload;
import com.ralledex.ble.zesport.utils.MtuUtils;
import com.ralledex.ble.zesport.utils.NumberUtils;
import com.ralledex.wearable.notification.NotificationUtils;
import com.ralledex.wearable.universal.ICalendarProtocol;
import com.ralledex.wearable.universal.ICalorieTypeProtocol;
import com.ralledex.wearable.universal.IChallengeProtocol;
import com.ralledex.wearable.universal.ICityProtocol;
import com.ralledex.wearable.universal.IDefaultSmsProtocol;
import com.ralledex.wearable.universal.ILanguageProtocol;
import com.ralledex.wearable.universal.IMusicProtocol;
import com.ralledex.wearable.universal.INotifyProtocol;
import com.ralledex.wearable.universal.INotifySettingProtocol;
import com.ralledex.wearable.universal.IPersonalProtocol;
import com.ralledex.wearable.universal.IResetProtocol;
import com.ralledex.wearable.universal.ISecondCityProtocol;
import com.ralledex.wearable.universal.ITimeProtocol;
import com.ralledex.wearable.universal.IWeatherProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class PhoneSettingProtocol extends BaseProtocol implements IPersonalProtocol, ITimeProtocol, ILanguageProtocol, ICityProtocol, IWeatherProtocol, ICalendarProtocol, INotifyProtocol,
        IDefaultSmsProtocol, IChallengeProtocol, IResetProtocol, ICalorieTypeProtocol, ISecondCityProtocol, IMusicProtocol, INotifySettingProtocol,
        MediaListener {
    /**
     * Shared settings property singleton that every forwarded setter goes through.
     */
    private PhoneSettingsProperty property;
    private static PhoneSettingProtocol phoneSettingProtocol;
    /**
     * Static context shared by all calls and replaced on every getInstance call, so the most
     * recent caller's context is used for resources, preferences, system services and MTU lookups.
     */
    private static Context mcontext;
    /**
     * Created at class initialisation, so it already exists when the private constructor passes it
     * to the base class and registers this object as its listener.
     */
    private static MediaProperty mediaProperty = MediaProperty.getInstance();
    /**
     * Receives call-control events from the watch; while it is null, such events are dropped.
     */
    private NotifyCallback<PhoneCallControl> callback;
    /**
     * Receives music-control events from the watch; while it is null, such events are dropped.
     */
    private NotifyCallback<MusicControl> musicPayloadNotifyCallback;


    /**
     * Lazily creates the single instance. The Context is stored before the null check, so each
     * call updates it even when the instance already exists.
     */
    public static PhoneSettingProtocol getInstance(Context mContext) {
        mcontext = mContext;
        if (phoneSettingProtocol == null) {
            phoneSettingProtocol = new PhoneSettingProtocol();
        }
        return phoneSettingProtocol;
    }

    /**
     * Adds this object to the media property's listeners so that onMediaDataResponse is called;
     * the constructor calls this once, and unRegisterLisnter undoes it.
     */
    public void registerLisnter() {
        mediaProperty.addListener(this);
    }

    public void unRegisterLisnter() {
        mediaProperty.removeListener(this);
    }

    /**
     * Private so that instances come only from getInstance. Registering here means media events
     * reach the singleton from the moment it exists.
     */
    private PhoneSettingProtocol() {
        super(mediaProperty, false, true);
        property = PhoneSettingsProperty.getInstance();
        registerLisnter();
    }


    @Override
    public void getPersonalInfo(GetResultCallback<PersonalInfo> callback) {
        // Reading personal info is not supported: the callback fails at once with code -1 and the
        // NOSUPPORT message, as the other unsupported getters do.
        callback.onFailed(-1, WearableManager.NOSUPPORT);
    }

    @Override
    public void setPersonalInfo(boolean sex, int height, int weight, int age, SetResultCallback callback) {
        property.setPersonalInfo(sex, height, weight, age, callback);
    }

    @Override
    public void getAccount(GetResultCallback<String> callback) {
        callback.onFailed(-1, WearableManager.NOSUPPORT);
    }

    @Override
    public void setAccount(String account, SetResultCallback callback) {
        property.setAccount(account, callback);
    }

    @Override
    public void setTime(Date date, TimeZone phoneTimeZone, TimeZone deviceTimeZone, SetResultCallback callback) {
        property.syncTime(date, phoneTimeZone, callback);
    }

    @Override
    public void setLanguage(Locale locale, SetResultCallback callback) {
        // Maps the locale's language and country codes to the numeric language id that the
        // property expects; -1 is passed as the first argument.
        int id = NumberUtils.getId(locale.getLanguage(), locale.getCountry());
        property.setSupportLanguage(-1, id, callback);
    }

    @Override
    public void getCity(GetResultCallback<String> callback) {
        callback.onFailed(-1, WearableManager.NOSUPPORT);
    }

    @Override
    public void setCity(String city, SetResultCallback callback) {
        property.setCity(city, callback);
    }

    @Override
    public void setWeather(List<WeatherData> weatherDatas, String city, SetResultCallback callback) {
        // The city is stored first without a callback. Each forecast entry is then sent with its
        // list position as the day index, so the first entry gets index 0. The same callback goes
        // to every entry, and an empty list sends only the city.
        property.setCity(city);
        for (int i = 0; i < weatherDatas.size(); i++) {
            WeatherData weatherData = weatherDatas.get(i);
            // The unit flag is inverted before sending, so isDegreeOrFahrenheit true is sent as
            // false; the weather type is sent as its enum's numeric value.
            property.setWeather(i, weatherData.date, weatherData.currentTemp, weatherData.maxTemp, weatherData.minTemp, !weatherData.isDegreeOrFahrenheit, weatherData.weatherType.getValue(), callback);
        }

    }

    @Override
    public void getCalendar(GetResultCallback<List<CalendarInfo>> callback) {
        callback.onFailed(-1, WearableManager.NOSUPPORT);
    }

    @Override
    public void setCalendar(List<CalendarInfo> reminders, SetResultCallback callback) {
        // Converts each calendar entry into a Reminder. A null start, end or remind date leaves
        // that field unset instead of failing, and title and content are copied as they are.
        List<Reminder> reminders1 = new ArrayList<>();
        for (CalendarInfo reminder : reminders) {
            Reminder reminder1 = new Reminder();
            if (reminder.startDate != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(reminder.startDate);
                reminder1.setStartDate(calendar);
            }
            if (reminder.endDate != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(reminder.endDate);
                reminder1.setEndeDate(calendar);
            }
            if (reminder.remindDate != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(reminder.remindDate);
                reminder1.setReminderDate(calendar);
            }
            reminder1.setTitle(reminder.title);
            reminder1.setContent(reminder.content);
            reminders1.add(reminder1);
        }
        // The MTU is fetched asynchronously and the reminders are sent from its callback, so this
        // method returns before the send happens.
        MtuUtils.getMtu(argMtu -> property.setCalendar(reminders1,argMtu,callback),mcontext);
    }


    @Override
    public void sendMessageNotify(String appPackageName, String title, String content, int count, SetResultCallback callback) {
        // The notification flag is the package's position in the resource list of known apps;
        // indexOf gives -1 for an unlisted package.
        String[] stringArray = mcontext.getResources().getStringArray(R.array.notification_sendflag_list);
        int innerFlag = Arrays.asList(stringArray).indexOf(appPackageName);
		// Stored missed-call switch; dialer notifications are refused while it is off.
		boolean misscall = NotificationUtils.getBoolean("MISSCALL_STATE",mcontext);
			// notifications from dialer apps are sent with the missed-call flag
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
		    // From API 23 the system reports the default dialer, and the telecom and phone system
		    // packages count as dialers too.
		    TelecomManager tm = (TelecomManager)mcontext.getSystemService(Context.TELECOM_SERVICE);
		    if (appPackageName.equals(tm.getDefaultDialerPackage()) ||
		    	appPackageName.equals("com.android.server.telecom") ||
		    	appPackageName.equals("com.android.phone") ) {
				if(!misscall){
					// Fails without sending, so the MTU lookup is never reached.
					callback.onFailed(-1, "not open misscall");
					return;
				} else {
					innerFlag = 0x55;
				}
			}
			} else {
				// Before API 23, any app that handles ACTION_DIAL counts as a dialer.
				if(getPackagesOfDialerApps(mcontext).contains(appPackageName)){
				if(!misscall){
					callback.onFailed(-1, "not open misscall button");
					return;
				} else {
					innerFlag = 0x55;
				}
				}
			}
        // A null or empty title or body is replaced by the literal text "null", so neither field
        // is sent empty.
        final String finalTitle = TextUtils.isEmpty(title) ? "null" : title;
        String mBody = TextUtils.isEmpty(content) ? "null" : content;
        // Bodies of 500 characters or more are cut to their first 500. A 600-character body keeps
        // characters 0 to 499, and a 499-character body is sent whole.
        if (mBody.length() >= 500) {
            mBody = mBody.substring(0, 500);
        }
        final String finalMBody = mBody;
        // The flag sent is one more than the chosen value. An unlisted app (-1) becomes 0, the app
        // at list index 2 becomes 3, and a dialer notification (0x55) becomes 0x56.
        int finalInnerFlag = innerFlag+1;
        // As in setCalendar, the send happens in the MTU callback after this method has returned.
        MtuUtils.getMtu(argMtu -> property.sendNotify(finalInnerFlag,finalTitle, finalMBody,argMtu, callback),mcontext);

    }
      /**
       * Collects the package name of every activity that resolves an ACTION_DIAL intent. An app
       * with several such activities appears more than once, and the list is empty if none
       * resolve.
       */
      public List<String> getPackagesOfDialerApps(Context context) {
       List<String> list = new ArrayList<>();
       Intent intent = new Intent();
       intent.setAction(Intent.ACTION_DIAL);
 
       PackageManager pm = context.getPackageManager();
       List<ResolveInfo> dialerList = pm.queryIntentActivities(intent, 0);
       
       for(ResolveInfo resolveInfo : dialerList) {
           list.add(resolveInfo.activityInfo.applicationInfo.packageName);
       }
       
       return list;
   }		

    @Override
    public void sendSmsNotify(String sender, String number, String body, SetResultCallback callback) {
        // SMS notifications are sent only while the stored SMS switch is on; otherwise the
        // callback fails and nothing is sent.
        if (NotificationUtils.getBoolean("SMS_STATE", mcontext)) {
            // SMS uses the fixed flag 0x52, sent as is without the +1 offset that app
            // notifications get.
            int flag = 0x52;
            // Falls back to the phone number when the sender name is null or empty.
            final String finalSender = TextUtils.isEmpty(sender) ? number : sender;
            MtuUtils.getMtu(argMtu -> property.sendNotify(flag,finalSender, body,argMtu, callback),mcontext);
        } else
           callback.onFailed(-1, "not open sms button");
    }

    @Override
    public void sendPhoneCall(String number, String body, SetResultCallback callback) {
        // Incoming calls go out as call type 0, and only while the stored call switch is on.
        // sendMissedPhoneCall passes its own type through and sendOffHook uses 255; neither checks
        // any switch.
        if (NotificationUtils.getBoolean("CALL_STATE", mcontext))
            property.phoneCall(0, number, body, callback);
				else
                callback.onFailed(-1, "not open call button");
    }

    @Override
    public void sendMissedPhoneCall(int i, String s, String s1, SetResultCallback callback) {
        property.phoneCall(i, s, s1, callback);
    }

    @Override
    public void sendOffHook(String number, String body, SetResultCallback callback) {
        property.phoneCall(255, number, body, callback);
    }

    @Override
    public void setPhoneCallControlListener(NotifyCallback<PhoneCallControl> callback) {
        this.callback = callback;
    }

    @Override
    public void getChallenge(GetResultCallback<Challenge> callback) {
        callback.onFailed(-1, WearableManager.NOSUPPORT);
    }

    @Override
    public void setChallenge(Challenge challenge, SetResultCallback callback) {
        callback.onFailed(-1, WearableManager.NOSUPPORT);
    }

    @Override
    public void setChallengeResultListener(NotifyCallback<Challenge> callback) {
    }

    @Override
    public void reset(SetResultCallback callback) {
        property.restart(callback);
        callback.onSuccess();
    }

    @Override
    public void getEnableRestingCalorie(GetResultCallback<Boolean> callback) {
        callback.onFailed(-1, WearableManager.NOSUPPORT);
    }

    @Override
    public void setEnableRestingCalorie(boolean isFat, SetResultCallback callback) {
        // Resting calorie on is sent as 1 and off as 0.
        property.setCalorie(isFat ? 1 : 0, callback);
    }

    @Override
    public boolean isSupportSwitchUnit() {
        return false;
    }

    @Override
    public void getSmsList(GetResultCallback<List<String>> callback) {

    }

    @Override
    public void addSms(String s, SetResultCallback callback) {
    }

    @Override
    public void editSms(int i, String s, SetResultCallback callback) {

    }

    @Override
    public void deleteSms(int i, SetResultCallback callback) {

    }

    @Override
    public int getMaxSmsCount() {
        return 1;
    }


    @Override
    public void getSecondCity(GetResultCallback<SecondCity> callback) {
        callback.onFailed(-1, WearableManager.NOSUPPORT);
    }

    @Override
    public void setSecondCity(SecondCity secondCity, SetResultCallback callback) {
        // Forwards the second city's name and time zone; secondCity must not be null.
        property.setSecondCity(secondCity.city, secondCity.timeZone, callback);
    }


    @Override
    public void setCurrentMusic(String musicName, boolean isMusicPlaying, SetResultCallback callback) {
        property.setCurrentMusic(musicName, callback);
    }

    @Override
    public void setMusicControlListener(NotifyCallback<MusicControl> musicPayloadNotifyCallback) {
        this.musicPayloadNotifyCallback = musicPayloadNotifyCallback;
    }

    @Override
    public void getNotifySetting(GetResultCallback<List<NotifySetting>> callback) {
        // Reports the three stored switches in a fixed order (phone call, missed call, SMS) and
        // always succeeds.
        NotifySetting callNotify = new NotifySetting();
        callNotify.source = NotifySource.PHONE_CALL;
        callNotify.isEnable = NotificationUtils.getBoolean("CALL_STATE", mcontext);
        NotifySetting missCall = new NotifySetting();
        missCall.source = NotifySource.MISSING_CALL;
        missCall.isEnable = NotificationUtils.getBoolean("MISSCALL_STATE", mcontext);
        NotifySetting sms = new NotifySetting();
        sms.source = NotifySource.SMS;
        sms.isEnable = NotificationUtils.getBoolean("SMS_STATE", mcontext);
        List<NotifySetting> notifyList = new ArrayList<>();
        notifyList.add(callNotify);
        notifyList.add(missCall);
        notifyList.add(sms);
        callback.onSuccess(notifyList);
    }

    @Override
    public void setNotifySetting(List<NotifySetting> list, List<NotifySetting> settingList, SetResultCallback callback) {
        // Each entry writes the stored switch that matches its source, and entries with any other
        // source are skipped. A later entry for the same source overwrites an earlier one. Success
        // is reported after all entries are written.
        for (NotifySetting notifySetting : settingList) {
            if (notifySetting.source == NotifySource.PHONE_CALL) {
                NotificationUtils.setBoolean("CALL_STATE", notifySetting.isEnable, mcontext);
            } else if(notifySetting.source == NotifySource.MISSING_CALL) {
                NotificationUtils.setBoolean("MISSCALL_STATE", notifySetting.isEnable, mcontext);
			} else if(notifySetting.source == NotifySource.SMS) {
				NotificationUtils.setBoolean("SMS_STATE", notifySetting.isEnable, mcontext);
			}

        }
        callback.onSuccess();
    }

    @Override
    public List<NotifySupportConfig> getSupportedConfigs() {
        // Lists the same three sources that the switch methods handle, in the same order as
        // getNotifySetting.
        NotifySupportConfig callNotify = new NotifySupportConfig();
        callNotify.source = NotifySource.PHONE_CALL;
        NotifySupportConfig missCall = new NotifySupportConfig();
        missCall.source = NotifySource.MISSING_CALL;
        NotifySupportConfig sms = new NotifySupportConfig();
        sms.source = NotifySource.SMS;
        List<NotifySupportConfig> configs = new ArrayList<>();
        configs.add(callNotify);
        configs.add(missCall);
        configs.add(sms);
        return configs;
    }

    @Override
    public void onMediaDataResponse(IPayload data) {
        // Call-control payloads map REFUSE to REJECT, while ACCEPT and MUTE map to themselves. Any
        // other action, or a missing listener, produces no event.
        if (data instanceof CallControlPayload) {
            if (callback != null) {
                switch (((CallControlPayload) data).action) {
                    case REFUSE:
                        callback.onNotify(PhoneCallControl.REJECT);
                        break;
                    case ACCEPT:
                        callback.onNotify(PhoneCallControl.ACCEPT);
                        break;
                    case MUTE:
                        callback.onNotify(PhoneCallControl.MUTE);
                        break;
                }
            }

        } else if (data instanceof MediaPayload) {
            if (musicPayloadNotifyCallback != null) {
                // LAST is reported as PREVIOUS and the other listed actions map one to one;
                // unlisted actions are ignored.
                switch (((MediaPayload) data).action) {
                    case LAST:
                        musicPayloadNotifyCallback.onNotify(MusicControl.PREVIOUS);
                        break;
                    case NEXT:
                        musicPayloadNotifyCallback.onNotify(MusicControl.NEXT);
                        break;
                    case PLAYNPAUSE:
                        musicPayloadNotifyCallback.onNotify(MusicControl.PLAY_PAUSE);
                        break;
                    case VOLUMEUP:
                        musicPayloadNotifyCallback.onNotify(MusicControl.VOLUME_UP);
                        break;
                    case VOLUMEDOWN:
                        musicPayloadNotifyCallback.onNotify(MusicControl.VOLUME_DOWN);
                        break;
                }
            }
        }
    }
}
