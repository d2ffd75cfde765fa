/*
 * Shows the connected device's firmware details and lets the user check for and start a firmware
 * update. The view is data-bound from the application's DeviceInfo, and the check button asks a
 * CheckFWPresenterImpl built in init(), which reports back through the IBaseCheckFWView callbacks
 * at the bottom of the class. A found update opens a confirm dialog; accepting it hands the
 * version, watch version and URL to DownLoadingFragment. Back, from the key or the button, either
 * swaps in SettingsFragment inside MainActivity or restarts MainActivity from any other host.
 */
package com.obmedex.app.zesport2.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.ZeApplication;
import com.obmedex.app.zesport2.activity.MainActivity;
import com.obmedex.app.zesport2.client.json.DeviceInfo;
import com.obmedex.app.zesport2.databinding.FragmentFirmwareBinding;
import com.obmedex.app.zesport2.persent.CheckFWPresenterImpl;
import com.obmedex.app.zesport2.persent.IFirmWarePresenter;
import com.obmedex.app.zesport2.utils.NumberUtils;
import com.obmedex.app.zesport2.view.IBaseCheckFWView;

public class FirmwareFragment extends BaseFragment implements View.OnClickListener, IBaseCheckFWView {
    private final String TAG = FirmwareFragment.class.getSimpleName();
    private FragmentFirmwareBinding binding;
    private IFirmWarePresenter presenter;
    private DeviceInfo deviceInfo;
    private ProgressDialog dialog;
    /**
     * Kept in a field only so onDestroyView can dismiss a dialog still on screen.
     */
    private AlertDialog mDownloadConfirmDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_firmware, container, false);
        // Must run after the binding is inflated, because it attaches click listeners to binding
        // views and creates the progress dialog and the presenter.
        init();

        deviceInfo = ZeApplication.getInstance().getDeviceInfo();
        // With an empty firmware version the device is not bound here; a refresh is requested
        // instead, so the fields keep their layout defaults for now.
        if (deviceInfo.firmwareVersion.equals("")) {
            ZeApplication.getInstance().refreshInfo();
        } else {
            binding.setDevice(ZeApplication.getInstance().getDeviceInfo());
        }
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // If getView() returns null, the NullPointerException is caught and printed, and no
        // back-key listener is installed for this resume.
        try {
            // The root view must be focusable and focused to receive key events at all.
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only ACTION_UP of BACK is handled, so one press acts once; returning true
                    // consumes it, and any other key falls through with false.
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        // handle back button
                        if (getActivity().getClass() == MainActivity.class) {
                            changeFragment(new SettingsFragment());
                        } else
                            intentMain();
                        return true;
                    }
                    return false;
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here keeps a confirm dialog from outliving the fragment's view.
        if (mDownloadConfirmDialog != null && mDownloadConfirmDialog.isShowing()) {
            mDownloadConfirmDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Same back rule as the key listener: inside MainActivity swap to
                // SettingsFragment, otherwise relaunch MainActivity.
                if (getActivity().getClass() == MainActivity.class) {
                    changeFragment(new SettingsFragment());
                } else
                    intentMain();
                break;
            case R.id.btn_check:
                // The result arrives asynchronously through showLoading, onUpdate, onLastFirmWare
                // or one of the failure callbacks.
                presenter.checkUpdateVersion();
                break;
        }
    }

    private void init() {
        binding.btnBack.setOnClickListener(this);
        binding.btnCheck.setOnClickListener(this);
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle("");
        dialog.setMessage(getResources().getString(R.string.new_version_text));
        // Not cancelable, so only cancleLoading() closes it once the presenter finishes.
        dialog.setCancelable(false);
        presenter = new CheckFWPresenterImpl(this);
    }

    @Override
    protected void changeFragment(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        // getFragmentManager() can be null when the fragment is not attached; the swap is then
        // skipped silently.
        if (fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // All four animation ids are 0, so the replacement happens without transitions.
            transaction.setCustomAnimations(0, 0, 0, 0);
            transaction.replace(R.id.content_frame, fragment);
            transaction.commit();
        }
    }

    private void showDownloadConfirmDialog(final String version, final String downloadUrl, final String watchVersion) {
        // Guards against a presenter callback arriving after the fragment has detached, when there
        // is no activity to build the dialog from.
        if (getActivity() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity().getApplicationContext());
        View dialogView = inflater.inflate(R.layout.version_download_confirm_dialog_layout, null);
        TextView versionTextView = (TextView) dialogView.findViewById(R.id.which_version_text_view);
        versionTextView.setText(NumberUtils.versionFormat(version));

        builder.setView(dialogView);
        builder.setPositiveButton(R.string.download_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The stored battery value gates the download: 30 blocks it with a low-battery
                // toast, 31 proceeds.
                int battery = MySharedPreferences.GetBattery();
                if (battery <= 30) {
                    Toast.makeText(getActivity(), getString(R.string.feature_phone_low_battery), Toast.LENGTH_SHORT).show();
                } else {
                    DownLoadingFragment downLoadingFragment = new DownLoadingFragment();

                    Bundle bundle = new Bundle();
                    // These three keys carry the update details to DownLoadingFragment.
                    bundle.putString("version", version);
                    bundle.putString("watchVersion", watchVersion);
                    bundle.putString("downloadUrl", downloadUrl);

                    downLoadingFragment.setArguments(bundle);

                    changeFragment(downLoadingFragment);

                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Not cancelable, so the user must press Download or Cancel.
        builder.setCancelable(false);
        mDownloadConfirmDialog = builder.create();
        mDownloadConfirmDialog.show();
    }

    private void intentMain() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // The new MainActivity is started before the current activity finishes.
        getActivity().startActivity(intent);
        getActivity().finish();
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
        // The presenter supplies all three values; they pass unchanged into the confirm dialog and
        // on to the download screen.
        showDownloadConfirmDialog(version, downloadUrl, watchVersion);
    }

    @Override
    public void onLastFirmWare() {
        Toast.makeText(getActivity(), getResources().getString(R.string.last_update), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onGetObeFail() {
        Toast.makeText(getActivity(), R.string.watch_verson_fail, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onGetFirmwareFail() {
        // The watch-version failure callbacks all show the same message.
        Toast.makeText(getActivity(), R.string.watch_verson_fail, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFail() {
        Toast.makeText(getActivity(), R.string.watch_verson_fail, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onServerError() {
        // Uses the application context, so this toast does not need getActivity().
        Toast.makeText(ZeApplication.getInstance(), R.string.server_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLowBattery() {
        Toast.makeText(getActivity(), getString(R.string.feature_phone_low_battery), Toast.LENGTH_SHORT).show();
    }
}
