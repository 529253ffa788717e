package com.brineria.gameworks_adsdk.data;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad settings the game hands in, keyed "&lt;plugin&gt;.&lt;name&gt;" (for example "aligame.appid").
 */
public class GWADLocalData {
    private static final GWADLocalData sInstance = new GWADLocalData();

    private final Map<String, String> properties = new HashMap<String, String>();

    public static GWADLocalData GetInstance() {
        return sInstance;
    }

    /**
     * Returns the stored value, or pDefault when the key was never written or written as null.
     */
    public synchronized String readProperty(String key, String pDefault) {
        String value = properties.get(key);
        return value == null ? pDefault : value;
    }

    public synchronized void writeProperty(String key, String value) {
        properties.put(key, value);
    }
}
