package com.dortemex.scancode.business

import com.dortemex.scancode.algorithm.AlgorithmEngine

/**
 * 扫码业务层：reset 清除各引擎的识别统计
 */
class ScanCodeBusiness private constructor() {

    companion object {
        @Volatile
        private var instance: ScanCodeBusiness? = null

        fun getInstance(): ScanCodeBusiness {
            return instance ?: synchronized(this) {
                instance ?: ScanCodeBusiness().also { instance = it }
            }
        }
    }

    fun reset() {
        AlgorithmEngine.getInstance().reset()
    }
}
