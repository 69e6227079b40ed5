/*
 * Process-wide store reached through getInstance, built eagerly so every caller shares one
 * instance. Users are kept in a ConcurrentHashMap keyed by IM name, so lookups and puts may come
 * from any thread; keFuInfo is a plain field. Calling clear drops both.
 */
package com.android.tuhukefu.common;

import com.android.tuhukefu.bean.KeFuInfo;
import com.android.tuhukefu.bean.KeFuUserInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The current chat's agent info and the IM users looked up so far (by IM name). */
public class KeFuCache {
    private static final KeFuCache instance = new KeFuCache();
    private final Map<String, KeFuUserInfo> userInfoMap = new ConcurrentHashMap<>();
    private KeFuInfo keFuInfo;

    public static KeFuCache getInstance() {
        return instance;
    }

    public KeFuInfo getKeFuInfo() { return keFuInfo; }

    public void setKeFuInfo(KeFuInfo keFuInfo) { this.keFuInfo = keFuInfo; }

    public KeFuUserInfo getUserInfoByKeFuName(String name) {
        // ConcurrentHashMap rejects null keys, so a null name returns null here instead of
        // throwing.
        return name == null ? null : userInfoMap.get(name);
    }

    public void putUserInfo(String name, KeFuUserInfo info) {
        // The same null rule applies to puts: a null name or info is silently ignored rather than
        // stored.
        if (name != null && info != null) {
            userInfoMap.put(name, info);
        }
    }

    public void clear() {
        keFuInfo = null;
        userInfoMap.clear();
    }
}
