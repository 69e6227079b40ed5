/*
 * Serializable record of one brand in the points programme: its IDs, full and short names, status
 * and remark, plus advertising and banner fields, all reached through plain getters and setters.
 * The brand popup adapter shows the short name in each row and picks the selected row by brandID
 * alone, so two records sharing a brandID count as the same brand there.
 */
package com.dortemex.android.business.web.common.model;

import java.io.Serializable;

public class IntegralBrand implements Serializable {

    /**
     * BrandID : 6
     * PKID : 6
     * BrandName : 米其林
     * BrandSimpleName : 米其林
     * Status : Active
     * Remark : 米其林品牌广告域名
     * BrandActivityURL :
     * BrandAdvertID :
     * BrandAdvertImgUrl :
     * BannerTitle : 米其林-领卷中心
     */

    private int brandID;
    /**
     * Separate from brandID, though the sample record has both equal to 6; the popup adapter
     * matches on brandID only, never on this field.
     */
    private int pkid;
    private String brandName;
    /**
     * Text shown as the label of each row in the brand popup.
     */
    private String brandSimpleName;
    private String status;
    private String remark;
    private String brandActivityURL;
    private String brandAdvertID;
    private String brandAdvertImgUrl;
    /**
     * bannerUrl and bannerAction do not appear in the sample record above and stay null unless
     * set.
     */
    private String bannerUrl;
    private String bannerAction;
    private String bannerTitle;

    /**
     * Returns 0 when never set, which would match any other brand whose ID was also left unset.
     */
    public int getBrandID() {
        return brandID;
    }

    public void setBrandID(int brandID) {
        this.brandID = brandID;
    }

    public int getPkid() {
        return pkid;
    }

    public void setPkid(int pkid) {
        this.pkid = pkid;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandSimpleName() {
        return brandSimpleName;
    }

    public void setBrandSimpleName(String brandSimpleName) {
        this.brandSimpleName = brandSimpleName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getBrandActivityURL() {
        return brandActivityURL;
    }

    public void setBrandActivityURL(String brandActivityURL) {
        this.brandActivityURL = brandActivityURL;
    }

    public String getBrandAdvertID() {
        return brandAdvertID;
    }

    public void setBrandAdvertID(String brandAdvertID) {
        this.brandAdvertID = brandAdvertID;
    }

    public String getBrandAdvertImgUrl() {
        return brandAdvertImgUrl;
    }

    public void setBrandAdvertImgUrl(String brandAdvertImgUrl) {
        this.brandAdvertImgUrl = brandAdvertImgUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getBannerAction() {
        return bannerAction;
    }

    public void setBannerAction(String bannerAction) {
        this.bannerAction = bannerAction;
    }

    public String getBannerTitle() {
        return bannerTitle;
    }

    public void setBannerTitle(String bannerTitle) {
        this.bannerTitle = bannerTitle;
    }
}
