/*
 * Holds the network sample ratio as a string in a single process-wide instance, which the holder
 * class creates lazily on the first getInstance() call. The field is loaded from the
 * "networkRatio" preference only at that moment, so BaseApplication.getInstance() must already be
 * available by then. The setter updates the value in memory and also persists it, so later reads
 * and the next launch see the same ratio.
 */
package com.dortemex.android.business.base.toolkit.performancemonitor;

import com.dortemex.android.business.base.BaseApplication;
import com.dortemex.android.lib.util.PreferenceUtil;

public class NetworkConfigInfo {

    private NetworkConfigInfo (){}

    public static NetworkConfigInfo getInstance(){
        return NetworkConfigInfo.NetworkConfigInfoHolder.INSTANCE;
    }

    private String networkSampleRatio = PreferenceUtil.getString(BaseApplication.getInstance(), "networkRatio", "");

    private static class NetworkConfigInfoHolder{
        public static NetworkConfigInfo INSTANCE = new NetworkConfigInfo();
    }

    public String getNetworkSampleRatio() {
        return networkSampleRatio;
    }

    public void setNetworkSampleRatio(String networkSampleRatio) {
        this.networkSampleRatio = networkSampleRatio;
        PreferenceUtil.setString(BaseApplication.getInstance(), "networkRatio", networkSampleRatio);
    }


}
