/*
 * Process-wide registry of running OkHttp calls, each tagged with a page tag and a url. Callers
 * register a call when it starts and remove it when it ends. Cancelling by url or by tag cancels
 * the matching calls, removes them and marks them dropped, and the result path asks isAlive before
 * delivering. Both collections are concurrent, so registering, cancelling and checking may happen
 * on different threads.
 */
package com.dortemex.android.platform.network;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;

/**
 * Running platform requests by page tag (the activity's hashCode) and url, so that a page that
 * closes drops its callbacks and a download can be cancelled by its url.
 */
public class ThHttpManager {

    /**
     * Maps a call to its tag and url; a call stays here only between addRequest and removeRequest
     * or a cancel.
     */
    private final Map<Call, Entry> running = new ConcurrentHashMap<>();
    /** requests cancelled here, whose results must not be delivered */
    private final Set<Call> dropped = Collections.newSetFromMap(new ConcurrentHashMap<>());

    /**
     * Private, so the holder below creates the only instance.
     */
    private ThHttpManager() {
    }

    public static ThHttpManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first getInstance, without explicit
     * locking.
     */
    private static class Holder {
        static final ThHttpManager INSTANCE = new ThHttpManager();
    }

    private static class Entry {
        final String tag;
        final String url;

        Entry(String tag, String url) {
            this.tag = tag;
            this.url = url;
        }
    }

    /**
     * @param tag page tag, or null for a request without a page
     */
    public void addRequest(String tag, String url, Call call) {
        if (call != null) {
            // Adding the same call again replaces its tag and url.
            running.put(call, new Entry(tag, url));
        }
    }

    public void removeRequest(Call call) {
        if (call != null) {
            running.remove(call);
            // This also forgets the dropped mark, so for a cancelled call isAlive must be asked
            // before removeRequest; in the other order the call reads as alive.
            dropped.remove(call);
        }
    }

    /**
     * false once the request was cancelled here (by url or page): its result must not be delivered.
     */
    public boolean isAlive(Call call) {
        // A call that was never registered, or was already removed, reads as alive; only null and
        // dropped calls read false.
        return call != null && !dropped.contains(call);
    }

    /**
     * Cancels every running request to this url.
     */
    public void cancelRequest(String url) {
        if (url == null) {
            return;
        }
        // Entries are removed through the iterator, which ConcurrentHashMap allows while other
        // threads add or remove calls.
        Iterator<Map.Entry<Call, Entry>> it = running.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Call, Entry> item = it.next();
            if (url.equals(item.getValue().url)) {
                // The call is marked dropped before cancel, so a failure callback fired by the
                // cancellation already sees it as not alive.
                dropped.add(item.getKey());
                item.getKey().cancel();
                it.remove();
            }
        }
    }

    /**
     * The page with this tag is gone: its requests are cancelled and their callbacks dropped.
     */
    public void clearCallback(String tag) {
        if (tag == null) {
            return;
        }
        Iterator<Map.Entry<Call, Entry>> it = running.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Call, Entry> item = it.next();
            if (tag.equals(item.getValue().tag)) {
                dropped.add(item.getKey());
                item.getKey().cancel();
                it.remove();
            }
        }
    }
}
