/*
 * Public mutable pair of an Android Path and an int paintWidth.
 */
package com.dortemex.android.platform.takephoto.mosaic;

import android.graphics.Path;

public class MosaicPath {
    public Path drawPath;
    public int paintWidth;
}
