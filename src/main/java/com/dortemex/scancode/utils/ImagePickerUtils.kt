/*
 * Launches a system image picker and turns the picked content URI into a downscaled Bitmap. Two
 * launch paths build the same three-intent fallback list. One path starts the activity for a
 * result with REQUEST_PICK_IMAGE, and the host activity must forward onActivityResult to
 * handlePickImageResult. The other hands the intent to a caller-supplied ActivityResultLauncher,
 * whose registered callback receives the result. handlePickImageResult reads the URI, and
 * getBitmapFromUri opens it twice through the content resolver: first to read the bounds, then for
 * a sampled decode. Errors are logged through ScanCodeLogger and reach callers as null rather than
 * as exceptions.
 */
package com.dortemex.scancode.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import com.dortemex.scancode.logger.ScanCodeLogger
import java.io.InputStream

/**
 * 图片选择工具类
 * 用于从相册选择图片
 */
object ImagePickerUtils {
    
    private const val TAG = "ImagePickerUtils"
    /**
     * Request code passed to startActivityForResult and checked again by handlePickImageResult;
     * the two must agree for a result to be accepted.
     */
    const val REQUEST_PICK_IMAGE = 1001
    
    /**
     * 从相册选择图片（兼容方案 - 使用startActivityForResult）
     * 注意：需要在Activity的onActivityResult中处理结果
     */
    @Suppress("DEPRECATION")
    fun pickImageFromGallery(activity: Activity, callback: (Bitmap?) -> Unit) {
        // The callback is called here only when launching fails; after a successful launch, the
        // image arrives later through handlePickImageResult and not through this callback.
        try {
            // 创建多个Intent选项，提高兼容性
            val intents = mutableListOf<Intent>()
            
            // 最常用的Intent
            val pickIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            pickIntent.type = "image/*"
            intents.add(pickIntent)
            
            // 备选Intent
            val imageChooserIntent = Intent(Intent.ACTION_GET_CONTENT)
            imageChooserIntent.type = "image/*"
            imageChooserIntent.addCategory(Intent.CATEGORY_OPENABLE)
            intents.add(imageChooserIntent)
            
            // 通用文档选择器
            val documentIntent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            documentIntent.type = "image/*"
            documentIntent.addCategory(Intent.CATEGORY_OPENABLE)
            intents.add(documentIntent)
            
            // 尝试找到可用的Intent
            var selectedIntent: Intent? = null
            // Intents are tried in the order they were added, and the first one that an installed
            // activity can handle wins. ACTION_PICK is therefore preferred, then
            // ACTION_GET_CONTENT, then ACTION_OPEN_DOCUMENT.
            for (intent in intents) {
                if (intent.resolveActivity(activity.packageManager) != null) {
                    selectedIntent = intent
                    break
                }
            }
            
            if (selectedIntent != null) {
                activity.startActivityForResult(selectedIntent, REQUEST_PICK_IMAGE)
                ScanCodeLogger.getInstance().debug(TAG, "启动相册选择图片，使用Intent: ${selectedIntent.action}")
            } else {
                ScanCodeLogger.getInstance().error(TAG, "没有找到可用的图片选择应用")
                callback(null)
            }
        } catch (e: Exception) {
            ScanCodeLogger.getInstance().error(TAG, "启动相册选择失败: ${e.message}")
            callback(null)
        }
    }
    
