/*
 * Keeps a process-wide map from message name to observers, each pairing a weakly held owner object
 * with a listener. observe adds at most one entry per owner per name. notifyMessage calls
 * listeners in registration order and prunes entries whose owner has been garbage collected.
 * removeListener drops either a whole name or one owner's entry. No locking is done around the
 * shared map or lists.
 */
package com.dortemex.rn.bridge;

import android.text.TextUtils;
import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JSMessageManager {
    private static volatile JSMessageManager mInstance;
    /**
     * A name stays as a key even after its list becomes empty; only removeListener(String) deletes
     * the key.
     */
    private Map<String, List<JSMessageObserver>> mMessageObserverMap;

    private JSMessageManager() {
        this.mMessageObserverMap = new ArrayMap<>();
    }

    public static JSMessageManager getInstance() {
        if (mInstance == null) {
            synchronized (JSMessageManager.class) {
                if (mInstance == null) {
                    mInstance = new JSMessageManager();
                }
            }
        }
        return mInstance;
    }


    /**
     * Null or empty names are ignored. Owners are compared by identity, so observing the same name
     * again with the same owner keeps the first listener and discards the new one. A null owner is
     * still stored, but its entry is pruned on the next notify.
     */
    public void observe(Object observer, String messageName, JSMessageListener listener) {
        if (TextUtils.isEmpty(messageName)) {
            return;
        }
        // 观察者和回调绑定
        JSMessageObserver messageObserver = new JSMessageObserver(observer, listener);
        if (mMessageObserverMap.containsKey(messageName)) {
            List<JSMessageObserver> messageObservers = mMessageObserverMap.get(messageName);
            boolean contains = false;
            for (int i = 0; i < messageObservers.size(); i++) {
                if (messageObservers.get(i).getObserver() == observer) {
                    contains = true;
                    break;
                }
            }
            // 同一个对象观察同一个mesage 只允许一次
            if (!contains) {
                messageObservers.add(messageObserver);
            }
        } else {
            List<JSMessageObserver> messageObservers = new ArrayList<>();
            messageObservers.add(messageObserver);
            mMessageObserverMap.put(messageName, messageObservers);
        }
    }

    public void notifyMessage(String messageName, Object message) {
        if (TextUtils.isEmpty(messageName)) {
            return;
        }
        if (mMessageObserverMap.containsKey(messageName)) {
            List<JSMessageObserver> messageObservers = mMessageObserverMap.get(messageName);
            if (messageObservers != null && messageObservers.size() > 0) {
                Iterator<JSMessageObserver> messageObserverIterator = messageObservers.iterator();
                while (messageObserverIterator.hasNext()) {
                    JSMessageObserver messageObserver = messageObserverIterator.next();
                    // An owner that has been collected is removed through the iterator, so pruning
                    // during the loop does not throw ConcurrentModificationException.
                    if (messageObserver.getObserver() == null) {
                        // 声明周期已经结束 清除绑定
                        messageObserverIterator.remove();
                    } else {
                        // 执行回调
                        messageObserver.executeCallback(message);
                    }
                }
            }
        }
    }

    public void removeListener(String messageName) {
        if (mMessageObserverMap != null) {
            mMessageObserverMap.remove(messageName);
        }
    }

    /**
     * A null owner falls back to removing the whole name. Only the first matching entry is
     * collected, which is enough because observe keeps one entry per owner.
     */
    public void removeListener(Object observer, String messageName) {
        if (observer == null){
            removeListener(messageName);
            return;
        }
        if (mMessageObserverMap.containsKey(messageName)){
            List<JSMessageObserver> messageObservers = mMessageObserverMap.get(messageName);
            List<JSMessageObserver> needRemove = new ArrayList<>();
            if (messageObservers != null && messageObservers.size() > 0){
                for (JSMessageObserver observer1 : messageObservers){
                    if (observer1 != null && observer1.getObserver() == observer){
                        needRemove.add(observer1);
                        break;
                    }
                }
            }
            if (needRemove.size() > 0){
                // Entries are gathered first and removed afterwards, so the list is never changed
                // while the for-each loop walks it.
                messageObservers.removeAll(needRemove);
            }
        }
    }
}
