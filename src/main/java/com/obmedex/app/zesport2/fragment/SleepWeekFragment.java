/*
 * Shows one Monday-to-Sunday week of sleep as seven days of chart segments, with a total and a
 * goal, and lets the user step a week back or forward. One Calendar field holds the shown date.
 * The week buttons move it, then setDateText relabels the header and getWeekSleep loads that week.
 * getWeekSleep draws a cached list at once and may also request the week from the server. It
 * caches the reply and redraws only if currentWeekKey still names the same week. afterGetWeekSleep
 * splits a flat list of timed sleep-state entries into nights placed on weekdays, and
 * setTotalSleep sums them back into hours.
 */
package com.obmedex.app.zesport2.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.Utility.CalendarUitls;
import com.obmedex.app.zesport2.Utility.DateUtil;
import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.Utility.SleepUtils;
import com.obmedex.app.zesport2.Utility.SleepWeekChartData;
import com.obmedex.app.zesport2.Utility.SleepWeekView;
import com.obmedex.app.zesport2.client.ZeHttpClient;
import com.obmedex.app.zesport2.client.json.SleepData;
import com.obmedex.app.zesport2.client.json.SleepDetailsData;
import com.obmedex.app.zesport2.fragment.campaign.view.ActivityFragment;
import com.obmedex.app.zesport2.utils.BaseSp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SleepWeekFragment extends BaseFragment implements View.OnClickListener,PopupMenu.OnMenuItemClickListener{
    private  static final  String TAG="SleepWeekFragment";

    private TextView text_date;
    private ImageButton btn_share;
    private RelativeLayout ll_share;
    private SleepWeekView sleepWeekView;
    /**
     * One instance for the fragment's life: the week buttons shift it in place, and every loader
     * receives this same object.
     */
    private Calendar calendar;
    /**
     * Cache key of the week last requested; an async reply whose key differs belongs to a week the
     * user has since left and is not drawn.
     */
    private String currentWeekKey;
    private TextView text_total,text_goal;
    private ImageButton btn_pre,btn_aft;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_sleep_week,container,false);
        init(view);
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        //监听后退按键，如果跳转过页面后重定向到上次的页面
        this.getView().setFocusableInTouchMode(true);
        this.getView().requestFocus();
        this.getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event ) {
                // Only the key release is consumed and swaps to ActivityFragment; the press and
                // all other keys return false and pass on.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {
                    changeFragment(new ActivityFragment());
                    return true;
                }
                return false;
            }
        } );
    }
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId())
        {
            // Week_View is consumed with no action because this screen is already the week view;
            // Day_View swaps to the daily screen.
            case R.id.Share:
                shareView(ll_share);
                return true;
            case R.id.Week_View:
                return true;
            case R.id.Day_View:
                changeFragment(new SleepDataFragment());
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.btn_pre:
                onClickPreviouButton();
                break;
            case R.id.btn_aft:
                onClickAtferButton();
                break;
            case R.id.btn_share:
                showPopup(btn_share);
                break;
            case R.id.btn_back:
                changeFragment(new ActivityFragment());
                break;
        }
    }

    private void  onClickPreviouButton()
    {
        // Moving by WEEK_OF_YEAR keeps the weekday, so the label and the loaded week both shift by
        // exactly one week.
        calendar.add(Calendar.WEEK_OF_YEAR, -1);
        setDateText(calendar);
        getWeekSleep(calendar);
    }
    private void onClickAtferButton()
    {
        // setDateText hides this button while the current week is shown, so the user cannot step
        // into future weeks.
        calendar.add(Calendar.WEEK_OF_YEAR, 1);
        setDateText(calendar);
        getWeekSleep(calendar);
    }
    public void showPopup(View view) {

        // A new menu is built on each tap, and its clicks come back to onMenuItemClick.
        PopupMenu menu = new PopupMenu(getActivity(), view);
        menu.setOnMenuItemClickListener(this);
        MenuInflater inflater = menu.getMenuInflater();
        inflater.inflate(R.menu.menu_sleep_fragment, menu.getMenu());

        menu.show();
    }



    private void init(View view)
    {
        ll_share= (RelativeLayout) view.findViewById(R.id.ll_share);
        calendar=Calendar.getInstance();
        text_date= (TextView) view.findViewById(R.id.text_date);
        btn_share= (ImageButton) view.findViewById(R.id.btn_share);
        ImageButton btnBack= (ImageButton) view.findViewById(R.id.btn_back);
        text_total= (TextView) view.findViewById(R.id.text_total);
        text_goal=(TextView)view.findViewById(R.id.goal_tv);
        sleepWeekView= (SleepWeekView) view.findViewById(R.id.sleep_bar);
        btn_pre= (ImageButton) view.findViewById(R.id.btn_pre);
        btn_aft= (ImageButton) view.findViewById(R.id.btn_aft);
        btn_share.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btn_pre.setOnClickListener(this);
        btn_aft.setOnClickListener(this);
        // A caller may pass a Date under KEY_DATA to open on its week; with no arguments the
        // current week is shown.
        if(getArguments()!=null) {
            Date date = (Date) getArguments().get("KEY_DATA");
            calendar.setTime(date);
        }
        // Both need the views bound above and the calendar already set from the arguments.
        setDateText(calendar);
        getWeekSleep(calendar);

    }

    private void setDateText(Calendar calendar)
    {
        Calendar now=Calendar.getInstance();
        // The forward button is hidden while CalendarUitls.equalOfWeek reports the shown date to
        // be in the current week.
        if(CalendarUitls.equalOfWeek(calendar,now)) {
            btn_aft.setVisibility(View.INVISIBLE);
        }
        else
            btn_aft.setVisibility(View.VISIBLE);

        // Works on a copy so the shared calendar keeps its weekday.
        Calendar tmp=Calendar.getInstance();
        tmp.setTime(calendar.getTime());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM yyyy");
        tmp.setFirstDayOfWeek(Calendar.MONDAY);
        // Moves to the Monday of the week; the month and year in the label come from that Monday.
        tmp.set(Calendar.DAY_OF_WEEK, tmp.getFirstDayOfWeek());
        simpleDateFormat.setCalendar(tmp);
        String Month=simpleDateFormat.format(tmp.getTime());
        int dayOfMonth=tmp.get(Calendar.DAY_OF_MONTH);
        // Then to the Sunday of the same week, so a week from the 29th to the 4th reads "29-4"
        // followed by the Monday's month and year.
        tmp.set(Calendar.DAY_OF_WEEK,Calendar.SUNDAY);
        int LastDay=tmp.get(Calendar.DAY_OF_MONTH);
        String Datestr=dayOfMonth+"-"+LastDay+" "+Month;
        text_date.setText(Datestr);
    }
    private void getWeekSleep(final Calendar calendar)
    {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar tmp=Calendar.getInstance();
        tmp.setTime(calendar.getTime());
        tmp.setFirstDayOfWeek(Calendar.MONDAY);
        // The Sunday that ends the Monday-to-Sunday week of the date, as in setDateText: for a
        // Wednesday the Sunday after it, for a Sunday that day itself.
        tmp.set(Calendar.DAY_OF_WEEK,Calendar.SUNDAY);
        final String date=simpleDateFormat.format(tmp.getTime());
        // Key and server date are both the week's Sunday in yyyy-MM-dd form, so every day of one
        // week shares a cache entry.
        final String listkey=date+"SLEEPWEEK";
        // Set before any request so a later reply can tell whether it is still wanted.
        currentWeekKey=listkey;
        List<SleepDetailsData> list= BaseSp.getObj(listkey, new TypeToken<List<SleepDetailsData>>(){});
        // Cached data is drawn at once; the network branch below can still redraw over it.
        if(list!=null)
        {
            afterGetWeekSleep(calendar,list);
        }
        //如果获取不到本地数据，或者获取的是今天，则从网络获取
        if(list==null||DateUtil.isToday(calendar.getTime()))
        {
            try
            {
                // Requests "7d" of sleep for the week's Sunday date using the stored token.
                ZeHttpClient.getInstance().getSleepInfo(MySharedPreferences.GetToken(), date, "7d", true, new ZeHttpClient.IZeHttpClientListener() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse : " + response);
                        // On a JSON error, nothing is cached or drawn.
                        final List<SleepData> sleepDatas=new ArrayList<>();
                        try
                        {
                            JSONArray jsonArray=new JSONArray(response);
                            for(int i = 0; i < jsonArray.length(); ++i)
                            {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                sleepDatas.add(SleepData.parse(jsonObject.toString()));
                            }
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                            return;
                        }
                        final List<SleepDetailsData> list=new ArrayList<>();
                        for(int i = 0; i < sleepDatas.size(); ++i)
                        {
                            SleepData sleepData = sleepDatas.get(i);
                            for (int j = 0; j < sleepData.details.size(); ++j) {
                                // Each detail is converted from UTC to local time before caching,
                                // so cached and fresh lists both hold local times.
                                sleepData.details.get(j).setUTCtoLocal();
                                list.add(sleepData.details.get(j));
                            }
                        }
                        // Cached even if the fragment has gone, so the next visit to this week can
                        // draw from the cache without waiting.
                        BaseSp.putObj(listkey,list);
                        // Drawing goes through the activity's UI thread; once detached,
                        // getActivity is null and the reply is only cached.
                        if(getActivity()==null)
                            return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Drops the reply if the user has moved to another week in the
                                // meantime.
                                if(!listkey.equals(currentWeekKey))
                                    return;
                                afterGetWeekSleep(calendar,list);
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String errorMsg) {
                        // Failures are only logged, and any cached drawing stays on screen.
                        Log.w(TAG, "onError : " + errorMsg);
                    }
                });
            } catch (Exception e)
            {
                // Exceptions thrown while sending the request are logged and leave the screen as
                // it is.
                Log.w(TAG, "Error : " + e.getMessage());
            }
        }
    }
    /**
     * Turns a flat list of sleep-state entries into seven per-day lists of chart segments and
     * hands them to the totals and the view.
     */
    private void afterGetWeekSleep(Calendar calendar,List<SleepDetailsData> list)
    {
        // Duplicates are removed and the list is ordered by SleepUtils.dataSort, because
        // neighbouring entries bound each segment and the split below relies on that order.
        list = SleepUtils.removeDuplicteUsers(list);
        SleepUtils.dataSort(list);
        List<List<SleepDetailsData>> unformatDarta=new ArrayList<>();//将列表按夜晚分割

        int startpos=0;
        // Each END entry closes a night, e.g. types A,B,END,C,D give [A,B,END] and [C,D]. Trailing
        // entries form a night only when there are at least two, so A,END,C drops C.
        for(int i=0;i<list.size();i++)
        {
            if(list.get(i).type.equals(SleepUtils.END))
            {
                // subList returns views on list, not copies.
                unformatDarta.add(list.subList(startpos,i+1));
                startpos=i+1;
            }
            else if(i==list.size()-1 && i>startpos)
            {
                unformatDarta.add(list.subList(startpos, list.size()));
            }
        }
        List<List<SleepWeekChartData>> formatdata=new ArrayList<>();
        // Seven slots, Monday first; days without a night stay as empty lists.
        for(int i=0;i<7;i++)
            formatdata.add(new ArrayList<SleepWeekChartData>());
        for(int i=0;i<unformatDarta.size();i++)
        {
            List<SleepDetailsData> sublist=unformatDarta.get(i);
            List<SleepWeekChartData> sleepWeekChartData=new ArrayList<>();
            // Each pair of neighbours makes one segment typed by the earlier entry; a night of n
            // entries gives n-1 segments, so the last entry only supplies an end time.
            for(int j=0;j<sublist.size()-1;j+=1)
            {
                SleepDetailsData sleepDetailsData1=sublist.get(j);
                SleepDetailsData sleepDetailsData2=sublist.get(j+1);
                int start=(int)(DateUtil.DateStringToMills(sleepDetailsData1.time)/1000);
                int end=(int)(DateUtil.DateStringToMills(sleepDetailsData2.time)/1000);
                SleepWeekChartData sleepWeekChartData1=new SleepWeekChartData();
                sleepWeekChartData1.setType(SleepUtils.sleepTypeToint(sleepDetailsData1.type));
                // Segment length as a share of an 8-hour night: 2 hours is 7200 s, and
                // 7200*100/28800 = 25. Anything over 8 hours is capped at 100.
                float per=(float)(end-start)*100f/(8*3600);//假设睡眠时间为8小时
                if(per>100)
                    per=100;
                sleepWeekChartData1.setPercent(per);
                sleepWeekChartData.add(sleepWeekChartData1);
            }
            // Depends only on the shown week, not on the night being placed.
            int mondayofyear=getDayOfYearOfMonday(calendar.getTime());
            if(sublist.size()>0) {
                // A night belongs to the day of its last entry.
                int dayofyear = getDayOfYear(sublist.get(sublist.size() - 1));
                int sub=dayofyear-mondayofyear;
                // Wraps across the new year: a Monday on day 363 of a 365-day year and a last
                // entry on day 2 give 2-363+365 = 4, the Friday slot.
                if(sub<0)
                    sub+=getDaysInYearOfMonday(calendar.getTime());
                // Offsets outside 0..6 fall outside the week and are dropped; a later night on the
                // same day replaces an earlier one.
                switch (sub) {
                    case 0:
                        formatdata.set(0, sleepWeekChartData);
                        break;
                    case 1:
                        formatdata.set(1, sleepWeekChartData);
                        break;
                    case 2:
                        formatdata.set(2, sleepWeekChartData);
                        break;
                    case 3:
                        formatdata.set(3, sleepWeekChartData);
                        break;
                    case 4:
                        formatdata.set(4, sleepWeekChartData);
                        break;
                    case 5:
                        formatdata.set(5, sleepWeekChartData);
                        break;
                    case 6:
                        formatdata.set(6, sleepWeekChartData);
                        break;
                    default:
                        break;
                }
            }
        }
        // The 8 must match the hours used for the percent above, so the total converts back to
        // real time.
        setTotalSleep(8,formatdata);
        sleepWeekView.setList(formatdata);
        return;
    }
    private void setTotalSleep(int hour,List<List<SleepWeekChartData>> list)
    {
        // getResources below needs the fragment attached; a late callback returns here without
        // touching the text views.
        if(!isAdded())
        {
            return;
        }
        float percent=0;
        for(List<SleepWeekChartData> list1:list)
        {
            for(SleepWeekChartData sleepWeekChartData:list1){
                percent+=sleepWeekChartData.getPercent();
            }
        }
        // Reverses the percent: segments summing to 350 give 8*3600*350/100 = 100800 s, shown as
        // 28 hours and 0 minutes.
        int Totalsecond=(int)(hour*3600*percent/100);
        int Hour=Totalsecond/3600;
        int Minute=(Totalsecond%3600)/60;
        String Totalstr=Hour+getResources().getString(R.string.hour)+Minute;
        text_total.setText(Totalstr);

        // The stored goal is split as minutes, so 450 shows as 7 hours and 30.
        int goal = (int) MySharedPreferences.GetSleep();
        int goal_h = goal/60;
        int goal_m = goal%60;
        String goalstr = goal_h + getResources().getString(R.string.hour) + goal_m;
        text_goal.setText(goalstr);
    }
    private int getDayOfYear(SleepDetailsData sleepDetailsData)
    {
        Calendar calendar = Calendar.getInstance();
        try {
            // Times are parsed as local wall time; if parsing fails the calendar keeps the current
            // moment, and today's day of year is returned.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(sleepDetailsData.time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    private int getDayOfYearOfMonday(Date date)
    {
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(date);
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        // With Monday as the first weekday, this lands on the Monday of the date's own week, even
        // for a Sunday.
        calendar.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY);
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    private int getDaysInYearOfMonday(Date date)
    {
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(date);
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY);
        // Length of the Monday's year, 365 or 366, used to unwrap offsets that cross the new year.
        return calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
    }
    @Override
    protected void changeFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction=getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(
                0,
                0,
                0,
                0);
        // Replaces content_frame with no animations and without adding to the back stack.
        fragmentTransaction.replace(R.id.content_frame,fragment);
        fragmentTransaction.commit();
    }
}
