package com.dortemex.rn.engine;

/**
 * RNConfig slot for a listener on loaded bundles; nothing in the SDK calls it.
 */
public interface IBundleLoadedListener {
}
