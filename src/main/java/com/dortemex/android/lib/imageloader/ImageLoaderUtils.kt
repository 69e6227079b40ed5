/*
 * Builds Glide requests for image views and copies a downloaded image into app storage. Every
 * display method goes through request, which returns null for anything that is not an ImageView or
 * whose Activity is destroyed; the safe calls then skip the whole chain and nothing loads. The
 * display variants differ only in the placeholder, error and size options they add before into.
 * saveImgByUrl fetches on a new thread, copies Glide's file, has the media scanner index it and
 * posts the outcome back to the main thread.
 */
package com.dortemex.android.lib.imageloader

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaScannerConnection
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.target.Target
import java.io.File

/**
 * The app's ways of showing a remote image in a view, and of saving one to the phone (Glide does the loading).
 */
object ImageLoaderUtils {

    /** the grey shown while a banner loads or when it fails */
    private const val PLACEHOLDER_COLOR = 0xFFEEEEEE.toInt()

    /** called on the main thread with the saved file's path (null when saving failed) */
    fun interface SaveImgCallback {
        fun onResult(success: Boolean, path: String?)
    }

    fun displayIcon(view: View?, url: String?) {
        // The cast only runs when request returned a builder, which means view is already an
        // ImageView.
        request(view, url)?.into(view as ImageView)
    }

    fun displayBanner(view: View?, url: String?) {
        request(view, url)?.placeholder(ColorDrawable(PLACEHOLDER_COLOR))?.error(ColorDrawable(PLACEHOLDER_COLOR))
            ?.into(view as ImageView)
    }

    /** a large picture, kept at its own size instead of the view's */
    fun displayBigBanner(view: View?, url: String?) {
        // Unlike displayBanner, no error drawable is set; SIZE_ORIGINAL decodes at the source's
        // own pixel size, so memory use grows with the image.
        request(view, url)?.placeholder(ColorDrawable(PLACEHOLDER_COLOR))?.override(Target.SIZE_ORIGINAL)
            ?.into(view as ImageView)
    }

    /** an avatar, cut to a circle */
    fun displayHead(view: View?, url: String?) {
        request(view, url)?.placeholder(ColorDrawable(Color.LTGRAY))?.circleCrop()?.into(view as ImageView)
    }

    fun displayImgWithPlaceHolder(view: View?, url: String?, @DrawableRes placeHolder: Int) {
        // The same drawable resource is used while loading and on failure.
        request(view, url)?.placeholder(placeHolder)?.error(placeHolder)?.into(view as ImageView)
    }

    /**
     * Downloads the image into the phone's pictures and tells the callback where it is (a page
     * already gone, null context, saves nothing).
     */
    fun saveImgByUrl(context: Context?, url: String?, callback: SaveImgCallback?) {
        // A null context is answered at once on the caller's thread, not posted like the later
        // results.
        if (context == null) {
            callback?.onResult(false, null)
            return
        }
        // The application context keeps the worker thread from holding the caller's Activity; the
        // given context is the fallback when it has none.
        val appContext = context.applicationContext ?: context
        // Bound to the main looper whatever thread calls, so results always arrive on the main
        // thread.
        val main = Handler(Looper.getMainLooper())
        Thread {
            var path: String? = null
            try {
                // submit().get() blocks this worker thread until Glide has the file or the load
                // throws; a failing url lands in the catch.
                val cached = Glide.with(appContext).asFile().load(url).submit().get()
                // getExternalFilesDir returns null when shared storage is unavailable, so the
                // internal files folder is used then.
                val dir = appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: appContext.filesDir
                dir.mkdirs()
                // The name is IMG_ plus the millisecond clock plus the extension read from the
                // file's first bytes; two saves in the same millisecond with the same type share a
                // name, and overwrite lets the later copy replace the earlier.
                val target = File(dir, "IMG_" + System.currentTimeMillis() + extensionOf(cached))
                cached.copyTo(target, overwrite = true)
                // Lets galleries that read the media store find the file; the call does not wait
                // for the scan.
                MediaScannerConnection.scanFile(appContext, arrayOf(target.absolutePath), null, null)
                path = target.absolutePath
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // path stays null if any step threw, so success is exactly path != null.
            main.post { callback?.onResult(path != null, path) }
        }.start()
    }

    private fun extensionOf(file: File): String {
        val head = ByteArray(4)
        // Reads at most four bytes; a shorter file leaves the rest zero, and an empty file falls
        // through to .jpg.
        file.inputStream().use { it.read(head) }
        // Only the first two bytes are compared; anything not matching the three checked pairs is
        // named .jpg.
        return when {
            head[0] == 0x89.toByte() && head[1] == 'P'.code.toByte() -> ".png"
            head[0] == 'G'.code.toByte() && head[1] == 'I'.code.toByte() -> ".gif"
            head[0] == 'R'.code.toByte() && head[1] == 'I'.code.toByte() -> ".webp"
            else -> ".jpg"
        }
    }

    private fun request(view: View?, url: String?): RequestBuilder<android.graphics.drawable.Drawable>? {
        if (view !is ImageView) {
            return null
        }
        val context = view.context
        // Glide.with throws for a destroyed Activity, so such views are skipped instead.
        if (context is Activity && context.isDestroyed) {
            return null
        }
        // Glide.with(view) ties the load to the view's fragment or activity, so it is paused and
        // cleared with that page.
        return Glide.with(view).load(url)
    }
}
