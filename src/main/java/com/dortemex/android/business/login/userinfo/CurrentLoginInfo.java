/*
 * Eagerly created, process-wide singleton whose public shopCategory field holds the signed-in
 * shop's category.
 */
package com.dortemex.android.business.login.userinfo;

/**
 * What the login knows about the shop signed in.
 */
public class CurrentLoginInfo {

    private static final CurrentLoginInfo INSTANCE = new CurrentLoginInfo();

    /** the shop's category; set when a shop signs in */
    public ShopCategory shopCategory = new ShopCategory();

    public static CurrentLoginInfo getInstance() {
        return INSTANCE;
    }

    /**
     * Plain public-field holder; a fresh instance reads factory as false until something sets it.
     */
    public static class ShopCategory {
        /** true for a factory (own workshop) shop */
        public boolean factory;

        public boolean isFactory() {
            return factory;
        }
    }
}
