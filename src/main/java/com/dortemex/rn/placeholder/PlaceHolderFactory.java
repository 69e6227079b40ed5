/*
 * Picks a placeholder view for a type string from PlaceHolderTypeConstants; callers must handle a
 * null result, as annotated.
 */
package com.dortemex.rn.placeholder;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import javax.annotation.Nullable;

public class PlaceHolderFactory {

    @Nullable
    public static View createPlaceHolderView(Context context, Bundle intentBundle, String placeHolderTypeConstants) {
        // A null or empty type returns null before the switch is reached.
        if (TextUtils.isEmpty(placeHolderTypeConstants)) {
            return null;
        }
        switch (placeHolderTypeConstants){
            case PlaceHolderTypeConstants.SEARCH_LIST:
                break;
            default:
             ;
        }
        return null;
    }
}
