/*
 * Plugs WebP detection into Glide's header-parser chain and owns the one-time registration of the
 * webp integration's decoders. A single shared instance holds a flag: registerGlide installs the
 * components at most once per process, and hasRegister lets callers check first. Both getType
 * overloads hand sniffing to the integration's parser and map its result onto Glide's ImageType.
 * Orientation is always reported as unknown.
 */
package com.dortemex.android.business.web.rn.components.fastImage.imgloader.util;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.WebpGlideLibraryModule;
import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Glide header parser that names WebP images (with or without alpha) so Glide decodes them as WebP, and, once
 * per process, registers the WebP decoders (animated WebP as WebpDrawable) of Glide's webp integration.
 */
public class WebpHeaderParser implements ImageHeaderParser {
    private static final WebpHeaderParser INSTANCE = new WebpHeaderParser();
    /**
     * Volatile so that hasRegister, which is not synchronized, sees the value written inside
     * registerGlide.
     */
    private volatile boolean registered;

    public static WebpHeaderParser getInstance() {
        return INSTANCE;
    }

    public boolean hasRegister() {
        return registered;
    }

    public synchronized void registerGlide(Glide glide) {
        // The check and the set both happen under the instance lock, so two concurrent callers
        // cannot register the decoders twice.
        if (registered) return;
        new WebpGlideLibraryModule().registerComponents(glide.getContext(), glide, glide.getRegistry());
        registered = true;
    }

    @NonNull
    @Override
    public ImageType getType(@NonNull InputStream is) throws IOException {
        // the parser marks and resets the stream
        InputStream stream = is.markSupported() ? is : new BufferedInputStream(is);
        return map(com.bumptech.glide.integration.webp.WebpHeaderParser.getType(stream, null));
    }

    @NonNull
    @Override
    public ImageType getType(@NonNull ByteBuffer byteBuffer) throws IOException {
        return map(com.bumptech.glide.integration.webp.WebpHeaderParser.getType(byteBuffer));
    }

    @Override
    public int getOrientation(@NonNull InputStream is, @NonNull ArrayPool byteArrayPool) {
        // No EXIF reading is done here; both overloads return the unknown constant whatever the
        // input.
        return ImageHeaderParser.UNKNOWN_ORIENTATION;
    }

    @Override
    public int getOrientation(@NonNull ByteBuffer byteBuffer, @NonNull ArrayPool byteArrayPool) {
        return ImageHeaderParser.UNKNOWN_ORIENTATION;
    }

    private static ImageType map(com.bumptech.glide.integration.webp.WebpHeaderParser.WebpImageType type) {
        // Anything that is not WebP maps to UNKNOWN. Every WebP variant, animated or not, is split
        // only by its alpha flag.
        if (type == com.bumptech.glide.integration.webp.WebpHeaderParser.WebpImageType.NONE_WEBP) {
            return ImageType.UNKNOWN;
        }
        return type.hasAlpha() ? ImageType.WEBP_A : ImageType.WEBP;
    }
}
