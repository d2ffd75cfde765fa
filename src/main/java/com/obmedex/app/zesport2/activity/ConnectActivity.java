/*
 * Hosts the device-connection flow. It starts on StartConnectFragment and clears the stored device
 * on creation. It suspends ZeApplication's connection registration while visible and restores it
 * on stop. It swallows the back key so the flow cannot be left that way, and fragments read the
 * launch mode through getMode.
 */
package com.obmedex.app.zesport2.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.KeyEvent;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.ZeApplication;
import com.obmedex.app.zesport2.fragment.StartConnectFragment;

public class ConnectActivity extends Activity {
    public static final int RESCAN = 100;
    private int mode = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect);
        // The "KEY_MODE" extra, or 0 when it is absent.
        mode = getIntent().getIntExtra("KEY_MODE", 0);
        changeFragment(new StartConnectFragment());
        ZeApplication.getInstance().clearDevice();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ZeApplication.getInstance().unRegisterConnection();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ZeApplication.getInstance().registerConnection();
    }

    protected void changeFragment(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Zero resource ids turn off all transition animations for the swap.
        ft.setCustomAnimations(0, 0,0, 0);
        ft.replace(R.id.connect_frame, fragment);
        ft.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public int getMode() {
        return mode;
    }
}
