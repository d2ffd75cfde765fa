/*
 * Turns watch indications into app-level history and SMS-reply notifications. A singleton
 * subscribes to the shared WatchIndicationProperty and maps each payload type to a data object.
 * Each object is pushed to the listener set through the matching setter, and payloads with no
 * listener are dropped. History queries answer at once with empty lists, so data only arrives
 * through listeners. The challenge calls report no support.
 */
package com.ralledex.ble.zesport.universal;

import android.content.Context;
import android.content.res.Resources;

import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.zesport.R;
import com.ralledex.ble.zesport.WatchIndicationProperty;
import com.ralledex.ble.zesport.WearableManager;
import com.ralledex.ble.zesport.listener.WatchListener;
import com.ralledex.ble.zesport.payload.HeartRateHistoryPayload;
import com.ralledex.ble.zesport.payload.MessageReplyPayload;
import com.ralledex.ble.zesport.payload.SleepStatePayload;
import com.ralledex.ble.zesport.payload.StepHistoryPayload;
import com.ralledex.wearable.universal.IChallengeProtocol;
import com.ralledex.wearable.universal.IHeartRateHistoryProtocol;
import com.ralledex.wearable.universal.ISleepHistoryProtocol;
import com.ralledex.wearable.universal.ISmsReplyProtocol;
import com.ralledex.wearable.universal.IStepHistoryProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryProtocol extends BaseProtocol implements IStepHistoryProtocol, ISleepHistoryProtocol, IHeartRateHistoryProtocol, ISmsReplyProtocol, IChallengeProtocol, WatchListener {
    private static HistoryProtocol historyProtocol;
    /**
     * A shared property instance, created when the class loads and handed to BaseProtocol in the
     * constructor.
     */
    private static WatchIndicationProperty property = WatchIndicationProperty.getInstance();

    private NotifyCallback<List<StepData>> stepListener;
    private NotifyCallback<List<SleepData>> sleepListener;
    private NotifyCallback<List<HeartRateData>> heartListener;
    private NotifyCallback<SmsReply> smsListener;
    /**
     * Used only to read the default SMS reply texts.
     */
    private Context mcontext;

    /**
     * The context from the first call is kept for the life of the singleton; later contexts are
     * ignored.
     */
    public static HistoryProtocol getInstance(Context context) {
        if (null == historyProtocol) {
            historyProtocol = new HistoryProtocol(context);
        }
        return historyProtocol;
    }

    private HistoryProtocol(Context context) {
        super(property, true, false);
        this.mcontext = context;
        registerLisnter();
    }

    public void registerLisnter() {
        property.addListener(this);
    }

    /**
     * After this call no payloads reach any of the listeners.
     */
    public void unRegisterLisnter() {
        property.removeListener(this);
    }

    @Override
    public void onWatchDataResponse(IPayload data) {
        if (data instanceof StepHistoryPayload) {
            if (null != stepListener) {
                StepHistoryPayload stepHistoryPayload = (StepHistoryPayload) data;
                StepData stepData = new StepData();
                // updateTime is in seconds; multiplying by 1000L gives milliseconds in long
                // arithmetic, so 1,000,000,000 s becomes 1,000,000,000,000 ms without int
                // overflow.
                stepData.date = new Date(stepHistoryPayload.updateTime * 1000L);
                stepData.duration = stepHistoryPayload.sportTime;
                stepData.step = stepHistoryPayload.hourStep;
                List<StepData> stepDates = new ArrayList<>();
                stepDates.add(stepData);
                // Each step payload is delivered on its own as a one-element list.
                stepListener.onNotify(stepDates);
            }
        } else if (data instanceof SleepStatePayload) {
            if (null != sleepListener) {
                SleepStatePayload sleepStatePayload = (SleepStatePayload) data;
                SleepData sleepData = new SleepData();
                sleepData.date = sleepStatePayload.date;
                SleepState state;
                // Any action not listed falls back to END, the same as OVER.
                switch (sleepStatePayload.action) {
                    case WAKEUP:
                        state = SleepState.AWAKE;
                        break;
                    case LIGHTSLEEP:
                        state = SleepState.LIGHT_SLEEP;
                        break;
                    case DEEPSLEEP:
                        state = SleepState.DEEP_SLEEP;
                        break;
                    case START:
                        state = SleepState.START;
                        break;
                    case OVER:
                        state = SleepState.END;
                        break;
                    default:
                        state = SleepState.END;
                        break;
                }
                sleepData.state = state;
                List<SleepData> sleepDates = new ArrayList<>();
                sleepDates.add(sleepData);
                sleepListener.onNotify(sleepDates);
            }
        } else if (data instanceof HeartRateHistoryPayload) {
            if (null != heartListener) {
                HeartRateHistoryPayload heartRateHistoryPayload = (HeartRateHistoryPayload) data;
                List<HeartRateData> heartDates = new ArrayList<>();
                // One entry per point, each tagged AUTO; a payload with no points still notifies
                // with an empty list.
                for (HeartRateHistoryPayload.HeartPoint point : heartRateHistoryPayload.points) {
                    HeartRateData heartRateData = new HeartRateData();
                    heartRateData.date = point.date;
                    heartRateData.heartRate = point.rate;
                    heartRateData.type = HeartRateType.AUTO;
                    heartDates.add(heartRateData);
                }
                heartListener.onNotify(heartDates);
            }
        } else if (data instanceof MessageReplyPayload && null != smsListener) {
            MessageReplyPayload messageReplyPayload = (MessageReplyPayload) data;
            SmsReply smsReply = new SmsReply();
            // If the template lookup throws, the stack trace is printed and this reply is not
            // delivered.
            try {
                smsReply.message = getMsgContent(messageReplyPayload.megNo);
                smsReply.number = messageReplyPayload.number;
                smsListener.onNotify(smsReply);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The index is 1-based: megNo 1 gives messages[0]. A value of 0, or one above the array
     * length, throws ArrayIndexOutOfBoundsException, which the caller catches.
     */
    private String getMsgContent(int megNo) {
        Resources resources = mcontext.getResources();
        String[] messages = resources.getStringArray(R.array.default_sms);
        return messages[megNo - 1];
    }

    @Override
    public void getStepHistory(GetResultCallback<List<StepData>> callback) {
        callback.onSuccess(new ArrayList<>());
    }

    @Override
    public void getSleepHistory(GetResultCallback<List<SleepData>> callback) {
        callback.onSuccess(new ArrayList<>());
    }

    @Override
    public void getHeartRateHistory(GetResultCallback<List<HeartRateData>> callback) {
        callback.onSuccess(new ArrayList<>());
    }

    @Override
    public void setStepHistoryListener(NotifyCallback<List<StepData>> callback) {
        stepListener = callback;
    }

    @Override
    public void setHeartRateHistoryListener(NotifyCallback<List<HeartRateData>> callback) {
        heartListener = callback;
    }

    @Override
    public void setSleepHistoryListener(NotifyCallback<List<SleepData>> callback) {
        sleepListener = callback;
    }

    @Override
    public void setSmsReplyListener(NotifyCallback<SmsReply> callback) {
        smsListener = callback;
    }

    @Override
    public void responseReplyResult(boolean success, SetResultCallback callback) {
        callback.onSuccess();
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
}
