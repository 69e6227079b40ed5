package com.dortemex.prefetch.dynamic;

/**
 * A route's dynamic prefetch config, kept by route in PreRequestLoader.
 */
public interface IDynamicPrefetchConfig {
}
