/*
 * Only names the two crop shapes that ImagePicker's style setting can hold.
 */
package com.dortemex.android.lib.picker.imagepicker.view;

/**
 * The shapes of a crop area. (This picker offers no cropping: every caller turns it off, so only the
 * shapes that the settings name are here.)
 */
public class CropImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }
}
