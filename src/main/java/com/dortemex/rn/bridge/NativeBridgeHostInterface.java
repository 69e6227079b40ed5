/*
 * A setter and getter pair: the bridge keeps the given host and returns it on request.
 */
package com.dortemex.rn.bridge;

import com.dortemex.rn.host.THBaseRNHost;

/**
 * A bridge that wants the host of the calling CommonBridgeModule.
 */
public interface NativeBridgeHostInterface {
    void setHost(THBaseRNHost host);

    THBaseRNHost getHost();
}
