/*
 * Contract for a callback that creates a native host from a THBaseRNHost.
 */
package com.dortemex.rn.host;

/**
 * 用于管理Host创建
 */
public interface ICreateNativeHost {

    void createNativeHost(THBaseRNHost host);

}
