/*
 * Holds one MediaStore image row. Two items are equal when their non-null paths match, which the
 * selection's contains and remove rely on. An item with a null path equals nothing, not even
 * itself.
 */
package com.dortemex.android.lib.picker.imagepicker.bean;

import java.io.Serializable;

/**
 * One picked image.
 */
public class ImageItem implements Serializable {

    public String name;
    public String path;
    public long size;
    public int width;
    public int height;
    public String mimeType;
    /** seconds since 1970 */
    public long addTime;

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageItem && path != null && path.equals(((ImageItem) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
