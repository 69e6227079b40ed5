/*
 * Sorts items by a weighted score, highest first: 40% type priority, 40% confidence and 20% for a
 * small top plus left.
 */
package com.dortemex.scancode.algorithm

import com.dortemex.scancode.model.ScanCodeItem

class HybridScoreComparator(private val priorities: Map<String, Float>) : Comparator<ScanCodeItem> {
    override fun compare(o1: ScanCodeItem, o2: ScanCodeItem): Int {
        fun score(item: ScanCodeItem): Float {
            val priority = priorities[item.codeType.name] ?: 0f
            // For example, top 200 and left 400 give 1 - 600/2000 = 0.7; sums above 2000 go
            // negative.
            val centerScore = 1f - (item.frame.top + item.frame.left) / 2000f
            return 0.4f * priority + 0.4f * item.confidence + 0.2f * centerScore
        }
        // 按综合得分降序
        return score(o2).compareTo(score(o1))
    }
}
