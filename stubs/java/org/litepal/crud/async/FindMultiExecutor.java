/*
 * Stand-in for LitePal's FindMultiExecutor (see org.litepal.LitePal): runs a find on a worker
 * thread and posts its rows to the listener.
 */
package org.litepal.crud.async;

import android.os.Handler;

import org.litepal.crud.callback.FindMultiCallback;

import java.util.List;
import java.util.concurrent.Callable;

public class FindMultiExecutor {
    private final Callable<List<?>> query;
    private final Handler handler;

    public FindMultiExecutor(Callable<List<?>> query, Handler handler) {
        this.query = query;
        this.handler = handler;
    }

    public void listen(FindMultiCallback callback) {
        new Thread(() -> {
            try {
                List<?> list = query.call();
                handler.post(() -> callback.onFinish(list));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();
    }
}
