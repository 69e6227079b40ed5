/*
 * Contract for per-channel endpoint managers: a host override, a stored channel, and init, which
 * selects that channel's paths.
 */
package com.dortemex.android.business.checkcar.config;

public interface UrlManager {

    /*
     * 设置 SHPPING_API_HOST
     * */
    void setHost(String host);

    /*
     * 设置 CHANNEL
     * */
    void setChannel(int channel);

    void init(int channel);
}
