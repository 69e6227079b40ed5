/*
 * Every property is a nullable var defaulting to null, so a parsed answer may leave any of them
 * unset, and readers must check each before use.
 */
package com.dortemex.android.business.ability.api.model

/**
 * Otter's answer to checkAppUpdate: the newest build for this app, where to download it and whether
 * the update is forced. A null answer (or an empty pkgUrl) means there is nothing newer.
 */
class OtterAppVersionInfoModel {
    var appVersion: String? = null
    var buildNumber: Long? = null
    var forceUpdate: Boolean? = null
    var pkgUrl: String? = null
    var size: Long? = null
    var updateDesc: String? = null
    /** The distribution channel, e.g. "stable" for a formal release. */
    var distType: String? = null
}
