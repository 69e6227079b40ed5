/*
 * Describes the JSON request body for a patch-file check, grouped into user, device and app
 * sections plus top-level timestamp, swimlane, env, namespace and appId. Every property is a
 * nullable var defaulting to null, so Kotlin emits a no-argument constructor and callers can set
 * fields one at a time.
 */
package com.dortemex.android.business.ability.api.model

import com.google.gson.annotations.SerializedName

/**
 * Otter 拉取补丁文件检查的参数
 */
data class OtterVersionPatchParamsModel(
        @SerializedName("user")
        var user: User? = null,
        @SerializedName("deviceInfo")
        var deviceInfo: DeviceInfo? = null,
        @SerializedName("appInfo")
        var appInfo: AppInfo? = null,
        @SerializedName("timestamp")
        var timestamp: Long? = null,
        @SerializedName("swimlane")
        var swimlane: String? = null,
        @SerializedName("env")
        var env: String? = null,
        @SerializedName("namespace")
        var namespace: String? = null,
        @SerializedName("appId")
        var appId: String? = null
) {
    /**
     * Serialized under the top-level "user" key and carries only the user id.
     */
    data class User(
            @SerializedName("userId")
            var userId: String? = null
    )

    data class DeviceInfo(
            var manufacturer: String? = null,
            @SerializedName("deviceModel")
            var deviceModel: String? = null,
            @SerializedName("abi")
            var abi: String? = null,
            @SerializedName("osVersion")
            var osVersion: String? = null,
            @SerializedName("osType")
            var osType: String? = null,
            @SerializedName("deviceId")
            var deviceId: String? = null
    )

    /**
     * lastCheckTime is a Long, like the top-level timestamp, while buildNumber and appVersion are
     * sent as strings.
     */
    data class AppInfo(
            @SerializedName("engineType")
            var engineType: String? = null,
            @SerializedName("sign")
            var sign: String? = null,
            @SerializedName("storeChannel")
            var storeChannel: String? = null,
            @SerializedName("lastCheckTime")
            var lastCheckTime: Long? = null,
            @SerializedName("buildNumber")
            var buildNumber: String? = null,
            @SerializedName("packageName")
            var packageName: String? = null,
            @SerializedName("appVersion")
            var appVersion: String? = null
    )
}
