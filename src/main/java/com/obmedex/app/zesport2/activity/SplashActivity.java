package com.obmedex.app.zesport2.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obmedex.app.zesport2.R;

/**
 * Welcome screen for a logged-out user: log in or sign up. Tapping the logo ten times opens the
 * server choice (EggActivity), which is needed before the first log-in.
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The system screen where the user allows this app to read notifications.
     */
    public static final Intent NOTIFICATION_LISTENER_INTENT =
            new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");

    private int clickCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }

        findViewById(R.id.btn_log_in).setOnClickListener(this);
        findViewById(R.id.btn_sign_up).setOnClickListener(this);
        findViewById(R.id.img_logo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_log_in:
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            case R.id.btn_sign_up:
                startActivity(new Intent(this, SignUpActivity.class));
                finish();
                break;
            case R.id.img_logo:
                // No time window; every tenth tap opens the server choice.
                clickCount++;
                if (clickCount == 10) {
                    clickCount = 0;
                    startActivity(new Intent(this, EggActivity.class));
                }
                break;
        }
    }
}
