package com.dortemex.rn.config;

/**
 * rn业务包业务类型区分方式
 */

public enum BizLoadMode {
    ALL,//默认，全部加载bundle
    NEED,//根据业务场景作区分
    /**
     * CONFIG pairs with RNPackageConfig.getConfigBizList, the business bundles to load by
     * configuration.
     */
    CONFIG//配置区分
}
