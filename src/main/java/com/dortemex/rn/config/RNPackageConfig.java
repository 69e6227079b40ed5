package com.dortemex.rn.config;

import java.util.List;

/**
 * 包配置
 */

public interface RNPackageConfig {
    /**
     * 包拆分方式
     */
    BizLoadMode getBizLoadMode();

    /**
     * 公共支持库包名，对应于bundle包名
     */
    String getCommonPackageName();

    /**
     * 业务支持库列表,需要按照配置加载的业务包名列表
     */
    List<String> getConfigBizList();
}
