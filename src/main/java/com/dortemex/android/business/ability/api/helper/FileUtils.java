/*
 * Builds and manages file paths under two roots. One is a shared "tbd" folder on external storage;
 * the other is an app-scoped "tbd" folder under the app's external files dir, or its internal
 * files dir when that is unavailable. The generatePath families create the folder through makeDir
 * or makeDirForAppScoped and read the directory back from the returned FunctionReturnInfoModel.
 * They then delete any existing file of the same name, so the caller always gets a path with
 * nothing at it. Their Context overloads produce a path only for an Activity and otherwise return
 * "". The remaining helpers list, delete, size and format files, publish them to the media scanner
 * or a content Uri, and copy an asset into the cache dir.
 */
package com.dortemex.android.business.ability.api.helper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.dortemex.android.business.ability.api.model.FunctionReturnInfoModel;
import com.dortemex.android.lib.util.DateUtil;
import com.dortemex.android.lib.util.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;

public class FileUtils {

    public static final String apkEndName = ".apk";
    public static final String jpgEndName = ".jpg";
    public static final String vedioEndName = ".mp4";
    /**
     * Matched as a plain substring in isAppFile, so any path containing this text counts as an app
     * file.
     */
    public static final String TUHU_FOLDER_NAME = "example_shop";
    public static final String FOLDER_FILE = "file";
    public static final String FOLDER_OTHER = "other";
    /**
     * 获取图片储存基础路径
     *
     * @param context context
     * @return String
     */
    public static String getFolderBaseUrl(Context context) {
        // The context argument is ignored; the result has no trailing separator, so callers such
        // as generatePath append File.separator themselves.
        return Environment.getExternalStorageDirectory() + File.separator + "tbd";
    }

    public static String getVideoToAlbum() {
        // The three %s slots take the external root, a separator and a separator, giving
        // <root>/DCIM/Camera.
        return String.format("%s%sDCIM%sCamera", Environment.getExternalStorageDirectory().getAbsolutePath(), File.separator, File.separator);
    }


    /**
     * 缓存路径
     *
     * @param context context
     * @return String
     */
    public static String getCacheBaseUrl(Context context) {
        // Unlike getFolderBaseUrl, this ends with a separator, so a file name can be appended
        // directly.
        return context.getCacheDir() + File.separator;
    }


    /**
     * 建立路径
     *
     * @param context    context
     * @param folderName folderName
     * @param fileType   图片、视频后缀
     * @return String
     */
    public static String generatePath(Context context, String folderName, String fileType) {
        // A non-Activity Context such as the Application gets "" instead of a path, so callers
        // must check for an empty result.
        if (context instanceof Activity) {
            return generatePath(((Activity) context), folderName, DateUtil.getTimeStamp(), fileType);
        }
        return "";
    }

    /**
     * 建立路径
     *
     * @param activity   activity
     * @param folderName folderName
     * @param fileType   图片、视频后缀
     * @return String
     */
    public static String generatePath(Activity activity, String folderName, String fileType) {
        // The file name is the current timestamp; if two calls get the same timestamp, the second
        // call deletes the file the first one pointed to.
        return generatePath(activity, folderName, DateUtil.getTimeStamp(), fileType);
    }

