/*
 * Single-method callback interface through which an implementer receives a KeFuParams object.
 */
package com.dortemex.android.business.base.toolkit.kefu.inter;

import com.android.tuhukefu.bean.KeFuParams;

public interface ThKeFuParamsCallBack {



    /**
     * 兰虎客服回调
     * @param keFuParams  客服类
     */
    void callback(KeFuParams keFuParams);

}
