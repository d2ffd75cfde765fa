package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.Locale;

/**
 * Only a setter is offered; there is no getter for the current language.
 */
public interface ILanguageProtocol extends IWearableProtocol {
    /**
     * Language is represented in java
     * @param language to be set
     * @param setResult is result
     */
    void setLanguage(Locale language, SetResultCallback setResult);
}
