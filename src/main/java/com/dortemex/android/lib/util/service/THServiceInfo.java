/*
 * A plain mutable holder with public fields; isInstance decides whether instance or serviceImpl is
 * the one to be read.
 */
package com.dortemex.android.lib.util.service;

/**
 * One service for THServiceManager.add(THServiceInfo): its interface, and either an implementation
 * class or (isInstance) a ready instance.
 */
public class THServiceInfo {
    public Class service;
    public Class serviceImpl;
    public Object instance;
    public boolean isInstance;
}
