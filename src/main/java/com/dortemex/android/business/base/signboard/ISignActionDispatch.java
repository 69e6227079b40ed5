/*
 * Declares the reset and save actions of a signature board.
 */
package com.dortemex.android.business.base.signboard;

interface ISignActionDispatch {
    /**
     * 重置
     */
    void reset();

    /**
     * 保存图片
     */
    void save();
}
