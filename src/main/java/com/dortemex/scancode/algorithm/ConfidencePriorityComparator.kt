/*
 * Sorts scan items by confidence times their type's priority, highest first; a type absent from
 * the map weighs 0.
 */
package com.dortemex.scancode.algorithm

import com.dortemex.scancode.model.ScanCodeItem

class ConfidencePriorityComparator(private val priorities: Map<String, Float>) : Comparator<ScanCodeItem> {
    override fun compare(o1: ScanCodeItem, o2: ScanCodeItem): Int {
        val p1 = priorities[o1.codeType.name] ?: 0f
        val p2 = priorities[o2.codeType.name] ?: 0f
        // For example, confidence 0.9 with priority 2 scores 1.8.
        val s1 = o1.confidence * p1
        val s2 = o2.confidence * p2
        // 按优先级与置信度乘积降序
        return s2.compareTo(s1)
    }
}
