/*
 * Drives a page's photo flow by holding state between the request a method starts and the page's
 * onActivityResult, which the page must forward here. A camera or gallery result goes to
 * onPicture, which either starts the crop screen (remembering originalPath) or calls deliver.
 * deliver stamps the watermark into the file in place, may add a camera picture to the album,
 * optionally compresses, and then callBack tells both listeners. Options are plain fields set
 * before the flow starts. The static methods are standalone watermark and album helpers for other
 * screens.
 */
package com.dortemex.android.platform.takephoto.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack;
import com.dortemex.android.lib.picture.compress.PicCompressUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.takephoto.CommonTakePhotoActivity;
import com.dortemex.android.platform.takephoto.TakeCaptureActivity;
import com.dortemex.android.platform.takephoto.TakePhotoCropActivity;
import com.dortemex.android.platform.takephoto.constant.PhotoConstant;
import com.dortemex.android.platform.takephoto.model.VideoModel;
import com.dortemex.android.platform.takephoto.service.ITakePhotoService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Takes or picks a photo for a page (request codes of {@link PhotoConstant}), optionally crops it
 * (editType 2), watermarks and compresses it, and hands the file to the page's callback. Also picks
 * videos and audio, and draws watermarks for other screens.
 */
public class PhotoUtil {

    public interface PermissionAllowedCallBack {
        void onPermissionAllowed();
    }

    public interface TakePhotoPermissionAllowedCallBack {
        void onPermissionCancel();
    }

    public interface IPickVideoCallBack {
        void onPickVideo(Uri uri);
    }

    /**
     * originalPath is the picture before cropping when needSource is set, and compressPath is the
     * final file. isCrop tells whether the crop screen produced it.
     */
    public interface ITakePhotoWithSourceCallBack {
        void onTakePhoto(String originalPath, String compressPath, boolean isCrop);
    }

    public interface ITakePhotoCancel {
        void onCancel();
    }

    public interface IWaterPicCallBack {
        void onWaterPic(String path);
    }

    private final Activity activity;
    /** aspect x, y and output width, height of the crop asked for by takePhoto(int, int, int, int) */
    private int[] cropSize;
    /**
     * Subfolder under the base that folder() picks; null means the base itself.
     */
    private final String folder;
    private final boolean appScoped;

    /**
     * 2 sends every picture through the crop screen. Other values crop only camera pictures, and
     * only after takePhoto(int, int, int, int).
     */
    private int editType;
    /**
     * On by default: deliver writes the time (or waterMsg) into the delivered file itself.
     */
    private boolean needWaterTime = true;
    private boolean needLogoWaterPic;
    /**
     * When empty, the current time is used.
     */
    private String waterMsg;
    private boolean needTechId;
    private boolean needSource;
    /**
     * Empty means the watermark has no id line.
     */
    private String recId = "";
    /**
     * Off by default. When on, deliver compresses the delivered file in place before the
     * callbacks.
     */
    private boolean needCompressResource;
    /**
     * On by default, but only camera pictures are ever added to the album.
     */
    private boolean saveResourceToLibrary = true;

    public TakeCaptureActivity.TakePhotoCallBack takePhotoCallBack;
    public PermissionAllowedCallBack permissionAllowedCallBack;
    private TakePhotoPermissionAllowedCallBack permissionCancelCallBack;
    private ITakePhotoWithSourceCallBack takePhotoWithSourceCallBack;
    private ITakePhotoCancel takePhotoCancel;
    private IPickVideoCallBack pickVideoCallBack;

    /** the original of the picture being cropped */
    private String originalPath;
    /**
     * Set for each picture by onPicture and read later by deliver and callBack, so a crop result
     * still reports whether the camera took the original.
     */
    private boolean isTakePhoto;

    public PhotoUtil(Activity activity, String folder) {
        this(activity, folder, true);
    }

