package com.obmedex.app.zesport2.client.server;

/**
 * Progress of a DownloadUtil download, reported on the main thread.
 */
public interface DownloadListener {
    void onStart();

    /**
     * @param percent 0 to 100
     */
    void onProgress(int percent);

    void onFinish(String localPath);

    void onFailure();
}
