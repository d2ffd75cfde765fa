/*
 * Sends the watch's restart command from the reset screen. onClick first checks WearableManager
 * for a usable link, then calls restart on ZeApplication's phone settings property; success shows
 * a toast and switches to SettingsFragment, failure shows a toast and leaves the screen open. No
 * progress dialog is shown while the command is pending.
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
import com.obmedex.app.zesport2.ble.WearableManager;
import com.ralledex.wearable.universal.callback.SetResultCallback;

/**
 * Resets the connected watch (the watch's restart command) after the user confirms on this
 * screen. Back (button or key) returns to SettingsFragment, as does a sent reset.
 */
public class ResetFragment extends BaseFragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reset, container, false);
        ((TextView) view.findViewById(R.id.text_tittle)).setText(R.string.reset_watch_title);
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        view.findViewById(R.id.btn_reset).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus on the root view lets its key listener receive Back.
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
            case R.id.btn_reset:
                // Without a usable link the command is not attempted; only a toast tells the user.
                if (!WearableManager.getInstance().isAvailable()) {
                    showToast(getString(R.string.dev_not_connect));
                    break;
                }
                // Both messages are resolved now, while the fragment is attached, because the
                // callback may come after it has left, when getString would throw.
                final String sent = getString(R.string.reset_watch_sent);
                final String failed = getString(R.string.reset_watch_failed);
                ZeApplication.getInstance().getPhoneSettingsProperty().restart(new SetResultCallback() {
                    @Override
                    public void onSuccess() {
                        showToast(sent);
                        // The callback's thread is not fixed, so the screen change is posted to
                        // the UI thread, and dropped if the fragment is detached by then.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                changeFragment(new SettingsFragment());
                            }
                        });
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        // The code and message are not shown; the screen stays so the user can try
                        // again.
                        showToast(failed);
                    }
                });
                break;
        }
    }
}