    /**
     * 处理startActivityForResult的结果（兼容方案）
     * 需要在Activity的onActivityResult中调用
     */
    fun handlePickImageResult(requestCode: Int, resultCode: Int, data: Intent?, context: Context, callback: (Bitmap?) -> Unit) {
        // Any other request code, or a result other than OK, is logged as a cancel and still
        // reports null. The callback therefore fires exactly once on every path, including for
        // unrelated request codes passed in.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            // The picked image arrives as the returned Intent's data URI; a missing Intent or a
            // missing URI both fall to the error branch.
            val imageUri = data?.data
            if (imageUri != null) {
                try {
                    val bitmap = getBitmapFromUri(imageUri, context)
                    if (bitmap != null) {
                        ScanCodeLogger.getInstance().debug(TAG, "成功获取图片，尺寸: ${bitmap.width}x${bitmap.height}")
                        callback(bitmap)
                    } else {
                        ScanCodeLogger.getInstance().error(TAG, "无法解析选择的图片")
                        callback(null)
                    }
                } catch (e: Exception) {
                    ScanCodeLogger.getInstance().error(TAG, "处理图片选择结果失败: ${e.message}")
                    callback(null)
                }
            } else {
                ScanCodeLogger.getInstance().error(TAG, "选择的图片URI为空")
                callback(null)
            }
        } else {
            ScanCodeLogger.getInstance().debug(TAG, "用户取消图片选择")
            callback(null)
        }
    }
    
    /**
     * 从URI获取Bitmap
     */
    fun getBitmapFromUri(uri: Uri, context: Context): Bitmap? {
        // Decoding takes two passes because the first pass, with inJustDecodeBounds, consumes the
        // stream and only fills outWidth and outHeight without allocating pixels.
        return try {
            // 首先获取图片尺寸
            val inputStream = toInputStream(uri, context)
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeStream(inputStream, null, options)
            inputStream?.close()
            
            // 计算缩放比例
            val maxSize = 1024
            var scale = 1
            // Doubles the sample size until both sides fit within maxSize. For 3000x2000, scale 1
            // fails, scale 2 gives 1500x1000 (still too wide) and scale 4 gives 750x500, so scale
            // ends at 4. If the bounds were not read, the dimensions stay at or below maxSize and
            // scale stays 1.
            while (options.outWidth / scale > maxSize || options.outHeight / scale > maxSize) {
                scale *= 2
            }
            
            // 使用缩放比例重新解码
            val decodeOptions = BitmapFactory.Options()
            // scale is always a power of two, which is the form inSampleSize expects; each side is
            // reduced by that factor during decoding.
            decodeOptions.inSampleSize = scale
            decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888
            
            // A fresh stream is opened because the bounds pass has already read and closed the
            // first one.
            val newInputStream = toInputStream(uri, context)
            val bitmap = BitmapFactory.decodeStream(newInputStream, null, decodeOptions)
            newInputStream?.close()
            
            bitmap
        } catch (e: Exception) {
            ScanCodeLogger.getInstance().error(TAG, "从URI获取Bitmap失败: ${e.message}")
            null
        }
    }
    
    /**
     * 将URI转换为InputStream
     */
    private fun toInputStream(uri: Uri, context: Context): InputStream? {
        return try {
            // Returns null instead of throwing when the resolver cannot open the URI, so callers
            // must cope with a null stream.
            context.contentResolver.openInputStream(uri)
        } catch (e: Exception) {
            ScanCodeLogger.getInstance().error(TAG, "打开URI输入流失败: ${e.message}")
            null
        }
    }
    
    /**
     * 使用现代API选择图片（推荐方案 - 使用ActivityResultLauncher）
     * 需要传入ActivityResultLauncher参数
     */
    fun pickImageWithLauncher(activity: Activity, launcher: androidx.activity.result.ActivityResultLauncher<Intent>) {
        // Unlike pickImageFromGallery, this method takes no callback: the picked result goes to
        // whatever callback was registered with the launcher, and failures here are only logged.
        try {
            // 创建多个Intent选项，提高兼容性
            val intents = mutableListOf<Intent>()
            
            // 最常用的Intent
            val pickIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            pickIntent.type = "image/*"
            intents.add(pickIntent)
            
            // 备选Intent
            val imageChooserIntent = Intent(Intent.ACTION_GET_CONTENT)
            imageChooserIntent.type = "image/*"
            imageChooserIntent.addCategory(Intent.CATEGORY_OPENABLE)
            intents.add(imageChooserIntent)
            
            // 通用文档选择器
            val documentIntent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            documentIntent.type = "image/*"
            documentIntent.addCategory(Intent.CATEGORY_OPENABLE)
            intents.add(documentIntent)
            
            // 尝试找到可用的Intent
            var selectedIntent: Intent? = null
            for (intent in intents) {
                if (intent.resolveActivity(activity.packageManager) != null) {
                    selectedIntent = intent
                    break
                }
            }
            
            if (selectedIntent != null) {
                // launch hands the chosen Intent to the launcher's registered contract; this
                // object does not process the result.
                launcher.launch(selectedIntent)
                ScanCodeLogger.getInstance().debug(TAG, "使用Launcher启动相册选择图片，使用Intent: ${selectedIntent.action}")
            } else {
                ScanCodeLogger.getInstance().error(TAG, "没有找到可用的图片选择应用")
            }
        } catch (e: Exception) {
            ScanCodeLogger.getInstance().error(TAG, "使用Launcher启动相册选择失败: ${e.message}")
        }
    }
    
    /**
     * 创建图片选择Launcher
     * 当前未创建Launcher，始终返回null
     */
    fun createImagePickerLauncher(activity: Activity, callback: (Bitmap?) -> Unit): androidx.activity.result.ActivityResultLauncher<Intent>? {
        // Both parameters are ignored, so callers must register their own launcher to use
        // pickImageWithLauncher.
        ScanCodeLogger.getInstance().debug(TAG, "createImagePickerLauncher: 需要API 21+支持")
        return null
    }
}
