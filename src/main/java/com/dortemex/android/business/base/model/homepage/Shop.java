/*
 * Holds one shop record as plain data: name, address, contact numbers, images, company, region,
 * position text, comment rating and counts, notice count and e-mail address. Every field is
 * private and reached only through a matching getter and setter that store and return the value
 * unchanged, with no checks or conversion. The class implements Serializable, so whole instances
 * can be written to and read from Java object streams. String fields read as null until set, and
 * the numeric fields read as zero.
 */
package com.dortemex.android.business.base.model.homepage;

import java.io.Serializable;

/**
 * <p> 门店 </p>
 */
public class Shop implements Serializable{

    /**
     * Java serialization compares this fixed value when reading an object back, so changing it
     * makes streams written with the old value fail with InvalidClassException instead of loading.
     */
    private final static long serialVersionUID = -744707461930552740L;
    /**
     * Kept as an opaque string that is null until setPKID runs; nothing in this class parses,
     * compares or checks it.
     */
    private String PKID;
    /**
     * 名称
     */
    private String CarparName;
    /**
     * 详细地址
     */
    private String Address;
    /**
     * 联系人
     */
    private String Contact;
    /**
     * 手机
     */
    private String Mobile;
    /**
     * 电话
     */
    private String Telephone;
    /**
     * 图片
     */
    private String Images;
    /**
     * 门店简称
     */
    private String SimpleName;
    /**
     * 门店全称
     */
    private String FullName;
    /**
     * 公司名字
     */
    private String CompanyName;
    /**
     * 省
     */
    private String Province;
    /**
     * 市
     */
    private String City;
    /**
     * 市ID
     */
    private String RegionID;
    /**
     * 县
     */
    private String District;
    /**
     * 经纬度
     */
    private String Position;
    /**
     * 门店图片url
     */
    private String Image1Url;
    /**
     * 评论星级
     */
    private float CommentRate;
    /**
     * 评论次数
     */
    private int CommentTimes;
    /**
     * 店面公告条数
     */
    private int DianMianNoticeCount;

    /**
     * email地址
     */
    private String emailAddress;

    public String getPKID() {
        return PKID;
    }

    public void setPKID(String PKID) {
        // The parameter has the same name as the field, so the this. prefix is required; without
        // it the value would be assigned to the parameter and the field would stay null.
        this.PKID = PKID;
    }

    public String getCarparName() {
        return CarparName;
    }

    public void setCarparName(String carparName) {
        CarparName = carparName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getContact() {
        return Contact;
    }

    public void setContact(String contact) {
        Contact = contact;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String telephone) {
        Telephone = telephone;
    }

    public String getImages() {
        return Images;
    }

    public void setImages(String images) {
        Images = images;
    }


    public String getSimpleName() {
        return SimpleName;
    }

    public void setSimpleName(String simpleName) {
        SimpleName = simpleName;
    }

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getRegionID() {
        return RegionID;
    }

    public void setRegionID(String regionID) {
        RegionID = regionID;
    }

    public String getDistrict() {
        return District;
    }

    public void setDistrict(String district) {
        District = district;
    }

    /**
     * Returned exactly as stored; the class neither splits this text into two coordinates nor
     * checks its format.
     */
    public String getPosition() {
        return Position;
    }

    public void setPosition(String position) {
        Position = position;
    }

    public String getImage1Url() {
        return Image1Url;
    }

    public void setImage1Url(String image1Url) {
        Image1Url = image1Url;
    }

    /**
     * A float that defaults to 0.0, so a shop whose rating was never set reads the same as one
     * rated zero.
     */
    public float getCommentRate() {
        return CommentRate;
    }

    public void setCommentRate(float commentRate) {
        CommentRate = commentRate;
    }

    /**
     * Primitive int, so an unset count reads as 0 rather than null and cannot be told apart from a
     * real zero.
     */
    public int getCommentTimes() {
        return CommentTimes;
    }

    public void setCommentTimes(int commentTimes) {
        CommentTimes = commentTimes;
    }

    /**
     * Same as the other counts: defaults to 0 when the setter was never called.
     */
    public int getDianMianNoticeCount() {
        return DianMianNoticeCount;
    }

    public void setDianMianNoticeCount(int dianMianNoticeCount) {
        DianMianNoticeCount = dianMianNoticeCount;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    /**
     * The only lower-case field, so this setter needs the this. prefix while the others assign the
     * capitalised field directly.
     */
    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }
}
