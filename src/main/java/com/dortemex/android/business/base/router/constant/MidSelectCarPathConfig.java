/*
 * Public route paths for the car brand, model configuration, VIN search and tire size selection
 * pages. MidRouterPathConfig does not implement this interface, so these constants are referenced
 * through this interface's own name.
 */
package com.dortemex.android.business.base.router.constant;

public interface MidSelectCarPathConfig {

    // 品牌车型选择
    String SELECT_CAR_BRAND= "/selectCar/selectCarBrands";
    // 带电话号码的品牌车型选择
    String SELECT_CAR_BRAND_WITH_PHONE= "/selectCar/selectCarBrandsWithPhone";
    // 品牌车型配置选择
    String SELECT_CAR_CONFIG = "/selectCar/selectCarConfigs";
    // vin查询页面
    String SELECT_CAR_VIN_SEARCH = "/selectCar/WelcomingVinSearch";
    // vin查询结果
    String SELECT_CAR_VIN_SEARCH_RESULT = "/selectCar/vinSearchResult";
    // 车型轮胎规格数据
    String SELECT_CAR_TIRE_SIZE = "/selectCar/selectCarTireSize";
    // DIY选轮胎规格
    String SELECT_CAR_DIY_TIRE_SIZE = "/selectCar/diyTireSize";

}
