/*
 * Builds a single ImageView in code and loads the url extra through Glide. Because Glide.with is
 * given this activity, the request follows the activity's lifecycle.
 */
package com.android.tuhukefu.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Shows a chat image full screen (extra "url": a web address or a local path); a tap closes it. */
public class ShowBigImageActivity extends Activity {
    public static final String EXTRA_URL = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        // FIT_CENTER scales the whole image to fit inside the view, keeping its aspect ratio and
        // cropping nothing.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> finish());
        setContentView(imageView);
        Glide.with(this).load(getIntent().getStringExtra(EXTRA_URL)).into(imageView);
    }
}
