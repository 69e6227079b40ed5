/*
 * Service contract, tagged with the service-declare annotation, that returns a shop id and a user
 * id as strings.
 */
package com.dortemex.android.business.web.service;

import com.dortemex.android.lib.util.service.THServiceInterfaceDeclare;

@THServiceInterfaceDeclare
public interface IBusinessZQWebService {
    /**
     * 获取珠雀  shopId
     */
    String getZqShopId();

    /**
     *   人 id
     */
    String getZqUserId();
}
