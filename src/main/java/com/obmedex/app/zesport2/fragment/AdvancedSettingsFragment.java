/*
 * Shows the advanced settings menu: four rows lead to the sound, weather, linked-activity and home
 * time zone screens, and a back button leads to SettingsFragment. init builds each row from a
 * shared row layout by setting its icon and title, then routes every click to onClick. Each row
 * opens its target only while WearableManager reports the wearable as available; otherwise a long
 * toast says the device is not connected. onResume re-reads the stored home time zone and shows
 * its city on the home zone row.
 */
package com.obmedex.app.zesport2.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.ble.WearableManager;
import com.obmedex.app.zesport2.client.json.TimeZone;
import com.obmedex.app.zesport2.homezone.HomeZoneActivity;
import com.obmedex.app.zesport2.utils.BaseSp;

public class AdvancedSettingsFragment extends BaseFragment implements View.OnClickListener {

    private ImageButton backBtn;
    private TextView tittleTv;
    private View weatherV;
    private View soundV;
    private View link_view;
    private View homezone_view;
    private TextView homeTv;
    /**
     * Localized titles in a fixed order: index 0 is the screen title, and 1 to 4 are the sound,
     * weather, link and home zone rows.
     */
    private String[] strings;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adv_setting, container, false);
        init(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // The back key, on release, returns to SettingsFragment, the same target as the on-screen
        // back button.
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    changeFragment(new SettingsFragment());
                    return true;
                }
                return false;
            }
        });

        // Read on every resume, so a time zone stored while another screen was in front appears
        // when this fragment returns. With no stored value, the row keeps its plain homezone title
        // from init. Otherwise it shows the city followed by the homezone label in parentheses.
        TimeZone timeZone = BaseSp.getObj("TIME_ZONE", new TypeToken<TimeZone>() {
        });
        if (timeZone != null) {
            homeTv.setText(timeZone.getCity() + "(" + getResources().getString(R.string.homezone) + ")");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sound_view:
                // Availability is checked at click time, so a connection lost after the screen
                // opened is caught here.
                if (WearableManager.getInstance().isAvailable()) {
                    changeFragment(new SoundFragment());
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.dev_not_connect), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_back:
                changeFragment(new SettingsFragment());
                break;
            case R.id.weather_view:
                if (WearableManager.getInstance().isAvailable()) {
                    changeFragment(new WeatherFragment());
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.dev_not_connect), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.link_view:
                if (WearableManager.getInstance().isAvailable()) {
                    changeFragment(new LinkActivityFragment());
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.dev_not_connect), Toast.LENGTH_LONG).show();
                }
                break;
            // Unlike the other rows, home zone starts a separate activity instead of replacing the
            // fragment.
            case R.id.homezone_view:
                if (WearableManager.getInstance().isAvailable()) {
                    Intent i = new Intent(getActivity(), HomeZoneActivity.class);
                    startActivity(i);
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.dev_not_connect), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    private void init(View view) {
        strings = new String[]{
                getResources().getString(R.string.adv_setting),
                getResources().getString(R.string.sound),
                getResources().getString(R.string.weather),
                getResources().getString(R.string.link_other_activity),
                getResources().getString(R.string.homezone)};
        backBtn = (ImageButton) view.findViewById(R.id.btn_back);
        tittleTv = (TextView) view.findViewById(R.id.text_tittle);
        tittleTv.setText(strings[0]);

        soundV = view.findViewById(R.id.sound_view);
        // Each row is the same included layout, so the ids img_icon and text_tittle repeat.
        // Searching inside each row view keeps every lookup on that row's own children.
        ImageView sound_icon = (ImageView) soundV.findViewById(R.id.img_icon);
        sound_icon.setImageResource(R.drawable.icon_sound);
        TextView sound_tittle = (TextView) soundV.findViewById(R.id.text_tittle);
        sound_tittle.setText(strings[1]);


        weatherV = view.findViewById(R.id.weather_view);
        ImageView weather_icon = (ImageView) weatherV.findViewById(R.id.img_icon);
        weather_icon.setImageResource(R.drawable.icon_weather);
        TextView weather_tittle = (TextView) weatherV.findViewById(R.id.text_tittle);
        weather_tittle.setText(strings[2]);

        link_view = view.findViewById(R.id.link_view);
        ImageView link_icon = (ImageView) link_view.findViewById(R.id.img_icon);
        link_icon.setImageResource(R.drawable.health_link);

        TextView link_tittle = (TextView) link_view.findViewById(R.id.text_tittle);
        link_tittle.setText(strings[3]);

        homezone_view = view.findViewById(R.id.homezone_view);
        ImageView homezone_icon = (ImageView) homezone_view.findViewById(R.id.img_icon);
        homezone_icon.setImageResource(R.drawable.icon_hometimezones);

        // Kept as a field so that onResume can overwrite this row's title with the stored city.
        homeTv = (TextView) homezone_view.findViewById(R.id.text_tittle);
        homeTv.setText(strings[4]);

        weatherV.setOnClickListener(this);
        soundV.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        link_view.setOnClickListener(this);
        homezone_view.setOnClickListener(this);
    }

    @Override
    protected void changeFragment(Fragment targetFragment) {
        // The replacement is added to the back stack, so popping the stack returns to this screen.
        // Transition animations are turned off.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(0, 0, 0, 0);
        fragmentTransaction.replace(R.id.content_frame, targetFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

}
