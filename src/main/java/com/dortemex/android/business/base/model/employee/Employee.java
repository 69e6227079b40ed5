/*
 * Carries one employee's profile, shop link, counters, status flags, work types and job roles,
 * with fastjson @JSONField names on most accessors. Most getters are annotated, so their JSON key
 * is given explicitly and mostly matches the field name. A few accessors have no annotation, or
 * have it only on the setter, and for those the key comes from fastjson's own naming of the
 * method. Nested WorkType, JobRole and EmployeeTipInfo objects travel inside it.
 */
package com.dortemex.android.business.base.model.employee;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class Employee implements Serializable {

    /**
     * A fixed id means adding or removing fields does not by itself make earlier serialized
     * instances unreadable, as a computed id would; the other model classes here declare none.
     */
    private static final long serialVersionUID = 1L;

    private String IDNumber;
    // 门店名字
    private String ShopName;
    // 门店ID
    private String ShopID;
    // 员工类型
    private String EmployeeType;
    // 主键ID
    private int PKID;
    // 是否关联
    private int IsActive;
    private String IsActiveValue;

    // 员工关联月数统计
    private String MonthCount;
    // 员工关联日数统计
    private String DaliyCount;
    //本人二维码地址
    private String Url;
    // 手机号
    private String PhoneNo;
    // 微信号
    private String WeChatNo;
    // 员工姓名
    private String EmployeeName;
    // 员工工号
    private String EmployeeNo;
    // qq号
    private String QQ;
    // 性别
    private String Sex;
    // 签名
    private String Signature;
    // 修改人
    private String UpdatePerson;
    // 是否是本公司技师
    private int IsTuhuEmployee;
    // 是否接单
    private int IsReceiveOrder;
    // 是否黑名单
    private boolean BlackList;
    /**
     * Read and written through isValid and setValid, whose annotations keep the JSON key as
     * IsValid even though the method names drop the Is prefix.
     */
    private boolean IsValid;
    // 是否实名认证
    private int IsCertificated;
    private String CertificateTip;
    //最近下班时间
    private String NearestWorkOffTime;
    // 工种
    private List<WorkType> WorkTypeList;
    // 角色
    private List<JobRole> JobRoleList;

    // 权限
    private int PowerType;
    /**
     * Null until setTipIfno; neither accessor is annotated, so its key follows fastjson's default
     * naming of getTipIfno.
     */
    private EmployeeTipInfo TipIfno;

    /**
     * Unannotated like keyId, so its JSON key is derived by fastjson from getChannel rather than
     * pinned.
     */
    private String channel; // 注册渠道

    // guid
    private String UserGuid;

    // 技师编号
    private int TechID;

    private String Tips;

    /**
     * Exposed through a getIsEnable boolean getter rather than isEnable, and neither accessor is
     * annotated.
     */
    private boolean IsEnable;// 是否启用
    /**
     * 0 until setKeyId; not annotated, so its key comes from the method name.
     */
    private int keyId;

    // 是否选中了
    private boolean selected;

    /**
     * Separate from PKID and TechID; the class never relates the three ids.
     */
    private int EmployeeId;

    /**
     * An annotation on a getter sets the key used when fastjson writes this object; setters
     * without one are matched by fastjson's own rules on read.
     */
    @JSONField(name = "IDNumber")
    public String getIDNumber() {
        return IDNumber;
    }

    public void setIDNumber(String iDNumber) {
        IDNumber = iDNumber;
    }

    @JSONField(name = "ShopName")
    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public void setPKID(int pKID) {
        PKID = pKID;
    }

    @JSONField(name = "PKID")
    public int getPKID() {
        return PKID;
    }

    public void setShopID(String iD) {
        ShopID = iD;
    }

    @JSONField(name = "ShopID")
    public String getShopID() {
        return ShopID;
    }

    public void setEmployeeType(String employeeType) {
        EmployeeType = employeeType;
    }

    @JSONField(name = "EmployeeType")
    public String getEmployeeType() {
        return EmployeeType;
    }

    /**
     * Takes any int; the class gives no meaning to particular values and never checks them, and
     * the same holds for IsReceiveOrder and IsCertificated.
     */
    public void setIsActive(int isActive) {
        IsActive = isActive;
    }

    @JSONField(name = "IsActive")
    public int getIsActive() {
        return IsActive;
    }

    public void setMonthCount(String monthCount) {
        MonthCount = monthCount;
    }

    @JSONField(name = "MonthCount")
    public String getMonthCount() {
        return MonthCount;
    }

    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }

    public int getKeyId() {
        return keyId;
    }

    public void setDaliyCount(String daliyCount) {
        DaliyCount = daliyCount;
    }

    @JSONField(name = "DaliyCount")
    public String getDaliyCount() {
        return DaliyCount;
    }

    public void setUrl(String url) {
        Url = url;
    }

    @JSONField(name = "Url")
    public String getUrl() {
        return Url;
    }

    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
    }

    @JSONField(name = "EmployeeName")
    public String getEmployeeName() {
        return EmployeeName;
    }

    public void setEmployeeNo(String employeeNo) {
        EmployeeNo = employeeNo;
    }

    @JSONField(name = "EmployeeNo")
    public String getEmployeeNo() {
        return EmployeeNo;
    }

    public String getPhoneNo() {
        return PhoneNo;
    }

    /**
     * Here only the setter is annotated, so it governs reading the PhoneNo key, while writing uses
     * the key fastjson derives from getPhoneNo.
     */
    @JSONField(name = "PhoneNo")
    public void setPhoneNo(String phoneNo) {
        PhoneNo = phoneNo;
    }

    public void setWeChatNo(String weChatNo) {
        WeChatNo = weChatNo;
    }

    @JSONField(name = "WeChatNo")
    public String getWeChatNo() {
        return WeChatNo;
    }

    public void setQQ(String qQ) {
        QQ = qQ;
    }

    @JSONField(name = "QQ")
    public String getQQ() {
        return QQ;
    }

    public void setSignature(String signature) {
        Signature = signature;
    }

    @JSONField(name = "Signature")
    public String getSignature() {
        return Signature;
    }

    public void setUpdatePerson(String updatePerson) {
        UpdatePerson = updatePerson;
    }

    @JSONField(name = "UpdatePerson")
    public String getUpdatePerson() {
        return UpdatePerson;
    }

    public void setIsReceiveOrder(int isReceiveOrder) {
        IsReceiveOrder = isReceiveOrder;
    }

    @JSONField(name = "IsReceiveOrder")
    public int getIsReceiveOrder() {
        return IsReceiveOrder;
    }

    public void setIsCertificated(int isCertificated) {
        IsCertificated = isCertificated;
    }

    @JSONField(name = "IsCertificated")
    public int getIsCertificated() {
        return IsCertificated;
    }

    public void setCertificateTip(String certificateTip) {
        CertificateTip = certificateTip;
    }

    @JSONField(name = "CertificateTip")
    public String getCertificateTip() {
        return CertificateTip;
    }

    public void setNearestWorkOffTime(String nearestWorkOffTime) {
        NearestWorkOffTime = nearestWorkOffTime;
    }

    @JSONField(name = "NearestWorkOffTime")
    public String getNearestWorkOffTime() {
        return NearestWorkOffTime;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    @JSONField(name = "UserGuid")
    public void setUserGuid(String userGuid) {
        UserGuid = userGuid;
    }

    @JSONField(name = "UserGuid")
    public String getUserGuid() {
        return UserGuid;
    }

    @JSONField(name = "PowerType")
    public void setPowerType(int powerType) {
        PowerType = powerType;
    }

    @JSONField(name = "PowerType")
    public int getPowerType() {
        return PowerType;
    }

    @JSONField(name = "BlackList")
    public void setBlackList(boolean blackList) {
        BlackList = blackList;
    }

    @JSONField(name = "BlackList")
    public boolean isBlackList() {
        return BlackList;
    }

    @JSONField(name = "IsValid")
    public void setValid(boolean isValid) {
        IsValid = isValid;
    }

    @JSONField(name = "IsValid")
    public boolean isValid() {
        return IsValid;
    }

    @JSONField(name = "Sex")
    public void setSex(String sex) {
        Sex = sex;
    }

    @JSONField(name = "Sex")
    public String getSex() {
        return Sex;
    }

    /**
     * As with PhoneNo, only the setter is annotated, so writing uses the key derived from the
     * getter's name.
     */
    @JSONField(name = "IsTuhuEmployee")
    public void setIsTuhuEmployee(int isTuhuEmployee) {
        IsTuhuEmployee = isTuhuEmployee;
    }

    public int getIsTuhuEmployee() {
        return IsTuhuEmployee;
    }

    @JSONField(name = "TechID")
    public void setTechID(int techID) {
        TechID = techID;
    }

    @JSONField(name = "TechID")
    public int getTechID() {
        return TechID;
    }

    /**
     * This selection flag is annotated too, so it is written to and read from JSON under the
     * lowercase key selected along with the other fields.
     */
    @JSONField(name = "selected")
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @JSONField(name = "selected")
    public boolean isSelected() {
        return selected;
    }

    @JSONField(name = "WorkTypeList")
    public void setWorkTypeList(List<WorkType> workTypeList) {
        WorkTypeList = workTypeList;
    }

    /**
     * Returns the stored list itself, not a copy, and null if never set, so callers that add or
     * remove entries change this employee.
     */
    @JSONField(name = "WorkTypeList")
    public List<WorkType> getWorkTypeList() {
        return WorkTypeList;
    }

    @JSONField(name = "JobRoleList")
    public void setJobRoleList(List<JobRole> jobRoleList) {
        JobRoleList = jobRoleList;
    }

    /**
     * Same sharing and null rules as getWorkTypeList.
     */
    @JSONField(name = "JobRoleList")
    public List<JobRole> getJobRoleList() {
        return JobRoleList;
    }

    public int getEmployeeId() {
        return EmployeeId;
    }

    public void setEmployeeId(int employeeId) {
        EmployeeId = employeeId;
    }

    public boolean getIsEnable() {
        return IsEnable;
    }

    public void setIsEnable(boolean isEnable) {
        IsEnable = isEnable;
    }

    public String getTips() {
        return Tips;
    }

    public void setTips(String tips) {
        Tips = tips;
    }

    public String getIsActiveValue() {
        return IsActiveValue;
    }

    public void setIsActiveValue(String isActiveValue) {
        IsActiveValue = isActiveValue;
    }

    public EmployeeTipInfo getTipIfno() {
        return TipIfno;
    }

    /**
     * Stores the given object itself; passing null clears it.
     */
    public void setTipIfno(EmployeeTipInfo tipIfno) {
        TipIfno = tipIfno;
    }
}
