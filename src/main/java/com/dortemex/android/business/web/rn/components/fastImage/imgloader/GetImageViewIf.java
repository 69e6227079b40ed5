/*
 * A single-method interface, so a lambda can serve as the callback.
 */
package com.dortemex.android.business.web.rn.components.fastImage.imgloader;

import android.widget.ImageView;

/**
 * Told which ImageView a load has just filled.
 */
public interface GetImageViewIf {
    void getImageView(ImageView imageView);
}