    /**
     * 路径 - 使用指定文件名
     *
     * @param activity   activity
     * @param folderName folderName
     * @param fileName   文件名
     * @param fileType   图片、视频后缀
     * @return String
     */
    public static String generatePath(Activity activity, String folderName, String fileName, String fileType) {
        try {
            // On success makeDir puts the directory path in getInfo; on failure getInfo holds an
            // error message, so getInfo is used as a directory only when isStatus is true.
            FunctionReturnInfoModel flag = makeDir(getFolderBaseUrl(activity) + File.separator + folderName);
            if (flag.isStatus()) {
                // For example, base "/sdcard/tbd", folder "img", name "123" and type ".jpg" give
                // "/sdcard/tbd/img/123.jpg".
                String name = flag.getInfo() + File.separator + fileName + fileType;
                //若文件已存在,先删除旧文件
                File file = new File(name);
                // A failed delete is only logged; the path is still returned.
                if (file.exists()) {
                    boolean delete = file.delete();
                    LogUtil.i("FileUtils generatePath 删除重复文件" + (delete ? "成功" : "失败"));
                }
                return name;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // "" is returned both when the directory cannot be made and when an exception is thrown.
        return "";
    }

    /**
     * 创建文件夹
     *
     * @param path String
     * @return FunctionReturnInfoModel
     */
    public static FunctionReturnInfoModel makeDir(String path) {
        // Only the external storage mount state is checked, not whether the path lies on external
        // storage, so an unmounted card fails every path here.
        if (isSdCardCanBeUsed()) {
            File file = new File(path);
            // Any existing path counts as success, without checking that it is a directory.
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    LogUtil.e("FileUtils makeDir 创建文件失败");
                    return new FunctionReturnInfoModel(false, "创建文件夹失败");
                }
                LogUtil.i("FileUtils makeDir 创建文件夹成功" + path);
                return new FunctionReturnInfoModel(true, path);
            } else {
                LogUtil.i("FileUtils makeDir 文件夹已经存在" + path);
                return new FunctionReturnInfoModel(true, path);
            }
        } else {
            LogUtil.e("FileUtils makeDir 存储空间不可用");
            return new FunctionReturnInfoModel(false, "存储空间不可用");
        }
    }

    /**
     * 应用专属目录字符串：优先 getExternalFilesDir(null)/tbd，否则 getFilesDir()/tbd。
     */
    public static String getAppScopedFolderBaseUrl(Context context) {
        if (context == null) {
            return "";
        }
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files dir is used instead.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return base.getAbsolutePath() + File.separator + "tbd";
    }

