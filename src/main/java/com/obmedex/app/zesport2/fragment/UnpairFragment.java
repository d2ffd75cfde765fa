package com.obmedex.app.zesport2.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.ZeApplication;
import com.obmedex.app.zesport2.ble.ManagerFactory;

/**
 * Unpairs the connected watch after the user confirms: reconnecting is stopped and the stored
 * watch forgotten before the link is dropped, as logout does, so the settings screen then offers
 * to connect a watch. Back (button or key) returns to SettingsFragment.
 */
public class UnpairFragment extends BaseFragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unpair, container, false);
        ((TextView) view.findViewById(R.id.text_tittle)).setText(R.string.disconnect);
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        view.findViewById(R.id.btn_unpair).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                changeFragment(new SettingsFragment());
                break;
            case R.id.btn_unpair:
                // Both first, so the disconnect that follows starts no reconnect.
                ZeApplication.getInstance().isOpenReconnect = false;
                MySharedPreferences.setDeviceInfo(null);
                ManagerFactory.getManager().getConnection().disconnect(true);
                changeFragment(new SettingsFragment());
                break;
        }
    }
}
