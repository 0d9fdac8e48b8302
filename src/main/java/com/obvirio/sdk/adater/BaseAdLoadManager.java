/*
 * Per-platform manager base that keeps three maps keyed by unit id: load callbacks, show listeners
 * and adapters of type T. Subclasses implement loading, showing and validity checks and look up
 * what was registered for a unit through these maps. Each map is a ConcurrentHashMap, so a null id
 * or value throws on put or containsKey.
 */
package com.obvirio.sdk.adater;

import android.text.TextUtils;

import com.obvirio.sdk.adater.common.MsAdPlatform;
import com.obvirio.sdk.managerad.load.LoadCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseAdLoadManager<T> {
    private Map<String, LoadCallback<String>> loadCallBackMap = new ConcurrentHashMap<>();
    private Map<String, MsBaseAdListener> showListenerMap = new ConcurrentHashMap<>();
    private Map<String, T> videoAdpters = new ConcurrentHashMap<String, T>();

    public void addListener(String unitId, MsBaseAdListener listener) {
        // The first registration wins, and a later listener for the same unit id is dropped,
        // unlike addAdapter, which replaces.
        if (showListenerMap.containsKey(unitId)) {
            return;
        }
        showListenerMap.put(unitId, listener);
    }

    public void addLoadCallBack(String id, LoadCallback callBack) {
        // The first callback per id wins; a later one for the same id is dropped.
        if (loadCallBackMap.containsKey(id)) {
            return;
        }
        loadCallBackMap.put(id, callBack);
    }

    public LoadCallback getLoadCallBack(String id) {
        if (loadCallBackMap.containsKey(id)) {
            return loadCallBackMap.get(id);
        }
        return null;
    }

    public void addAdapter(String unitId, T adapter) {
        // Replaces any adapter already stored for this unit id.
        videoAdpters.put(unitId, adapter);
    }


    public T getVideoAdapter(String unitId) {
        // Null or empty ids return null before the map is touched, since the map rejects a null
        // key.
        if (!TextUtils.isEmpty(unitId)) {
            return videoAdpters.get(unitId);
        }
        return null;
    }

    public MsBaseAdListener getlistener(String id) {
        // Returns null when no listener was registered for the id.
        if (showListenerMap.containsKey(id)) {
            return showListenerMap.get(id);
        }
        return null;
    }

    public abstract void load(String unitId, LoadCallback<String> loadCallback);

    public abstract boolean isInited();

    /**
     * 是否可用
     */
    public abstract boolean isValidate(String id);

    public abstract MsAdPlatform getPlatformName();

    /**
     * 显示
     */
    public abstract void show(String unitId, MsBaseAdListener listener);
}
