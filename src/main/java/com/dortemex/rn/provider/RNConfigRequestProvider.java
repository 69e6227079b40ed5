/*
 * Provider type that declares no methods of its own.
 */
package com.dortemex.rn.provider;

public interface RNConfigRequestProvider extends Provider {
}
