/*
 * Configures how photos or videos are captured for a pre-check item: the capture mode, the minimum
 * and maximum image counts, whether image markers are needed, sample images with their title and
 * link, and video length limits in seconds. All numeric limits default to 0.
 */
package com.dortemex.android.business.checkcar.precheck.model

import java.io.Serializable

class PreCheckPhotoConfigModel : Serializable {

    /**
     * 照相模式
     */
    var captureType: String? = null

    /**
     * 图片上传规则：最少上传
     */
    var minSize: Int = 0

    /**
     * 图片上传规则：最大上传
     */
    var maxSize: Int = 0

    /**
     * 是否需要图片标记点
     */
    var needImageMarker: Boolean = false

    /**
     * 简单拍照标题
     */
    var simpleResourceTitle: String? = null

    /**
     * 简单拍照示例点击跳转链接
     */
    var simpleResourceClickUrl: String? = null

    /**
     * 简单拍照示例
     */
    var simpleResources: List<PreCheckSimpleResourceModel>? = null

    /**
     * 视频录制操作中的最短时间，单位：秒
     */
    var videoMinSeconds: Int = 0

    /**
     * 视频录制操作中的最长时间，单位：秒
     */
    var videoMaxSeconds: Int = 0
}
