/*
 * Not Serializable, unlike the entries it carries: it gathers the list of ConfigurableShareEntity
 * choices with product and activity identifiers, an H5 flag, the pages and listener used to return
 * after login, and the share result callback. Every field is a plain reference or primitive set
 * through its setter. The getters for productId, vid, activityId, regulationId and productPrice
 * append an empty string, so an unset value comes back as the text "null" rather than null.
 * productName, productImg and the page names come back raw and may be null.
 */
package com.dortemex.android.lib.share.model;

import com.dortemex.android.lib.share.inter.CommonShareListener;
import com.dortemex.android.lib.share.inter.OnLoginClickListener;

import java.util.List;

/**
 * @description 分享实体类
 */
public class ShareInfoEntity {

    //分享渠道与样式列表
    private List<ConfigurableShareEntity> shareList;

    // 分享的产品信息
    private String productName;
    /**
     * Left as-is by its getter, unlike productPrice and the IDs below it.
     */
    private String productImg;
    private String productPrice;
    private String productId;
    private String vid;
    private String activityId;
    private String regulationId;

    /**
     * Its accessors are named isDetailShare and setDetailShare, without the "is" prefix on the
     * setter.
     */
    private boolean isDetailShare;
    // 是否使用h5分享
    private boolean h5Share;

    /**
     * 跳转到登陆需要的上一页面名称和当前页面名称
     */
    private String previousActivity;
    /**
     * A page name string, kept separately from the Class reference in currentActivityClass.
     */
    private String currentActivity;

    /**
     * 用于点击后跳转到登陆页面后再回来继续分享
     */
    private OnLoginClickListener onLoginClickListener;

    /**
     * 用于登录后回到原页面继续分享
     */
    private Class currentActivityClass;

    /**
     * A plain int with no checks. Nothing here ties it to the IShareChannel flags.
     */
    private int type;

    // 分享后的回调
    private CommonShareListener shareListener;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Raw Class type, so the type of the stored class is not checked at compile time.
     */
    public Class getCurrentActivityClass() {
        return currentActivityClass;
    }

    public void setCurrentActivityClass(Class currentActivityClass) {
        this.currentActivityClass = currentActivityClass;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this entity.
     */
    public List<ConfigurableShareEntity> getShareList() {
        return shareList;
    }

    /**
     * Stores the given reference without copying it; null is accepted.
     */
    public void setShareList(List<ConfigurableShareEntity> shareList) {
        this.shareList = shareList;
    }

    public String getRegulationId() {
        // Concatenation turns null into text. For example, with regulationId never set this
        // returns "null", a four-letter string, so callers testing for null will not catch it.
        return regulationId+"";
    }

    public void setRegulationId(String regulationId) {
        this.regulationId = regulationId;
    }

    /**
     * Null until setShareListener is called; nothing here supplies a default.
     */
    public CommonShareListener getShareListener() {
        return shareListener;
    }

    public void setShareListener(CommonShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public String getActivityId() {
        // Same null-to-"null" conversion as getRegulationId.
        return activityId+"";
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getProductId() {
        // Same null-to-"null" conversion as getRegulationId.
        return productId+"";
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public boolean isDetailShare() {
        return isDetailShare;
    }

    public void setDetailShare(boolean detailShare) {
        isDetailShare = detailShare;
    }

    public boolean isH5Share() {
        return h5Share;
    }

    public void setH5Share(boolean h5Share) {
        this.h5Share = h5Share;
    }

    public String getPreviousActivity() {
        return previousActivity;
    }

    public void setPreviousActivity(String previousActivity) {
        this.previousActivity = previousActivity;
    }

    public String getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(String currentActivity) {
        this.currentActivity = currentActivity;
    }

    public OnLoginClickListener getOnLoginClickListener() {
        return onLoginClickListener;
    }

    public void setOnLoginClickListener(OnLoginClickListener onLoginClickListener) {
        this.onLoginClickListener = onLoginClickListener;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductImg() {
        return productImg;
    }

    public void setProductImg(String productImg) {
        this.productImg = productImg;
    }

    public String getProductPrice() {
        // Same conversion. A price set as "9.9" returns "9.9" unchanged.
        return productPrice+"";
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getVid() {
        // Same null-to-"null" conversion as getRegulationId.
        return vid+"";
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    @Override
    public String toString() {
        // Prints raw fields, and shareList calls each entry's own toString, so the nested output
        // leaves out the fields that ConfigurableShareEntity.toString omits.
        return "ShareInfoEntity{" +
                "shareList=" + shareList +
                ", productName='" + productName + '\'' +
                ", productImg='" + productImg + '\'' +
                ", productPrice='" + productPrice + '\'' +
                ", productId='" + productId + '\'' +
                ", vid='" + vid + '\'' +
                ", activityId='" + activityId + '\'' +
                ", regulationId='" + regulationId + '\'' +
                ", isDetailShare=" + isDetailShare +
                ", h5Share=" + h5Share +
                ", previousActivity='" + previousActivity + '\'' +
                ", currentActivity='" + currentActivity + '\'' +
                ", onLoginClickListener=" + onLoginClickListener +
                ", currentActivityClass=" + currentActivityClass +
                ", type=" + type +
                ", shareListener=" + shareListener +
                '}';
    }
}
