/*
 * Holds the POS payment settings assembled by Builder. Each builder setter writes into one
 * PosPayInit, and Build publishes it as the static instance that getInstance returns. getInstance
 * gives null until Build has run, and a second Build replaces the earlier settings for all later
 * readers.
 */
package com.dortemex.mpos.charge.pos;

import android.content.Context;

/** Set-up of the POS (card terminal) payment: merchant and terminal codes, XL terminal support. */
public class PosPayInit {
    private static PosPayInit instance;
    private Context context;
    private String merCode;
    private String termCode;
    private boolean supportXLPos;

    public static PosPayInit getInstance() {
        return instance;
    }

    /**
     * setContext is the only setter outside the builder, so the context can change after Build
     * while the codes and XL flag cannot.
     */
    public void setContext(Context context) { this.context = context; }
    public Context getContext() { return context; }
    public String getMerCode() { return merCode; }
    public String getTermCode() { return termCode; }
    public boolean isSupportXLPos() { return supportXLPos; }

    public static class Builder {
        /**
         * The builder writes the private fields directly, which the nested class is allowed to do.
         */
        private final PosPayInit init = new PosPayInit();

        public Builder setContext(Context context) { init.setContext(context); return this; }
        public Builder setMerCode(String merCode) { init.merCode = merCode; return this; }
        public Builder setTermCode(String termCode) { init.termCode = termCode; return this; }
        public Builder isSupportXLPos(boolean support) { init.supportXLPos = support; return this; }

        public PosPayInit Build() {
            instance = init;
            return init;
        }
    }
}
