/*
 * Keys of the map BaseViewModel.startActivity posts and BaseMvvmActivity reads to start an
 * activity.
 */
package com.dortemex.android.lib.mvvm;

public class ParameterField {
    public static final class Field {
        public static String CLASS = "CLASS";
        public static String BUNDLE = "BUNDLE";
        public static String REQUEST_CODE = "REQUEST_CODE";
    }
}
