/*
 * Starts an asynchronous OkHttp GET, streams the body into a file whose name is derived from the
 * URL, and relays progress to the listener by posting to a Handler on the main looper. onStart is
 * posted first; either onFinish or onFailure then ends the run.
 */
package com.obmedex.app.zesport2.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.obmedex.app.zesport2.Utility.FileChooser;
import com.obmedex.app.zesport2.client.server.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file (firmware package, EPO data) with a plain GET into URL_DOWNLOAD_CASH. Each URL
 * gets its own file there, named after the URL's hash and its last path segment. The listener is
 * called on the main thread.
 */
public class DownloadUtil {
    /**
     * The download directory; firmware packages are also unzipped below it.
     */
    public static String URL_DOWNLOAD_CASH = Environment.getExternalStorageDirectory() + "/Download/zesport2/";
    /**
     * One client is shared by all instances, so their calls share OkHttp's connection pool and
     * dispatcher threads.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Every listener call goes through this handler, bound to the main looper of the given
     * context.
     */
    private final Handler handler;

    public DownloadUtil(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void downloadFile(String url, final DownloadListener listener) {
        handler.post(listener::onStart);
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            handler.post(listener::onFailure);
            return;
        }
        List<String> segments = httpUrl.pathSegments();
        final File file = FileChooser.createFileObjFromPath(URL_DOWNLOAD_CASH
                + Integer.toHexString(url.hashCode()) + "_" + segments.get(segments.size() - 1));
        client.newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(listener::onFailure);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Try-with-resources closes the body on every path, including the early return for
                // a non-success status.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        handler.post(listener::onFailure);
                        return;
                    }
                    // contentLength is -1 when the server sends no length.
                    long total = body.contentLength();
                    long done = 0;
                    int shown = -1;
                    byte[] buffer = new byte[8192];
                    // FileOutputStream truncates any file already at this path before writing.
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        int count;
                        while ((count = in.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                            done += count;
                            // Only whole-percent changes are reported; an unknown length reports none.
                            int percent = total > 0 ? (int) (done * 100 / total) : -1;
                            // With a total of 1000 bytes, the first 8192-byte read jumps straight
                            // to 100 and reports once. With a total of 1,000,000, each read adds
                            // under one percent, so several reads pass between reports.
                            if (percent > shown) {
                                shown = percent;
                                handler.post(() -> listener.onProgress(percent));
                            }
                        }
                    }
                    // Posted after both streams are closed, so the file is complete when onFinish
                    // runs.
                    handler.post(() -> listener.onFinish(file.getAbsolutePath()));
                } catch (IOException e) {
                    // Covers read and write errors in the middle of the stream as well as failures
                    // opening the file.
                    handler.post(listener::onFailure);
                }
            }
        });
    }
}
