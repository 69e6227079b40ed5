/*
 * Lets the Flutter network plugin read the shop identifier from the host app.
 */
package com.dortemex.flutter.thf_network_plugin;

import com.dortemex.android.lib.util.service.THServiceInterfaceDeclare;

@THServiceInterfaceDeclare
public interface IThfNetWorkPluginService {
    /**
     * 获取门店码
     * @return 门店码
     */
    String getShopId();

}
