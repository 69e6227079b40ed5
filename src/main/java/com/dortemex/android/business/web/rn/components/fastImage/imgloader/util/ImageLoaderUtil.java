/*
 * Wraps Glide requests for showing images in ImageViews, other views, TextView compound drawables
 * and caller targets. Each request is built on a manager taken from whichever Activity, Fragment
 * or Context the instance was created with, and the load methods first check that the host
 * Activity is still alive. Most URL loaders rewrite the address through getUrlForWebp or
 * appendImageSize, which for the matching image CDN hosts appends an @-suffix asking for a sized
 * webp rendition. Paths ending in .gif then go to an asGif request and everything else to a
 * drawable request, usually with a cross-fade. The network type is static and shared by all
 * instances, and the per-instance flags from setFullSize and skipMemoryCache are read when a URL
 * or request is built, so they must be set before the load calls.
 */
package com.dortemex.android.business.web.rn.components.fastImage.imgloader.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.DorteMex.ew.util.LogUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.dortemex.android.business.web.rn.components.fastImage.imgloader.FitNone;
import com.dortemex.android.business.web.rn.components.fastImage.imgloader.GetImageViewIf;
import com.dortemex.android.business.web.rn.components.fastImage.imgloader.GlideRoundTransform;
import com.dortemex.android.business.web.rn.components.fastImage.imgloader.GlideTHDesignPlaceholderTransform;
import com.dortemex.android.business.web.rn.components.fastImage.imgloader.ImageLoaderSDK;
import com.dortemex.android.business.web.rn.components.fastImage.imgloader.ImgLoaderTarget;
import com.dortemex.android.business.web.rn.components.fastImage.imgloader.ninepatch.NinePatchChunk;
import com.dortemex.android.lib.util.manager.ThreadPoolManager;
import com.dortemex.rn.utils.DensityUtils;

import java.io.File;
import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * desc   : 基于Glide封装的图片加载工具类
 */
public class ImageLoaderUtil {

    public static final String JPG = "JPG";
    public static final String PNG = "PNG";
    public static final String WEBP_SUFFIX = "@.webp";
    //网络状态
    private static final int NETWORK_WIFI = 1;
    /**
     * Reported only for a "4g" reading, despite covering two generations in its name; "5g" gets
     * its own NETWORK_G5 code, and appendImageSize only treats NETWORK_G3 and NETWORK_WIFI
     * specially.
     */
    private static final int NETWORK_G4_G5 = 2;
    private static final int NETWORK_G3 = 3;
    private static final int NETWORK_NONE = 4;
    private static final int NETWORK_G5 = 5;
    /**
     * 16/9 rounded half-up to two places: 1.7777… becomes 1.78.
     */
    private final static double aspectRatioBigger = new BigDecimal(16D / 9D).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    /**
     * 9/16 is 0.5625, which rounds half-up to two places as 0.56 because the dropped digits are
     * below half of the last kept place.
     */
    private final static double aspectRatioSmaller = new BigDecimal(9D / 16D).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    private static int executeTime = 0;
    /**
     * Static, so it is shared by every instance and overwritten by each constructor's
     * initNetStatus; the most recently created instance decides the network branch appendImageSize
     * takes for all of them. It holds NETWORK_WIFI until the first instance is built.
     */
    private static int networkType = NETWORK_WIFI;
    /**
     * Optional callback that receives the target view after a successful load; create always
     * resets it to null, so callers chain setGetImageViewIf after create.
     */
    private GetImageViewIf mGetImageViewIf;
    /**
     * Context used for the network lookup, for FastImageUtil sizing and for the placeholder
     * transform; with the Activity constructor this is the application context, so lifecycle
     * checks rely on the activity field instead.
     */
    private Context mContext;
    /**
     * Used only when no Activity was given: requests bind to this Fragment, and isContextDestroyed
     * reports destroyed once it has no Activity.
     */
    private Fragment mFrament2;
    /**
     * Set by setFullSize; it makes appendImageSize return .webp URLs unchanged and, on any network
     * reading except NETWORK_G3, request the computed dimensions with the _99q.webp suffix instead
     * of shrinking them.
     */
    private boolean isFullSize = false;
    /**
     * Set once by skipMemoryCache with no way back to false; it is read only by intoTarget,
     * intoTargetAsDrawable, withTargetAsDrawable and the bitmap withTarget overload.
     */
    private boolean skipMemroyCache = false;
    /**
     * Set only by the Activity constructor; it takes priority over the fragment and the context
     * both in RequestManager and in isContextDestroyed.
     */
    private android.app.Activity activity;

    /**
     * desc   : 第一次尝试先注册WebpHeaderParser
     *
     * @param context 上下文
     */
    private ImageLoaderUtil(Activity context) {
        // Registration runs first so the very first request built by this instance already finds
        // the WebpHeaderParser in Glide's registry; the Activity itself is kept for lifecycle
        // binding while mContext takes the application context.
        registerWebpHeaderParser(context);
        activity = context;
        mContext = context.getApplicationContext();
        initNetStatus(context);
    }

    /**
     * desc   : 第一次尝试先注册WebpHeaderParser
     *
     * @param context 上下文
     */
    private ImageLoaderUtil(Context context) {
        // The context is stored as given; if it happens to be an Activity, isContextDestroyed
        // still finds it through its instanceof check and RequestManager passes it to Glide.with
        // unchanged.
        mContext = context;
        registerWebpHeaderParser(context);
        initNetStatus(context);
    }

    /**
     * desc   : 第一次尝试先注册WebpHeaderParser
     *
     * @param frament Fragment
     */
    private ImageLoaderUtil(Fragment frament) {
        // All three steps read frament.getContext(), so the Fragment has to be attached when the
        // instance is created; Glide.get and NetworkUtil receive whatever that call returns.
        registerWebpHeaderParser(frament.getContext());
        mContext = frament.getContext();
        mFrament2 = frament;
        initNetStatus(frament.getContext());
    }

    /**
     * 注册webp解码器
     *
     * @param context context
     */
    private void registerWebpHeaderParser(Context context) {
        // Guarded by the shared WebpHeaderParser singleton: once it reports hasRegister, nothing
        // is registered again, so creating many ImageLoaderUtil instances does not add the parser
        // repeatedly. Both calls use Glide.get, the process-wide Glide instance, so the context
        // only serves to locate it.
        if (!WebpHeaderParser.getInstance().hasRegister()) {
            Glide.get(context).getRegistry().register(WebpHeaderParser.getInstance());
            WebpHeaderParser.getInstance().registerGlide(Glide.get(context));
        }
    }

    /**
     * Maps the string from NetworkUtil.getNetInfo onto the static codes: "wifi", "4g", "none" and
     * "5g" each have their own code, and any other string, for example "3g", falls through to
     * NETWORK_G3, the one reading that blocks full-size URLs in appendImageSize.
     */
    private void initNetStatus(Context context) {
        String type = NetworkUtil.getNetInfo(context.getApplicationContext());
        if (type.equals("wifi")) {
            networkType = NETWORK_WIFI;
        } else if (type.equals("4g")) {
            networkType = NETWORK_G4_G5;
        } else if (type.equals("none")) {
            networkType = NETWORK_NONE;
        } else if (type.equals("5g")) {
            networkType = NETWORK_G5;
        } else {
            networkType = NETWORK_G3;
        }
    }

    /**
     * Picks the Glide host in fixed priority: Activity, then Fragment, then the stored context.
     * Binding to an Activity or Fragment lets Glide pause and clear requests with that host's
     * lifecycle. Each call returns a manager on which a fresh request chain is built.
     */
    private RequestManager RequestManager() {
        if (activity != null) {
            return com.bumptech.glide.Glide.with(activity);
        } else if (mFrament2 != null) {
            return com.bumptech.glide.Glide.with(mFrament2);
        } else {
            return com.bumptech.glide.Glide.with(mContext);
        }
    }

    /**
     * The init overloads are plain aliases of create. Overload resolution goes by static type, so
     * an Activity held in a Context variable takes the Context constructor and ends up in mContext
     * rather than in the activity field.
     */
    public static ImageLoaderUtil init(Context context) {
        return create(context);
    }

    public static ImageLoaderUtil init(Fragment frament) {
        return create(frament);
    }

    public static ImageLoaderUtil init(Activity context) {
        return create(context);
    }

    /**
     * Each call builds a new instance, which re-reads the network status and so rewrites the
     * static networkType for every existing instance as well. The explicit null leaves no success
     * callback until the caller chains one.
     */
    public static ImageLoaderUtil create(Context context) {
        ImageLoaderUtil util = new ImageLoaderUtil(context);
        util.setGetImageViewIf(null);
        return util;
    }

    public static ImageLoaderUtil create(Fragment frament) {
        ImageLoaderUtil util = new ImageLoaderUtil(frament);
        util.setGetImageViewIf(null);
        return util;
    }

    public static ImageLoaderUtil create(Activity context) {
        ImageLoaderUtil util = new ImageLoaderUtil(context);
        util.setGetImageViewIf(null);
        return util;
    }

    /**
     * Returns this so it can be chained after create; passing null turns the success notification
     * off for later loads.
     */
    public ImageLoaderUtil setGetImageViewIf(GetImageViewIf getImageIf) {
        this.mGetImageViewIf = getImageIf;
        return this;
    }

