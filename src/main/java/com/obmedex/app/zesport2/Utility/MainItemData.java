/*
 * Holds the item values that the generated mapper reads and writes through these public fields;
 * arrays stay null when absent, and longClick defaults to false.
 */
package com.obmedex.app.zesport2.Utility;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class MainItemData {


    @JsonField
    public int[] imgType;

    @JsonField
    public String[] textValues;

    @JsonField
    public String[] goalValues;

    @JsonField
    public int[] index;

    @JsonField
    public boolean longClick =false;


    @JsonField
    public int[] progressValues;

    @JsonField
    public int[] progressDrawable;

}
