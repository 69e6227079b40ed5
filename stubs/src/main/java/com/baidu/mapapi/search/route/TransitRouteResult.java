package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu search SDK's TransitRouteResult (no such route is planned by the stand-in search). */
public class TransitRouteResult extends SearchResult {
}
