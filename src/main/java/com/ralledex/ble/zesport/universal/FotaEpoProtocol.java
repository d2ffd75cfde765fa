/*
 * Runs a firmware update over BLE through a shared singleton. fota() stores the archive path and
 * listener, then refreshes the watch's firmware revision. When the revision arrives, the property
 * callback unzips the files for that version, reads the CRC and config, disconnects the
 * traditional link and asks for the MTU. getMtu() then sends the config. Media responses send each
 * bin file in order, using pos as the index. Success or failure reconnects the link, reports to
 * the listener and wipes all transfer state through release().
 */
package com.ralledex.ble.zesport.universal;

import android.content.Context;
import android.databinding.Observable;
import android.os.Handler;

import com.ralledex.ble.TraditionalAccess;
import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.gatt.common.FirmwareRevisonProperty;
import com.ralledex.ble.zesport.FotaProperty;
import com.ralledex.ble.zesport.FotaUpdateProperty;
import com.ralledex.ble.zesport.MediaProperty;
import com.ralledex.ble.zesport.listener.ConfigListener;
import com.ralledex.ble.zesport.listener.MediaListener;
import com.ralledex.ble.zesport.payload.FotaResultAction;
import com.ralledex.ble.zesport.payload.FotaResultPayload;
import com.ralledex.ble.zesport.payload.ResourceAction;
import com.ralledex.ble.zesport.payload.ResourcePayload;
import com.ralledex.ble.zesport.payload.WatchStatusPayload;
import com.ralledex.ble.zesport.utils.FileUtils;
import com.ralledex.ble.zesport.utils.NumberUtils;
import com.ralledex.wearable.universal.IFotaProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FotaEpoProtocol implements IFotaProtocol, MediaListener, ConfigListener, FotaProperty.MtuListener {
    /**
     * Cache root for unzipped update files, assigned in getInstance from the app's disk cache
     * directory. The crc.data and config.cfg paths are built by appending a version subdirectory
     * to it.
     */
    private static String URL_DOWNLOAD_CASH = "";

    private static FotaEpoProtocol fotaEpoProtocol;
    /**
     * One-shot receiver for getFirmwareVersion; it is cleared after its first answer and takes
     * priority over an update in progress.
     */
    private GetResultCallback<String> callback;
    /**
     * A non-null value marks an update in progress: getMtu, showProgress, onError and
     * onMediaDataResponse all check it, and release() clears it.
     */
    private FotaListener listener;
    private String file;
    private File configFile;
    private int crc;
    private String metadata;
    private int mtu;
    private List<File> files = new ArrayList<>();
    /**
     * Index into files of the bin file currently being sent.
     */
    private int pos;
    /**
     * Set once the watch reports PARES_SUCCESS; until then RESOUCE_SUCCESS responses do not
     * advance pos.
     */
    private boolean isDownSuccess = false;
    private Handler handler = new Handler();

    /**
     * Every revision refresh lands here. If a version query is pending it is answered and nothing
     * else happens; otherwise a pending update continues from this point.
     */
    private Observable.OnPropertyChangedCallback propertyChangedCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            if (observable == firmwareRevisonProperty) {

                String version = firmwareRevisonProperty.getStringValue();
                if (callback != null) {
                    callback.onSuccess(version);
                    callback = null;
                } else if (listener != null) {
                    // The id derived from the version names the subdirectory that holds crc.data
                    // and config.cfg for this update.
                    String updateId = NumberUtils.getVersion(version);
                    files = FileUtils.unzip(file, updateId, URL_DOWNLOAD_CASH, files);
                    // No files for this version ends the update with -1 at this step, before any
                    // connection change.
                    if (files.isEmpty()) {
                        listener.onResult(-1, "get server firmware failed");
                    } else {
                        // The traditional link is dropped before the transfer; updateSuccess,
                        // updateFailed and onError reconnect it.
                        TraditionalAccess.INSTANCE.disConnect();
                        crc = FileUtils.readCrc(URL_DOWNLOAD_CASH + updateId + "/crc.data");
                        configFile = new File(URL_DOWNLOAD_CASH + updateId + "/config.cfg");
                        mediaProperty.startIndication();

                        // Byte total of all bin files, handed to fotaUpdateProperty before any
                        // file is sent.
                        long totallength = 0;
                        for (File file :
                                files) {
                            totallength += file.length();
                        }

                        fotaUpdateProperty.setTotallength(totallength);

                        // The answer arrives asynchronously in getMtu(int), which continues the
                        // sequence by sending the config.
                        fotaProperty.getMtu();
                    }
                }
            }
        }
    };
    private FirmwareRevisonProperty firmwareRevisonProperty;
    private MediaProperty mediaProperty;
    private FotaUpdateProperty fotaUpdateProperty;
    private FotaProperty fotaProperty;

    /**
     * Only the first call creates the instance and sets the cache root from the application
     * context; later calls ignore their context.
     */
    public static FotaEpoProtocol getInstance(Context context) {
        if (null == fotaEpoProtocol) {
            fotaEpoProtocol = new FotaEpoProtocol();
            URL_DOWNLOAD_CASH = FileUtils.getDiskCacheDir(context.getApplicationContext()) + "/Fota/";
        }
        return fotaEpoProtocol;
    }

    /**
     * Subscribes to three shared singleton properties and to its own firmware revision property.
     * All responses during an update therefore come back through this object's listener methods.
     */
    public FotaEpoProtocol() {
        firmwareRevisonProperty = new FirmwareRevisonProperty();
        mediaProperty = MediaProperty.getInstance();
        fotaUpdateProperty = FotaUpdateProperty.getInstance();
        fotaProperty = FotaProperty.getInstance();

        mediaProperty.addListener(this);
        fotaUpdateProperty.addListener(this);
        fotaProperty.addListener(this);
        firmwareRevisonProperty.addOnPropertyChangedCallback(propertyChangedCallback);
    }

    @Override
    public void getFirmwareVersion(GetResultCallback<String> callback) {
        this.callback = callback;
        firmwareRevisonProperty.refresh();
    }

    @Override
    public void fota(String file, String metadata, FotaListener listener) {
        this.file = file;
        this.metadata = metadata;
        this.listener = listener;
        firmwareRevisonProperty.refresh();
    }


    @Override
    public void onMediaDataResponse(IPayload data) {
        if (data instanceof ResourcePayload && null != listener) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ResourceAction action = ((ResourcePayload) data).action;
            try {
                // Example with 3 files: PARES_SUCCESS sends files[0]; the first RESOUCE_SUCCESS
                // makes pos 1 and sends files[1], the second sends files[2], and the third makes
                // pos 3 >= 3, so updateSuccess runs and pos goes back to 0.
                synchronized (this) {
                    switch (action) {
                        case RESOUCE_SUCCESS:
                            if (isDownSuccess) {
                                if (++pos >= files.size()) {
                                    updateSuccess();
                                    pos = 0;
                                } else {
                                    fotaUpdateProperty.sendBin(files.get(pos), mtu);
                                }
                            }
                            break;
                        case RESOUCE_FAIL:
                            updateFailed("resouce failed");
                            break;
                        case PARES_SUCCESS:
                            isDownSuccess = true;
                            fotaUpdateProperty.sendBin(files.get(pos), mtu);
                            break;
                        case PARES_FAIL:
                            updateFailed("pares failed");
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                updateFailed("send filed exception");
            }

        } else if (data instanceof FotaResultPayload && ((FotaResultPayload) data).action != FotaResultAction.SUCCESS && null != listener) {
            updateFailed("fota result failed");
        }
    }

    /**
     * release() must run last because it nulls the listener used on the line before it.
     */
    private void updateFailed(String msg) {
        TraditionalAccess.INSTANCE.reconnect();
        listener.onResult(-1, msg);
        pos = 0;
        fotaUpdateProperty.fotaError();
        release();
    }

    /**
     * The caller resets pos after this returns.
     */
    private void updateSuccess() {
        TraditionalAccess.INSTANCE.reconnect();
        listener.onResult(0, "success");
        release();
    }

    /**
     * Deletes children depth first, then the directory itself, because File.delete does not remove
     * a non-empty directory.
     */
    private static void deleteDirectory(File path) {
        if (path.isFile()) {
            path.delete();
        } else {
            String[] fileNames = path.list();
            for (String fileName :
                    fileNames) {
                deleteDirectory(new File(path.getAbsolutePath() + "/" + fileName));
            }
            path.delete();
        }
    }

    /**
     * Removes the whole cache root and the downloaded archive, then resets the transfer state.
     * Because listener becomes null, later MTU, progress and error callbacks do nothing until the
     * next fota().
     */
    private void release() {
        deleteDirectory(new File(URL_DOWNLOAD_CASH));
        new File(file).delete();
        files.clear();
        fotaUpdateProperty.reset();
        isDownSuccess = false;
        listener = null;
    }

    @Override
    public void onDataResponse(WatchStatusPayload payload) {

    }

    @Override
    public void writeEnd() {

    }

    @Override
    public void getMtu(int mtu) {
        if (null != listener) {
            this.mtu = mtu;
            fotaUpdateProperty.sendConfig(crc, configFile, mtu);
        }
    }

    @Override
    public void showProgress(int process) {
        if (null != listener) {
            listener.onProgress(process, 100);
        }
    }

    @Override
    public void onError() {
        if (null != listener) {
            TraditionalAccess.INSTANCE.reconnect();
            listener.onResult(-1, "update fail");
            pos = 0;
            release();
        }
    }
}
