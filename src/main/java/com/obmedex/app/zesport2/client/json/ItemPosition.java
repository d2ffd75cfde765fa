/*
 * Holds a list of integer indexes. It can be Java-serialized, and it converts to and from JSON
 * through LoganSquare. Both static parse and toString return null on any failure, so callers must
 * check for null.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;
import java.util.List;

@JsonObject
public class ItemPosition extends ZeBaseResponse implements Serializable {

    @JsonField
    public List<Integer> itemIndex;

    @Override
    public String toString() {
        try {
            // Gives the object's JSON text. If writing fails, null is returned.
            return LoganSquare.serialize(this);
        } catch (Exception e) {
            return null;
        } finally {
            System.gc();
        }
    }

    public static ItemPosition parse(String jsonData) {
        try {
            return LoganSquare.parse(jsonData, ItemPosition.class);
        } catch (Exception e) {
            return null;
        } finally {
            System.gc();
        }
    }

}
