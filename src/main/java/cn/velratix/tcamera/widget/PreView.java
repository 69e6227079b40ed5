/*
 * A LinearLayout that inflates a layout holding one ImageView and shows a given Bitmap in it
 * through setBitmap.
 */
package cn.velratix.tcamera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.velratix.tcamera.R;

/**
 * 预览view
 */
public class PreView extends LinearLayout {
    private Context mContext;
    private ImageView preView;

    public PreView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public PreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public PreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * Each constructor runs this once; since inflate attaches to this view, a second call would
     * add another copy of the layout, and findViewById would still return the first one.
     */
    public void init() {
        LayoutInflater.from(mContext).inflate(R.layout.widget_pre, this);
        preView = (ImageView) findViewById(R.id.pre_view);
    }

    public void setBitmap(Bitmap bitmap) {
        // A null bitmap clears the image.
        preView.setImageBitmap(bitmap);
    }
}
