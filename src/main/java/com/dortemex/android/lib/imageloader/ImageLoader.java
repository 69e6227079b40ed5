/*
 * Each getInstance call returns a new builder, so a source and placeholder belong to one load
 * only; into hands them to Glide, which runs the load.
 */
package com.dortemex.android.lib.imageloader;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

/**
 * One image load through Glide: {@code ImageLoader.getInstance(context).url(path).placeHolder(res).into(view)}.
 * The source may be a url, a file path, a Uri, a data: url or a resource id.
 */
public class ImageLoader {

    private final Context context;
    private Object source;
    private int placeHolder;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader getInstance(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader url(Object source) {
        this.source = source;
        return this;
    }

    /**
     * @param placeHolder drawable shown while loading and on failure; 0 or less shows none
     */
    public ImageLoader placeHolder(int placeHolder) {
        this.placeHolder = placeHolder;
        return this;
    }

    public void into(ImageView imageView) {
        // Glide.with throws for a destroyed Activity, so such loads are skipped silently, as are
        // loads with no view or no context.
        if (imageView == null || context == null
                || (context instanceof Activity && ((Activity) context).isDestroyed())) {
            return;
        }
        // load(Object) passes the source through untyped, so any model Glide supports can be
        // given.
        RequestBuilder<?> request = Glide.with(context).load(source);
        if (placeHolder > 0) {
            // The same drawable serves as both the placeholder and the error image.
            request = request.apply(new RequestOptions().placeholder(placeHolder).error(placeHolder));
        }
        request.into(imageView);
    }
}
