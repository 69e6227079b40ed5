/*
 * Collects waiting monitors and answers them all in one pass when a round ends. Any monitor that
 * was already answered elsewhere is skipped.
 */
package cn.DorteMex.bridge.preload;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds monitors that wait for the running update round; preloadComplete answers each one not yet
 * answered.
 */
public class Preloader {
    /**
     * Copy-on-write, so adds from other threads do not disturb a running loop. The loop iterates
     * over a snapshot.
     */
    private final List<PreLoadMonitor> observers = new CopyOnWriteArrayList<>();

    public void addObserver(PreLoadMonitor monitor) {
        if (monitor != null && !observers.contains(monitor)) {
            observers.add(monitor);
        }
    }

    public void preloadComplete() {
        for (PreLoadMonitor monitor : observers) {
            if (!monitor.isNotify) {
                // Set before onComplete so that a callback re-entering preloadComplete cannot
                // answer the same monitor twice.
                monitor.isNotify = true;
                monitor.onComplete();
            }
        }
        // Clearing ends the round, so the next round starts with no monitors.
        observers.clear();
    }
}
