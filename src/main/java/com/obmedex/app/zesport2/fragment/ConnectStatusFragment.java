/*
 * Shows the watch connection status screen and hands the firmware check to ConnectFWPresenterImpl,
 * which reports back through the IConnectCheckFWView callbacks implemented here. The presenter is
 * built in init during onCreateView, started in onStart and shut down in onStop, so it exists
 * before any lifecycle call reaches it. Each outcome becomes navigation inside connect_frame. A
 * newer firmware leads to FirmWareReminderFragment, connection, firmware, server or battery
 * failures lead to ConnectFailFragment, and callFragment opens MainActivity. A non-cancelable
 * progress dialog covers the check until one of the cancel calls closes it.
 */
package com.obmedex.app.zesport2.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.ZeApplication;
import com.obmedex.app.zesport2.activity.MainActivity;
import com.obmedex.app.zesport2.ble.ManagerFactory;
import com.obmedex.app.zesport2.persent.ConnectFWPresenterImpl;
import com.obmedex.app.zesport2.view.IConnectCheckFWView;
import com.ralledex.ble.BleConnection;

public class ConnectStatusFragment  extends BaseFragment  implements View.OnClickListener,IConnectCheckFWView {


    private final String TAG = ConnectStatusFragment.class.getSimpleName();
    private ProgressDialog dialog;
    private int nMode = 0;

    private ConnectFWPresenterImpl presenter;

    /**
     * Bound to the main looper so the delayed retries in changeFragment run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_connect_status, container, false);

        // setStatusBarColor exists only from API 21, and the window must draw system bar
        // backgrounds for the black color to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
        init(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.onStart();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back: // back button
                changeFragment(new ScanQRCodeFM());
                break;
            case R.id.btn_start:
                // Starts the firmware check; the result arrives later through the callbacks below.
                presenter.checkUpdateVersion();
                break;
            default:
                break;
        }
    }

    private void init(View root) {
        // KEY_MODE falls back to 0 when there are no arguments or the key is absent.
        if (null != getArguments())
            nMode = getArguments().getInt("KEY_MODE", 0);
        dialog  = new ProgressDialog(getActivity());
        dialog.setTitle("");
        dialog.setMessage(getResources().getString(R.string.check_watch_status));
        // Not cancelable, so the dialog stays up until a presenter callback cancels it.
        dialog.setCancelable(false);
        ImageButton backBtn = (ImageButton) root.findViewById(R.id.btn_back);
        TextView start = root.findViewById(R.id.btn_start);
        start.setOnClickListener(this);
        backBtn.setOnClickListener(this);

        // Created here rather than in onStart because onStart and onStop both call into it, and
        // onCreateView runs before them.
        presenter = new ConnectFWPresenterImpl(this);
    }

    @Override
    protected void changeFragment(Fragment newFragment) {
        // Presenter callbacks can arrive while the fragment is detached, so the transaction is
        // retried every 200 ms on the main handler until isAdded is true.
        if (!isAdded()) {
            handler.postDelayed(() -> changeFragment(newFragment),200);
            return;
        }


        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(0,0, 0, 0);
        transaction.replace(R.id.connect_frame, newFragment);
        // commitAllowingStateLoss lets the replace go through even after the activity has saved
        // its state, where commit would throw.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void showLoading() {
        dialog.show();
    }

    @Override
    public void cancleLoading() {
        dialog.cancel();
    }

    @Override
    public void onUpdate(String version, String downloadUrl, String watchVersion) {

        Bundle bundle = new Bundle();
        // DownLoadingFragment.init tests this non-empty "call" value to hide its back button and
        // skip the confirmation dialog, and the other three keys are the ones it reads.
        bundle.putString("call", "call");
        bundle.putString("version", version);
        bundle.putString("downloadUrl", downloadUrl);
        bundle.putString("watchVersion",watchVersion);
        FirmWareReminderFragment firmWareReminderFragment = new FirmWareReminderFragment();
        firmWareReminderFragment.setArguments(bundle);
        changeFragment(firmWareReminderFragment);
    }

    @Override
    public void onGetObeFail() {
        dialog.cancel();
        BleConnection.getInstance().disconnect();
        changeFragment(new ConnectFailFragment());
    }

    @Override
    public void onGetFirmwareFail() {
        dialog.cancel();
        BleConnection.getInstance().disconnect();
        changeFragment(new ConnectFailFragment());
    }

    @Override
    public void onFail() {
        // Unlike the other failure callbacks, this one keeps the connection and the current screen
        // and only reports the error, and only while attached.
        if (isAdded()) {
            dialog.cancel();
            Toast.makeText(getActivity(), R.string.watch_verson_fail, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onServerError() {
        if (null != getActivity()) {
            dialog.cancel();
            BleConnection.getInstance().disconnect();
            changeFragment(new ConnectFailFragment());
            // The toast uses the application context, so it does not need the fragment's activity
            // after the navigation above.
            Toast.makeText(ZeApplication.getInstance(), R.string.server_error, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onLowBattery() {
        dialog.cancel();
        Toast.makeText(getActivity(), getString(R.string.feature_phone_low_battery), Toast.LENGTH_SHORT).show();
        // Disconnects through ManagerFactory with true, not through BleConnection as the other
        // failure paths do.
        ManagerFactory.getManager().getConnection().disconnect(true);
        changeFragment(new ConnectFailFragment());
    }

    @Override
    public void onLastFirmWare() {

    }

    @Override
    public void callFragment() {
        dialog.cancel();
        if (null != getActivity()) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The presenter is shut down on every stop, and onStart calls into the same instance again
        // if the fragment comes back.
        presenter.onDestroy();
    }


}
