/*
 * Listener contract with one hook that receives the registered component's name.
 */
package com.dortemex.rn.engine;

/**
 * Called when JS registers the named component (RNEnvMonitor.registerComponent).
 */
public interface IComponentRegisterListener {
    void afterRegisterComponent(String componentName);
}
