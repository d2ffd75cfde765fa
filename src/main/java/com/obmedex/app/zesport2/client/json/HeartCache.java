package com.obmedex.app.zesport2.client.json;

import com.obmedex.app.zesport2.Utility.DateUtil;

import java.util.Date;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

/**
 * A heart rate kept through LitePal: a day's average ("yyyy-MM-dd") or the latest reading
 * ("yyyy-MM-dd HH:mm").
 */
public class HeartCache extends LitePalSupport {
    public static final int TYPE_AVG = 0;
    public static final int TYPE_LAST = 1;

    private String date;
    private int value;
    private int type;

    public HeartCache() {
    }

    public HeartCache(String date, int value, int type) {
        this.date = date;
        this.value = value;
        this.type = type;
    }

    /**
     * The entry of this type saved last for the day of date, or null.
     */
    public static HeartCache queryCache(Date date, int type) {
        List<HeartCache> caches = LitePal.where("date like ? and type = ?", DateUtil.formatDate2YMD(date) + "%",
                String.valueOf(type)).find(HeartCache.class);
        return caches.isEmpty() ? null : caches.get(caches.size() - 1);
    }

    public String getDate() {
        return date;
    }

    public int getValue() {
        return value;
    }
}
