/*
 * Turns a quadrant code and an offset into the centre point of a new ImageObject. It only builds
 * the object; OperateView.addItem puts it on the view.
 */
package com.dortemex.android.platform.takephoto.picture;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * Places new stickers on an {@link OperateView}.
 */
public class OperateUtils {

    private final Activity activity;

    public OperateUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * A sticker whose centre lies x, y from the corner named by quadrant (1 top left, 2 top right,
     * 3 bottom left, 4 bottom right); any other value puts it at the centre of the view.
     */
    public ImageObject getImageObject(Bitmap bitmap, OperateView operateView, int quadrant, int x, int y) {
        // Before layout the view's size is 0, so the screen size is used instead. E.g. width 1080,
        // height 1920, quadrant 4, x 100, y 200 gives centre (980, 1720).
        int width = operateView.getWidth() > 0 ? operateView.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
        int height = operateView.getHeight() > 0 ? operateView.getHeight() : activity.getResources().getDisplayMetrics().heightPixels;
        float cx;
        float cy;
        switch (quadrant) {
            case 1:
                cx = x;
                cy = y;
                break;
            case 2:
                cx = width - x;
                cy = y;
                break;
            case 3:
                cx = x;
                cy = height - y;
                break;
            case 4:
                cx = width - x;
                cy = height - y;
                break;
            default:
                cx = width / 2f;
                cy = height / 2f;
                break;
        }
        return new ImageObject(bitmap, cx, cy);
    }
}
