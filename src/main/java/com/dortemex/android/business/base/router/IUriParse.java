/*
 * Gives read access to the parts of a parsed URI string: scheme, host, path, the raw query text
 * and single or mapped query parameters.
 */
package com.dortemex.android.business.base.router;

import java.util.Map;

/**
 * @describtion : uri解析
 */
public interface IUriParse {

    String getScheme();

    String getHost();

    String getPath();

    String getParamsStr();

    Map<String, String> getQueryParams();

    String getParam(String key);

}
