/*
 * Holds one process-wide set of pick settings and the current selection, reached through
 * getInstance. Callers set the values before opening the grid. ImageGridActivity reads the loader,
 * mode, limit and size cap, clears the selection when it opens and fills it as the user taps.
 * getSelectedImages hands out the live list itself, so changes made through it change the picker's
 * selection.
 */
package com.dortemex.android.lib.picker.imagepicker;

import com.dortemex.android.lib.picker.imagepicker.bean.ImageItem;
import com.dortemex.android.lib.picker.imagepicker.loader.ImageLoader;
import com.dortemex.android.lib.picker.imagepicker.view.CropImageView;

import java.util.ArrayList;

/**
 * The shared settings of the next pick (set them all before opening
 * {@link com.dortemex.android.lib.picker.imagepicker.ui.ImageGridActivity}) and its selection. The picked
 * images come back with result code {@link #RESULT_CODE_ITEMS} under {@link #EXTRA_RESULT_ITEMS}.
 */
public class ImagePicker {

    public static final int RESULT_CODE_ITEMS = 1004;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

    /**
     * Created with the class, so every caller shares these settings until someone changes them.
     */
    private static final ImagePicker INSTANCE = new ImagePicker();

    /**
     * Draws the grid cells; while it is null the cells stay blank.
     */
    private ImageLoader imageLoader;
    /**
     * When true, taps toggle images and a button returns them. When false, a single tap returns
     * that image at once.
     */
    private boolean multiMode = true;
    /**
     * The largest selection in multi mode. A value of 0 or less lets the grid accept any number.
     */
    private int selectLimit = 9;
    /** 0 or less: any size */
    private int maxBytes;
    private boolean showCamera;
    private boolean crop;
    private boolean saveRectangle;
    private CropImageView.Style style = CropImageView.Style.RECTANGLE;
    private int focusWidth;
    private int focusHeight;
    private int outPutX;
    private int outPutY;
    /**
     * Final, so getSelectedImages always returns the same list. The grid empties it at the start
     * of each pick.
     */
    private final ArrayList<ImageItem> selectedImages = new ArrayList<>();

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public int getMaxBytes() {
        return maxBytes;
    }

    public void setMaxBytes(int maxBytes) {
        this.maxBytes = maxBytes;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public void setSaveRectangle(boolean saveRectangle) {
        this.saveRectangle = saveRectangle;
    }

    public void setStyle(CropImageView.Style style) {
        this.style = style;
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    public void setOutPutX(int outPutX) {
        this.outPutX = outPutX;
    }

    public void setOutPutY(int outPutY) {
        this.outPutY = outPutY;
    }

    public ArrayList<ImageItem> getSelectedImages() {
        return selectedImages;
    }
}
