/*
 * Sorts items by type priority alone, highest first, with unlisted types at 0; equal priorities
 * compare as equal.
 */
package com.dortemex.scancode.algorithm

import com.dortemex.scancode.model.ScanCodeItem

class PriorityOnlyComparator(private val priorities: Map<String, Float>) : Comparator<ScanCodeItem> {
    override fun compare(o1: ScanCodeItem, o2: ScanCodeItem): Int {
        val p1 = priorities[o1.codeType.name] ?: 0f
        val p2 = priorities[o2.codeType.name] ?: 0f
        // 按优先级降序
        return p2.compareTo(p1)
    }
}
