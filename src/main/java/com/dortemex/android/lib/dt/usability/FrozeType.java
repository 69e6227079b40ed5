/*
 * getValue gives the wire string that ThUsability.frozeTrackEvent sends as the event type.
 */
package com.dortemex.android.lib.dt.usability;

/** Kind of freeze: a page that renders slowly, or an operation that answers slowly. */
public enum FrozeType {
    PAGE_FROZE("pageFroze"),
    OP_FROZE("opFroze");

    private final String value;

    FrozeType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
