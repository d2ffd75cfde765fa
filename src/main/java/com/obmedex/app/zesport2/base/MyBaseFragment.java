/*
 * Base class for the app's fragments: it inflates the layout from getLayoutId, binds views with
 * ButterKnife, then calls initView and initData in that order, and unbinds in onDestroy. It also
 * provides toast and fragment-replacement helpers and date formatting whose field order depends on
 * the device locale's country, chosen by getDateFormatType and shared by jointDate, StringToDate
 * and DateToDay.
 */
package com.obmedex.app.zesport2.base;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.interf.BaseFragmentInterface;
import com.obmedex.app.zesport2.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Fragment基类
 */
public class MyBaseFragment extends Fragment implements View.OnClickListener, BaseFragmentInterface {
    private Unbinder unbinder;
    /**
     * Filled from getArguments() in onCreate, so it is available to initView and initData.
     */
    public Bundle args;

    /**
     * 公历日期格式化枚举，亚洲
     */
    public final static int DATE_FORMAT_ASIA = 1;
    /**
     * 公历日期格式化枚举，欧洲
     */
    public final static int DATE_FORMAT_EUROPE = 2;
    /**
     * 公历日期格式化枚举，其他
     */
    public final static int DATE_FORMAT_OTHER = 3;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        args = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses must override getLayoutId, as the default returns 0.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens before initView and initData so both can use the bound views.
        unbinder = ButterKnife.bind(this, view);
        initView(view);
        initData();
    }


    /**
     * 获取该Fragment加载的 layout的  id
     *
     * @return 布局资源id
     */
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 显示toast提示, from any thread (network callbacks call it).
     */

    public void showToast( String str ) {
        ToastUtils.INSTANCE.showShortToast(str);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    /**
     * Replace 当前Fragment
     */
    protected void changeFragment( Fragment fragment ) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // All four animations are 0, so the replacement is shown without a transition.
        fragmentTransaction.setCustomAnimations(0, 0, 0, 0);
        // Whatever is shown in R.id.content_frame is replaced; commit() schedules the change
        // rather than applying it at once.
        fragmentTransaction.replace(R.id.content_frame, fragment);
        fragmentTransaction.commit();
    }

    /**
     * month is zero-based and gets 1 added, so month 0 and day 5 give "01" and "05". The order is
     * year/month/day for the Asia type, month/day/year for the type named EUROPE, and
     * day/month/year otherwise.
     */
    public String jointDate( int year, int month, int day ) {
        String time = "";
        switch (getDateFormatType()) {
            case DATE_FORMAT_ASIA:
                time = String.format("%02d", year) + "/" + String.format("%02d", (month + 1)) + "/" + String.format("%02d", day);
                break;
            case DATE_FORMAT_EUROPE:
                time = String.format("%02d", (month + 1)) + "/" + String.format("%02d", day) + "/" + String.format("%02d", year);
                break;
            default:
                time = String.format("%02d", day) + "/" + String.format("%02d", (month + 1)) + "/" + String.format("%02d", year);
                break;
        }
        return time;
    }


    public String jointTime( int hours, int minute ) {
        // Both parts are padded to two digits, e.g. 9 and 5 give "09:05".
        String time = String.format("%02d", hours) + ":" + String.format("%02d", minute);
        return time;
    }

    public int getDateFormatType() {
        // The country of the device locale selects the type; an unlisted country falls back to
        // DATE_FORMAT_OTHER, i.e. day-first order.
        String country = getResources().getConfiguration().locale.getCountry();
        // 日期格式类型
        int type = DATE_FORMAT_OTHER;
        if (country.equals("CN") || country.equals("TW")) {
            type = DATE_FORMAT_ASIA;
        } else if (country.equals("US") || country.equals("GB") || country.equals("AU") || country.equals("CA") ||
                country.equals("IE") || country.equals("IN") || country.equals("NZ") || country.equals("SG") ||
                country.equals("ZA")) {
            type = DATE_FORMAT_EUROPE;
        }
        return type;
    }

    /**
     * String类型日期转换成Date类型
     */
    public Date StringToDate( String strDate ) {
        Date date = null;
        SimpleDateFormat dateFormat;
        // The patterns use the same order as jointDate but also need a 24-hour time after the
        // date.
        switch (getDateFormatType()) {
            case DATE_FORMAT_ASIA:
                dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                break;
            case DATE_FORMAT_EUROPE:
                dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
                break;
            default:
                dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                break;
        }
        dateFormat.setTimeZone(TimeZone.getDefault());
        try {
            date = dateFormat.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Date类型日期转换成String类型时间
     */

    public String DateToTime( Date date ) {
        // 24-hour form with no date part.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }

    /**
     * Date类型日期转换成String类型日期
     */
    public String DateToDay( Date date ) {
        SimpleDateFormat dateFormat;
        // Uses the same field order as StringToDate, without the time.
        switch (getDateFormatType()) {
            case DATE_FORMAT_ASIA:
                dateFormat = new SimpleDateFormat("yyyy/MM/dd");
                break;
            case DATE_FORMAT_EUROPE:
                dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                break;
            default:
                dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                break;
        }
        return dateFormat.format(date);
    }
}
