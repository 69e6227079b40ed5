/*
 * Empty marker type that every registry-managed provider extends; ProviderRegistry keys its map by
 * its subtypes.
 */
package com.dortemex.rn.provider;

public interface Provider {
}
