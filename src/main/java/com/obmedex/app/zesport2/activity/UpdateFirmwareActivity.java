/*
 * Drives a firmware update of a connected watch over BLE and shows its progress and result on
 * screen. onCreate unzips the downloaded package into a cache folder named after the watch
 * version, reads the CRC and config file from it, registers this activity as listener on the
 * media, FOTA-update and FOTA properties, and asks for the MTU. The MTU reply starts the chain:
 * the config is sent, then each unzipped bin file in turn as the watch acknowledges parsing and
 * resources. A 10-second timeout after each write, a failing response, or an exception ends in
 * updateFailed, and release unregisters the listeners.
 */
package com.obmedex.app.zesport2.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.ZeApplication;
import com.obmedex.app.zesport2.utils.DownloadUtil;
import com.obmedex.app.zesport2.utils.FileUtils;
import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.zesport.FotaProperty;
import com.ralledex.ble.zesport.FotaUpdateProperty;
import com.ralledex.ble.zesport.MediaProperty;
import com.ralledex.ble.zesport.listener.ConfigListener;
import com.ralledex.ble.zesport.listener.MediaListener;
import com.ralledex.ble.zesport.payload.FotaResultPayload;
import com.ralledex.ble.zesport.payload.ResourceAction;
import com.ralledex.ble.zesport.payload.ResourcePayload;
import com.ralledex.ble.zesport.payload.WatchStatusPayload;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UpdateFirmwareActivity extends BaseActivity implements View.OnClickListener, ConfigListener, MediaListener, FotaProperty.MtuListener {

    private static final String TAG = "[FOTA_UPDATE]";

    private ImageView imgView;
    private ProgressBar progressView;
    private ProgressBar progrssCircleView;
    private TextView descView;
    private ImageButton btnBack;
    private TextView btnNext;
    private ImageView resultImg;
    /**
     * Saved and restored under SEND_OVER; together with sIsSending it decides in onCreate whether
     * the back button starts hidden.
     */
    private boolean hasSend = false;

    private List<File> files = new ArrayList<>();
    /**
     * Static, so it is shared by every instance; release() resets it to false.
     */
    public static boolean sIsSending = false;
    private FotaUpdateProperty fotaUpdateProperty;
    private int crc;
    private File configFile;
    private MediaProperty mediaProperty;
    private boolean isDownSuccess = false;
    private static final String SEND_OVER = "sendOver";
    private FotaProperty fotaProperty;
    private int mtu;
    /**
     * Index into files of the bin currently being sent; it is reset to 0 after the last file and
     * on failure.
     */
    private int pos;
    private String watchVersion;
    private Handler handler = new Handler();

    private static final int TIME_OUT = 3*60*1000;

    /**
     * Once set, updateFailed keeps the success screen instead of drawing the failure screen over
     * it.
     */
    private boolean isUpdateSuccess=false;
    @SuppressLint("LongLogTag")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_download);
        ZeApplication.getInstance().isOpenReconnect = true;
        // The result stays cancelled, as nothing in this class sets another result.
        setResult(Activity.RESULT_CANCELED);
        // 设置顶部statusBar颜色
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
        // 一直保持着屏幕亮度
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        btnBack = findViewById(R.id.btn_back);
        imgView = findViewById(R.id.img_view);
        resultImg = findViewById(R.id.result_img);
        progressView = findViewById(R.id.progress_view);
        progrssCircleView = findViewById(R.id.upgrading_circle);
        descView = findViewById(R.id.text);
        btnNext = findViewById(R.id.btn_next);

        btnBack.setOnClickListener(this);
        descView.setText(R.string.fota_upgrading);
        btnNext.setText(R.string.ok);
        btnNext.setOnClickListener(this);

        String localPath = getIntent().getStringExtra("localPath");
        watchVersion = getIntent().getStringExtra("watchVersion");

        showToast(getString(R.string.updating_firmware));

        // On a first launch both flags are false, so the back button is hidden until a success or
        // failure screen makes it visible again.
        if (!hasSend && !sIsSending) {
            btnBack.setVisibility(View.INVISIBLE);
        }
        // The unzipped files land in DownloadUtil.URL_DOWNLOAD_CASH plus watchVersion, and
        // crc.data and config.cfg below are read from the same folder.
        files = FileUtils.Unzip(localPath, watchVersion, DownloadUtil.URL_DOWNLOAD_CASH, files);

        // Returning here leaves the properties unfetched, which is why updateFailed checks
        // fotaUpdateProperty for null and release checks files.size() before touching the
        // listeners.
        if (files.size() == 0) {
            updateFailed();
            return;
        }

        crc = FileUtils.readCRC(DownloadUtil.URL_DOWNLOAD_CASH + watchVersion + "/crc.data");
        configFile = new File(DownloadUtil.URL_DOWNLOAD_CASH + watchVersion +"/config.cfg");
        mediaProperty = ZeApplication.getInstance().getMediaProperty();
        mediaProperty.addListener(this);

        fotaUpdateProperty = FotaUpdateProperty.getInstance();
        fotaUpdateProperty.addListener(this);

        fotaProperty = FotaProperty.getInstance();
        fotaProperty.addListener(this);

        // The sizes of all bins are summed for progress, e.g. files of 1000 and 2500 bytes give a
        // total of 3500.
        long total = 0;
        for (File file : files) {
            total += file.length();
            Log.d(TAG, "单文件字节数:" + file.length());

        }
        fotaUpdateProperty.setTotallength(total);

        // The reply arrives asynchronously in getMtu(int), which sends the config, so the whole
        // transfer begins from this call.
        fotaProperty.getMtu();

    }


    /**
     * Can run more than once, e.g. after a success and again from onDestroy.
     */
    private void release(){

        Log.d(TAG, "[onDestroy] enter");

        sIsSending = false;

        // The listeners and properties exist only when unzipping produced files.
        if (files.size() > 0) {
            mediaProperty.removeListener(this);
            fotaUpdateProperty.removeListener(this);
            fotaProperty.removeListener(this);

            fotaUpdateProperty.reset();
        }
    }

    @Override
    public void getMtu(int value) {
        this.mtu = value;
        Log.d(TAG, "发送配置文件");
        // The config is sent together with the CRC read in onCreate, split to the reported MTU.
        fotaUpdateProperty.sendConfig(crc, configFile, this.mtu);
    }

    @Override
    public void onDataResponse(WatchStatusPayload watchStatus) {

    }

    /**
     * Handles the watch's answers: ResourcePayload steps through the bin files, and
     * FotaResultPayload carries the final update result.
     */
    @Override
    public void onMediaDataResponse(IPayload data) {
        if (data instanceof ResourcePayload) {
            // Waits one second on the calling thread before acting on the response.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            //收到资源响应，移除超时runnable
            handler.removeCallbacks(failed);

            ResourceAction action = ((ResourcePayload) data).action;
            try {
                synchronized (this) {
                    // Runs under the activity's lock so pos and isDownSuccess change one response
                    // at a time.
                    switch (action) {
                        case PARES_SUCCESS:
                            isDownSuccess = true;
                            // The config was parsed, so the first bin, files[pos] with pos still
                            // 0, is sent.
                            fotaUpdateProperty.sendBin(files.get(pos),mtu);
                            break;
                        case PARES_FAIL:
                        case RESOUCE_FAIL:
                            updateFailed();
                            break;
                        case RESOUCE_SUCCESS:
                            // A resource ack counts only after the config was parsed. With 3
                            // files, acks move pos to 1 and 2 and send those bins; the third ack
                            // makes pos 3, which is not below 3, so pos returns to 0 and the
                            // success screen is shown.
                            if (isDownSuccess) {
                                pos += 1;
                                if (pos < files.size()) {
                                    fotaUpdateProperty.sendBin(files.get(pos),mtu);
                                } else {
                                    pos = 0;
                                    MySharedPreferences.setNeedUpdate(false);
                                    isUpdateSuccess=true;
                                    UpdateFirmwareActivity.this.showToast("Update Success");
                                    descView.setText(getString(R.string.updated_firmware));
                                    progrssCircleView.setVisibility(View.GONE);
                                    imgView.setImageResource(R.drawable.icon_download1);
                                    resultImg.setImageResource(R.drawable.icon_correct);
                                    btnNext.setVisibility(View.VISIBLE);
                                    btnBack.setVisibility(View.VISIBLE);
                                    release();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                // Any exception while sending, e.g. an index outside files, is treated as a failed
                // update.
                updateFailed();
            }
        } else if (data instanceof FotaResultPayload) {
            FotaResultPayload fota = (FotaResultPayload) data;
            // This success branch updates the screen and calls release.
            dismissProgress();
            // Every case except SUCCESS and the unlisted actions ends in updateFailed.
            switch (fota.action) {
                case SUCCESS:
                    MySharedPreferences.setNeedUpdate(false);
                    isUpdateSuccess=true;
                    UpdateFirmwareActivity.this.showToast("Update Success");
                    descView.setText(getString(R.string.updated_firmware));
                    progrssCircleView.setVisibility(View.GONE);
                    imgView.setImageResource(R.drawable.icon_download1);
                    resultImg.setImageResource(R.drawable.icon_correct);
                    btnNext.setVisibility(View.VISIBLE);
                    btnBack.setVisibility(View.VISIBLE);
                    release();
                    break;
                case FAIL:
                    Toast.makeText(UpdateFirmwareActivity.this, "Fota升级失败", Toast.LENGTH_SHORT).show();
                    updateFailed();
                    break;
                case RESET:
                    UpdateFirmwareActivity.this.showToast("RESET");
                    updateFailed();
                    break;
                case LOWBATTERY:
                    UpdateFirmwareActivity.this.showToast("LOWBATTERY");
                    updateFailed();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Shows the failure screen unless the update already succeeded, then resets the position,
     * reports the error to the update property and releases the listeners in either case.
     */
    private void updateFailed() {
        if (!isUpdateSuccess) {
            descView.setText(getString(R.string.download_failed_text));
            progrssCircleView.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
            imgView.setImageResource(R.drawable.icon_download2);
            resultImg.setImageResource(R.drawable.icon_worng);
            btnBack.setVisibility(View.VISIBLE);
            dismissProgress();
        }
        // Ensures a later attempt starts again from the first bin.
        pos = 0;

        // 解压失败时尚未获取FotaUpdateProperty
        if (fotaUpdateProperty != null) {
            fotaUpdateProperty.fotaError();
        }
        release();
    }

    @Override
    public void showProgress(int value) {
        progressView.setProgress(value);
    }

    @Override
    public void writeEnd() {
        Log.d(TAG, "writeEnd");
        // After each write the watch has 10 seconds to answer with a ResourcePayload, which
        // removes this runnable, or updateFailed runs.
        handler.postDelayed(failed,10*1000);
    }

    @Override
    public void onError() {
        updateFailed();
    }

    @Override
    protected void onDestroy() {
        // Removes a pending timeout so updateFailed cannot run after the activity is destroyed.
        handler.removeCallbacks(failed);
        release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed, so the screen can be left only through its buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SEND_OVER, hasSend);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        hasSend = savedInstanceState.getBoolean(SEND_OVER, false);
    }

    @Override
    public void onClick(View v) {
        // Both buttons open MainActivity; this activity is not finished here.
        switch (v.getId()) {
            case R.id.btn_back:
                startActivity(new Intent(UpdateFirmwareActivity.this,MainActivity.class));
                break;
            case R.id.btn_next:
                startActivity(new Intent(UpdateFirmwareActivity.this,MainActivity.class));

                break;
        }
    }

    //超时任务
    private Runnable failed=new Runnable() {
        @Override
        public void run() {
            updateFailed();
        }
    };
}
