/*
 * Drives the daily activity dashboard. It takes a day from a Calendar it shares with the
 * application, loads that day's totals, sports, heart rate and sleep from local caches, the
 * wearable or the server, and sends formatted values to the view. init must run before anything
 * else, because it sets the context, properties, model, calendar and hourData that every later
 * call uses. onStart registers for live step readings and RxBus events, and onStop removes both
 * and cancels model calls. refreshActivityData sets the date and currentActivity fields, which the
 * event handlers, the live step callback and the share and detail clicks then read.
 */
package com.obmedex.app.zesport2.fragment.campaign.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.Utility.DateUtil;
import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.Utility.UnitChangeUtils;
import com.obmedex.app.zesport2.ZeApplication;
import com.obmedex.app.zesport2.activity.RecordGoalActivity;
import com.obmedex.app.zesport2.ble.WearableManager;
import com.obmedex.app.zesport2.client.ActivityHourData;
import com.obmedex.app.zesport2.client.json.BannerData;
import com.obmedex.app.zesport2.client.json.DailyDataSum;
import com.obmedex.app.zesport2.client.json.HeartCache;
import com.obmedex.app.zesport2.client.json.Sport;
import com.obmedex.app.zesport2.client.json.SportGpsItem;
import com.obmedex.app.zesport2.client.json.SportItem;
import com.obmedex.app.zesport2.fragment.DataFragment;
import com.obmedex.app.zesport2.fragment.HeartChartFragment;
import com.obmedex.app.zesport2.fragment.ShareFragment;
import com.obmedex.app.zesport2.fragment.SleepDataFragment;
import com.obmedex.app.zesport2.fragment.activity.ActivityItemData;
import com.obmedex.app.zesport2.fragment.activity.SportItemData;
import com.obmedex.app.zesport2.fragment.activity.SwimOpenItemData;
import com.obmedex.app.zesport2.fragment.activity.SwimPoolItemData;
import com.obmedex.app.zesport2.fragment.campaign.model.ActivityGoal;
import com.obmedex.app.zesport2.fragment.campaign.model.ActivityModel;
import com.obmedex.app.zesport2.fragment.campaign.model.ActivityModelImpl;
import com.obmedex.app.zesport2.fragment.campaign.model.IActivityModel;
import com.obmedex.app.zesport2.rxevent.RefreshEvent;
import com.obmedex.app.zesport2.service.RefreshService;
import com.obmedex.app.zesport2.utils.BaseSp;
import com.obmedex.app.zesport2.utils.CommonErrorObserver;
import com.obmedex.app.zesport2.utils.DrawAbleUtils;
import com.obmedex.app.zesport2.utils.NumberUtils;
import com.obmedex.app.zesport2.utils.RxBus;
import com.obmedex.app.zesport2.utils.SportUtils;
import com.obmedex.app.zesport2.view.IBaseActivityView;
import com.ralledex.ble.zesport.PhoneSettingsProperty;
import com.ralledex.ble.zesport.RealTimeStepProperty;
import com.ralledex.ble.zesport.SettingsProperty;
import com.ralledex.ble.zesport.listener.RealTimeListener;
import com.ralledex.ble.zesport.payload.RealTimeStepPayload;
import com.ralledex.ble.zesport.payload.TargetPayload;
import com.ralledex.ble.zesport.payload.UnitPayload;

import io.reactivex.MaybeObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.litepal.LitePal;

