/*
 * Provider that reports through one boolean whether the Hermes engine is on.
 */
package com.dortemex.rn.provider;

public interface HermesSwitchProvider extends Provider {
    boolean isHermesEngine();
}
