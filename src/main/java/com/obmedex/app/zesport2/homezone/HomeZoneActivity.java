/*
 * Builds a single-choice list of the city names from the time-zone assets and marks the stored
 * choice. A tap stores the chosen TimeZone, hands its city and zone to the phone settings and
 * closes the screen.
 */
package com.obmedex.app.zesport2.homezone;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.Utility.DateUtil;
import com.obmedex.app.zesport2.ZeApplication;
import com.obmedex.app.zesport2.activity.BaseActivity;
import com.obmedex.app.zesport2.client.json.TimeZone;
import com.obmedex.app.zesport2.utils.AssetsUtils;
import com.obmedex.app.zesport2.utils.BaseSp;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the home zone, the second city the watch shows, from the cities of the time-zone assets
 * in the phone's language. The pick is stored under "TIME_ZONE", where RefreshService and
 * AdvancedSettingsFragment read it, and sent to the watch at once.
 */
public class HomeZoneActivity extends BaseActivity {

    /**
     * Kept as a field so the click handler can map a list position back to its TimeZone; positions
     * match because cities is built in the same order.
     */
    private List<TimeZone> timeZones;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_zone);

        ((TextView) findViewById(R.id.text_tittle)).setText(R.string.homezone);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving by the back button stores nothing, so the previous zone stays in effect.
                finish();
            }
        });

        timeZones = AssetsUtils.getHomeZone(this).getTimezone();
        // Null when no zone has been stored yet; then no row is checked.
        TimeZone current = BaseSp.getObj(BaseSp.TIME_ZONE, new TypeToken<TimeZone>() {
        });
        List<String> cities = new ArrayList<>();
        int checked = -1;
        for (int i = 0; i < timeZones.size(); i++) {
            cities.add(timeZones.get(i).getCity());
            // Entries are matched by city name, not by id; if two entries share a name, the later
            // one ends up checked.
            if (current != null && timeZones.get(i).getCity().equals(current.getCity())) {
                checked = i;
            }
        }

        ListView listView = (ListView) findViewById(R.id.list_city);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, cities));
        // setSelection also scrolls the stored city into view, which matters when it lies below
        // the first screen of the list.
        if (checked >= 0) {
            listView.setItemChecked(checked, true);
            listView.setSelection(checked);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TimeZone timeZone = timeZones.get(position);
                // Stored first: getSecondTimeZone reads the zone back from "TIME_ZONE".
                BaseSp.putObj(BaseSp.TIME_ZONE, timeZone);
                ZeApplication.getInstance().getPhoneSettingsProperty()
                        .setSecondCity(timeZone.getCity(), DateUtil.getSecondTimeZone());
                finish();
            }
        });
    }
}