    /**
     * One-way switch for this instance; later target-based loads bypass Glide's memory cache.
     */
    public ImageLoaderUtil skipMemoryCache() {
        this.skipMemroyCache = true;
        return this;
    }

    /**
     * Resource, byte-array and Bitmap loads use DiskCacheStrategy.RESOURCE, which keeps only the
     * decoded result in the disk cache, and none of them goes through URL rewriting.
     */
    public void with(Integer idres, ImageView imageView) {
        if (isContextDestroyed()) return;
        RequestManager()
                .load(idres)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .transition(DrawableTransitionOptions.withCrossFade())
                .listener(getRequestListener(imageView))
                .into(imageView);
    }

    public void with(byte[] bitmapByte, ImageView imageView) {
        if (isContextDestroyed()) return;
        RequestManager()
                .load(bitmapByte)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .transition(DrawableTransitionOptions.withCrossFade())
                .listener(getRequestListener(imageView))
                .into(imageView);
    }

    public void with(Bitmap bitmap, ImageView imageView) {
        if (isContextDestroyed()) return;
        RequestManager()
                .load(bitmap)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .transition(DrawableTransitionOptions.withCrossFade())
                .listener(getRequestListener(imageView))
                .into(imageView);
    }

    /**
     * An errRes of -1 aborts the whole load rather than just leaving out the error image, and so
     * does a null view; an errRes of 0 is passed on to RequestOptions.error.
     */
    public void withBitmap(int errRes, Bitmap bitmap, ImageView imageView) {
        if (isContextDestroyed()) return;
        if (imageView == null || -1 == errRes) return;
        RequestManager()
                .load(bitmap)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).error(errRes))
                .transition(DrawableTransitionOptions.withCrossFade())
                .listener(getRequestListener(imageView))
                .into(imageView);
    }

    /**
     * desc   : 根据URL地址处理显示图片
     *
     * @param url       图片加载地址
     * @param imageView 显示图片的ImageView
     */

    public void with(String url, ImageView imageView) {
        // The URL is sized from the view's layout params first; the GIF test then runs on the
        // rewritten URL, which gives the same answer as testing the original because getUrlForWebp
        // returns .gif paths untouched.
        if (isContextDestroyed()) return;
        if (TextUtils.isEmpty(url) || imageView == null) return;
        String webpUrl = getUrlForWebp(url, imageView);
        if (isGif(webpUrl)) {

            // GIFs are decoded as GifDrawable so they animate, and they get the GIF listener,
            // whose callback is handed to ThreadPoolManager; DATA disk caching keeps the
            // downloaded bytes.
            RequestManager()
                    .asGif()
                    .load(webpUrl)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .listener(getRequestListenerGif(imageView))
                    .into(imageView);
        } else {
            // Non-GIF results use the default drawable decoding and the inline listener, with the
            // same DATA caching and cross-fade.
            RequestManager()
                    .load(webpUrl)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .listener(getRequestListener(imageView))
                    .into(imageView);
        }
    }

    /**
     * 显示广告图用
     *
     * @param url
     * @param imageView
     * @param listener
     */
    public void withAdImage(String url, ImageView imageView, RequestListener listener) {
        // Loads the URL exactly as given, with no size suffix, cache strategy or cross-fade, and
        // reports only to the caller's listener, so GetImageViewIf is not notified.
        if (isContextDestroyed()) return;
        if (TextUtils.isEmpty(url) || imageView == null) return;

        RequestManager()
                .load(url)
                .listener(listener)
                .into(imageView);
    }

    /**
     * desc   : 处理圆角图片
     *
     * @param url       图片加载地址
     * @param radius    图片圆角的大小
     * @param imageView 显示图片的ImageView
     */

    public void withRounded(String url, ImageView imageView, int radius, int w, int h) {
        if (isContextDestroyed()) return;
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        // CenterCrop runs before the corner transform so the corners are cut on the
        // already-cropped bitmap; wrapping the same chain in WebpDrawableTransformation applies it
        // to animated WebP frames too. optionalTransform skips resource types that have no
        // matching transformation instead of failing the request.
        MultiTransformation transformation = new MultiTransformation(new CenterCrop(), new GlideRoundTransform(radius, GlideRoundTransform.CornerType.ALL));
        WebpDrawableTransformation webpTransformation = new WebpDrawableTransformation(transformation);
        // override(w, h) fixes the decode size independently of the URL, which is still sized from
        // the view's layout params by getUrlForWebp.
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).override(w, h)
                .optionalTransform(transformation)
                .optionalTransform(WebpDrawable.class, webpTransformation);
        RequestManager().load(getUrlForWebp(url, imageView))
                .apply(requestOptions)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    /**
     * Returning false from both callbacks lets Glide set the resource or the error drawable on the
     * target as usual; the listener only adds the GetImageViewIf notification, made inline on the
     * thread Glide delivers results on.
     */
    RequestListener<Drawable> getRequestListener(ImageView imageView) {
        return new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // The field is read at delivery time, so a callback set after the load started is
                // still called.
                if (mGetImageViewIf != null) {
                    mGetImageViewIf.getImageView(imageView);
                }
                return false;
            }
        };
    }

    /**
     * desc   : 加载本地gif资源
     *
     * @param idres     gif资源ID
     * @param imageView 显示图片的ImageView
     */

    public void withGif(int idres, ImageView imageView) {
        if (isContextDestroyed()) return;
        // A resource id of 0 is treated as missing and the call returns; any other id is decoded
        // as a GIF, so the resource must be a GIF for the request to succeed.
        if (idres == 0 || imageView == null) {
            return;
        }
        RequestManager()
                .asGif()
                .load(idres)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .transition(DrawableTransitionOptions.withCrossFade())
                .listener(getRequestListenerGif(imageView))
                .into(imageView);

    }

    /**
     * desc   : 加载gif资源
     *
     * @param errRes    错误图
     * @param url       图片链接
     * @param imageView 显示图片的ImageView
     */
    public void withGif(int errRes, String url, ImageView imageView) {
        if (isContextDestroyed()) return;
        // Here an errRes of 0 aborts as well, together with an empty URL or null view; the URL is
        // loaded unchanged, always as a GIF, with RESOURCE disk caching.
        if (TextUtils.isEmpty(url) || errRes == 0 || imageView == null) {
            return;
        }

        RequestManager()
                .asGif()
                .error(errRes)
                .load(url)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .transition(DrawableTransitionOptions.withCrossFade())
                .listener(getRequestListenerGif(imageView))
                .into(imageView);
    }

    /**
     * desc   : 本地资源图片显示
     *
     * @param idres     图片资源ID
     * @param imageView 显示图片的ImageView
     */
    public void with(int idres, ImageView imageView) {
        // Same as the Integer overload but with a 0 check and DATA instead of RESOURCE disk
        // caching; an int argument selects this overload and a boxed Integer the other.
        if (isContextDestroyed()) return;
        if (idres == 0 || imageView == null) {
            return;
        }

        RequestManager()
                .load(idres)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA))
                .transition(DrawableTransitionOptions.withCrossFade())
                .listener(getRequestListener(imageView))
                .into(imageView);
    }

    /**
     * desc   : 根据URL地址处理显示图片
     *
     * @param url       图片加载地址
     * @param imageView 显示图片的ImageView
     */

    public void with(Object url, RequestListener requestListener, ImageView imageView) {
        // Accepts any model Glide can load. A GlideUrl whose cache key contains ".9.png" takes a
        // separate bitmap path; every other model, including String URLs, is loaded without URL
        // rewriting.
        if (isContextDestroyed()) return;
        if (url == null || imageView == null) {
            return;
        }
        if (url instanceof GlideUrl) {
            GlideUrl glideUrl = (GlideUrl) url;
            // Only GlideUrl models reach this test, so a plain String ending in .9.png goes down
            // the ordinary drawable path below.
            if (glideUrl != null && glideUrl.getCacheKey() != null && glideUrl.getCacheKey().contains(".9.png")) {
                // The bitmap goes to a CustomTarget rather than the ImageView and is turned into a
                // NinePatchDrawable set as the view's background, so it stretches with the view;
                // neither the caller's requestListener nor GetImageViewIf takes part. Any
                // exception while building the drawable is printed and the view is left as it was.
                RequestManager().asBitmap().load(url).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        try {
                            NinePatchDrawable drawable = NinePatchChunk.create9PatchDrawable(imageView.getContext(), resource, null);
                            imageView.setBackground(drawable);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Returning here keeps the nine-patch from also being loaded as the view's image
                // drawable.
                return;
            }
        }

        RequestManager()
                .load(url)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA))
                .transition(DrawableTransitionOptions.withCrossFade())
                .listener(getRequestListener(imageView)).listener(requestListener)
                .into(imageView);
    }


    /**
     * Only URLs containing ".9.png" are handled and others return silently; unlike the GlideUrl
     * branch above, this works on any View, not only an ImageView.
     */
    public void withNinePath(String url, View view) {
        if (isContextDestroyed()) return;
        if (TextUtils.isEmpty(url) || view == null)
            return;
        if (!url.contains(".9.png")) return;
        // SIZE_ORIGINAL stops Glide from downsampling to the view size, so the bitmap reaches
        // NinePatchChunk at its full pixel dimensions and the one-pixel nine-patch border is not
        // resampled.
        RequestManager().asBitmap()
                .load(url)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        try {
                            NinePatchDrawable drawable = NinePatchChunk.create9PatchDrawable(view.getContext(), resource, null);
                            view.setBackground(drawable);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * desc   : 加载资源
     *
     * @param errRes    错误图
     * @param url       图片链接
     * @param imageView 显示图片的ImageView
     */
    public void with(int errRes, String url, ImageView imageView) {
        // GIFs get DATA caching, while other images cache with DiskCacheStrategy.ALL, keeping both
        // the fetched data and the decoded resource, and are delivered through an explicit
        // DrawableImageViewTarget wrapping the view.
        if (isContextDestroyed()) return;
        if (TextUtils.isEmpty(url) || imageView == null || -1 == errRes) {
            return;
        }
        String webpUrl = getUrlForWebp(url, imageView);

        if (isGif(webpUrl)) {
            RequestManager()
                    .asGif()
                    .load(webpUrl)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).error(errRes))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .listener(getRequestListenerGif(imageView))
                    .into(imageView);
        } else {
            RequestManager()
                    .load(webpUrl)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).error(errRes))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .listener(getRequestListener(imageView))
                    .into(new DrawableImageViewTarget(imageView));
        }
    }

    /**
     * desc   : 加载资源
     *
     * @param errRes    错误图
     * @param url       图片链接
     * @param imageView 显示图片的ImageView
     */
    public void withOriginalUrl(int errRes, String url, ImageView imageView) {
        // Same flow as with(errRes, url, imageView) but without getUrlForWebp, so the URL is
        // requested exactly as passed, with no size suffix.
        if (isContextDestroyed()) return;
        if (TextUtils.isEmpty(url) || imageView == null || -1 == errRes) {
            return;
        }

        if (isGif(url)) {
            RequestManager()
                    .asGif()
                    .load(url)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).error(errRes))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .listener(getRequestListenerGif(imageView))
                    .into(imageView);
        } else {
            RequestManager()
                    .load(url)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).error(errRes))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .listener(getRequestListener(imageView))
                    .into(new DrawableImageViewTarget(imageView));
        }
    }

    /**
     * desc   : 加载资源
     *
     * @param errRes    错误图
     * @param url       图片链接
     * @param imageView 显示图片的ImageView
     */
    public void withForImageViewTarget(int errRes, String url, ImageView imageView, ImageViewTargetListener listener) {
        // Like with(errRes, url, imageView), except that the non-GIF result goes to a
        // CustomImageViewTarget carrying the caller's ImageViewTargetListener; GIF results go
        // straight into the view and never reach that listener.
        if (isContextDestroyed()) return;
        if (TextUtils.isEmpty(url) || imageView == null || -1 == errRes) {
            return;
        }

        String webpUrl = getUrlForWebp(url, imageView);
        if (isGif(webpUrl)) {
            RequestManager()
                    .asGif()
                    .load(webpUrl)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).error(errRes))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .listener(getRequestListenerGif(imageView))
                    .into(imageView);
        } else {
            RequestManager()
                    .load(webpUrl)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).error(errRes))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .listener(getRequestListener(imageView))
                    .into(new CustomImageViewTarget(imageView, listener));
        }
    }

    /**
     * Mirrors getRequestListener but hands the GetImageViewIf call to ThreadPoolManager instead of
     * making it inline, so the callback can run after the GIF is already showing and on whatever
     * thread ThreadPoolManager uses; code in the callback that touches the view has to allow for
     * that.
     */
    RequestListener<GifDrawable> getRequestListenerGif(ImageView imageView) {
        return new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {

                if (mGetImageViewIf != null) {
                    ThreadPoolManager.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again inside the task because the field can be replaced or
                            // cleared between scheduling and running.
                            if (mGetImageViewIf != null)
                                mGetImageViewIf.getImageView(imageView);
                        }
                    });
                }


                return false;
            }
        };
    }

    /**
     * desc   : 加载资源
     *
     * @param loadRes   加载后显示图片
     * @param errRes    错误图
     * @param url       图片链接
     * @param imageView 显示图片的ImageView
     */
    public void with(int loadRes, int errRes, String url, ImageView imageView) {
        if (isContextDestroyed()) return;
        // Both loadRes and errRes must differ from -1. The GIF test and the GIF load use the raw
        // URL, only the non-GIF branch uses the size-rewritten webpUrl, and the placeholder shows
        // while either one loads.
        if (TextUtils.isEmpty(url) || imageView == null || -1 == loadRes || -1 == errRes) {
            return;
        }

        String webpUrl = getUrlForWebp(url, imageView);
        if (isGif(url)) {

            RequestManager()
                    .asGif()
                    .load(url)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).placeholder(loadRes).error(errRes))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .listener(getRequestListenerGif(imageView))
                    .into(imageView);
        } else {
            RequestManager()
                    .load(webpUrl)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).placeholder(loadRes).error(errRes))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .listener(getRequestListener(imageView))
                    .into(imageView);
        }
    }

    /**
     * desc   : 加载资源
     *
     * @param loadRes   加载后显示图片
     * @param errRes    错误图
     * @param url       图片链接
     * @param imageView 显示图片的ImageView
     */
    public void withNoGif(int loadRes, int errRes, String url, ImageView imageView) {
        // Always requests a Drawable without branching on .gif; a GIF URL passes through
        // getUrlForWebp unchanged and Glide picks the decoder. No listener is attached, so
        // GetImageViewIf is not notified.
        if (isContextDestroyed()) return;
        if (TextUtils.isEmpty(url) || imageView == null || -1 == loadRes || -1 == errRes) {
            return;
        }

        String webpUrl = getUrlForWebp(url, imageView);
        RequestManager()
                .asDrawable()
                .load(webpUrl)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).placeholder(loadRes).error(errRes))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    /**
     * 加载gif resource ,为Forum community house书写
     */

    public void withForum(int loadRes, int errRes, String url, ImageView imageView, int size) {
        // GIFs load from the raw URL. Other images use getUrlForWebpTiny, which falls back to size
        // for both dimensions when either layout dimension is under 50 px: a view with width 300,
        // height WRAP_CONTENT and size 120 gives a 120 x 120 request. Animated WebP results are
        // center-cropped frame by frame.
        if (isContextDestroyed()) return;
        if (TextUtils.isEmpty(url) || imageView == null) return;
        String webpThumbnailUrl = getUrlForWebpTiny(url, imageView, size);

        if (isGif(url)) {
            RequestManager()
                    .asGif()
                    .load(url)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .listener(getRequestListenerGif(imageView))
                    .into(imageView);
        } else {
            RequestManager()
                    .asDrawable()
                    .load(webpThumbnailUrl)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .transform(WebpDrawable.class, new WebpDrawableTransformation(new CenterCrop()))
                    .listener(getRequestListener(imageView))
                    .into(imageView);
        }
    }

    /**
     * A size of 0 skips URL rewriting entirely; otherwise the URL is sized as in withForum. The
     * CenterCrop plus corner chain is registered for Bitmap results and, through
     * WebpDrawableTransformation, for animated WebP; optionalTransform with a Bitmap
     * transformation also covers GifDrawable, so the asGif branch gets the corners as well.
     */
    public void withRoundForum(String url, ImageView imageView, int size, int radius, GlideRoundTransform.CornerType mCornerType) {
        if (isContextDestroyed()) return;
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }

        String webpThumbnailUrl = url;
        if (size != 0) {
            webpThumbnailUrl = getUrlForWebpTiny(url, imageView, size);
        }
        MultiTransformation transformation = new MultiTransformation(new CenterCrop(), new GlideRoundTransform(radius, mCornerType));
        WebpDrawableTransformation webpTransformation = new WebpDrawableTransformation(transformation);
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).optionalTransform(transformation)
                .optionalTransform(WebpDrawable.class, webpTransformation);
        if (isGif(webpThumbnailUrl)) {
            RequestManager()
                    .asGif()
                    .load(webpThumbnailUrl)
                    .apply(requestOptions)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .listener(getRequestListenerGif(imageView))
                    .into(imageView);
        } else {
            RequestManager()
                    .load(webpThumbnailUrl)
                    .apply(requestOptions)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .listener(getRequestListener(imageView))
                    .into(imageView);
        }
    }

    /**
     * Same as the overload above, plus placeholder and error drawables set on the builder after
     * the shared options; neither resource id is compared with -1 here.
     */
    public void withRoundForum(int loadRes, int errRes, String url, ImageView imageView, int size, int radius, GlideRoundTransform.CornerType mCornerType) {
        if (isContextDestroyed()) return;
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }

        String webpThumbnailUrl = url;
        if (size != 0) {
            webpThumbnailUrl = getUrlForWebpTiny(url, imageView, size);
        }
        MultiTransformation transformation = new MultiTransformation(new CenterCrop(), new GlideRoundTransform(radius, mCornerType));
        WebpDrawableTransformation webpTransformation = new WebpDrawableTransformation(transformation);
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).optionalTransform(transformation)
                .optionalTransform(WebpDrawable.class, webpTransformation);
        if (isGif(webpThumbnailUrl)) {
            RequestManager()
                    .asGif()
                    .load(webpThumbnailUrl)
                    .apply(requestOptions)
                    .placeholder(loadRes)
                    .error(errRes)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .listener(getRequestListenerGif(imageView))
                    .into(imageView);
        } else {
            RequestManager()
                    .load(webpThumbnailUrl)
                    .apply(requestOptions)
                    .placeholder(loadRes)
                    .error(errRes)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .listener(getRequestListener(imageView))
                    .into(imageView);
        }
    }

    /**
     * The explicit width and height both size the URL through appendImageSize and set the decode
     * size through override. GIFs load from the raw URL; for a non-GIF with both values 0,
     * appendImageSize reads the size from the path instead.
     */
    public void withFormForWebp(int loadRes, int errRes, String url, ImageView imageView, int width, int height) {
        if (isContextDestroyed()) return;
        if (TextUtils.isEmpty(url) || imageView == null || -1 == loadRes || -1 == errRes) {
            return;
        }

        String webpUrl = appendImageSize(url, width, height);
        if (isGif(url)) {
            RequestManager()
                    .asGif()
                    .load(url)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).override(width, height).placeholder(loadRes).error(errRes))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .listener(getRequestListenerGif(imageView))
                    .into(imageView);
        } else {
            RequestManager()
                    .load(webpUrl)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).override(width, height).placeholder(loadRes).error(errRes))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .transform(WebpDrawable.class, new WebpDrawableTransformation(new CenterCrop()))
                    .listener(getRequestListener(imageView))
                    .into(imageView);
        }
    }

    /**
     * imageView is only null-checked: results go to the two caller targets by type, GIFs to
     * gifListener and everything else to listener, and no request listener is attached. Animated
     * WebP frames get FitNone here instead of CenterCrop.
     */
    public void withGifForWebp(int loadRes, int errRes, String url, ImageView imageView, int width, int height, ImgLoaderTarget<Drawable> listener, ImgLoaderTarget<GifDrawable> gifListener) {
        if (isContextDestroyed()) return;
        if (TextUtils.isEmpty(url) || imageView == null || -1 == loadRes || -1 == errRes) {
            return;
        }
        String webpUrl = appendImageSize(url, width, height);
        if (isGif(url)) {
            RequestManager()
                    .asGif()
                    .load(url)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).override(width, height).placeholder(loadRes).error(errRes))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(gifListener);
        } else {
            RequestManager()
                    .load(webpUrl)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).override(width, height).placeholder(loadRes).error(errRes))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .transform(WebpDrawable.class, new WebpDrawableTransformation(new FitNone()))
                    .into(listener);
        }
    }

    /**
     * Sizes the URL from the explicit w and h rather than from the view and does not branch on
     * GIF; appendImageSize itself returns .gif URLs unchanged, so they load through the default
     * drawable path.
     */
    public void with(String url, ImageView imageView, int w, int h) {
        if (isContextDestroyed()) return;
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) return;
        String webpUrl = appendImageSize(url, w, h);
        RequestManager()
                .load(webpUrl)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).override(w, h))
                .transition(DrawableTransitionOptions.withCrossFade())
                .listener(getRequestListener(imageView))
                .into(imageView);
    }

    /**
     * No transform is requested here, so the view's scale type decides how the w x h decode is
     * shown; there is no cross-fade and no listener.
     */
    public void withCrop(String url, ImageView imageView, int w, int h) {
        if (isContextDestroyed()) return;
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) return;
        String webpUrl = appendImageSize(url, w, h);
        RequestManager()
                .load(webpUrl)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).override(w, h))
                .into(imageView);
    }

    /**
     * Placeholder and error drawables plus explicit sizing, without cross-fade; GIFs use the raw
     * URL and the GIF listener, other images the appendImageSize URL and the inline listener.
     */
    public void withCrop(int loadRes, int errRes, String url, ImageView imageView, int width, int height) {
        if (isContextDestroyed()) return;
        if (TextUtils.isEmpty(url) || imageView == null || -1 == loadRes || -1 == errRes) {
            return;
        }
        if (TextUtils.isEmpty(url)) return;

        String sizeUrl = appendImageSize(url, width, height);
        if (isGif(url)) {
            RequestManager()
                    .asGif()
                    .load(url)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).placeholder(loadRes).override(width, height).error(errRes))
                    .listener(getRequestListenerGif(imageView))
                    .into(imageView);

        } else {
            RequestManager()
                    .load(sizeUrl)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).placeholder(loadRes).override(width, height).error(errRes))
                    .listener(getRequestListener(imageView))
                    .into(imageView);
        }
    }

    /**
     * The GIF test runs on the rewritten URL; since appendImageSize returns .gif URLs unchanged,
     * the GIF branch still loads the original address.
     */
    public void with(int errRes, String url, ImageView imageView, int w, int h) {
        if (isContextDestroyed()) return;
        if (TextUtils.isEmpty(url) || imageView == null || -1 == errRes) {
            return;
        }
        String webpUrl = appendImageSize(url, w, h);
        if (isGif(webpUrl)) {
            RequestManager()
                    .asGif()
                    .load(webpUrl)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).override(w, h).error(errRes))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .listener(getRequestListenerGif(imageView))
                    .into(imageView);
        } else {
            RequestManager()
                    .load(webpUrl)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).override(w, h).error(errRes))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .listener(getRequestListener(imageView))
                    .into(imageView);
        }
    }

    /**
     * Combines placeholder, error drawable and explicit size in URL and override; loadRes and
     * errRes must both differ from -1, and GIFs use the raw URL.
     */
    public void with(int loadRes, int errRes, String url, ImageView imageView, int w, int h) {
        if (isContextDestroyed()) return;
        if (TextUtils.isEmpty(url) || imageView == null || -1 == loadRes || -1 == errRes) {
            return;
        }
        String webpUrl = appendImageSize(url, w, h);
        if (isGif(url)) {
            RequestManager()
                    .asGif()
                    .load(url)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).placeholder(loadRes).override(w, h).error(errRes))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .listener(getRequestListenerGif(imageView))
                    .into(imageView);
        } else {
            RequestManager()
                    .load(webpUrl)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).placeholder(loadRes).override(w, h).error(errRes))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .listener(getRequestListener(imageView))
                    .into(imageView);
        }
    }

    public void withNoTransition(int errRes, String url, ImageView imageView, int size) {
        if (isContextDestroyed()) return;
        if (TextUtils.isEmpty(url) || imageView == null || errRes == -1) return;
        String webpUrl = appendImageSize(url, size, size);
        RequestManager()
                .load(webpUrl)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).override(size, size).error(errRes))
                .into(imageView);
    }

    /**
     * 加载圆形图片
     *
     * @param errRes    错误图
     * @param url       图片链接
     * @param imageView 显示图片的ImageView
     */

    public void withCircle(int errRes, String url, ImageView imageView) {
        // circleCrop is set in the options, and the result lands in an ImgLoaderTarget that sets
        // the drawable on the view itself and then calls GetImageViewIf; the view is passed to
        // getUrlForWebp only for sizing.
        if (isContextDestroyed()) return;
        if (TextUtils.isEmpty(url) || imageView == null || errRes == -1) return;

        RequestOptions options = RequestOptions
                .diskCacheStrategyOf(DiskCacheStrategy.DATA)
                .error(errRes)
                .circleCrop();
        RequestManager()
                .load(getUrlForWebp(url, imageView))
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(new ImgLoaderTarget<Drawable>() {

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {

                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        imageView.setImageDrawable(resource);
                        if (mGetImageViewIf != null) {
                            mGetImageViewIf.getImageView(imageView);
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    /**
     * Has no lifecycle check of its own; withTargetAsDrawable performs it. reduce is false, so the
     * URL is not sized from FastImageUtil values; on a matching CDN host appendImageSize takes the
     * size from the _w/_h tokens in the path or adds only _100q.webp. The drawable becomes the
     * view's background.
     */
    public void setNetworkBgImage(String url, View view) {
        if (view != null && !TextUtils.isEmpty(url))
            withTargetAsDrawable(url, false, new ImgLoaderTarget<Drawable>() {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                }

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    view.setBackground(resource);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
    }


    /**
     * 将网络图片显示在TextView左侧
     */

    public void withShopDetailBubble(final Context context, int errRes, String url, final TextView textView, boolean isCircle) {
        // The context parameter, not mContext, converts the 12 dp icon size and the 4 dp padding
        // to pixels. The URL is sized by getUrlForWebp(url), the reduce=true variant using
        // FastImageUtil dimensions. isCircle only adds circleCrop; both paths share DATA caching,
        // the error drawable and the cross-fade.
        if (isContextDestroyed()) return;
        if (TextUtils.isEmpty(url) || textView == null || errRes == -1) return;
        RequestBuilder<Drawable> target;
        if (isCircle) {
            RequestOptions options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA)
                    .error(errRes)
                    .circleCrop();
            target = RequestManager()
                    .load(getUrlForWebp(url))
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade());
        } else {
            target = RequestManager()
                    .load(getUrlForWebp(url))
                    .apply(RequestOptions
                            .diskCacheStrategyOf(DiskCacheStrategy.DATA)
                            .error(errRes))
                    .transition(DrawableTransitionOptions.withCrossFade());
        }

        target.into(new ImgLoaderTarget<Drawable>() {

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {

            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // setCompoundDrawables uses the drawable's current bounds, so they are set first
                // to a 12 dp square; the drawable is placed on the left with a 4 dp gap to the
                // text.
                resource.setBounds(0, 0, DensityUtils.dip2px(context, 12), DensityUtils.dip2px(context, 12));
                textView.setCompoundDrawablePadding(DensityUtils.dip2px(context, 4));
                textView.setCompoundDrawables(resource, null, null, null);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
    }

    /**
     * Same sizing and caching as withCircle, but the circular cut comes from CircleCropWhite
     * through optionalTransform, and the result goes straight into the view.
     */
    public void withCircleAndStroke(int errRes, String url, ImageView imageView) {
        if (isContextDestroyed()) return;
        if (TextUtils.isEmpty(url) || imageView == null || errRes == -1) return;

        RequestOptions options = RequestOptions
                .diskCacheStrategyOf(DiskCacheStrategy.DATA)
                .error(errRes);
        RequestManager()
                .load(getUrlForWebp(url, imageView))
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade())
                .optionalTransform(new CircleCropWhite())
                .into(imageView);
    }

    /**
     * Non-static inner class, so each instance keeps a reference to the enclosing ImageLoaderUtil.
     * It inherits CircleCrop's cache key and equality and replaces only the pixel work, which it
     * passes to CustomTransformationUtils.circleCrop.
     */
    public class CircleCropWhite extends CircleCrop {

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            return CustomTransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
        }
    }

    /**
     * desc   : 圆角图片简单处理
     *
     * @param url       图片加载地址
     * @param radius    图片圆角的大小
     * @param imageView 显示图片的ImageView
     */
    public void withRoundCorner(String url, ImageView imageView, int radius) {
        // Delegates with a null corner type, which the five-argument overload turns into
        // CornerType.ALL, and with no extra listener.
        withRoundCorner(url, imageView, radius, null, null);
    }

    /**
     * desc   : 处理圆角图片
     *
     * @param url       图片加载地址
     * @param radius    图片圆角的大小- dp值
     * @param imageView 显示图片的ImageView
     */

    public void withRoundCorner(String url, ImageView imageView, int radius, GlideRoundTransform.CornerType type) {
        withRoundCorner(url, imageView, radius, type, null);
    }
    /**
     * Negative radii are clamped to 0 and a null type means all corners. CenterCrop fills the
     * target before the corners are cut, whereas withRoundCorner uses FitCenter and keeps the
     * whole image visible.
     */
    public void withRoundCornerCrop(String url, ImageView imageView, int radius, GlideRoundTransform.CornerType type) {
        if (isContextDestroyed()) return;
        if (TextUtils.isEmpty(url) || imageView == null) return;
        int drawRadius = radius >= 0 ? radius : 0;
        GlideRoundTransform.CornerType cornerType = type != null ? type : GlideRoundTransform.CornerType.ALL;
        MultiTransformation transformation = new MultiTransformation(new CenterCrop(), new GlideRoundTransform(drawRadius, cornerType));
        WebpDrawableTransformation webpTransformation = new WebpDrawableTransformation(transformation);
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).optionalTransform(transformation)
                .optionalTransform(WebpDrawable.class, webpTransformation);

        RequestManager()
                .load(getUrlForWebp(url, imageView))
                .apply(requestOptions)
                .listener(getRequestListener(imageView))
                .into(imageView);
    }

    /**
     * desc   : 处理圆角图片
     *
     * @param url       图片加载地址
     * @param radius    图片圆角的大小- dp值
     * @param imageView 显示图片的ImageView
     */

    public void withRoundCorner(String url, ImageView imageView, int radius, GlideRoundTransform.CornerType type, RequestListener requestListener) {
        // FitCenter scales the whole image to fit inside the target before the corners are drawn,
        // so the corners are cut on the fitted bitmap rather than on a cropped one. The shorter
        // withRoundCorner overloads for URLs funnel into this one.
        if (isContextDestroyed()) return;
        if (TextUtils.isEmpty(url) || imageView == null) return;
        int drawRadius = radius >= 0 ? radius : 0;
        GlideRoundTransform.CornerType cornerType = type != null ? type : GlideRoundTransform.CornerType.ALL;
        MultiTransformation transformation = new MultiTransformation(new FitCenter(), new GlideRoundTransform(drawRadius, cornerType));
        WebpDrawableTransformation webpTransformation = new WebpDrawableTransformation(transformation);
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).optionalTransform(transformation)
                .optionalTransform(WebpDrawable.class, webpTransformation);

        RequestManager()
                .load(getUrlForWebp(url, imageView))
                .apply(requestOptions)
                .listener(getRequestListener(imageView))
                .transition(DrawableTransitionOptions.withCrossFade())
                .listener(requestListener)
                .into(imageView);
    }

    /**
     * The radius is in dp and is converted with DensityUtils.dp2px before RoundedCorners; a radius
     * of -3 is first clamped to 0, giving square corners.
     */
    public void withRoundCorner(int idRes, ImageView imageView, int radius) {
        if (isContextDestroyed()) return;
        if (idRes == 0 || imageView == null) return;

        int drawRadius = radius >= 0 ? radius : 0;
        RequestManager()
                .load(idRes)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA))
                .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(drawRadius)))
                .listener(getRequestListener(imageView))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    /**
     * Local-resource variant: an id of 0 or a null view returns early, and CenterCrop plus
     * dp-converted RoundedCorners shape the result.
     */
    public void withRoundCornerCrop(int idRes, ImageView imageView, int radius) {
        if (isContextDestroyed()) return;
        if (idRes == 0 || imageView == null) return;

        int drawRadius = radius >= 0 ? radius : 0;
        RequestManager()
                .load(idRes)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA))
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtils.dp2px(drawRadius))))
                .listener(getRequestListener(imageView))
                .transition(DrawableTransitionOptions.withCrossFade())
                .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(drawRadius)))
                .into(imageView);
    }

    /**
     * Each corner radius is clamped to at least 0; when all four end up 0 the call falls back to
     * with(url, imageView), so no corner transform and no CenterCrop are applied.
     */
    public void withRoundCornerCrop(String url, ImageView imageView, int radiusLeftTop, int radiusRightTop, int radiusLeftBottom, int radiusRightBottom) {
        if (isContextDestroyed()) return;
        if (TextUtils.isEmpty(url) || imageView == null) return;

        int leftTop = radiusLeftTop >= 0 ? radiusLeftTop : 0;
        int rightTop = radiusRightTop >= 0 ? radiusRightTop : 0;
        int leftBottom = radiusLeftBottom >= 0 ? radiusLeftBottom : 0;
        int rightBottom = radiusRightBottom >= 0 ? radiusRightBottom : 0;
        if (leftTop == 0 && rightTop == 0 && leftBottom == 0 && rightBottom == 0) {
            with(url,imageView);
            return;
        }

        // GranularRoundedCorners takes top-left, top-right, bottom-right, bottom-left, so the
        // bottom pair is passed in the reverse of this method's parameter order; each value is
        // converted from dp first.
        RequestManager()
                .load(getUrlForWebp(url, imageView))
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA))
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtils.dp2px(5.0F))))
                .listener(getRequestListener(imageView))
                .transition(DrawableTransitionOptions.withCrossFade())
                .transform(new CenterCrop(), new GranularRoundedCorners(DensityUtils.dp2px(leftTop), DensityUtils.dp2px(rightTop), DensityUtils.dp2px(rightBottom), DensityUtils.dp2px(leftBottom)))
                .into(imageView);
    }

    /**
     * Same clamping and fallback as withRoundCornerCrop, but only the granular corner transform is
     * applied, without CenterCrop, so the image keeps its own aspect ratio before the corners are
     * cut.
     */
    public void withRoundCorner(String url, ImageView imageView, int radiusLeftTop, int radiusRightTop, int radiusLeftBottom, int radiusRightBottom) {
        if (isContextDestroyed()) return;
        if (TextUtils.isEmpty(url) || imageView == null) return;

        int leftTop = radiusLeftTop >= 0 ? radiusLeftTop : 0;
        int rightTop = radiusRightTop >= 0 ? radiusRightTop : 0;
        int leftBottom = radiusLeftBottom >= 0 ? radiusLeftBottom : 0;
        int rightBottom = radiusRightBottom >= 0 ? radiusRightBottom : 0;
        if (leftTop == 0 && rightTop == 0 && leftBottom == 0 && rightBottom == 0) {
            with(url,imageView);
            return;
        }

        RequestManager()
                .load(getUrlForWebp(url, imageView))
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA))
                .apply(RequestOptions.bitmapTransform(new GranularRoundedCorners(DensityUtils.dp2px(leftTop), DensityUtils.dp2px(rightTop), DensityUtils.dp2px(rightBottom), DensityUtils.dp2px(leftBottom))))
                .listener(getRequestListener(imageView))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    /**
     * The result goes to the caller's ImgLoaderTarget and imageView only drives URL sizing and the
     * null check; when all radii are 0 the fallback loads into the view instead, and the target is
     * never called.
     */
    public void withRoundCorner(String url, ImageView imageView, int radiusLeftTop, int radiusRightTop, int radiusLeftBottom, int radiusRightBottom, ImgLoaderTarget<Drawable> listener) {
        if (isContextDestroyed()) return;
        if (TextUtils.isEmpty(url) || imageView == null) return;

        int leftTop = radiusLeftTop >= 0 ? radiusLeftTop : 0;
        int rightTop = radiusRightTop >= 0 ? radiusRightTop : 0;
        int leftBottom = radiusLeftBottom >= 0 ? radiusLeftBottom : 0;
        int rightBottom = radiusRightBottom >= 0 ? radiusRightBottom : 0;
        if (leftTop == 0 && rightTop == 0 && leftBottom == 0 && rightBottom == 0) {
            with(url,imageView);
            return;
        }

        MultiTransformation transformation = new MultiTransformation(new CenterCrop(), new GranularRoundedCorners(DensityUtils.dp2px(leftTop), DensityUtils.dp2px(rightTop), DensityUtils.dp2px(rightBottom), DensityUtils.dp2px(leftBottom)));
        WebpDrawableTransformation webpTransformation = new WebpDrawableTransformation(transformation);
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).optionalTransform(transformation)
                .optionalTransform(WebpDrawable.class, webpTransformation);
        RequestManager()
                .load(getUrlForWebp(url, imageView))
                .apply(requestOptions)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(listener);
    }

    /**
     * Both ids must differ from -1. GIFs load from the raw URL with the same options, including
     * the corner transform, which also covers GifDrawable; other images have their URL rebuilt
     * from the path, as traced below.
     */
    public void withRoundCorner(int loadRes, int errRes, String url, ImageView imageView, float radius) {
        if (isContextDestroyed()) return;
        if (TextUtils.isEmpty(url) || imageView == null || -1 == loadRes || -1 == errRes) {
            return;
        }

        MultiTransformation transformation = new MultiTransformation(new CenterCrop(), new GlideRoundTransform(radius, GlideRoundTransform.CornerType.ALL));
        WebpDrawableTransformation webpTransformation = new WebpDrawableTransformation(transformation);
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).placeholder(loadRes).error(errRes)
                .optionalTransform(transformation)
                .optionalTransform(WebpDrawable.class, webpTransformation);
        if (isGif(url)) {
            RequestManager()
                    .asGif()
                    .load(url)
                    .apply(requestOptions)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        } else {
            String originUrl = TextUtils.isEmpty(url) || !url.contains("@") ? url : url.substring(0, url.indexOf("@"));
            String realUrl = appendImageSize(originUrl, 0, 0);
            RequestManager()
                    .load(realUrl)
                    .apply(requestOptions)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        }
    }

    /**
     * Same as the overload above but sized to width x height in both URL and override, and only
     * the TOP corner type is rounded.
     */
    public void withRoundCorner(int loadRes, int errRes, String url, ImageView imageView, int width, int height, float radius) {
        if (isContextDestroyed()) return;
        if (TextUtils.isEmpty(url) || imageView == null || -1 == loadRes || -1 == errRes) {
            return;
        }

        MultiTransformation transformation = new MultiTransformation(new CenterCrop(), new GlideRoundTransform(radius, GlideRoundTransform.CornerType.TOP));
        WebpDrawableTransformation webpTransformation = new WebpDrawableTransformation(transformation);
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).placeholder(loadRes).override(width, height).error(errRes)
                .optionalTransform(transformation)
                .optionalTransform(WebpDrawable.class, webpTransformation);
        if (isGif(url)) {
            RequestManager()
                    .asGif()
                    .load(url)
                    .apply(requestOptions)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        } else {
            String originUrl = TextUtils.isEmpty(url) || !url.contains("@") ? url : url.substring(0, url.indexOf("@"));
            String realUrl = appendImageSize(originUrl, width, height);
            RequestManager()
                    .load(realUrl)
                    .apply(requestOptions)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        }
    }

    /**
     * Generalises the previous overload with a caller-chosen corner type; the @-suffix is stripped
     * and the URL re-sized to width x height in the same way.
     */
    public void withRoundCorner(int loadRes, int errRes, String url, ImageView imageView, int width, int height, float radius, GlideRoundTransform.CornerType mCornerType) {
        if (isContextDestroyed()) return;
        if (TextUtils.isEmpty(url) || imageView == null || -1 == loadRes || -1 == errRes) {
            return;
        }

        MultiTransformation transformation = new MultiTransformation(new CenterCrop(), new GlideRoundTransform(radius, mCornerType));
        WebpDrawableTransformation webpTransformation = new WebpDrawableTransformation(transformation);
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).placeholder(loadRes).override(width, height).error(errRes)
                .optionalTransform(transformation)
                .optionalTransform(WebpDrawable.class, webpTransformation);
        if (isGif(url)) {
            RequestManager()
                    .asGif()
                    .load(url)
                    .apply(requestOptions)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        } else {
            String originUrl = TextUtils.isEmpty(url) || !url.contains("@") ? url : url.substring(0, url.indexOf("@"));
            String realUrl = appendImageSize(originUrl, width, height);
            RequestManager()
                    .load(realUrl)
                    .apply(requestOptions)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        }
    }

    /**
     * Shows a locally drawn placeholder while the real image loads. The main request uses
     * CenterCrop plus all-corner rounding with DATA caching, and GIFs keep the raw URL.
     */
    public void withTHDesignPlaceholder(String url, ImageView imageView, GlideTHDesignPlaceholderTransform.Style style, float radius) {
        if (isContextDestroyed()) return;
        if (TextUtils.isEmpty(url) || imageView == null) return;

        GlideTHDesignPlaceholderTransform transform = new GlideTHDesignPlaceholderTransform(mContext, style, radius, GlideTHDesignPlaceholderTransform.CornerType.ALL);
        RequestOptions placeholderRequestOptions = new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .centerCrop()
                .optionalTransform(transform);

        // The placeholder request loads the bundled drawable with no memory or disk caching,
        // center-crops it and applies GlideTHDesignPlaceholderTransform with the given style and
        // radius; it is passed to thumbnail() in both branches, so it shows in the view until the
        // main request delivers.
        RequestBuilder requestBuilder = RequestManager()
                .load(com.dortemex.android.business.web.main.h5.R.drawable.ued_place_holder_white_size120)
                .apply(placeholderRequestOptions);


        MultiTransformation transformation = new MultiTransformation(new CenterCrop(), new GlideRoundTransform(radius, GlideRoundTransform.CornerType.ALL));
        WebpDrawableTransformation webpTransformation = new WebpDrawableTransformation(transformation);
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)
                .optionalTransform(transformation)
                .optionalTransform(WebpDrawable.class, webpTransformation);
        if (isGif(url)) {
            RequestManager()
                    .asGif()
                    .load(url)
                    .apply(requestOptions)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .thumbnail(requestBuilder)
                    .into(imageView);
        } else {
            // As in withRoundCorner, the @-suffix is stripped and the size is derived from the
            // path through appendImageSize(originUrl, 0, 0).
            String originUrl = TextUtils.isEmpty(url) || !url.contains("@") ? url : url.substring(0, url.indexOf("@"));
            String realUrl = appendImageSize(originUrl, 0, 0);
            RequestManager()
                    .load(realUrl)
                    .apply(requestOptions)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .thumbnail(requestBuilder)
                    .into(imageView);
        }
    }

    /**
     * The caller's options decide caching and transforms entirely; GIFs use the raw URL, other
     * images the view-sized URL, both with cross-fade and without a listener.
     */
    public void withOption(RequestOptions options, String url, ImageView imageView) {
        if (isContextDestroyed()) return;
        if (TextUtils.isEmpty(url) || imageView == null) return;
        String webpUrl = getUrlForWebp(url, imageView);
        if (isGif(url)) {
            RequestManager()
                    .asGif()
                    .load(url)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        } else {
            RequestManager()
                    .load(webpUrl)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        }
    }

    /**
     * Bitmap delivery to a caller target, with the URL sized by getUrlForWebp(url), the reduce
     * path using FastImageUtil dimensions; the skip-memory-cache flag is the only option set, so
     * disk caching stays at Glide's default.
     */
    public void intoTarget(String url, final ImgLoaderTarget<Bitmap> listener) {
        if (isContextDestroyed()) return;
        if (TextUtils.isEmpty(url)) return;
        String webpUrl = getUrlForWebp(url);
        RequestManager()
                .asBitmap()
                .apply(new RequestOptions().skipMemoryCache(skipMemroyCache))
                .load(webpUrl)
                .into(listener);
    }

    /**
     * Unlike its siblings, the skip-memory-cache option goes through applyDefaultRequestOptions,
     * which changes the default options of the RequestManager for this host rather than those of
     * this one request.
     */
    public void intoTargetAsDrawable(String url, final ImgLoaderTarget<Drawable> listener) {
        if (isContextDestroyed()) return;
        if (TextUtils.isEmpty(url)) return;
        String webpUrl = getUrlForWebp(url);
        RequestManager()
                .applyDefaultRequestOptions(new RequestOptions().skipMemoryCache(skipMemroyCache))
                .load(webpUrl)
                .into(listener);
    }

    /**
     * Rounded-corner variant of intoTargetAsDrawable: CenterCrop then GlideRoundTransform for
     * static and animated WebP results, DATA caching and cross-fade; the skip-memory-cache flag is
     * not used.
     */
    public void intoTargetAsDrawableWithCorner(String url, int radius, final ImgLoaderTarget<Drawable> listener) {
        if (isContextDestroyed()) return;
        if (TextUtils.isEmpty(url)) return;
        MultiTransformation transformation = new MultiTransformation(new CenterCrop(), new GlideRoundTransform(radius, GlideRoundTransform.CornerType.ALL));
        WebpDrawableTransformation webpTransformation = new WebpDrawableTransformation(transformation);
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).optionalTransform(transformation)
                .optionalTransform(WebpDrawable.class, webpTransformation);
        String webpUrl = getUrlForWebp(url);
        RequestManager()
                .load(webpUrl)
                .apply(requestOptions)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(listener);
    }

    /**
     * reduce chooses between FastImageUtil-sized URLs (true) and path-derived sizing (false) in
     * getUrlForWebp(url, reduce).
     */
    public void withTargetAsDrawable(String url, boolean reduce, final ImgLoaderTarget<Drawable> listener) {
        if (isContextDestroyed()) return;
        if (TextUtils.isEmpty(url)) return;
        String webpUrl = getUrlForWebp(url, reduce);
        RequestManager()
                .asDrawable()
                .apply(new RequestOptions().skipMemoryCache(skipMemroyCache))
                .load(webpUrl)
                .into(listener);
    }

    /**
     * w and h only set the decode size through override; the URL itself is sized from the
     * FastImageUtil dimensions by getUrlForWebp(url).
     */
    public void withTarget(String url, final ImgLoaderTarget<Bitmap> listener, int w, int h) {
        if (isContextDestroyed()) return;
        if (TextUtils.isEmpty(url)) return;
        String webpUrl = getUrlForWebp(url);
        RequestManager()
                .asBitmap()
                .apply(new RequestOptions().skipMemoryCache(skipMemroyCache).override(w, h))
                .load(webpUrl)
                .into(listener);
    }

    /**
     * A loadRes of -1 means no placeholder, and in that case positive w and h also set the decode
     * size. Every branch rounds the corners by a fixed 5 dp through RoundedCorners, and only the
     * caller's listener is attached, so GetImageViewIf is not notified.
     */
    public void withTarget(int loadRes, String url, ImageView imageView, int w, int h, RequestListener requestListener) {
        if (isContextDestroyed()) return;
        if (TextUtils.isEmpty(url) || imageView == null) return;
        if (loadRes == -1) {
            if (w > 0 && h > 0) {
                RequestBuilder<Drawable> drawableRequestBuilder = RequestManager().load(getUrlForWebp(url, imageView));
                RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);
                drawableRequestBuilder.apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtils.dp2px(5.0F))).override(w, h)).transition(DrawableTransitionOptions.withCrossFade()).listener(requestListener).into(imageView);
            } else {
                RequestBuilder<Drawable> drawableRequestBuilder = RequestManager().load(getUrlForWebp(url, imageView));
                RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);
                drawableRequestBuilder.apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtils.dp2px(5.0F)))).listener(requestListener).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
            }
        } else {
            RequestBuilder<Drawable> drawableRequestBuilder = RequestManager().load(getUrlForWebp(url, imageView));
            RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).placeholder(loadRes);
            drawableRequestBuilder.apply(requestOptions).apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtils.dp2px(5.0F)))).transition(DrawableTransitionOptions.withCrossFade()).listener(requestListener).into(imageView);
        }
    }

    /**
     * View-sized URL with DiskCacheStrategy.ALL and cross-fade; only the caller's listener is
     * attached.
     */
    public void withTarget(String url, ImageView imageView, RequestListener<Drawable> requestListener) {
        if (isContextDestroyed()) return;
        if (TextUtils.isEmpty(url) || imageView == null) return;
        RequestBuilder<Drawable> drawableRequestBuilder = RequestManager().load(getUrlForWebp(url, imageView));
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        drawableRequestBuilder.apply(requestOptions).transition(DrawableTransitionOptions.withCrossFade()).listener(requestListener).into(imageView);
    }

    /**
     * Fetches the file into Glide's cache without any target; appendImageSize(url, 0, 0) sizes
     * matching CDN URLs from their path tokens, and the listener receives the cached File.
     */
    public void downloadWithTarget(String url, RequestListener<File> requestListener) {
        if (isContextDestroyed()) return;
        if (TextUtils.isEmpty(url)) return;
        String realUrl = appendImageSize(url, 0, 0);
        RequestManager()
                .downloadOnly()
                .load(realUrl)
                .listener(requestListener)
                .preload();
    }

    /**
     * Warms the cache for later loads; the request is keyed by the rewritten URL, so a later load
     * only hits it if it rewrites to the same string.
     */
    public void preload(String url, RequestListener<Drawable> requestListener) {
        if (isContextDestroyed()) return;
        if (TextUtils.isEmpty(url)) return;
        String realUrl = appendImageSize(url, 0, 0);
        RequestManager().load(realUrl).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).listener(requestListener).preload();

    }

    /**
     * Uses the FastImageUtil-sized URL from getUrlForWebp(url), which can differ from the
     * path-sized URL of the listener overload, so the two overloads can warm different cache
     * entries for the same address.
     */
    public void preload(String url) {
        if (isContextDestroyed()) return;
        if (TextUtils.isEmpty(url)) return;
        String preloadUrl = getUrlForWebp(url);
        LogUtil.i("---------------------HomePageSkinViewHolder1 preloadUrl：" + preloadUrl);
        RequestManager().load(preloadUrl).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).preload();
    }

    /**
     * Returns a FutureTarget whose get() blocks until the drawable is ready, and Glide rejects
     * get() on the main thread; null comes back when the host is destroyed or the URL is empty, so
     * callers must handle null.
     */
    public FutureTarget<Drawable> preLoadSync(String url) {
        if (isContextDestroyed()) return null;
        if (TextUtils.isEmpty(url)) return null;
        String realUrl = appendImageSize(url, 0, 0);
        FutureTarget<Drawable> submit = RequestManager().asDrawable().load(realUrl).submit();
        return submit;
    }

    /**
     * File counterpart of preLoadSync, with the same null returns and the same blocking get().
     */
    public FutureTarget<File> preLoadFileSync(String url) {
        if (isContextDestroyed()) return null;
        if (TextUtils.isEmpty(url)) return null;
        String realUrl = appendImageSize(url, 0, 0);

        FutureTarget<File> submit = RequestManager().asFile().load(realUrl).submit();
        return submit;
    }

    /**
     * Builds the eight-value radii layout used by Android's rounded-rectangle APIs: an x/y pair
     * per corner in the order top-left, top-right, bottom-right, bottom-left, each converted from
     * dp with mContext.
     */
    private float[] getRadius(int topLeft, int topright, int bottomleft, int bottomright) {
        float topleftdps = DensityUtils.dip2px(mContext, (float) topLeft);
        float toprightdps = DensityUtils.dip2px(mContext, (float) topright);
        float bottomlrftdps = DensityUtils.dip2px(mContext, (float) bottomleft);
        float bottomrightdps = DensityUtils.dip2px(mContext, (float) bottomright);
        return new float[]{topleftdps, topleftdps, toprightdps, toprightdps, bottomrightdps, bottomrightdps, bottomlrftdps, bottomlrftdps};
    }

    /**
     * Defaults to reduce = true, so sizing comes from FastImageUtil rather than from a view.
     */
    public String getUrlForWebp(String url) {
        return getUrlForWebp(url, true);
    }

    /**
     * With reduce false both dimensions stay 0, which tells appendImageSize to read the size from
     * the path; GIF URLs are returned untouched before any sizing.
     */
    public String getUrlForWebp(String url, boolean reduce) {
        int w = 0;
        int h = 0;
        if (reduce) {
            w = FastImageUtil.getWidthInPx(mContext);
            h = FastImageUtil.getHeightInPx(mContext);
        }

        return isGif(url) ? url : appendImageSize(url, w, h);
    }

    private String getUrlForWebp(String url, ImageView imageView) {
        // Layout params win over the measured size, so MATCH_PARENT (-1) and WRAP_CONTENT (-2)
        // come through as negatives; only without layout params does the measured size count, and
        // that is 0 before layout.
        int w = imageView.getLayoutParams() == null ? imageView.getWidth() : imageView.getLayoutParams().width;
        int h = imageView.getLayoutParams() == null ? imageView.getHeight() : imageView.getLayoutParams().height;
        // Anything under 50 px, including those negative constants, becomes 0, meaning unknown.
        // Example: params of 300 x WRAP_CONTENT give w = 300 and h = 0, so appendImageSize adds a
        // width-only suffix.
        w = w < 50 ? 0 : w;
        h = h < 50 ? 0 : h;
        return isGif(url) ? url : appendImageSize(url, w, h);
    }

    private String getUrlForWebpTiny(String url, ImageView imageView, int size) {
        int w = imageView.getLayoutParams() == null ? imageView.getWidth() : imageView.getLayoutParams().width;
        int h = imageView.getLayoutParams() == null ? imageView.getHeight() : imageView.getLayoutParams().height;
        w = w < 50 ? 0 : w;
        h = h < 50 ? 0 : h;
        // If either dimension is unknown both take size, keeping the request square: 300 x 40 with
        // size 120 becomes 120 x 120.
        if (w == 0 || h == 0) {
            w = size;
            h = size;
        }
        return isGif(url) ? url : appendImageSize(url, w, h);
    }

    /**
     * Must be called before the loads are issued, because appendImageSize reads the flag when each
     * URL is built.
     */
    public ImageLoaderUtil setFullSize(boolean fullSize) {
        isFullSize = fullSize;
        return this;
    }

    public String appendImageSize(String imageUrl, int w, int h) {

        // Logs the incoming URL and requested size on every call.
        LogUtil.d("imageUrl-----------before---------url---" + imageUrl + "-------w-----" + w + "------h------" + h);
        String suffix = "";
        int netStatus = networkType;
        // Full-size mode overrides every network reading except NETWORK_G3: with "4g", "5g" or
        // "none" plus setFullSize(true), netStatus becomes NETWORK_WIFI and the full-size branch
        // is taken, while on NETWORK_G3 full-size mode still shrinks.
        if (isFullSize && networkType != NETWORK_G3) {
            netStatus = NETWORK_WIFI;
        }
        // URLs already carrying an imageView2/ directive come back untouched unless they contain
        // .qiniucdn.com; those continue, and because such hosts do not match the host pattern
        // below, they also come back unchanged.
        if (imageUrl.contains("imageView2/") && !imageUrl.contains(".qiniucdn.com")) {
            return imageUrl;
        }

        // In full-size mode an existing .webp URL is kept as is; without full-size mode it can
        // still get a suffix.
        if (isFullSize && imageUrl.endsWith(".webp")) {
            return imageUrl;
        }

        // .gif and .mp4 addresses are not rewritten; isGif looks at the path, while the .mp4 test
        // looks at the end of the whole string, so an .mp4 with a query string continues.
        if (isGif(imageUrl)) {
            return imageUrl;
        }

        if (imageUrl.endsWith(".mp4")) {
            return imageUrl;
        }

        // Only hosts img1 to img4 or v on the image CDN domain, matched exactly, get a suffix; for
        // every other host sb stays empty and the URL is returned unchanged.
        Uri uri = Uri.parse(imageUrl);
        StringBuilder sb = new StringBuilder();

        if (uri != null && uri.getHost() != null && uri.getHost().matches("^(img[1-4]|v)\\.imagecdn\\.example$")) {

            //第一步：计算图片实际尺寸
            if (h == 0 && w == 0) {
                // Runs only when the caller gave no size. The first _w<digits>_h<digits> run in
                // the path supplies the original size, so "/x/p_w1080_h2400.jpg" gives 1080 x
                // 2400; a path without that token leaves both at 0.
                String path = uri.getPath();
                Pattern pattern = Pattern.compile("(_w)([0-9]+)(_h)([0-9]+)");
                if (!TextUtils.isEmpty(path)) {
                    Matcher matcher = pattern.matcher(path);
                    if (matcher.find() && matcher.groupCount() >= 4) {
                        String originW = matcher.group(2);
                        String originH = matcher.group(4);
                        w = Integer.valueOf(originW);
                        h = Integer.valueOf(originH);

                        // Tall images (h >= w) are limited by ImageLoaderSDK.height and wide ones
                        // by ImageLoaderSDK.width, scaling the other side in proportion with
                        // integer math. With a height limit of 1920, 1080 x 2400 becomes w = 1080
                        // * 1920 / 2400 = 864 and h = 1920.
                        if (h >= w) {
                            // 长图
                            if (h > ImageLoaderSDK.height) {
                                // 按屏幕高度等比缩放
                                w = w * ImageLoaderSDK.height / h;
                                h = ImageLoaderSDK.height;
                            }
                        } else {
                            // 宽图
                            if (w > ImageLoaderSDK.width) {
                                // Multiplication comes before division, so the result truncates
                                // toward zero: 2000 x 999 with a width limit of 1080 gives h = 999
                                // * 1080 / 2000 = 539 and w = 1080.
                                h = h * ImageLoaderSDK.width / w;
                                w = ImageLoaderSDK.width;
                            }
                        }

                    }
                }
            }

            //第二步：计算压缩质量
            if (h == 0 && w == 0) {
                sb.append("@_100q.webp");
            } else {
                // Full-size mode on an effective NETWORK_WIFI keeps the computed dimensions: 864 x
                // 1920 gives "@864w_1920h_99q.webp", and a single known side gives a form such as
                // "@864w_99q.webp".
                if (isFullSize && netStatus == NETWORK_WIFI) {
                    sb.append("@");
                    if (w != 0 && h != 0) {
                        sb.append(w).append("w").append("_").append(h).append("h");
                    } else {
                        if (w != 0) {
                            sb.append(w).append("w");
                        }
                        if (h != 0) {
                            sb.append(h).append("h");
                        }
                    }
                    sb.append("_99q.webp");
                } else {
                    // Otherwise widths over 600 and heights over 800 are each cut to two thirds
                    // with integer division. Example: 900 x 1200 becomes 600 x 800 and
                    // "@600w_800h_70q.webp"; 601 x 500 becomes 400 x 500.
                    sb.append("@");
                    if (w != 0 && h != 0) {
                        w = w > 600 ? w * 2 / 3 : w;
                        h = h > 800 ? h * 2 / 3 : h;
                        sb.append(w).append("w").append("_").append(h).append("h");
                    } else {
                        if (w != 0) {
                            w = w > 600 ? w * 2 / 3 : w;
                            sb.append(w).append("w");
                        }
                        if (h != 0) {
                            h = h > 800 ? h * 2 / 3 : h;
                            sb.append(h).append("h");
                        }
                    }
                    sb.append("_70q.webp");
                }
            }

        } else {
            sb.append("");
        }

        suffix = sb.toString();
        if (!TextUtils.isEmpty(suffix)) {
            String query = uri.getQuery();
            String substring = imageUrl.split("@")[0];
            if (query != null) {
                Uri.Builder builder = uri.buildUpon();
                if (builder != null) {
                    builder.clearQuery();
                    imageUrl = builder.toString() + suffix + "?" + query;
                } else {
                    imageUrl = substring + suffix;
                }
            } else {
                imageUrl = substring + suffix;
            }
        }
        LogUtil.d("imageUrl-----------after------------" + imageUrl);
        return imageUrl;
    }

    /**
     * Resolves the host Activity in the same priority as RequestManager. An Activity's state is
     * judged by FastImageUtil.isActivityDestroyed, and a context that is not an Activity, such as
     * the application context, is never considered destroyed, so loads proceed.
     */
    boolean isContextDestroyed() {
        android.app.Activity activity = null;
        if (this.activity != null) {
            activity = this.activity;
        } else if (mFrament2 != null) {
            // A Fragment without an Activity counts as destroyed, so no request is started on a
            // detached Fragment.
            if (mFrament2.getActivity() == null) return true;
            activity = mFrament2.getActivity();
        } else if (mContext != null && mContext instanceof android.app.Activity) {
            activity = (android.app.Activity) mContext;
        }
        if (activity != null) {
            return FastImageUtil.isActivityDestroyed(activity);
        }
        return false;
    }

    boolean isGif(String url) {
        if (TextUtils.isEmpty(url)) return false;
        Uri uri = Uri.parse(url);
        if (uri == null) return false;
        String path = uri.getPath();
        if (path != null) {
            return path.endsWith(".gif");
        }
        return false;

    }

    /**
     * 获取原始图宽高
     */

    public int[] getImageUrlOriginWidthHeight(String url) {

        // Empty input returns {0, 0}. The host test here is looser than in appendImageSize: it
        // accepts a URL ending in image.imagecdn.example, or one with v or img plus a single digit
        // right before the CDN domain anywhere in the string.
        if (TextUtils.isEmpty(url)) return new int[]{0, 0};
        String originW = "0";
        String originH = "0";
        int w = 0;
        int h = 0;

        Uri uri = Uri.parse(url);
        if (url.endsWith("image.imagecdn.example") || url.matches(".*(v|img\\d)\\.imagecdn\\.example.*")) {
            //第一步：计算图片实际尺寸
            String path = uri.getPath();
            Pattern pattern = Pattern.compile("(_w)([0-9]+)(_h)([0-9]+)");
            if (!TextUtils.isEmpty(path)) {
                Matcher matcher = pattern.matcher(path);
                // Returns the raw _w/_h numbers from the first match, without the screen-limit
                // scaling that appendImageSize applies; a URL without the token, or on another
                // host, yields {0, 0}.
                if (matcher.find() && matcher.groupCount() >= 4) {
                    originW = matcher.group(2);
                    originH = matcher.group(4);
                    w = Integer.parseInt(originW);
                    h = Integer.parseInt(originH);
                }
            }
        }
        return new int[]{w, h};
    }

}