public class ActivityPresenterImpl implements IActivityPresenter, RealTimeListener {
    private final String TAG = ActivityPresenterImpl.class.getSimpleName();
    private Context mContext;
    private IBaseActivityView activityView;
    /**
     * Totals for the shown day. refreshActivityData, a winning server result or freshBaseActivity
     * can replace it, and live step readings change it in place.
     */
    private ActivityModel currentActivity;
    private IActivityModel model;
    /**
     * Holds the same Calendar object as ZeApplication.calendar, so moving the day here also moves
     * it for anything else reading that field.
     */
    private Calendar calendar;
    /**
     * Kept in the same order as the URLs last shown, because onBannerClick indexes into it by
     * position.
     */
    private List<BannerData> banners;
    private RealTimeStepProperty stepProperty;
    private SettingsProperty settingProperty;
    private ActivityHourData hourData;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * True while the wearable is syncing sports. While it is set, a pull refresh does not start
     * another sync. SYNC_SPORT_NONE or updateSports clears it.
     */
    private boolean isSportRefresh = false;
    /**
     * The day last loaded by refreshActivityData, and null until that first runs. The event
     * filter, heart loading, live steps, sharing and detail clicks all read it.
     */
    private Date date;
    private RxBus rxBus = RxBus.getInstance();

    public ActivityPresenterImpl(IBaseActivityView activityView) {
        this.activityView = activityView;
    }

    @Override
    public void init(Context context) {
        this.mContext = context;
        stepProperty = ZeApplication.getInstance().getRealTimeStepProperty();
        settingProperty = ZeApplication.getInstance().getSettingProperty();
        model = ActivityModelImpl.getInstance();
        calendar = ZeApplication.getInstance().calendar;
        hourData = new ActivityHourData(context);
        // Drops sleep results for any day other than the shown one, so a late answer for a
        // previous day cannot overwrite the view.
        hourData.setListener(new ActivityHourData.AbsOnDataChangeListener() {
            @Override
            public void onSleep(Date date, int allTime, List<ActivityHourData.LocalSleepData> localSleepData) {
                // The percent uses integer truncation. For example, allTime 420 against a sleep
                // goal of 480 gives 87.
                if (DateUtil.isSameDay(date, ActivityPresenterImpl.this.date))
                    activityView.freshSleep(allTime, (int)(allTime * 100 / MySharedPreferences.GetSleep()));
            }
        });


        // Shows the stored goals at startup. Later TargetPayload events replace them through
        // subscribeGoal.
        showGoal(MySharedPreferences.GetStep(), MySharedPreferences.GetDistance(), MySharedPreferences.GetCalories(), MySharedPreferences.GetActivityTime(), MySharedPreferences.GetSleep());

        // Unit type 0 selects metric display, and any other value selects miles.
        if (MySharedPreferences.GetUnitType() == 0) {
            activityView.showMeter();
        } else {
            activityView.showMile();
        }
    }

    @Override
    public void onStart() {
        // Needs mContext, so init must have run first.
        refreshDateUi();
        // The listener is added before notifications start so the first reading is not missed.
        // onStop removes it in the reverse order.
        stepProperty.addListener(this);
        stepProperty.startNotify();

        if (MySharedPreferences.getNeedUpdate()) {
            activityView.showFotaView();
        } else {
            activityView.hiddenFotaView();
        }

        // Each subscription goes into compositeDisposable, which onStop clears. A matched onStart
        // and onStop pair therefore leaves no duplicate subscribers behind.
        subcribeRefresh();
        subcribeUnit();
        subscribeGoal();

        // The three notify calls are made only while the wearable is available.
        if (WearableManager.getInstance().isAvailable()) {
            settingProperty.setNotify(2);
            settingProperty.setNotify(3);
            settingProperty.setNotify(7);
        }

    }

