package com.dortemex.android.business.web.common.model;

import java.io.Serializable;

/**
 * A wrapper whose only content is carBrandModels, which stays null until assigned.
 */
public class CarBrandModelH5 implements Serializable {

    public CarBrandModels carBrandModels;

    /**
     * All fields are public Strings, including numeric-looking ones such as carId and
     * totalMileage, so callers parse them where numbers are needed. carPlate, userTel and
     * carBrandUrl have no sample above.
     */
    public static class CarBrandModels implements Serializable {
        /**
         * VinCode :
         * CarBrand : 大众
         * CarType : 波罗
         * CarId : 24470
         * RecId : 7708
         * CheckFirstId : 2
         * CheckSecondId : 7
         * CheckThirdId : 17
         * VehicleId : 01806766
         * Tid : baoluo
         * Nian : 2017
         * PaiLiang : 1.5L 手动 领潮版
         * Vehicle : 01806766
         * UserId : 11340
         * UserName : 测试
         * UserType : CreditUser
         * ShopId : 0egNzY==
         * SalesName : 波罗
         * Status : Normal
         * InTime : 2016-09-01
         * TotalMileage : 10000
         * CarProperties :
         */

        public String vinCode;
        public String carBrand;
        public String carType;
        public String carId;
        public String recId;
        public String carPlate;
        public String checkFirstId;
        public String checkSecondId;
        public String checkThirdId;
        public String vehicleId;
        public String tid;
        public String nian;
        public String paiLiang;
        public String vehicle;
        public String userId;
        public String userName;
        public String userTel;
        public String userType;
        public String shopId;
        public String salesName;
        public String status;
        public String inTime;
        public String totalMileage;
        public String carProperties;
        public String carBrandUrl;
    }
}