    /**
     * 判断目录是否允许创建（优先应用专属目录，否则回落到 SD 卡可用性判断）。
     */
    private static boolean canCreateDirUnderAppScoped(String path, Context context) {
        // Without a Context the app directories cannot be resolved, so only the mount state
        // decides.
        if (context == null) {
            return isSdCardCanBeUsed();
        }
        try {
            File extFiles = context.getExternalFilesDir(null);
            // A prefix match on the absolute path, so any folder nested under the external files
            // dir passes without the mount check.
            if (extFiles != null && path.startsWith(extFiles.getAbsolutePath())) {
                return true;
            }
            // Paths under the internal files dir are also allowed whatever the external storage
            // state.
            if (path.startsWith(context.getFilesDir().getAbsolutePath())) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Paths outside both app directories, and any exception while resolving them, fall back to
        // the mount check.
        return isSdCardCanBeUsed();
    }

    /**
     * 创建目录。传入 {@link Context} 时可在「应用私有目录」策略下不依赖 sdcard 判断。
     */
    public static FunctionReturnInfoModel makeDirForAppScoped(String path, Context context) {
        // Unlike makeDir, paths inside the app directories bypass the external storage mount
        // check.
        if (!canCreateDirUnderAppScoped(path, context)) {
            LogUtil.e("FileUtils makeDirForAppScoped 存储空间不可用");
            return new FunctionReturnInfoModel(false, "存储空间不可用");
        }
        File file = new File(path);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                LogUtil.e("FileUtils makeDirForAppScoped 创建文件失败");
                return new FunctionReturnInfoModel(false, "创建文件夹失败");
            }
            LogUtil.i("FileUtils makeDirForAppScoped 创建文件夹成功" + path);
            return new FunctionReturnInfoModel(true, path);
        }
        LogUtil.i("FileUtils makeDirForAppScoped 文件夹已经存在" + path);
        return new FunctionReturnInfoModel(true, path);
    }
    /**
     * 路径 - 使用指定文件名
     *
     * @param activity   activity
     * @param folderName folderName
     * @param fileName   文件名
     * @param fileType   图片、视频后缀
     * @return String
     */
    public static String generatePathForAppScoped(Activity activity, String folderName, String fileName, String fileType) {
        try {
            // Follows the same flow as generatePath, but is rooted at getAppScopedFolderBaseUrl
            // and checked through makeDirForAppScoped.
            FunctionReturnInfoModel flag = makeDirForAppScoped(getAppScopedFolderBaseUrl(activity) + File.separator + folderName, activity);
            if (flag.isStatus()) {
                String name = flag.getInfo() + File.separator + fileName + fileType;
                //若文件已存在,先删除旧文件
                File file = new File(name);
                if (file.exists()) {
                    boolean delete = file.delete();
                    LogUtil.i("FileUtils generatePathForAppScoped 删除重复文件" + (delete ? "成功" : "失败"));
                }
                return name;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 保存到应用专属目录 - 自动生成时间戳文件名的路径
     *
     * @param activity   activity
     * @param folderName folderName
     * @param fileType   图片、视频后缀
     * @return String
     */
    public static String generatePathForAppScoped(Activity activity, String folderName, String fileType) {
        return generatePathForAppScoped(activity, folderName, DateUtil.getTimeStamp(), fileType);
    }


    /**
     * 保存到应用专属目录 - 自动生成时间戳文件名的路径
     *
     * @param context    context
     * @param folderName folderName
     * @param fileType   图片、视频后缀
     * @return String
     */
    public static String generatePathForAppScoped(Context context, String folderName, String fileType) {
        if (context instanceof Activity) {
            // Delegates to the Activity overload, which supplies a timestamp as the file name.
            return generatePathForAppScoped(((Activity) context), folderName, fileType);
        }
        return "";
    }


    /**
     * 读取目录所有文件列表
     *
     * @param path 文件路径
     * @return File[]
     */
    public static File[] readFileListByPath(String path) {
        try {
            File root = new File(path);
            // listFiles returns null when the path is not a readable directory, so callers must
            // handle null as well as an empty array.
            return root.listFiles();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("FileUtils readFileListByPath 读取文件列表出现异常");
            return null;
        }
    }

    /**
     * 删除文件
     *
     * @param path path
     * @return boolean
     */
    public static boolean deleteFile(String path) {
        boolean result = false;
        try {
            File file = new File(path);
            // Directories are never removed here; a missing path or a directory returns false.
            if (file.exists()&&!file.isDirectory()) {
                result = file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("FileUtils deleteFile 删除文件出现异常");
            return false;
        }
        return result;
    }

    public static void deleteFileV2(Context context, String path) {
        // The MediaStore row is removed only after the file itself was deleted, matching rows
        // whose DATA column equals the exact path string.
        if (deleteFile(path)) {
            ContentResolver resolver = context.getContentResolver();
            resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        }
    }

    /**
     * 判断文件是否存在
     *
     * @param path fileName
     * @return boolean
     */
    public static boolean isFileExist(String path, String fileName) {
        // path is the parent directory and fileName the child; the resolved absolute path is
        // logged before the check.
        File file = new File(path, fileName);
        LogUtil.i("FileUtils isFileExist " + file.getAbsolutePath());
        return file.exists();
    }


    public static boolean isFileExistByPath(String path) {
        return new File(path).exists();
    }


    public static String getFileName(String pathandname) {
        String fileName = "";
        // Only '/' counts as a separator. "/a/b.jpg" gives "b.jpg", a bare "b.jpg" gives "", and a
        // trailing slash gives "".
        int start = pathandname.lastIndexOf("/");
        if (start != -1) {
            fileName = pathandname.substring(start + 1);
            return fileName;
        } else {
            return "";
        }
    }

    /**
     * 获取文件的大小
     *
     * @param file file
     * @return long
     * @throws Exception
     */
    public static long getFileSize(File file) throws Exception {
        long size = 0;
        // A missing file returns 0.
        if (file.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(file);
            try {
                // available() returns an int, so a size above Integer.MAX_VALUE cannot be
                // reported.
                size = fis.available();
            } finally {
                fis.close();
            }
        } else {
            // As a side effect, a missing file is created empty before 0 is returned.
            file.createNewFile();
            LogUtil.e("文件不存在!");
        }
        return size;
    }

    public static String formatFileSize(long fileS) {
        // Thresholds are powers of 1024 with two decimals: 500 gives "500.00B", 1536 gives "1.50K"
        // and 3145728 gives "3.00M".
        DecimalFormat df = new DecimalFormat("0.00");
        String fileSizeString = "";
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "K";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }

    /**
     * 删除文件夹和文件夹里面的文件
     */
    private static boolean delDir(String filePath) {
        File dir = new File(filePath);
        return deleteDirWithFile(dir);
    }

    private static boolean deleteDirWithFile(File dir) {
        // Returns false for null, a missing path or a regular file.
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return false;
        }
        boolean success = false;
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.isFile()) {
                    boolean delete = file.delete();
                    LogUtil.i("FileUtils 删除文件夹 文件夹中的图片删除" + delete);
                } else if (file.isDirectory()) {
                    // The return value of the recursive call is ignored; the outcome shows only
                    // through the parent's own delete attempt.
                    deleteDirWithFile(file); // 递归的方式删除文件夹
                }
                // Deleting the parent is tried after every child and can only succeed once it is
                // empty, so the result is that of the attempt after the last child.
                success = dir.delete();
            }
        } else {
            // An empty directory, or one whose listing fails, is deleted directly.
            success = dir.delete();
        }
        return success;
    }


    /**
     * 插入到图库
     *
     * @param activity activity
     * @param path     path
     */
    public static void insertIntoAlbum(Context activity, String path) {
        try {
            File file = new File(path);
            String name = file.getName();
            insertIntoAlbum(activity, path, name);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("FileUtils insertIntoAlbum 图片插入图库失败");
        }
    }


    /**
     * 插入到图库
     *
     * @param context  context
     * @param path     path
     * @param fileName fileName
     */
    public static void insertIntoAlbum(Context context, String path, String fileName) {
        try {
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + path)));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("FileUtils insertIntoAlbum 图片插入图库失败");
        }
    }

    public static Uri getFileUri(Context context, String path) {
        return getFileUri(context, new File(path));
    }


    public static Uri getFileUri(Context context, File file) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            } else {
                return Uri.fromFile(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception was thrown, for example when FileProvider rejects the
        // file.
        return Uri.EMPTY;
    }

    /**
     * 判断SDCard是否可用
     *
     * @return boolean
     */
    private static boolean isSdCardCanBeUsed() {
        try {
            // Only MEDIA_MOUNTED counts as usable, so a read-only mount returns false.
            return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isAppFile(Context context, String path) {
        // A substring match, not a prefix match, on the shared base folder.
        if (path.contains(getFolderBaseUrl(context))) {
            return true;
        }
        if (path.contains(TUHU_FOLDER_NAME)) {
            return true;
        }
        return false;
    }


    public static long getFileLastModifiedTimeStamp(File file) {
        return file.lastModified();
    }

    public static String copyAssetsToFile(Context context, String assetsFileName) {
        try {
            File cacheDir = context.getCacheDir();
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            File outFile = new File(cacheDir, assetsFileName);
            if (!outFile.exists()) {
                boolean res = outFile.createNewFile();
                if (!res) {
                    return null;
                }
            } else {
                // A file longer than 10 bytes is taken as already copied and returned without
                // rereading the asset; a shorter one is overwritten.
                if (outFile.length() > 10) {//表示已经写入一次
                    return outFile.getPath();
                }
            }
            // The asset is streamed into the cache file in 1024-byte chunks.
            InputStream is = context.getAssets().open(assetsFileName);
            FileOutputStream fos = new FileOutputStream(outFile);
            byte[] buffer = new byte[1024];
            int byteRead = 0;
            while ((byteRead = is.read(buffer)) != -1) {
                fos.write(buffer, 0, byteRead);
            }
            fos.flush();
            is.close();
            return outFile.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // null signals that the file could not be created or an exception was thrown.
        return null;
    }
}
