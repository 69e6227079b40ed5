/*
 * Integer result codes that tell apart the results of the car type, tire, tire size and brand
 * selection pages; every value is distinct.
 */
package com.dortemex.android.business.base;

public class CarTypeCode {
    /**
     * 选择车型页面选择结果
     */
    public static final int SELECT_CARTYPE = 10010;

    /**
     * 选择车型页面v2 选择结果
     */
    public static final int SELECT_CARTYPE_V2 = 10009;

    /**
     * 选择轮胎页面选择结果
     */
    public static final int SELECT_TIRE = 10011;

    /**
     * 自定义轮胎尺寸购物车使用，门店查询DIY页面，选择轮胎尺寸
     */
    public static final int DIY_TIRE_SIZE = 10012;

    /***
     * 创建委托单选择品牌
     * */
    public static final int SELECT_BRAND = 10013;
}
