/*
 * Runs a firmware update from a file path and a version string, reporting progress and a final
 * result code through FotaListener. It also reads the current firmware version.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;

public interface IFotaProtocol extends IWearableProtocol{
    void fota(String firmwareFilePath,String firmwareVersion, IFotaProtocol.FotaListener fotaListener);
    void getFirmwareVersion(GetResultCallback<String> firmwareVersion);
    interface FotaListener {
        void onProgress(int progress, int totalLine);
        void onResult(int result, String msg);
    }
}
