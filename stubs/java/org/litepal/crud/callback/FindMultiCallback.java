/*
 * Stand-in for LitePal's FindMultiCallback (see org.litepal.LitePal): receives the rows of an
 * asynchronous find on the main thread.
 */
package org.litepal.crud.callback;

import java.util.List;

public interface FindMultiCallback {
    <T> void onFinish(List<T> list);
}
