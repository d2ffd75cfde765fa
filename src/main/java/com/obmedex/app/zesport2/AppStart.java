package com.obmedex.app.zesport2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.activity.ConnectActivity;
import com.obmedex.app.zesport2.activity.MainActivity;
import com.obmedex.app.zesport2.activity.SplashActivity;

/**
 * Launcher. It shows nothing: it stores the screen height that MainActivity's goal picker is
 * sized from, then opens the welcome screen when no one is logged in (empty token), the connect
 * screen when no watch is stored, or the main screen, and finishes.
 */
public class AppStart extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started again while the app runs, for example from the foreground notification with
        // REORDER_TO_FRONT: the task already shows its own screen, so nothing is opened.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        MySharedPreferences.SetDevHeight(dm.heightPixels);

        // Logout empties the token, so the token rather than the login flag tells who is logged in.
        if (TextUtils.isEmpty(MySharedPreferences.GetToken())) {
            startActivity(new Intent(this, SplashActivity.class));
        } else if (MySharedPreferences.getDeviceInfo() == null) {
            Intent intent = new Intent(this, ConnectActivity.class);
            intent.putExtra("KEY_MODE", ConnectActivity.RESCAN);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            startActivity(intent);
        }
        finish();
    }
}
