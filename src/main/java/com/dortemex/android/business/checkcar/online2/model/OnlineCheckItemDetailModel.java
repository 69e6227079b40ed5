package com.dortemex.android.business.checkcar.online2.model;

import java.io.Serializable;
import java.util.List;

/**
 * 上检清单：客户描述、必检项、推荐检查项、其他项，及客户车辆信息
 */
public class OnlineCheckItemDetailModel implements Serializable {
    public List<CustomerDescriptionItemList> customerDescriptionItemList;
    public List<ForceCheckItemList> forceCheckItemList;
    public List<RecommendCheckItemList> recommendCheckItemList;
    public OtherCheckItemList otherItem;
    public UserAndCarInfoModel userAndCarInfo;
    /** 客户可拒绝上检 */
    public boolean canRefuse;

    public static class CustomerDescriptionItemList implements Serializable {
        public Integer id;
        public String description;
        public List<MutableCustomerDescriptionItem> checkItemList;
        public List<MutableCustomerDescriptionItem> checkPackageList;
    }

    public static class ForceCheckItemList implements Serializable {
        public String name;
        public String recommendTip;
    }

    public static class RecommendCheckItemList implements Serializable {
        public int id;
        public int type;
        public String sv;
        public String name;
        public String recommendTip;
        public boolean checked;
    }

    public static class OtherCheckItemList implements Serializable {
        public List<MutableCustomerDescriptionItem> checkItemList;
        public List<MutableCustomerDescriptionItem> checkPackageList;
    }
}
