/*
 * Sides XSpacesItemDecoration can space: the TOP and BOTTOM values act on rows, LEFT and RIGHT on
 * positions within a line.
 */
package com.dortemex.android.lib.widget.recyclerview;

/**
 * Where XSpacesItemDecoration puts its space: between rows (TOP above every row but the first,
 * BOTTOM below every row but the last), also before the first row (TOP_NEED_SPACE) or also above
 * the first row with BOTTOM (BOTTOM_NEED_TOP_SPACE), or between columns (LEFT, RIGHT).
 */
public enum Decoration {
    TOP,
    TOP_NEED_SPACE,
    BOTTOM,
    BOTTOM_NEED_TOP_SPACE,
    LEFT,
    RIGHT
}
