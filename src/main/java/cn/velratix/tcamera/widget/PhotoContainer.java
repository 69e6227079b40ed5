/*
 * A thumbnail slot that shows a photo or a marker image, a close button and a progress label, all
 * inflated from one layout. The owner gives it an index with setIndex (default 0) and a
 * PreviewListener; tapping the photo reports onClick with that index, and tapping close resets the
 * slot to the placeholder, hides the close button and reports onDelete. setPhotoBitMap shows the
 * close button again, while setFocus and setUnFocus only swap the image, so the button keeps
 * whatever visibility it had.
 */
package cn.velratix.tcamera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velratix.tcamera.R;
import cn.velratix.tcamera.listener.PreviewListener;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 图片容器
 *
 */
public class PhotoContainer extends LinearLayout {
    /**
     * Kept only so init can inflate the layout.
     */
    private Context mContext;
    // 图片索引
    private int mIndex = 0;

    private LinearLayout closeBtn;
    private ImageView photo;
    private TextView progressTv;
    // 接口
    private PreviewListener previewListener;

    public PhotoContainer(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public PhotoContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public PhotoContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * With no listener set, taps still update the slot's own views but notify no one.
     */
    public void setPreviewListener(PreviewListener previewListener) {
        this.previewListener = previewListener;
    }

    /**
     * Run by every constructor; the casts must match the view types in widget_photo_container or a
     * ClassCastException is thrown.
     */
    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.widget_photo_container, this);
        closeBtn = (LinearLayout) findViewById(R.id.close_btn);
        photo = (ImageView) findViewById(R.id.photo);
        progressTv = (TextView) findViewById(R.id.progress);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The view is reset before onDelete runs, so the listener sees the slot already
                // empty.
                photo.setImageResource(R.mipmap.ic_placeholder);
                closeBtn.setVisibility(View.GONE);
                if (null != previewListener) previewListener.onDelete(mIndex);
            }
        });
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Reports the index from the most recent setIndex call, not the slot's position in
                // its parent.
                if (null != previewListener) previewListener.onClick(mIndex);
            }
        });
    }

    /**
     * 设置图片
     *
     * @param bitmap
     */
    public void setPhotoBitMap(Bitmap bitmap) {
        photo.setImageBitmap(bitmap);
        // The close button appears only once a real bitmap is shown.
        closeBtn.setVisibility(VISIBLE);
    }

    /**
     * 设置高亮状态
     */
    public void setFocus() {
        // This replaces any bitmap shown, but the close button's visibility stays as it was.
        photo.setImageResource(R.mipmap.ic_selected);
    }

    /**
     * 设置非高亮状态
     */
    public void setUnFocus() {
        photo.setImageResource(R.mipmap.ic_placeholder);
    }

    /**
     * 设置进度
     *
     * @param progress
     */
    public void setProgress(String progress) {
        progressTv.setText(progress);
    }

    /**
     * 设置索引
     *
     * @param index
     */
    public void setIndex(int index) {
        // Must be set before the first tap, otherwise callbacks report 0.
        this.mIndex = index;
    }
}
