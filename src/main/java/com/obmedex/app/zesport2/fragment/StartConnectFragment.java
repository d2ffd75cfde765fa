/*
 * Entry screen of device setup, with a back button and a set-up button. Set-up first checks
 * Bluetooth: if an adapter exists and is disabled, it only asks the system to enable it, and the
 * user must tap again afterwards. Otherwise it initialises BleScanner with the application context
 * and swaps connect_frame to ScanQRCodeFM.
 */
package com.obmedex.app.zesport2.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.activity.MainActivity;
import com.ralledex.ble.BleScanner;

public class StartConnectFragment extends BaseFragment implements View.OnClickListener {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_start_connect, container, false);
        // setStatusBarColor exists from Lollipop on, and the flag lets the window draw the bar
        // background so the colour takes effect.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            android.view.Window window = getActivity().getWindow();
            window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
        init(view);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // Back starts MainActivity rather than popping a fragment.
                startActivity(new Intent(getActivity(), MainActivity.class));
                break;
            case R.id.btn_set_up:
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // A device with no adapter skips the enable request and goes straight on to
                // scanning.
                if (null != bluetoothAdapter && !bluetoothAdapter.isEnabled())
                    startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
                else {
                    BleScanner.getInstance().init(getActivity().getApplicationContext());
                    changeFragment(new ScanQRCodeFM());
                }

                break;
        }
    }

    private void init(View view) {
        ImageButton btnBack = (ImageButton) view.findViewById(R.id.btn_back);
        TextView tvSetUp = (TextView) view.findViewById(R.id.btn_set_up);

        btnBack.setOnClickListener(this);
        tvSetUp.setOnClickListener(this);

    }

    @Override
    protected void changeFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(
                0,
                0,
                0,
                0);
        // Replaces connect_frame with no animations and without adding to the back stack.
        fragmentTransaction.replace(R.id.connect_frame, fragment);
        fragmentTransaction.commit();
    }
}
