// Stand-in for the Baidu search SDK's ReverseGeoCodeResult (not served); callers only name it.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
}
