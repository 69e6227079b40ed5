/*
 * Callback that receives one TTI analysis outcome: the page's metrics, the covered share of the
 * view and the module type alongside the reached flag.
 */
package com.dortemex.tti;

/**
 * Result of a TTI analysis: reached (true, with the finish timestamp) or failed after the polling
 * rounds (false, 0).
 */
public interface ICheckViewListener {
    void afterCheck(TTIAbstractMetrics metrics, boolean isArrivalBaseIndex, double viewCoverageRatio,
                    String moduleType, long receiveStandardTimestamp);
}
