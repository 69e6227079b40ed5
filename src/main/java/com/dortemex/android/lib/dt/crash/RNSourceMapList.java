/*
 * Holds one bundle's key and version and renders them as JSON object text.
 */
package com.dortemex.android.lib.dt.crash;

/** One loaded React Native bundle (business key and version), sent with RN exceptions. */
public class RNSourceMapList {

    private String biz;
    private String version;

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Built by plain concatenation, e.g. biz "home" and version "12" give
        // {"biz":"home","version":"12"}; an unset field appears as "null" inside quotes.
        return "{\"biz\":\"" + biz + "\",\"version\":\"" + version + "\"}";
    }
}