    private void subcribeRefresh() {
        // Events are dropped unless the shown day is today. Event names outside the four cases are
        // ignored.
        compositeDisposable.add(rxBus.toObservable(RefreshEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(refreshEvent -> DateUtil.isToday(date))
                .subscribe(refreshEvent -> {
                    switch (refreshEvent.getEvent()) {
                        case "SYNC_SPORT":
                            // Marking the sync as running makes onRefreshBegin skip a second pull
                            // refresh until SYNC_SPORT_NONE or updateSports clears the flag.
                            isSportRefresh = true;
                            activityView.startAutoRefresh();
                            break;
                        case "SYNC_SPORT_NONE":
                            isSportRefresh = false;
                            activityView.stopRefresh();
                            break;
                        case "COMPLETE_SPORT":
                            // A finished sport sync reloads every section of the day, not only the
                            // sport list.
                            refreshActivityData();
                            break;
                        case "HEART_EVENT":
                            loadHeartData();
                            break;
                    }
                })
        );
    }

    private void subcribeUnit() {

        compositeDisposable.add(rxBus.toObservable(UnitPayload.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unitPayload -> {
                    // Needs currentActivity to be non-null, which refreshActivityData ensures. For
                    // unit 0 the stored distance in km is shown as it is; otherwise it is
                    // converted to miles first.
                    if(unitPayload.unitType == 0)
                        activityView.changeUnit(NumberUtils.float2F2String(currentActivity.getDistance()), NumberUtils.float2F1String(MySharedPreferences.GetDistance() / 1000.0f), mContext.getResources().getString(R.string.km));
                    else
                        activityView.changeUnit(NumberUtils.float2F2String(UnitChangeUtils.kmToMiles(currentActivity.getDistance())), NumberUtils.float2F1String(MySharedPreferences.GetDistance() / 1000.0f), mContext.getResources().getString(R.string.mile));
                    // Passing true redraws the totals in the new unit without another server
                    // request.
                    freshBaseActivity(true);
                }));
    }

    private void subscribeGoal() {
        compositeDisposable.add(rxBus.toObservable(TargetPayload.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(targetPayload -> {
                    // Only the goal labels change here; the progress bars keep their old
                    // percentages until the totals are redrawn.
                    showGoal(targetPayload.stepTarget, targetPayload.distanceTarget, targetPayload.calTarget, targetPayload.durationTarget, targetPayload.sleepTarget);
                }));
    }

    @Override
    public void onRefreshBegin() {
        // Runs a full sync only when connected and no sport sync is running. When connected but
        // already syncing, nothing happens and the running spinner is left alone.
        if (WearableManager.getInstance().isAvailable() && !isSportRefresh) {
            // Steps in order: broadcast PULL_REFRESH, call openSync(false), queue RefreshService
            // work, then reload the shown day.
            rxBus.send(new RefreshEvent("PULL_REFRESH"));
            PhoneSettingsProperty.getInstance().openSync(false);
            RefreshService.Companion.enqueueWork(mContext);
            refreshActivityData();
        } else if (!WearableManager.getInstance().isAvailable()) {
            // When disconnected, the view shows the message and the spinner is stopped straight
            // away, since no sync will end it.
            activityView.showDisconnected();
            activityView.stopRefresh();
        }
    }

    @Override
    public void onPreOrNextClick(int date) {
        // The argument is a day offset: -1 moves back a day and +1 moves forward. It changes the
        // shared calendar in place.
        calendar.add(Calendar.DATE, date);
        activityView.scrollviewTop();
        refreshDateUi();
        refreshActivityData();
    }

    @Override
    public void onDatePickerClick() {
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based and is passed on unchanged, so the view receives January as
        // 0.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);

        activityView.showDatePicker(year, month, day);
    }

    @Override
    public void setCalendar(Calendar calendar) {
        // Sets both references so the application and this presenter share one Calendar object
        // again.
        ZeApplication.getInstance().calendar = calendar;
        this.calendar = calendar;
        refreshDateUi();
        refreshActivityData();
    }

    private void refreshDateUi() {
        String day;
        // For today it shows the localized "today" label and hides the next-day arrow. Other days
        // get their weekday name from the default locale and show the arrow.
        if (DateUtil.isToday(calendar.getTime())) {
            day = mContext.getResources().getString(R.string.today);
            activityView.hiddenAfterArrow();
        } else {
            day = new SimpleDateFormat("EEEE").format(calendar.getTime());
            activityView.showAfterArrow();
        }
        // This local date shadows the field of the same name and holds only the formatted header
        // text.
        String date = NumberUtils.getDateFullString(mContext, calendar.getTime());
        activityView.refreshDateUi(calendar.getTime(), day, date);
    }

    @Override
    public Calendar getCalendar() {
        return calendar;
    }

    @Override
    public void onStop() {
        stepProperty.removeListener(this);
        stepProperty.stopNotify();

        // Cancels model requests still in flight, so their results do not reach a stopped view.
        model.cancelCalls();

        compositeDisposable.clear();
    }

    @Override
    public void loadBanner() {
        // Cached banners are shown first, but only when both the list and its URLs are stored.
        banners = MySharedPreferences.getBanners();
        List<String> urls = MySharedPreferences.getBannerUrls();
        if (banners != null && urls != null)
            activityView.showBanner(urls);

        // Fetches fresh banners only when more than one hour (60 * 60 * 1000 ms) has passed since
        // the stored CURRENT_TIME. This method does not write that key.
        if (new Date().getTime() - BaseSp.getLong("CURRENT_TIME") > 60 * 1000 * 60) {
            model.getBanner().observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonErrorObserver<List<BannerData>>() {
                @Override
                public void onSuccess(List<BannerData> value) {
                    banners = value;
                    // URLs are built in list order, so a click position matches the banners entry
                    // at that index.
                    List<String> urls = new ArrayList<>();
                    for (BannerData banner : value)
                        urls.add(banner.url);
                    activityView.showBanner(urls);
                }
            });
        }
    }

    @Override
    public void onBannerClick(int position) {
        // position must be within banners. The click is ignored while banners is null.
        if (banners != null) {
            String url = banners.get(position).link;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            mContext.startActivity(intent);
        }
    }

    @Override
    public void refreshActivityData() {
        // cancel previous requests
        model.cancelCalls();

        // Captures the day once, so every load below and every later callback uses the same date.
        date = calendar.getTime();

        // load local data
        currentActivity = ActivityModel.getActivityCacheByDate(date);

        // For today with a connected wearable, live readings supply the totals. The model must
        // exist before doRead, because onStepChanged writes into it.
        if (DateUtil.isToday(date) && WearableManager.getInstance().isAvailable()) {
            if (currentActivity == null) {
                currentActivity = new ActivityModel();
                currentActivity.setDate(DateUtil.formatDate2YMD(date));
            }

            // read today's activity from the wearable
            stepProperty.startNotify();
            stepProperty.doRead();
        } else {
            // For past days, or with no wearable, live readings stop. The cached totals are shown,
            // and then the server is asked.
            stepProperty.stopNotify();
            freshBaseActivity(false);
        }

        // When sports are cached, their GPS and item lists are attached from preferences and shown
        // without a server call. Otherwise they come from the server.
        List<Sport> sports = Sport.getSportCachesByDate(date);
        if (sports.size() > 0) {
            loadCashByLocal(sports);
            updateSports(sports);
        } else
            getSportData(date);

        loadHeartData();

        // The result arrives through the hourData listener set in init.
        hourData.requestSleep(date);

    }

    private void loadHeartData() {
        // Today uses the last heart point stored in preferences while it is less than a week old.
        // An older or missing value shows "--" and asks the server for the past week.
        if (DateUtil.isToday(date)) {
            HeartCache heartCache = BaseSp.getObj("LAST_HEARTPOINT", new TypeToken<HeartCache>() {
            });
            if (heartCache == null || NumberUtils.isDiffThanWeek(heartCache.getDate())) {
                // Shows the date with an empty time and "--" first, so the card is not left blank
                // while the request runs.
                activityView.freshHeart(NumberUtils.datestr2md(DateUtil.formatDate2YMD(date)), "", "--");
                model.getWeekHearts(DateUtil.formatDate2YMD(date)).subscribe(new MaybeObserver<HeartCache>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(HeartCache heartCache) {
                        activityView.freshHeart(NumberUtils.datestr2md(heartCache.getDate()), NumberUtils.datestr2hm(heartCache.getDate()), heartCache.getValue() + "");
                    }

                    // On failure the "--" placeholder stays.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            } else {
                // A stored value of 0 counts as no reading and is shown as "--".
                if (heartCache.getValue() == 0)
                    activityView.freshHeart(NumberUtils.datestr2md(heartCache.getDate()), "", "--");
                else {
                    activityView.freshHeart(NumberUtils.datestr2md(heartCache.getDate()), NumberUtils.datestr2hm(heartCache.getDate()), heartCache.getValue() + "");
                }
            }
        } else {
            // Past days use the cached daily average first and fall back to the server only when
            // no cache entry exists.
            HeartCache heartCache = HeartCache.queryCache(date, HeartCache.TYPE_AVG);
            if (heartCache != null) {
                activityView.freshHeart(NumberUtils.datestr2md(heartCache.getDate()), "", heartCache.getValue() == 0 ? "--" : heartCache.getValue() + "");
            } else
                model.getDayHearts(DateUtil.formatDate2YMD(date)).subscribe(new CommonErrorObserver<HeartCache>() {
                    @Override
                    public void onSuccess(HeartCache value) {
                        activityView.freshHeart(NumberUtils.datestr2md(value.getDate()), "", value.getValue() == 0 ? "--" : value.getValue() + "");
                    }
                });
        }
    }

    private void freshBaseActivity(boolean isFromRemote) {
        // When no model exists, an empty one is created so later callbacks and clicks can read it.
        if (currentActivity != null) {
            loadBaseActivity(currentActivity.getStep(), currentActivity.getDistance(), currentActivity.getCalories(), currentActivity.getActivityTime());
        } else {
            currentActivity = new ActivityModel();
        }

        // get base activity from server
        if (!isFromRemote)
            getActivityByDate();
    }

    private void getSportData(final Date date) {
        // get sport data from server
        model.getSport(date, new IActivityModel.GetSportCallback() {

            @Override
            public void onSuccess(List<Sport> sportList) {
                // An empty server answer is saved as one placeholder with mode -1, so the day has
                // a cached record. updateSports skips placeholders.
                if (sportList.size() == 0) {
                    Sport sport = new Sport();
                    sport.setMode(-1);
                    sport.setStartTime(DateUtil.DateToString(date));
                    sportList.add(sport);
                    LitePal.saveAll(sportList);
                } else {
                    model.loadSportsCaches(sportList);
                }
                updateSports(sportList);
            }

            @Override
            public void onFail() {

            }
        });
    }

    private void loadCashByLocal(List<Sport> localSports) {
        // Each sport gets its GPS and item lists from preference entries keyed by SportUtils names
        // for that sport.
        for (Sport sport : localSports) {
            List<SportGpsItem> sportGpsItems = BaseSp.getObj(SportUtils.getGpsCacheName(sport), new TypeToken<List<SportGpsItem>>() {
            });
            List<SportItem> sportItems = BaseSp.getObj(SportUtils.getItemCacheName(sport), new TypeToken<List<SportItem>>() {
            });

            sport.setSportGpsItems(sportGpsItems);
            sport.setSportItems(sportItems);
        }
    }

    private void updateSports(List<Sport> localSports) {
        ArrayList<ActivityItemData> activityItemList = new ArrayList<>();
        for (Sport localSport : localSports) {
            // Mode -1 placeholders are never shown.
            if (localSport.getMode() == -1)
                continue;

            // Mode 6 uses swim items. Duration 1 selects open water, and any other value selects
            // pool.
            if (localSport.getMode() == 6) {

                if (localSport.getDuration() == 1) {
                    addSportItems(new SwimOpenItemData(), localSport, activityItemList);
                } else
                    addSportItems(new SwimPoolItemData(), localSport, activityItemList);
            } else {
                addSportItems(new SportItemData(), localSport, activityItemList);
            }
        }
        activityView.freshSports(activityItemList);

        // Showing the list ends a sport refresh, so pull refresh works again.
        isSportRefresh = false;
    }

    private void addSportItems(SportItemData sportItemData, Sport localSport, List<ActivityItemData> activityItemList) {
        int mode = localSport.getMode();
        sportItemData.id = localSport.getSportId();
        // mode indexes both resource arrays below, so it must be less than their lengths.
        sportItemData.duration = DateUtil.getDiffString(localSport.getStartTime(), localSport.getEndTime());
        sportItemData.mode = mode;
        // Mode 2 shows average speed in the pace slot; every other mode shows average pace.
        if (localSport.getMode() == 2)
            sportItemData.pace = localSport.getAvg_speed();
        else
            sportItemData.pace = localSport.getAvg_pace();
        sportItemData.distance = NumberUtils.mToKM(localSport.getDistance());
        sportItemData.calories = localSport.getCalories();

        sportItemData.startTime = DateUtil.UTCStrToLocaleString(localSport.getStartTime());
        sportItemData.sportName = mContext.getResources().getStringArray(R.array.type_sport_string)[mode];
        sportItemData.imgType = DrawAbleUtils.getIds(R.array.type_sport_drawable)[mode];

        sportItemData.laps = localSport.getLaps();
        sportItemData.lap_distance = localSport.getLap_distance();
        sportItemData.movements = localSport.getMovements();
        sportItemData.isOpenSwim = localSport.getDuration();
        sportItemData.sport = localSport;
        // Inserting at index 0 reverses the order, so the last sport in the input appears first.
        activityItemList.add(0, sportItemData);
    }

    private void loadBaseActivity(float step, float distance, float calories, float time) {
        // Only unit type 1 converts km to miles here.
        if (MySharedPreferences.GetUnitType() == 1) {
            distance = UnitChangeUtils.kmToMiles(distance);
        }
        String distanceValue = NumberUtils.float2F2String(distance);
        activityView.freshActivityValue(NumberUtils.float2DString(step), distanceValue, NumberUtils.float2DString(calories), NumberUtils.float2DString(time));
        // The percents truncate toward zero and can go past 100. For example, 5000 steps against a
        // 10000 goal gives 50, and 3.2 against a stored distance goal of 8000 (8.0 after dividing
        // by 1000) gives 40.
        activityView.showBaseProgress((int) (step * 100 / MySharedPreferences.GetStep()),
                (int) (distance * 100 / (MySharedPreferences.GetDistance() / 1000.0f)),
                (int) (calories * 100 / MySharedPreferences.GetCalories()),
                (int) (time * 100 / MySharedPreferences.GetActivityTime()));
    }

    private void getActivityByDate() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // rDate is a copy of the requested day, so the saved result keeps that day even if the
        // date field changes before the answer arrives.
        final Date rDate = cal.getTime();

        model.getBaseActivity(rDate, new IActivityModel.GetBaseActivityCallback() {
            @Override
            public void onSuccess(List<DailyDataSum> dataSums) {
                Handler handler = new Handler(Looper.getMainLooper());
                int value_step = 0, value_distance = 0, value_calories = 0, value_duration = 0;
                // Missing activities stay 0, and a repeated name keeps its last value.
                for (DailyDataSum data : dataSums) {
                    if (data.activity.equals("STEPS"))
                        value_step = data.value;
                    if (data.activity.equals("DISTANCE"))
                        value_distance = data.value;
                    if (data.activity.equals("CAL"))
                        value_calories = data.value;
                    if (data.activity.equals("DURATION"))
                        value_duration = data.value;
                }
                int finalValue_step = value_step;
                int finalValue_calories = value_calories;
                int finalValue_duration = value_duration;
                int finalValue_distance = value_distance;
                // The check and replace run on the main thread, where live step readings also
                // update the model.
                handler.post(() -> {
                    if (finalValue_step > currentActivity.getStep() || (finalValue_step == 0 && currentActivity.getStep() == 0)) {
                        // Server units are converted before use: distance / 1000.0f, calories /
                        // 1000 as integers, and duration / 60. For example, DURATION 5400 becomes
                        // 90.
                        currentActivity = new ActivityModel(DateUtil.formatDate2YMD(rDate), finalValue_step, finalValue_distance / 1000.0f, finalValue_calories / 1000, finalValue_duration / 60);
                        currentActivity.save();

                        loadBaseActivity(finalValue_step, finalValue_distance / 1000.0f, finalValue_calories / 1000, finalValue_duration / 60);
                    }
                });
            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    public void onClickShareButton() {
        Bundle bundle = new Bundle();
        // The share screen receives the shown day and its totals as Serializable values.
        bundle.putSerializable("KEY_DATA", date);
        bundle.putSerializable("KEY_DATA2", currentActivity);
        ShareFragment f = new ShareFragment();
        f.setArguments(bundle);
        activityView.changeFragment(f);
    }

    @Override
    public void onActivityClick(ActivityType type) {
        Bundle bundle = new Bundle();
        // Every detail screen gets KEY_MODE and the shown day.
        bundle.putInt("KEY_MODE", 0x514);
        bundle.putSerializable("KEY_DATA", date);
        switch (type) {
            case Step: {
                bundle.putInt("KEY_TYPE", 5000);
                bundle.putInt("KEY_DATA2", currentActivity.getStep());
            }
            break;
            case Distance: {
                bundle.putInt("KEY_TYPE", 5001);
                // Distance is passed in the model's km times 1000 under its own key, while steps,
                // calories and time use KEY_DATA2.
                bundle.putFloat("KEY_DISTANCE", currentActivity.getDistance() * 1000);
            }
            break;
            case Calories:
                bundle.putInt("KEY_TYPE", 5002);
                bundle.putInt("KEY_DATA2", currentActivity.getCalories());
                break;
            case Time:
                bundle.putInt("KEY_TYPE", 5003);
                bundle.putInt("KEY_DATA2", currentActivity.getActivityTime());
                break;
            // Sleep and Heart return early with their own fragments; the other types fall through
            // to DataFragment.
            case Sleep:
                SleepDataFragment sleepDataFragment = new SleepDataFragment();
                sleepDataFragment.setArguments(bundle);
                activityView.changeFragment(sleepDataFragment);
                return;
            case Heart:
                HeartChartFragment f = new HeartChartFragment();
                f.setArguments(bundle);
                activityView.changeFragment(f);
                return;
        }
        DataFragment dataFragment = new DataFragment();
        dataFragment.setArguments(bundle);
        activityView.changeFragment(dataFragment);
    }

    @Override
    public void onStepChanged(RealTimeStepPayload realTimeStepBean) {
        // Readings are ignored unless today is shown, so past totals are never overwritten.
        if (!DateUtil.isToday(date)) {
            return;
        }
        int steps = realTimeStepBean.getStep();
        int distance = realTimeStepBean.getDistance();
        int calories = realTimeStepBean.getCalorie();
        int time = realTimeStepBean.getDuration();

        // The goal screen opens only when the reading equals the step goal exactly, for example
        // 10000 with a goal of 10000.
        if (steps == MySharedPreferences.GetStep()) {
            Intent intent = new Intent(mContext, RecordGoalActivity.class);
            intent.putExtra("KEY_DATA", 0);
            mContext.startActivity(intent);
        }

        currentActivity.setStep(steps);
        // Distance arrives as an integer and is divided by 1000 into the model's km.
        currentActivity.setDistance(distance / 1000.0f);
        currentActivity.setCalories(calories);
        currentActivity.setActivityTime(time);
        // Each reading is saved, so the cache matches the last live value.
        currentActivity.save();

        loadBaseActivity(currentActivity.getStep(), currentActivity.getDistance(), currentActivity.getCalories(), currentActivity.getActivityTime());

    }

    private void showGoal(int step, float distance, int calories, int time, float sleep) {
        ActivityGoal activityGoal = new ActivityGoal();
        activityGoal.setStepGoal(NumberUtils.float2DString(step));
        // The distance goal is divided by 1000 and the sleep goal by 60, each shown with one
        // decimal. For example, 8000 and 480 both display as 8.0.
        activityGoal.setDistanceGoal(NumberUtils.float2F1String(distance / 1000.0f));
        activityGoal.setCaloriesGoal(NumberUtils.float2DString(calories));
        activityGoal.setTimeGoal(NumberUtils.float2DString(time));
        activityGoal.setSleepGoal(NumberUtils.float2F1String(sleep / 60.0f));
        activityView.freshGoal(activityGoal);
    }
}
