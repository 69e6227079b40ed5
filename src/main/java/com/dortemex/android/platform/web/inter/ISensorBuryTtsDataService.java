/*
 * One-method tracking interface, marked with THServiceInterfaceDeclare.
 */
package com.dortemex.android.platform.web.inter;

import com.dortemex.android.lib.util.service.THServiceInterfaceDeclare;

/**
 * Reports voice-broadcast events (an app registers the implementation with THServiceManager).
 */
@THServiceInterfaceDeclare
public interface ISensorBuryTtsDataService {
    /**
     * All four values are passed as strings.
     */
    void trackShowElement(String elementId, String pageUrl, String content, String code);
}
