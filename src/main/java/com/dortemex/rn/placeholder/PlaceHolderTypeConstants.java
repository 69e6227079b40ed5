/*
 * Type names for placeholders, and the intent key under which a type is passed.
 */
package com.dortemex.rn.placeholder;

public class PlaceHolderTypeConstants {

    public static final String SEARCH_LIST = "searchList";

    public static final String INTENT_PARAM = "placeHolderType";
}
