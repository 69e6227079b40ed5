package com.dortemex.mpos.charge.pos.utils;

/** The POS screens' shared values. */
public class Constant {
    /** the signed-in shop's id ("7597" has no MPOS bound) */
    public static String ShopID = "";
}
