/*
 * Gives each signing role its integer code through getType; ordinal() equals that code only
 * because the constants are declared in code order 0, 1, 2, so callers should pass getType.
 */
package com.dortemex.android.business.checkcar.precheck.helper;

/**
 * The signType extra of PreCheckSignActivityV2: 1 the technician signs, 2 the customer confirms,
 * 0 the customer refuses the pre-check. (Java, so that Kotlin callers may read it both as
 * {@code type} and as {@code getType()}.)
 */
public enum SignType {
    CUSTOMER_REFUSE(0),
    TECH_SIGNATURE(1),
    CUSTOMER_SIGNATURE(2);

    private final int type;

    SignType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
