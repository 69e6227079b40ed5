/*
 * Pre-creates and starts React root views for each component name, and caches them so later
 * callers can take one that is already running. preLoad tops up a name's list to a capped count,
 * getReactRootView hands out a view that has no parent, and detachView unmounts all of a name's
 * views and drops its entry.
 */
package com.dortemex.rn.preload;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReactNativePreLoader {

    /**
     * Per-name lists of started root views, shared by all three methods.
     */
    private final Map<String, List<ReactRootView>> CACHE = new HashMap<>();

    public void preLoad(Activity activity, ReactInstanceManager instanceManager, String name, int preloadNumber) {
        // Caps the request at 10, so asking for 15 creates at most 10; zero or less returns early.
        preloadNumber = Math.min(preloadNumber, 10);
        List<ReactRootView> list = CACHE.get(name);
        // 如果已经缓存了就不创建了
        if (preloadNumber <= 0 || (list != null && list.size() >= preloadNumber)) {
            return;
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        // Starts at the current size: for a name holding 3 views and a request of 5, only
        // positions 3 and 4 are created.
        for (int i = list.size(); i < preloadNumber; i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            ReactRootView rootView;
            try {
                Log.e("ReactNativeJS_SDK", "预加载创建rootView position:"+i);
                rootView = new ReactRootView(activity);
                rootView.startReactApplication(instanceManager, name, bundle);
            } catch (Exception e) {
                rootView = null;
            }
            // Views whose creation or start threw are skipped, so the list may end up shorter than
            // requested.
            if (rootView == null) {
                continue;
            }
            list.add(rootView);
            final int position = i;
            rootView.setEventListener(new ReactRootView.ReactRootViewEventListener() {
                @Override
                public void onAttachedToReactInstance(ReactRootView rootView) {
                    Log.e("ReactNativeJS_SDK", "onAttachedToReactInstance position:"+position);

                }
            });
        }
        // Needed to register a new list; an existing list was already filled in place.
        CACHE.put(name, list);

    }


    public ReactRootView getReactRootView(String name) {
        List<ReactRootView> list = CACHE.get(name);
        if (list == null){
            return null;
        }
        for (ReactRootView view : list){
            // Picks the first view that is not inside a layout; the view stays cached rather than
            // being removed.
            if (view !=null && view.getParent() == null){
                return view;
            }
        }
        return null;
    }

    public void detachView(String name) {
        try {
            List<ReactRootView> list = CACHE.get(name);
            if (list == null) return;
            for (ReactRootView rootView : list) {
                if (rootView != null) {
                    ViewGroup viewGroup = (ViewGroup) rootView.getParent();
                    if (viewGroup != null) {
                        viewGroup  .removeView(rootView);
                        rootView.unmountReactApplication();
                    }else{
                        // Views not in a layout are unmounted directly; attached ones are
                        // removed first.
                        rootView.unmountReactApplication();
                    }
                }
            }
            // Drops the list so the next preLoad for this name builds fresh views.
            CACHE.remove(name);
        }catch (Throwable e){
            Log.e("ReactNativePreLoader",e.getMessage());
        }
    }
}
