/*
 * Subclass that adds no behaviour; its constructor passes the context and theme straight to
 * EditPicDialogUINew.
 */
package com.dortemex.android.platform.dialog;

import android.content.Context;

/**
 * The photo/video/audio choice sheet under the name its callers use; the sheet itself is
 * EditPicDialogUINew.
 */
public class EditPicDialog extends EditPicDialogUINew {

    public EditPicDialog(Context context, int theme) {
        super(context, theme);
    }
}
