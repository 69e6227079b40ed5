/*
 * Keeps a process-wide map from a source string to a drawable resource id. Each id is held through
 * a weak reference, so the garbage collector may clear a value while its key stays in the map.
 * Callers check has before get, since a cleared reference makes get return null.
 */
package com.dortemex.rn.packages.native9patch;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 资源缓存化
 */
public class RCTImageCache {
    private static volatile RCTImageCache sInstance;

    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * saw null from each creating an instance. The volatile field makes the finished object
     * visible to other threads.
     */
    public static RCTImageCache getInstance(){
        if (sInstance == null) {
            synchronized (RCTImageCache.class) {
                if (sInstance == null) {
                    sInstance = new RCTImageCache();
                }
            }
        }
        return sInstance;
    }


    private HashMap<String, WeakReference<Integer>> mCache;

    private RCTImageCache(){
        mCache = new HashMap<>();
    }

    public void put(String url, Integer resId){
        mCache.put(url,new WeakReference<>(resId));
    }

    public Integer get(String url){
        WeakReference<Integer> weakReference = mCache.get(url);
        return  weakReference.get();
    }

    public boolean has(String key) {
        // True only when the key is present and its weak reference has not been cleared;
        // containsKey runs first so get is never reached for an absent key.
        return mCache.containsKey(key) && get(key) != null;
    }

    public void remove(String key) {
        if (!mCache.containsKey(key)) {
            return;
        }

        mCache.remove(key);
    }


    }
