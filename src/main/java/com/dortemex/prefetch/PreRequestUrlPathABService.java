package com.dortemex.prefetch;

/**
 * Picks the experiment arm for a router. The result selects which urlPath gets used.
 */
public interface PreRequestUrlPathABService {

    /**
     * 命中urlPathAB
     *
     * @return true 命中实验组 false 命中对照组
     */
    boolean hitUrlPathAB(String router);
}
