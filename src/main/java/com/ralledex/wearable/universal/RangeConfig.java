/*
 * Describes allowed values either as a min-to-max range with a step or as an explicit list; isList
 * shows which fields hold data.
 */
package com.ralledex.wearable.universal;

import java.util.List;

public class RangeConfig {
    public boolean isList;
    public int max, min, step;
    public List<Integer> list;

    public RangeConfig(int min, int max, int step) {
        this.min = min;
        this.max = max;
        this.step = step;
        this.isList = false;
    }

    public RangeConfig(List<Integer> list) {
        this.isList = true;
        this.list = list;
    }
}
