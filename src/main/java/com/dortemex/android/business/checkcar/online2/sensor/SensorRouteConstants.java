/*
 * Holds the route path strings for the second-version online check screens (check list, add check,
 * search check, refuse), kept in one place so tracking code uses the same constants.
 */
package com.dortemex.android.business.checkcar.online2.sensor;

/**
 * desc: 记录本模块的专用的神策路由path等
 **/
public class SensorRouteConstants {
    public static final String ONLINE_CHECK_V2_CHECK_LIST                  = "/onlineCheckV2/checkList";
    public static final String ONLINE_CHECK_V2_ADD_CHECK                   = "/onlineCheckV2/addCheck";
    public static final String ONLINE_CHECK_V2_SEARCH_CHECK                = "/onlineCheckV2/searchCheck";
    public static final String ONLINE_CHECK_V2_REFUSE                      = "/onlineCheckV2/refuse";


}
