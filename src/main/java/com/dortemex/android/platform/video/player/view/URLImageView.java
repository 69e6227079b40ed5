/*
 * ImageView that loads the picture at a url through the app's ImageLoader.
 */
package com.dortemex.android.platform.video.player.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.dortemex.android.lib.imageloader.ImageLoader;

/**
 * An image view that shows the picture at a URL (the video's cover).
 */
public class URLImageView extends AppCompatImageView {

    public URLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageURL(String url) {
        // An empty url clears the view, so the previous picture doesn't stay.
        if (TextUtils.isEmpty(url)) {
            setImageDrawable(null);
            return;
        }
        ImageLoader.getInstance(getContext()).url(url).placeHolder(0).into(this);
    }
}
