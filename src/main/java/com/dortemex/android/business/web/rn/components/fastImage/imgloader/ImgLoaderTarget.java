package com.dortemex.android.business.web.rn.components.fastImage.imgloader;

import com.bumptech.glide.request.target.CustomTarget;

/**
 * A Glide target the caller fills in (onResourceReady, onLoadFailed, onLoadCleared); with no size given
 * Glide loads the original size.
 */
public abstract class ImgLoaderTarget<T> extends CustomTarget<T> {
}
