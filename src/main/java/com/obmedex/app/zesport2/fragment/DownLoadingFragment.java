/*
 * Downloads a firmware file from the URL in its arguments, shows the progress, then hands the file
 * to UpdateFirmwareActivity. A non-empty "call" argument turns on update mode: the back button is
 * hidden and the activity starts as soon as the download ends. Otherwise a confirmation dialog
 * comes first and checks that the wearable is available. The download callback sets localPath,
 * which startFirmwareActivity passes on and which makes changeFragment stop adding back stack
 * entries. The activity result under request code 999 leads to SettingsFragment or back to
 * FirmwareFragment.
 */
package com.obmedex.app.zesport2.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.activity.UpdateFirmwareActivity;
import com.obmedex.app.zesport2.ble.WearableManager;
import com.obmedex.app.zesport2.client.server.DownloadListener;
import com.obmedex.app.zesport2.utils.DownloadUtil;
import com.obmedex.app.zesport2.utils.NumberUtils;

public class DownLoadingFragment extends BaseFragment  implements View.OnClickListener{

    private final String TAG = DownLoadingFragment.class.getSimpleName();
    private ProgressBar progress_view;

    private String url;
    private String localPath;
    private String version;
    private String watchVersion;
    /**
     * True in update mode; init sets it from the "call" argument.
     */
    private boolean isupdate = false;

    private AlertDialog mVersionUpdateDialog;
    private AlertDialog mConnectInformDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download, container, false);
        init(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is handled on key up only and consumed, so it goes through
                // onClickBackButton and not through the activity's own back handling.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ){
                    DownLoadingFragment.this.onClickBackButton();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back: // back button
                onClickBackButton();
                break;
            default:
                break;
        }
    }

    private void onClickBackButton(){
        // Back leads to FirmwareFragment; changeFragment decides whether a back stack entry is
        // left behind.
        changeFragment(new FirmwareFragment());
    }

    private void init(View root) {
        ImageButton btnInfoBack  = root.findViewById(R.id.btn_back);
       TextView btnNext  = root.findViewById(R.id.btn_next);
        progress_view = (ProgressBar)root.findViewById(R.id.progress_view);
        // Arguments are required here; downloadUrl, version and watchVersion are the same keys
        // ConnectStatusFragment.onUpdate puts in its bundle.
        url = getArguments().getString("downloadUrl");
        version = getArguments().getString("version");
        watchVersion = getArguments().getString("watchVersion");
        String call = getArguments().getString("call");
        // Any non-empty "call" value turns on update mode, such as the "call" string set in
        // ConnectStatusFragment.onUpdate; null or empty keeps the confirmation flow.
        if (null != call && !call.equals("")) {
            btnInfoBack.setVisibility(View.INVISIBLE);
            isupdate = true;
        }
        btnInfoBack.setOnClickListener(this);
        btnNext.setOnClickListener(this);

        // The download starts as soon as the view is built, with no user action.
        downloadFirmware();
    }

    private void downloadFirmware(){
        DownloadUtil downloadUtil = new DownloadUtil(getActivity());
        downloadUtil.downloadFile(url, new DownloadListener() {
            @Override
            public void onStart() {
                Log.e(TAG, "onStart: ");
                if (isAdded()) {
                    // The isAdded check skips the toast when the fragment is detached by the time
                    // the callback runs.
                    Toast.makeText(getActivity(),"start download",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onProgress(int currentLength) {
                Log.e(TAG, "onLoading: " + currentLength);
                // currentLength goes to the bar unchanged, with no scaling here.
                progress_view.setProgress(currentLength);
            }

            @Override
            public void onFinish(String localPath) {
                // Stored before either branch because startFirmwareActivity reads it for the
                // intent extra; from here on, changeFragment adds no back stack entry.
                DownLoadingFragment.this.localPath = localPath;
                progress_view.setVisibility(View.GONE);
                if(isupdate){
                    startFirmwareActivity();
                }else {
                    showVersionUpdateDialog();
                }
            }
            @Override
            public void onFailure() {
                Log.e(TAG, "onFailure: " );
                if (isAdded()) {
                    Toast.makeText(getActivity(),"download failed",Toast.LENGTH_SHORT).show();
                }
                // On failure the screen stays, the bar is reset to 0 and nothing here retries.
                progress_view.setProgress(0);
            }
        });
    }

    private void showVersionUpdateDialog(){
        if(getActivity() == null){
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.firmware_to_the_newest_version);
        View mItemView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.firmware_download_confirm_dialog_layout, null);

        TextView mNewVersionContent = (TextView) mItemView.findViewById(R.id.new_version_content_text);
        mNewVersionContent.setText(NumberUtils.versionFormat(version));
        builder.setView(mItemView);

        builder.setPositiveButton(R.string.update_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d(TAG, "[mFirmwareUpdateDialogClickListener] POSITIVE button clicked");
                // With no available wearable the user is sent to connect over Bluetooth, and this
                // path does not start the firmware activity.
                if(!WearableManager.getInstance().isAvailable()) {
                    showConnectInformDialog();
                } else {
                    startFirmwareActivity();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d(TAG, "[mFirmwareUpdateDialogClickListener] NEGATIVE button clicked");
                onClickBackButton();
                dialog.dismiss();
            }
        });
        // Not cancelable, so the user has to choose update or cancel.
        builder.setCancelable(false);
        mVersionUpdateDialog = builder.create();
        mVersionUpdateDialog.show();
    }

    private void showConnectInformDialog() {
        if(getActivity() == null){
            return;
        }
        Log.d(TAG, "[showInformDialog] enter");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.connect_to_bt);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d(TAG, "[showInformDialog] FIRMWARE_VIA_BT");
                dialog.dismiss();
                // Opens the system Bluetooth settings; nothing here resumes the update after the
                // user returns.
                Intent intent1 = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivity(intent1);
            }
        });
        mConnectInformDialog = builder.create();
        mConnectInformDialog.show();
    }
    private void startFirmwareActivity() {
        if(getActivity() == null){
            return;
        }
        Intent intent = new Intent(getActivity(), UpdateFirmwareActivity.class);
        intent.putExtra("localPath",localPath);
        intent.putExtra("watchVersion",watchVersion);
        // 999 is the request code that onActivityResult matches.
        startActivityForResult(intent,999);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results under any other request code are ignored.
        if (requestCode == 999){
            if (resultCode == Activity.RESULT_OK) {
                // Any result other than RESULT_OK, including a cancel, leads back to
                // FirmwareFragment.
                changeFragment(new SettingsFragment());
            }else {
                onClickBackButton();
            }
        }
    }

    @Override
    protected void changeFragment(Fragment newFragment) {
        // While detached the navigation is dropped, not retried as it is in ConnectStatusFragment.
        if(!isAdded()){
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        transaction.setCustomAnimations(0,0, 0, 0);
        // Navigation from here pushes a back stack entry only until the firmware has been downloaded.
        if (localPath == null) {
            // Example: pressing back mid-download, while localPath is still null, adds a back
            // stack entry; after onFinish the same call only replaces the frame.
            transaction.addToBackStack(null);
        }
        transaction.replace(R.id.content_frame, newFragment);
        transaction.commit();
    }
}