    /**
     * @param appScoped files go to the app's own folder (true) or to the shared pictures folder
     */
    public PhotoUtil(Activity activity, String folder, boolean appScoped) {
        this.activity = activity;
        this.folder = folder;
        this.appScoped = appScoped;
    }

    public void setEditType(int editType) {
        this.editType = editType;
    }

    public int getEditType() {
        return editType;
    }

    public void setNeedWaterTime(boolean needWaterTime) {
        this.needWaterTime = needWaterTime;
    }

    public void setNeedLogoWaterPic(boolean needLogoWaterPic) {
        this.needLogoWaterPic = needLogoWaterPic;
    }

    public void setWaterMsg(String waterMsg) {
        this.waterMsg = waterMsg;
    }

    public void setNeedTechId(boolean needTechId) {
        this.needTechId = needTechId;
    }

    public void setNeedSource(boolean needSource) {
        this.needSource = needSource;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public void setNeedCompressResource(boolean needCompressResource) {
        this.needCompressResource = needCompressResource;
    }

    public void setSaveResourceToLibrary(boolean saveResourceToLibrary) {
        this.saveResourceToLibrary = saveResourceToLibrary;
    }

    public boolean getSaveResourceToLibrary() {
        return saveResourceToLibrary;
    }

    public boolean isSaveResourceToLibrary() {
        return saveResourceToLibrary;
    }

    public void setTakePhotoCallBack(TakeCaptureActivity.TakePhotoCallBack takePhotoCallBack) {
        this.takePhotoCallBack = takePhotoCallBack;
    }

    public TakeCaptureActivity.TakePhotoCallBack getTakePhotoCallBack() {
        return takePhotoCallBack;
    }

    public void setTakePhotoWithSourceCallBack(ITakePhotoWithSourceCallBack callBack) {
        this.takePhotoWithSourceCallBack = callBack;
    }

    public void setTakePhotoCancel(ITakePhotoCancel takePhotoCancel) {
        this.takePhotoCancel = takePhotoCancel;
    }

    public void setPermissionAllowedCallBack(PermissionAllowedCallBack callBack) {
        this.permissionAllowedCallBack = callBack;
    }

    public PermissionAllowedCallBack getPermissionAllowedCallBack() {
        return permissionAllowedCallBack;
    }

    public void setPermissionCancelCallBack(TakePhotoPermissionAllowedCallBack callBack) {
        this.permissionCancelCallBack = callBack;
    }

    public void setPickVideoCallBack(IPickVideoCallBack pickVideoCallBack) {
        this.pickVideoCallBack = pickVideoCallBack;
    }

    public IPickVideoCallBack getPickVideoCallBack() {
        return pickVideoCallBack;
    }

    /**
     * Asks for camera and storage; when they are there (now or when the page passes the system's
     * answer on to {@link #onPermissionAllowed()}) the permission callback runs.
     */
    public void checkCameraPermission() {
        PermissionRequestHelper.requestCameraStorage(activity, new IPermissionCallBack() {
            @Override
            public void onHasPermission() {
                onPermissionAllowed();
            }

            @Override
            public void onUserCancelPermission(String... permissions) {
                // Any refusal goes to the cancel callback; which permissions were refused isn't
                // passed on.
                onPermissionCancel();
            }
        });
    }

    public void onPermissionAllowed() {
        if (permissionAllowedCallBack != null) {
            permissionAllowedCallBack.onPermissionAllowed();
        }
    }

    public void onPermissionCancel() {
        if (permissionCancelCallBack != null) {
            permissionCancelCallBack.onPermissionCancel();
        }
    }

    /** opens the camera screen; the picture comes back under 8001 */
    public void takePhoto() {
        Intent intent = new Intent(activity, CommonTakePhotoActivity.class);
        activity.startActivityForResult(intent, PhotoConstant.REQUEST_PHOTO_TAKE_PICTURE);
    }

    /** opens the camera screen; the picture is then cropped (aspectX:aspectY, output outputX x outputY) */
    public void takePhoto(int aspectX, int aspectY, int outputX, int outputY) {
        // Nothing here clears it, so every later camera picture from this instance is cropped to
        // the same size.
        cropSize = new int[]{aspectX, aspectY, outputX, outputY};
        takePhoto();
    }

    /** opens the gallery; the picture comes back under 8002 */
    public void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, PhotoConstant.REQUEST_PHOTO_PICK_PHOTO);
    }

    public void pickVideo() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.setType("video/*");
        activity.startActivityForResult(intent, PhotoConstant.REQUEST_PHOTO_PICK_VIDEO);
    }

    public void pickVideoNew() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, PhotoConstant.REQUEST_PHOTO_PICK_VIDEO_NEW);
    }

    public void pickAudio() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, PhotoConstant.REQUEST_PHOTO_PICK_AUDIO);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Checked before the request code, so a cancelled camera, gallery, crop or media picker
        // all reach takePhotoCancel and nothing else happens.
        if (resultCode != Activity.RESULT_OK) {
            if (takePhotoCancel != null) {
                takePhotoCancel.onCancel();
            }
            return;
        }
        switch (requestCode) {
            case PhotoConstant.REQUEST_PHOTO_TAKE_PICTURE:
                // The camera screen returns a file path under imgUrl. Gallery pictures come back
                // as a uri and are made into a local file first.
                onPicture(data == null ? null : data.getStringExtra("imgUrl"), true);
                break;
            case PhotoConstant.REQUEST_PHOTO_PICK_PHOTO:
                onPicture(data == null ? null : copyToFile(data.getData(), ".jpg"), false);
                break;
            case PhotoConstant.REQUEST_PHOTO_CROP_PHOTO:
                // The crop screen returns its output path under file, paired with the original
                // saved when the crop began.
                deliver(originalPath, data == null ? null : data.getStringExtra("file"), true);
                break;
            case PhotoConstant.REQUEST_PHOTO_PICK_VIDEO:
            case PhotoConstant.REQUEST_PHOTO_PICK_VIDEO_NEW:
            case PhotoConstant.REQUEST_PHOTO_PICK_AUDIO:
                if (pickVideoCallBack != null) {
                    // Video, the newer video picker and audio all return only the uri; getPath or
                    // getVideoInfo turns it into a file.
                    pickVideoCallBack.onPickVideo(data == null ? null : data.getData());
                }
                break;
            default:
                break;
        }
    }

    /**
     * editType 2 (the avatar and H5 photo callers, whose callbacks take the cropped file) crops the
     * picture first; otherwise (1: the check-car screens, which pass only 8002 back) it is handed on as it is
     */
    private void onPicture(String path, boolean isTakePhoto) {
        this.isTakePhoto = isTakePhoto;
        // No path (nothing returned, or the copy failed) still reaches the callbacks, with null
        // paths.
        if (TextUtils.isEmpty(path)) {
            deliver(null, null, false);
            return;
        }
        // Crops any picture when editType is 2, and camera pictures when a crop size was set.
        if (editType == 2 || (cropSize != null && isTakePhoto)) {
            originalPath = path;
            Intent intent = new Intent(activity, TakePhotoCropActivity.class);
            // The crop screen gets the picture as a file-uri string under DATA. Aspect and output
            // sizes are added only when a crop size was set.
            intent.putExtra("DATA", Uri.fromFile(new File(path)).toString());
            if (cropSize != null) {
                intent.putExtra("aspectX", cropSize[0]).putExtra("aspectY", cropSize[1])
                        .putExtra("outputX", cropSize[2]).putExtra("outputY", cropSize[3]);
            }
            activity.startActivityForResult(intent, PhotoConstant.REQUEST_PHOTO_CROP_PHOTO);
        } else {
            // An uncropped picture uses the same path as both original and result.
            deliver(path, path, false);
        }
    }

    private void deliver(String original, String path, boolean isCrop) {
        // A null path skips the watermark, the album and compression, but still calls back.
        if (!TextUtils.isEmpty(path)) {
            if (needWaterTime) {
                String msg = TextUtils.isEmpty(waterMsg) ? getDefaultWaterMsg() : waterMsg;
                if (needTechId) {
                    // The tech name, a space, the tech id and a newline go first, so that pair is
                    // the top watermark line above the time or message.
                    msg = techLine() + msg;
                }
                // Source and destination are the same file, so the delivered picture itself
                // carries the stamp. A failed stamp leaves the file as it was and is not reported.
                makeWaterPic(activity, path, path, msg, needLogoWaterPic, recId);
            }
            if (saveResourceToLibrary && isTakePhoto) {
                // Runs after the stamp, so the album copy shows it. A crop of a camera picture is
                // saved too, since isTakePhoto carries over.
                saveToLibrary(activity, path);
            }
        }
        if (!TextUtils.isEmpty(path) && needCompressResource) {
            // Kept so that a failed compression hands the uncompressed file to the callbacks.
            final String source = path;
            PicCompressUtil.compress(path, path, (success, out) -> callBack(original, success ? out : source, isCrop));
        } else {
            callBack(original, path, isCrop);
        }
    }

    private void callBack(String original, String path, boolean isCrop) {
        if (takePhotoCallBack != null) {
            // Both listeners may be set and both are called. This one always gets the final file.
            takePhotoCallBack.onTakePhoto(path, isTakePhoto);
        }
        if (takePhotoWithSourceCallBack != null) {
            // With needSource the source listener gets the pre-crop original as its first
            // argument; for an uncropped picture that is the same path.
            takePhotoWithSourceCallBack.onTakePhoto(needSource ? original : path, path, isCrop);
        }
    }

    /**
     * Empty when no ITakePhotoService is registered, so the watermark then starts with the
     * message.
     */
    private static String techLine() {
        ITakePhotoService service = THServiceManager.get(ITakePhotoService.class);
        if (service == null) {
            return "";
        }
        return service.getTechName() + " " + service.getTechId() + "\n";
    }

    /**
     * Both choices sit in the app's external files area, either its root or its Pictures
     * subfolder. Internal files are the fallback when external storage isn't available, and the
     * folder is created as needed.
     */
    private File folder() {
        File base = appScoped ? activity.getExternalFilesDir(null) : activity.getExternalFilesDir("Pictures");
        if (base == null) {
            base = activity.getFilesDir();
        }
        File dir = new File(base, folder == null ? "" : folder);
        dir.mkdirs();
        return dir;
    }

    /** copies a picked item into this util's folder; null when it can't be read */
    private String copyToFile(Uri uri, String suffix) {
        if (uri == null) {
            return null;
        }
        // A file uri is used directly only when nothing will rewrite it. The watermark and
        // compression both write into the delivered path, so otherwise the picked file is copied
        // first to keep it intact.
        if ("file".equals(uri.getScheme()) && !needWaterTime && !needCompressResource) {
            return uri.getPath();
        }
        // Named after the current milliseconds plus the suffix, e.g. 1700000000000.jpg.
        File out = new File(folder(), System.currentTimeMillis() + suffix);
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            // A null stream returns null, the same as a read failure.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** a local path of a picked item (a copy in this util's folder); null when it can't be read */
    public String getPath(Uri uri) {
        // The extension comes from the uri's MIME type, e.g. video/mp4 gives .mp4. An unknown type
        // gives a file with no extension.
        String ext = uri == null ? null : android.webkit.MimeTypeMap.getSingleton().getExtensionFromMimeType(activity.getContentResolver().getType(uri));
        return copyToFile(uri, ext == null ? "" : "." + ext);
    }

    /** the path, name, size and length of a picked video; path is null when it can't be found */
    public VideoModel getVideoInfo(Uri uri) {
        VideoModel model = new VideoModel();
        if (uri == null) {
            return model;
        }
        // File uris are read straight from disk. duration stays 0 because no media query is made.
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            model.path = file.getAbsolutePath();
            model.name = file.getName();
            model.size = file.length();
            return model;
        }
        // Columns are read by position, so this order must match the indexes read below.
        String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION};
        try (Cursor cursor = activity.getContentResolver().query(uri, columns, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                model.path = cursor.getString(0);
                model.name = cursor.getString(1);
                model.size = cursor.getLong(2);
                model.duration = cursor.getLong(3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the store gives no file path, the content is copied to a local .mp4, keeping the
        // name, size and duration from the query.
        if (TextUtils.isEmpty(model.path)) {
            model.path = copyToFile(uri, ".mp4");
        }
        return model;
    }

    public static void saveToLibrary(Context context, String path) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // Before Android 10 the existing file is registered by its path, and no bytes are
            // copied.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.DATA, path);
                context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                return;
            }
            // Android 10+ refuses _data: the album gets its own copy under Pictures.
            File file = new File(path);
            // The album entry takes the file's name, and the bytes are copied into the entry the
            // insert created.
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return;
            }
            try (InputStream in = new FileInputStream(file);
                 OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** the time of now, which a watermark shows when the page gives no text */
    public static String getDefaultWaterMsg() {
        // A 24-hour pattern, year first and down to seconds, taken at the moment of the call.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    public static boolean makeWaterPic(Context context, String srcPath, String destPath, String waterMsg, boolean needLogo) {
        // No order id line.
        return makeWaterPic(context, srcPath, destPath, waterMsg, needLogo, "");
    }

    public static boolean makeWaterPic(Context context, String srcPath, String destPath, String waterMsg, boolean needLogo, String recId) {
        // Defaults: no extra line, and the default label for the order id.
        return makeWaterPic(context, srcPath, destPath, waterMsg, needLogo, recId, false, "", "单据ID");
    }

    /**
     * Writes the picture at srcPath to destPath with the message lines in the bottom-left corner
     * over a dark band, and "recIdLabel：recId" under them when recId is given.
     *
     * @return false when the picture can't be read or written
     */
    public static boolean makeWaterPic(Context context, String srcPath, String destPath, String waterMsg, boolean needLogo,
                                       String recId, boolean isVertical, String extra, String recIdLabel) {
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(destPath)) {
            return false;
        }
        Bitmap source = BitmapFactory.decodeFile(srcPath);
        if (source == null) {
            return false;
        }
        // Line order is the message, then extra, then the label and id joined by a full-width
        // colon. Each piece becomes a drawn line.
        StringBuilder text = new StringBuilder(waterMsg == null ? "" : waterMsg);
        if (!TextUtils.isEmpty(extra)) {
            text.append('\n').append(extra);
        }
        if (!TextUtils.isEmpty(recId)) {
            text.append('\n').append(recIdLabel).append('：').append(recId);
        }
        // split drops trailing empty strings, so a message ending in a newline adds no blank line.
        // An empty message still gives one empty line.
        String[] lines = text.toString().split("\n");
        // Drawn on a mutable copy; the decoded source is left as it is.
        Bitmap out = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        // Text size is 1/28 of the shorter side, with a 12 px minimum, e.g. about 107 px on a
        // 3000x4000 picture and 12 on a 200x300 one.
        float textSize = Math.max(12f, Math.min(out.getWidth(), out.getHeight()) / 28f);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(Color.WHITE);
        Paint band = new Paint();
        band.setColor(0x66000000);
        float lineHeight = textSize * 1.3f;
        // The band holds every line plus one text size of padding. E.g. 3 lines at size 100 on a
        // 4000-high picture give line height 130, top 3510 and baselines 3640, 3770 and 3900.
        float top = out.getHeight() - lineHeight * lines.length - textSize;
        canvas.drawRect(0, top, out.getWidth(), out.getHeight(), band);
        float y = top + lineHeight;
        for (String line : lines) {
            // The left margin is one text size.
            canvas.drawText(line, textSize, y, paint);
            y += lineHeight;
        }
        if (needLogo) {
            Paint logo = new Paint(paint);
            logo.setFakeBoldText(true);
            // The logo is the app's label in bold, right-aligned with a margin of one text size,
            // its baseline at twice the text size from the top.
            String name = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
            canvas.drawText(name, out.getWidth() - logo.measureText(name) - textSize, textSize * 2, logo);
        }
        try (FileOutputStream os = new FileOutputStream(destPath)) {
            // JPEG at quality 90; the compress result becomes the return value.
            return out.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != source) {
                out.recycle();
            }
        }
    }

    /**
     * Watermarks the picture into a new file named fileName beside it and gives its path (the
     * original path when the watermark fails).
     */
    public static void getWateredPicUrl(Context context, String path, String fileName, String waterMsg, IWaterPicCallBack callBack) {
        getWateredPicUrl(context, path, fileName, waterMsg, callBack, false, "");
    }

    /** the same, with the logo line and the order id (recId) in the watermark (motorcycle pre-check) */
    public static void getWateredPicUrl(Context context, String path, String fileName, String waterMsg, IWaterPicCallBack callBack,
                                        boolean needLogo, String recId) {
        File source = new File(path);
        // E.g. path /d/a.jpg with fileName b writes /d/b_water.jpg. The callback runs before this
        // method returns.
        String dest = new File(source.getParentFile(), fileName + "_water.jpg").getAbsolutePath();
        boolean ok = makeWaterPic(context, path, dest, waterMsg, needLogo, recId);
        if (callBack != null) {
            // On failure the untouched original path is passed instead of the stamped one.
            callBack.onWaterPic(ok ? dest : path);
        }
    }

    /** the shop and location watermark: shop name, shop address, where the photo was taken and how far from the shop */
    public static View createWaterView(Activity activity, String shopAddress, String shopName, String address, String distance) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The same translucent black as the makeWaterPic band.
        layout.setBackgroundColor(0x66000000);
        layout.setGravity(Gravity.START);
        // Top to bottom: shop name, shop address, current place, distance, then the time. Empty or
        // null entries are skipped, so the time line is always there.
        String[] lines = {shopName, shopAddress, address, distance, getDefaultWaterMsg()};
        for (String line : lines) {
            if (TextUtils.isEmpty(line)) {
                continue;
            }
            TextView tv = new TextView(activity);
            tv.setTextColor(Color.WHITE);
            // 12 sp, TextView's default unit, so the size follows the device's text scaling, not
            // the picture's size.
            tv.setTextSize(12);
            tv.setText(line);
            layout.addView(tv);
        }
        return layout;
    }

    /**
     * Draws the view over the bottom-left of the picture at path, saved in place.
     *
     * @return the path, or the original path when the picture can't be read
     */
    public static String composeBitmap(Activity activity, View view, String path) {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null || view == null) {
            return path;
        }
        Bitmap out = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        // AT_MOST lets the view shrink to its content, capped at the picture's size.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(out.getWidth(), View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(out.getHeight(), View.MeasureSpec.AT_MOST);
        view.measure(widthSpec, heightSpec);
        // A view outside any window has to be measured and laid out here before draw, otherwise it
        // has zero size.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        canvas.save();
        // Shifted down so the view's bottom meets the picture's bottom, with its left edge at 0.
        canvas.translate(0, out.getHeight() - view.getMeasuredHeight());
        view.draw(canvas);
        canvas.restore();
        // Overwrites the original at quality 90. A write failure is only logged and the same path
        // is still returned.
        try (FileOutputStream os = new FileOutputStream(path)) {
            out.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }
}
