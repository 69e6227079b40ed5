/*
 * A mutable holder: position is a public field that callers update in place.
 */
package com.dortemex.android.business.base.model;

/**
 * The list position the user last tapped; -1 when none.
 */
public class ClickPosition {

    public int position;

    public ClickPosition(int position) {
        this.position = position;
    }
}
