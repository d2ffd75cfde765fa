/*
 * Carries the supported-language mask and a default language, serialised as a 32-bit mask followed
 * by one byte.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

public class LanguagePayload implements IPayload<LanguagePayload> {

    public int languages;
    public int defaultLanguage;

    public LanguagePayload() {
    }

    /**
     * languages is expected to be a bit mask such as one built by Language.languages.
     */
    public LanguagePayload(int languages, int defaultLanguage) {
        this.languages = languages;
        this.defaultLanguage = defaultLanguage;
    }

    @Override
    public void write(ByteArrayWriter writer) {
        // Writes the mask first, then the default as a single unsigned byte.
        writer.writeUint32(languages)
                .writeUint8(defaultLanguage);

    }

    @Override
    public LanguagePayload read(ByteArrayReader reader) throws EOFException {
        return null;
    }
}
