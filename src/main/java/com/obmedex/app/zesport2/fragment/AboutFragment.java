/*
 * Shows the About screen: onCreateView inflates the layout and init fills in the title, the app
 * version from the installed package info and the firmware version that ZeApplication holds.
 * onResume gives the root view focus and a key listener, so the Back key, like the back button,
 * replaces the screen with SettingsFragment.
 */
package com.obmedex.app.zesport2.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.ZeApplication;

/**
 * About screen: the app's version and the firmware version of the connected watch (empty until
 * the watch has reported it). Back (button or key) returns to SettingsFragment.
 */
public class AboutFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        init(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and hold focus, or its key listener never receives the
        // Back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key's release is acted on and consumed, so one press switches screens
                // once.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    changeFragment(new SettingsFragment());
                    return true;
                }
                return false;
            }
        });
    }

    private void init(View view) {
        ((TextView) view.findViewById(R.id.text_tittle)).setText(R.string.about_title);
        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFragment(new SettingsFragment());
            }
        });

        // Versions are read once when the view is created, so a firmware version reported later
        // appears only when the screen is built again.
        ZeApplication app = ZeApplication.getInstance();
        ((TextView) view.findViewById(R.id.text_app_version))
                .setText(app.getAppVersion(getActivity()).versionName);
        ((TextView) view.findViewById(R.id.text_firmware_version)).setText(app.firmwareVersion);
    }
}
