package com.dortemex.rn.engine;

/**
 * Flow reporter handed to each engine by RNEngineerManager; engines only keep it.
 */
public interface IReportFlowListener {
}
