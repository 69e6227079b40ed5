package com.dortemex.android.business.checkcar.constant;

/**
 * 检车相关的 request code
 */
public class CheckCarRequestCode {
    /* Flutter dialog回调方法 */
    public static final int FLUTTER_DIALOG = 7003;
    /* 车牌照拍照 */
    public static final int CARPLATE_REGULATION = 7100;
    /* 选取摩托车视频  */
    public static final int CODE_MOTORCYCLE_TAKE_VIDEO = 7101;
    /* 摩托车预检详情页item点击 */
    public static final int CODE_MOTORCYCLE_DETAIL = 7102;
    /* 摩托车视频录制结束后跳回详情页 */
    public static final int CODE_MOTORCYCLE_TAKE_VIDEO_TO_DETAIL = 7103;
    /* 洗车摩托车步骤点击 */
    public static final int CODE_WASH_CAR_MOTORCYCLE_STEP_CLICK = 7104;
    /* 洗车摩托车刷新点击 */
    public static final int CODE_WASH_CAR_MOTORCYCLE_REFRESH_CLICK = 7105;
}
