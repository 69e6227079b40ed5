package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu search SDK's BikingRouteResult (no such route is planned by the stand-in search). */
public class BikingRouteResult extends SearchResult {
}
