package com.obmedex.app.zesport2.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.ZeApplication;
import com.obmedex.healthdataintegrationlibrary.IHealthProviderSync;
import com.obmedex.healthdataintegrationlibrary.events.StravaLogInEvent;
import com.obmedex.healthdataintegrationlibrary.events.StravaLogOutEvent;
import com.obmedex.healthdataintegrationlibrary.util.AppName;
import com.obmedex.healthdataintegrationlibrary.util.HealthProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Toggle for the Strava link, the twin of GoogleFitActivity. The switch's tag records its state:
 * health_swith1 means off, health_swith2 means on. Strava's authorization page redirects back to
 * this screen with a "code", which is exchanged for the token.
 */
public class StravaActivity extends BaseActivity {
    private IHealthProviderSync healthProvider;
    private ImageView openswitch;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_strava);
        init();
        handleRedirect(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleRedirect(intent);
    }

    private void init() {
        healthProvider = ZeApplication.getInstance().healthProvider;
        // The service name is left untranslated, as on the link list.
        ((TextView) findViewById(R.id.text_tittle)).setText("Strava");
        openswitch = (ImageView) findViewById(R.id.openswitch);
        openswitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((int) openswitch.getTag() == R.drawable.health_swith1) {
                    // Off: opens Strava's authorization; the switch follows StravaLogInEvent.
                    healthProvider.authorizeWith(HealthProvider.STRAVA, StravaActivity.this, AppName.ZESPORT2);
                } else {
                    // On: the switch follows StravaLogOutEvent once Strava has revoked the token.
                    healthProvider.deauthorizationWithStrava(getApplicationContext());
                }
            }
        });
        ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StravaActivity.this.finish();
            }
        });
    }

    /**
     * The authorization redirect carries "code" in its query; any other start has no data.
     */
    private void handleRedirect(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null && uri.getQueryParameter("code") != null) {
            healthProvider.getStravaToken(uri.getQueryParameter("code"), AppName.ZESPORT2);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setSwitch(healthProvider.isLoggedInStrava(getApplicationContext()));
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void setSwitch(boolean on) {
        int drawable = on ? R.drawable.health_swith2 : R.drawable.health_swith1;
        openswitch.setImageResource(drawable);
        openswitch.setTag(drawable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(StravaLogInEvent event) {
        setSwitch(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(StravaLogOutEvent event) {
        setSwitch(false);
    }
}
