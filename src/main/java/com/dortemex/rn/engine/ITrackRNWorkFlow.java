package com.dortemex.rn.engine;

/**
 * RNConfig slot for a work-flow tracker; nothing in the SDK calls it.
 */
public interface ITrackRNWorkFlow {
}
