/*
 * Provider that returns an OtterRequestInfo whenever one is asked for.
 */
package com.dortemex.rn.provider;

import com.dortemex.rn.otter.OtterRequestInfo;

public interface OtterRequestParamProvider extends Provider {
   OtterRequestInfo getOtterRequestInfo();
}
