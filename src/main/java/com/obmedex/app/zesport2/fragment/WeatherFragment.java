/*
 * Lets the user switch between automatic and manual weather location, search a city by typed text,
 * and pushes the resulting forecast into PhoneSettingsProperty. In onStart the application-wide
 * listener is unregistered from WeatherHelper, init registers this fragment's own listener, and
 * onDestroyView swaps them back. Typed text goes through AutocompleteAdapter's filter to
 * PlaceSuggestionFactory, a picked suggestion is kept in selectWeather, and the OK action saves
 * the city and asks WeatherHelper for a manual refresh. sessonToken is shared between the filter
 * thread and the UI thread: queries reuse it until OK clears it, and the next query then creates a
 * fresh one.
 */
package com.obmedex.app.zesport2.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.Utility.PlaceSuggestionFactory;
import com.obmedex.app.zesport2.Utility.WeatherInfo;
import com.obmedex.app.zesport2.ZeApplication;
import com.obmedex.app.zesport2.client.json.GoogleLocation;
import com.obmedex.app.zesport2.weather.WeatherHelper;
import com.ralledex.ble.zesport.PhoneSettingsProperty;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class WeatherFragment extends BaseFragment implements View.OnClickListener {

    private TextView mTitleTv, mTvOk;
    private ImageButton mBtnBack;
    private AutoCompleteTextView mEditCity;
    private ImageView mManualSwitch, mAutoSwitch, mOkSearchImg;
    private View citySetV;
    /**
     * Mirrors the stored automatic flag; changeMode flips it and persists it, so it survives
     * recreation.
     */
    private boolean isAuto = false;
    private WeatherHelper weatherHelper = WeatherHelper.INSTANCE;
    private PhoneSettingsProperty phoneSettings = ZeApplication.getInstance().getPhoneSettingsProperty();
    /**
     * Volatile because performFiltering reads and writes it on the filter's worker thread while
     * onStart and the OK handler change it on the UI thread; null means the next query starts a
     * new session.
     */
    private volatile String sessonToken;
    /**
     * Suggestion picked from the dropdown or the location chosen by OK, null until one of these
     * happens.
     */
    private GoogleLocation selectWeather;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weather, container, false);
        init(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only this fragment's listener handles updates while it is shown, and onDestroyView
        // registers the application listener again. A fresh token starts a new suggestion session
        // each time the fragment starts.
        WeatherHelper.INSTANCE.unregisterListener(ZeApplication.getInstance().weateherListener);
        sessonToken = UUID.randomUUID().toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        getFocus();
    }

    private void init(View view) {
        mBtnBack = (ImageButton) view.findViewById(R.id.btn_back);
        mTitleTv = (TextView) view.findViewById(R.id.text_tittle);
        mManualSwitch = (ImageView) view.findViewById(R.id.manual_switch);
        mOkSearchImg = (ImageView) view.findViewById(R.id.ok_search_img);
        mEditCity = (AutoCompleteTextView) view.findViewById(R.id.edit_city);
        mTvOk = (TextView) view.findViewById(R.id.tv_ok);
        mAutoSwitch = (ImageView) view.findViewById(R.id.auto_switch);
        citySetV = view.findViewById(R.id.city_set_view);
        mTitleTv.setText(getResources().getString(R.string.weather));
        mBtnBack.setOnClickListener(this);
        mManualSwitch.setOnClickListener(this);
        mTvOk.setOnClickListener(this);
        mAutoSwitch.setOnClickListener(this);
        // Done on the keyboard closes it and updates the OK button for the current text without
        // starting a search.
        mEditCity.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                resetItemStatus();
                return true;
            }
            return false;
        });


        final AutocompleteAdapter adapter = new AutocompleteAdapter(getActivity(), R.layout.autocomplete_item);

        mEditCity.setAdapter(adapter);
        mEditCity.setOnItemClickListener((adapterView, view2, i, l) ->
        {
            // Position i indexes the adapter's current resultList, the same list getItem took the
            // shown description from.
            selectWeather = adapter.getResultList().get(i);
            resetItemStatus();
        });

        // Gaining focus swaps the OK text for the search icon; resetItemStatus swaps them back.
        mEditCity.setOnFocusChangeListener((v, f) -> {
            if (f) {
                mTvOk.setVisibility(View.GONE);
                mOkSearchImg.setVisibility(View.VISIBLE);
                mOkSearchImg.setImageResource(R.drawable.city_search);
            }
        });
        // Back inside the field only hides the keyboard and is consumed, so it does not reach the
        // root view's listener that leaves the screen.
        mEditCity.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP &&
                    event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                hideSoftInput();
                return true;
            }
            return false;
        });
        // Restores the saved mode so the switches and the city field match stored state before any
        // update arrives.
        isAuto = MySharedPreferences.GetAutomatically();
        switchMode(isAuto);
        weatherHelper.registerListener(weatherUpdateListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        weatherHelper.unregisterListener(weatherUpdateListener);
        // Hands weather updates back to the application-wide listener once this view is gone.
        weatherHelper.registerListener(ZeApplication.getInstance().weateherListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                hideSoftInput();
                changeFragment(new AdvancedSettingsFragment());
                break;
            case R.id.manual_switch:
                changeMode();
                break;
            case R.id.tv_ok:
                String city = mEditCity.getText().toString().trim();
                // There are three cases. With no pick, a remembered manual location is reused
                // under the typed text. With no pick and nothing remembered, a fixed Geneva
                // location is used and that name is written into the field. A fresh pick is
                // remembered as the last manual location. Each case saves the city and refreshes,
                // and every branch except Geneva clears sessonToken to end the suggestion session.
                if (selectWeather == null) {
                    if (GoogleLocation.Companion.getLastManutalLocation() != null) {
                        selectWeather = GoogleLocation.Companion.getLastManutalLocation();
                        setCity(city);
                        selectWeather.setDescription(city);
                        weatherHelper.refreshManualOutCn(selectWeather);
                        sessonToken = null;
                    } else {
                        selectWeather = new GoogleLocation(null, null, "Geneva", "Geneva", "ChIJ6-LQkwZljEcRObwLezWVtqA", "Geneva", sessonToken);
                        weatherHelper.refreshManualOutCn(selectWeather);
                        mEditCity.setText("Geneva");
                        setCity(mEditCity.getText().toString().trim());
                    }
                } else {
                    GoogleLocation.Companion.setLastManutalLocation(selectWeather);
                    setCity(city);
                    selectWeather.setDescription(city);
                    weatherHelper.refreshManualOutCn(selectWeather);
                    sessonToken = null;
                }
                break;
            case R.id.auto_switch:
                changeMode();
                break;
        }
    }

    private void setCity(String city) {
        MySharedPreferences.SetWeatherCity(city);
    }

    @Override
    protected void changeFragment(Fragment targetFragment) {
        FragmentTransaction tran = getFragmentManager().beginTransaction();
        tran.setCustomAnimations(0, 0, 0, 0);
        tran.replace(R.id.content_frame, targetFragment);
        tran.commit();
    }

    private void changeMode() {
        // Switching to auto hides the keyboard because the city field is hidden. Either way the
        // new mode is shown, persisted, passed to WeatherHelper, and a refresh is started.
        if (isAuto) {
            isAuto = false;
        } else {
            hideSoftInput();
            isAuto = true;
        }
        switchMode(isAuto);
        MySharedPreferences.SetAutomatically(isAuto);
        weatherHelper.setAuto(isAuto);
        weatherHelper.refreshWeather();
    }

    /**
     * The parameter shadows the field. In manual mode the field is refilled from the saved city,
     * and OK is clickable only when that text is non-empty.
     */
    private void switchMode(boolean isAuto) {
        if (isAuto) {
            mManualSwitch.setImageResource(R.drawable.switch_close);
            mAutoSwitch.setImageResource(R.drawable.switch_open);
            citySetV.setVisibility(View.GONE);
        } else {
            mManualSwitch.setImageResource(R.drawable.switch_open);
            mAutoSwitch.setImageResource(R.drawable.switch_close);
            citySetV.setVisibility(View.VISIBLE);
            mEditCity.setVisibility(View.VISIBLE);
            mEditCity.setText(MySharedPreferences.GetWeatherCity());
            mOkSearchImg.setVisibility(View.GONE);
            mTvOk.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(mEditCity.getText())) {
                mTvOk.setBackgroundResource(R.drawable.ok_disclick_bg);
                mTvOk.setClickable(false);
            } else {
                mTvOk.setBackgroundResource(R.drawable.ok_clickable_bg);
                mTvOk.setClickable(true);
            }
        }
    }

    /**
     * Puts the OK button back in place of the search icon after a pick or Done, enabling it only
     * for non-empty text.
     */
    private void resetItemStatus() {
        hideSoftInput();
        mEditCity.clearFocus();
        mOkSearchImg.setVisibility(View.GONE);
        mTvOk.setVisibility(View.VISIBLE);
        mTvOk.setText(getString(R.string.ok));
        if (TextUtils.isEmpty(mEditCity.getText())) {
            mTvOk.setBackgroundResource(R.drawable.ok_disclick_bg);
            mTvOk.setClickable(false);
        } else {
            mTvOk.setBackgroundResource(R.drawable.ok_clickable_bg);
            mTvOk.setClickable(true);
        }
    }


    private void getFocus() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP &&
                    keyCode == KeyEvent.KEYCODE_BACK) {
                changeFragment(new AdvancedSettingsFragment());
                return true;
            }
            return false;
        });
    }

    /**
     * Entry i is dated today plus i days. Calendar is lenient by default, so a day past month end
     * rolls over: on 30 April, i = 2 gives day 32, which is stored as 2 May. The time of day is
     * kept from getInstance, and the unit check turns the Fahrenheit unit into the boolean flag.
     */
    private WeatherHelper.WeatherUpdateListener weatherUpdateListener = new WeatherHelper.WeatherUpdateListener() {
        @Override
        public void onWeatherUpdate(@Nullable String cityName, List<? extends WeatherInfo> weatherInfoList) {

            phoneSettings.setCity(cityName);
            for (int i = 0; i < weatherInfoList.size(); i++) {
                Calendar calendar = Calendar.getInstance();
                WeatherInfo weatherInfo = weatherInfoList.get(i);
                int day = calendar.get(Calendar.DAY_OF_MONTH) + i;
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), day);
                phoneSettings.setWeather(i, calendar.getTime(), weatherInfo.curTemp, weatherInfo.maxTemp, weatherInfo.minTemp, weatherInfo.unit == WeatherInfo.TEMPTUREUNIT.TEMPTURE_DEGREE_F, weatherInfo.weatherState);
            }
        }

        @Override
        public void onRefreshWeatherFail() {
            // The toast is posted through runOnUiThread so it is shown on the UI thread whatever
            // thread reports the failure.
            runOnUiThread(() -> Toast.makeText(getActivity(), getResources().getString(R.string.getWeatherFail), Toast.LENGTH_SHORT).show());
        }
    };

    /**
     * Keeps GoogleLocation results in resultList and shows their descriptions as the dropdown
     * text. The backing ArrayAdapter list is never filled, so the count and items come only from
     * resultList.
     */
    class AutocompleteAdapter extends ArrayAdapter<String> implements Filterable {
        private List<GoogleLocation> resultList;

        public AutocompleteAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public int getCount() {
            return resultList.size();
        }

        @Nullable
        @Override
        public String getItem(int position) {
            return resultList.get(position).getDescription();
        }

        public List<GoogleLocation> getResultList() {
            return resultList;
        }

        @NonNull
        @Override
        public Filter getFilter() {
            Filter filter = new Filter() {

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    if (constraint != null) {
                        String token = sessonToken;
                        if (token == null) {
                            token = UUID.randomUUID().toString();
                            sessonToken = token;
                        }
                        PlaceSuggestionFactory suggestionFactory = new PlaceSuggestionFactory(constraint.toString(), Locale.getDefault().getLanguage(), token, MySharedPreferences.GetIsChina());
                        List<GoogleLocation> suggestions = suggestionFactory.createSuggestion().getSuggestion();
                        filterResults.values = suggestions;
                        filterResults.count = suggestions.size();
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // resultList is replaced only when values arrived, so a null-constraint pass
                    // keeps the previous list; zero results invalidates the dropdown instead of
                    // refreshing it.
                    if (results != null && results.values != null) {
                        resultList = (List<GoogleLocation>) results.values;
                    }
                    if (results != null && results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
            return filter;
        }
    }

}
