/*
 * Builds a small fixed-size floating view for an activity. onCreateView inflates its layout,
 * generateWindowSize asks for a 64 by 64 dp square, and generateWindowLayoutParam pins it near the
 * right edge, a third of the way down the screen. These overrides feed the DragFloatView base,
 * which the constructor sets up with dragging off and side keeping on.
 */
package com.dortemex.android.platform.widget.floatview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.dortemex.android.lib.widget.floatview.DragFloatView;
import com.dortemex.android.platform.widget.R;

public class ScreenshotFloatView extends DragFloatView<String> {


    public ScreenshotFloatView(Activity activity) {
        super(activity);
        setDraggable(false);
        setKeepSide(true);
    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.platform_widget_screenshot_float_view,null);
        return view;
    }

    @Override
    public void applyData(String data) {
        BitmapFactory.Options  options = new BitmapFactory.Options();
        options.inSampleSize = 8;
        Bitmap bitmap = BitmapFactory.decodeFile(data);
    }

    public void applyData(Bitmap data) {
        if (data != null){
            generateWindowSize();
        }
    }

    /**
     * Width and height in pixels, both dp2px(64), so the window is square.
     */
    @Override
    protected int[] generateWindowSize() {
        return new int[]{dp2px(64),dp2px(64)};
    }

    @Override
    protected WindowManager.LayoutParams generateWindowLayoutParam() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = getWidth();
        params.height = getHeight();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.RGBA_8888;
        // The window takes no key focus and, being not touch-modal, lets touches outside its
        // bounds reach the windows behind it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Top-left gravity makes x and y offsets from the screen's top-left corner.
        params.gravity = Gravity.START | Gravity.TOP;
        // Right-aligned with a dp2px(10) gap: on a 1080 px wide screen, with getWidth() at 192 and
        // dp2px(10) at 30, x is 1080 - 192 - 30 = 858.
        params.x = getScreenWidth() - getWidth() - dp2px(10);
        // A third of the screen height, e.g. 2400 / 3 = 800.
        params.y = getScreenHeight() / 3;
        return params;
    }
}
