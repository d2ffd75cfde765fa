/*
 * Shows the connection-failed screen and clears BleConnection's queue as soon as the view is
 * built. Its start button opens ScanQRCodeFM with "isIndicateClose" set to true, replacing this
 * screen inside connect_frame.
 */
package com.obmedex.app.zesport2.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmedex.app.zesport2.R;
import com.ralledex.ble.BleConnection;

public class ConnectFailFragment extends BaseFragment {
    private final String TAG = ConnectFailFragment.class.getSimpleName();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_connect_failed, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        TextView start = (TextView) view.findViewById(R.id.btn_start);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isIndicateClose", true);
                ScanQRCodeFM fm = new ScanQRCodeFM();
                fm.setArguments(bundle);
                changeFragment(fm);
            }
        });
        // Runs once per view creation, so queued Bluetooth work from the failed attempt is dropped
        // before the user retries.
        BleConnection.getInstance().clearQueue();
    }
    @Override
    protected void changeFragment(Fragment fm) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(0, 0, 0, 0);
        transaction.replace(R.id.connect_frame, fm);
        transaction.commit();
    }
}
