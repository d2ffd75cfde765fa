/*
 * Toggle screen for Google Fit. The switch image's tag records which drawable is shown; onResume
 * sets it from the provider's login state, and a tap either starts authorization or disconnects.
 * While Google Fit is connected, each resume also calls SportUtils.uploadStravainToday. The
 * activity is registered on the default EventBus between onStart and onStop.
 */
package com.obmedex.app.zesport2.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.ZeApplication;
import com.obmedex.app.zesport2.utils.SportUtils;
import com.obmedex.healthdataintegrationlibrary.IHealthProviderSync;
import com.obmedex.healthdataintegrationlibrary.events.GoogleUploadEvent;
import com.obmedex.healthdataintegrationlibrary.util.AppName;
import com.obmedex.healthdataintegrationlibrary.util.HealthProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GoogleFitActivity extends BaseActivity  {
    /**
     * Shared provider instance taken from ZeApplication.
     */
    private IHealthProviderSync healthProvider;
    private ImageView openswitch;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_googlefit);
        init();
    }

    private void init() {
        healthProvider = ZeApplication.getInstance().healthProvider;
        openswitch = (ImageView) findViewById(R.id.openswitch);
        openswitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the only state read here; onResume sets it before the user can tap,
                // so the int cast finds an Integer.
                if ((int) openswitch.getTag() == R.drawable.health_swith1) {
                    // The image is not changed here; when the authorization flow returns, onResume
                    // reads the login state and updates it.
                    healthProvider.authorizeWith(HealthProvider.GOOGLEFIT, GoogleFitActivity.this, AppName.ZESPORT2);
                } else {
                    // Disconnecting flips the switch at once, without waiting for the provider.
                    openswitch.setImageResource(R.drawable.health_swith1);
                    openswitch.setTag(R.drawable.health_swith1);
                    healthProvider.disconnectWithGoogleFit(GoogleFitActivity.this);
                }
            }
        });
        ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleFitActivity.this.finish();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with the unregister in onStop, so events arrive only while the screen is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (healthProvider.isLoggedInGoogleFit(getApplicationContext())) {
            openswitch.setImageResource(R.drawable.health_swith2);
            openswitch.setTag(R.drawable.health_swith2);
            SportUtils.uploadStravainToday(ZeApplication.getInstance().getApplicationContext());
        } else {
            openswitch.setImageResource(R.drawable.health_swith1);
            openswitch.setTag(R.drawable.health_swith1);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(GoogleUploadEvent event) {
    }


}
