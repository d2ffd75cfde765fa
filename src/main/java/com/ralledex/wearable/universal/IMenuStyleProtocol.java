/*
 * Reads, sets and listens for the menu style, which travels as a bare int code with no enum
 * defining its values.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public interface IMenuStyleProtocol extends IWearableProtocol {
    void getMenuStyle(GetResultCallback<Integer> style);
    void setMenuStyle(int style,SetResultCallback setResult);
    void setMenuStyleListener(NotifyCallback<Integer> style);
}
