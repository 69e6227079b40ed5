package com.dortemex.rn.engine;

/**
 * Error reporter handed to each engine by RNEngineerManager; engines only keep it.
 */
public interface IReportErrorListener {
}
