/*
 * One eagerly made instance owns a single-thread executor, so tasks run one at a time in the order
 * given, and a slow task delays every task behind it.
 */
package com.talvivia.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs short background work off the caller's thread (TongDunUtil asks for a fresh blackbox here),
 * one task after another.
 */
public class Platform {

    private static final Platform PLATFORM = new Platform();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static Platform get() {
        return PLATFORM;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
