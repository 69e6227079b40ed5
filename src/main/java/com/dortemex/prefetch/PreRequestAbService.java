package com.dortemex.prefetch;

/**
 * Picks the urlPath experiment arm of a router's prefetch config.
 */
public interface PreRequestAbService {

    /**
     * @return true 命中实验组 false 命中对照组
     */
    boolean hitUrlPathAB(String router, String testCode, boolean localAB);
}
