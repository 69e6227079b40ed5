/*
 * Implemented by the app and set through EwSdkBuilder.setImageLoader. It receives a package's list
 * of image urls.
 */
package cn.DorteMex.ew.http;

import java.util.List;

/**
 * Warms the image cache with a package's images before the package is downloaded.
 */
public interface ImageLoader {
    void loadImages(List<String> urls);
}
