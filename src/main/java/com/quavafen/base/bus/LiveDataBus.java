/*
 * Process-wide registry that hands out one MutableLiveData per string key, created on first
 * request, so posters and observers meet by naming the same key.
 */
package com.quavafen.base.bus;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/** One MutableLiveData a key, shared by whoever posts and observes it. */
public class LiveDataBus {

    private static final LiveDataBus INSTANCE = new LiveDataBus();
    private final Map<String, MutableLiveData<Object>> mBus = new HashMap<>();

    public static LiveDataBus get() {
        return INSTANCE;
    }

    /**
     * Synchronized so two threads asking for a new key at once still share one instance; entries
     * are never removed.
     */
    public synchronized MutableLiveData<Object> with(String key) {
        MutableLiveData<Object> data = mBus.get(key);
        if (data == null) {
            data = new MutableLiveData<>();
            mBus.put(key, data);
        }
        return data;
    }
}
