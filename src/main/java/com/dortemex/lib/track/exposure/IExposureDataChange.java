/*
 * Lets callers ask for a fresh collection after the list's data changes.
 */
package com.dortemex.lib.track.exposure;

/**
 * RVExposureHelper 需要接收Adapter#notifyDataSetChanged 接口
 *
 */
public interface IExposureDataChange {
    void onDataChange();
}
