/*
 * File helpers for the location library. Paths are built under the app's external cache folder
 * plus "thlocation", or under the external storage root in the deprecated variants.
 * generateGPSPath fixes the log path in the static GPS_LOCATION and must run before saveGps, which
 * appends a timestamped coordinate line through appendText. Other methods list, test and delete
 * files and format sizes. Several of them catch exceptions and return "", null or false instead of
 * throwing.
 */
package com.dortemex.android.lib.location;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;

class FileUtils {
    public static final String LOCATION_FOLDER_NAME = "thlocation";
    /**
     * Null until generateGPSPath runs, and "" if the folder could not be made; appendText then
     * fails, logs the error and returns false.
     */
    public static String GPS_LOCATION;


    @Deprecated
    public static String getFolderBaseUrl(){
        return Environment.getExternalStorageDirectory()
                + File.separator
                + LOCATION_FOLDER_NAME;
    }

    /**
     * Returns "" when the context, the application context or the external cache folder is null,
     * or when an exception occurs. For a cache folder /c it returns /c/thlocation.
     */
    public static String getFolderBaseUrl(Context context){
        String path = "";
        try {
            if(context!=null){
                Context appContext = context.getApplicationContext();
                if(appContext!=null){
                    File file = appContext.getExternalCacheDir();
                    if(file!=null){
                        path = file.getAbsolutePath()
                                + File.separator
                                + LOCATION_FOLDER_NAME;
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return path;
    }

    public static void saveGps(String Longitude,String Latitude){
        // Each line holds the time from LocationUtils.getHMS, then the labelled longitude and
        // latitude, then a newline.
        appendText(GPS_LOCATION,LocationUtils.getHMS(System.currentTimeMillis())+" **** 经度："+Longitude+" 纬度："+Latitude+" \n");

    }
    public static void generateGPSPath(Context context){
        // Because generatePath deletes an existing file, each call starts a new, empty GPS log at
        // .../thlocation/gps/location.text.
        GPS_LOCATION = generatePath(context, "gps", "location.text");
    }



    /*生成文件路径，文件夹不存在时创建，已存在的同名文件会被删除*/
    public static String generatePath(Context context,String folderName,String fileName){
        String filePath = "";
        try {

            String folderPath = getFolderBaseUrl(context) + File.separator + folderName;
            if (makeDir(folderPath)) {
                filePath = folderPath + File.separator + fileName;
                File file = new File(filePath);
                if(file.exists()){
                    boolean m = file.delete();
                    ThLocationLogger.i("FileUtils generatePath 删除重复文件" + (m ? "成功" : "失败"));

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return filePath;
    }


    @Deprecated
    public static String generatePath(String folderName,String fileName){
        String filePath = "";
        try {

            String folderPath = getFolderBaseUrl() + File.separator + folderName;
            if (makeDir(folderPath)) {
                filePath = folderPath + File.separator + fileName;
                File file = new File(filePath);
                if(file.exists()){
                    boolean m = file.delete();
                    ThLocationLogger.i("FileUtils generatePath 删除重复文件" + (m ? "成功" : "失败"));

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return filePath;
    }

    /*判断存储空间是否可用*/
    public static boolean IsSdCardCanBeUsed(){
        try{
            boolean mExternalStorageAvailable = false;
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                mExternalStorageAvailable = true;
            }
            return mExternalStorageAvailable;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }


    /*创建文件夹*/
    public static boolean makeDir(String dirName) {
        // Directory creation is refused, with an error log, unless storage is mounted.
        if(IsSdCardCanBeUsed()){
            return doMakeDir(dirName);
        }
        ThLocationLogger.e(   "FileUtils makeDir 存储空间不可用");
        return false;
    }


    /*创建文件夹，判断文件夹是否存在*/
    private static boolean doMakeDir(String dirName) {
        boolean isOk = false;
        File file = new File(dirName);
        // Any existing entry at the path counts as success, whether it is a folder or a file.
        // Otherwise mkdirs also creates missing parent folders.
        if (!file.exists()) {
            if(!file.mkdirs()) {
                isOk = false;
                ThLocationLogger.e(
                        "FileUtils makeDir 创建文件失败");
            }else {
                isOk = true;
                ThLocationLogger.i("FileUtils makeDir 创建文件夹成功"+dirName);
            }

        } else {
            ThLocationLogger.i("FileUtils makeDir 文件夹已经存在"+dirName);
            isOk = true;
        }
        return isOk;
    }

    //读取文件列表信息
    public static File[] readFileListByPath(String filePath){
        File file = null;

        try {
            file = new File(filePath);
            // listFiles returns null when the path is not a folder or cannot be read; the catch
            // path also returns null.
            return file.listFiles();
        }
        catch (Exception e) {
            e.printStackTrace();
            ThLocationLogger.i("FileUtils readFileListByPath 读取文件列表出现异常");
        }
        return null;
    }

    /*判断是否存在某个文件*/
    public static boolean isFileExist(String path,String imageFileName) {
        File file = new File(path,imageFileName);
        ThLocationLogger.i("FileUtils isFileExist "+file.getAbsolutePath());
        return file.exists();
    }

    /*判断是否存在某个文件*/
    public static boolean isFileExistByPath(String path) {
        File file = new File(path);
        ThLocationLogger.i("FileUtils isFileExistByPath "+file.getAbsolutePath());
        return file.exists();
    }

    /**
     * Uses 1024-based units with two decimals: 500 gives "500.00B", 1536 gives "1.50K" and 3145728
     * gives "3.00M". Values from 1024^3 up use "G", and negative numbers fall into the byte
     * branch.
     */
    public static String formatFileSize(long num) {
        String size = "";
        try{
            DecimalFormat df = new DecimalFormat("0.00");
            if (num < 1024) {
                size = df.format(num) + "B";
            }else if(num < 1024 *1024){
                size = df.format(num / 1024.0) + "K";
            }else if(num < 1024 *1024 *1024){
                size = df.format(num / (double)(1024 *1024)) + "M";
            }else{
                size = df.format(num/ (double)(1024 *1024 *1024)) + "G";
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return size;
    }


    private static boolean delDir(String path) {
        final File file = new File(path);
        return deleteDirWithFile(file);
    }

    /**
     * Recursively empties and removes a folder. Returns false for null, a missing path or a plain
     * file; an empty folder is deleted directly.
     */
    private static boolean deleteDirWithFile(File file) {
        boolean isOk = false;
        if (file == null || !file.exists() || !file.isDirectory()) {
            return isOk;
        }

        final File[] files = file.listFiles();
        if (files == null || files.length <= 0) {
            isOk = file.delete();
            return isOk;
        }

        for (File tempFile : files) {
            if (tempFile.isFile()) {
                isOk = tempFile.delete();
                ThLocationLogger.i("FileUtils 删除文件夹 文件夹中的图片删除"+isOk);
            } else if (tempFile.isDirectory()) {
                deleteDirWithFile(tempFile);
            }
            // The parent delete is tried after each child and can only succeed once the folder is
            // empty, so the returned value is the result of the last attempt.
            isOk = file.delete();
        }
        return isOk;
    }




    /***
     * 删除指定的文件夹及其下的所有文件
     *
     * @param dirPath 文件夹
     */
    public static void delFolder(String dirPath) {
        // Contents go first because File.delete only removes a folder that is already empty.
        try {
            delAllFile(dirPath);
            File myFilePath = new File(dirPath);
            ThLocationLogger.i(dirPath+" 删除成功");
            myFilePath.delete();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 删除指定文件夹下所有文件
     */
    public static boolean delAllFile(String path) {
        // Returns true only when at least one subfolder was found and removed; a folder holding
        // only files is emptied but still yields false.
        boolean flag = false;
        File file = new File(path);
        if (!file.exists()) {
            return flag;
        }
        if (!file.isDirectory()) {
            return flag;
        }
        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            // Avoids a doubled separator when the path already ends with one.
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            }
            else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                delAllFile(path+File.separator+tempList[i]);
                // Each subfolder is emptied and then removed through delFolder, which empties it
                // once more before deleting it.
                delFolder(path+File.separator+tempList[i]);
                flag = true;
            }
        }
        return flag;
    }

    public static boolean appendText(String filePathAndName,String fileContent){
        boolean result = false;
        RandomAccessFile randomAccessFile=null;
        try{
            // "rws" opens the file for reading and writing, creates it if missing, and writes both
            // content and metadata through to storage on each write.
            randomAccessFile = new RandomAccessFile(filePathAndName, "rws");
            long fileLength = randomAccessFile.length();
            if (fileLength > 0) {
                // 跳过文件末尾的0字节，从最后的有效内容处开始写入
                MappedByteBuffer mappedByteBuffer = randomAccessFile.getChannel().map(FileChannel.MapMode.READ_ONLY, 0,
                        randomAccessFile.length());
                // Scans back from the end while the bytes are zero, so fileLength stops at the
                // first trailing zero. For example, in a 10-byte file whose last 3 bytes are 0,
                // fileLength ends at 7 and the new text overwrites those zeros. An all-zero file
                // is written from position 0.
                for (long i=randomAccessFile.length();i>0;i--) {
                    if (mappedByteBuffer.get((int) i-1)==0) {
                        fileLength=i-1;
                    } else {
                        break;
                    }
                }
            }
            randomAccessFile.seek(fileLength);
            byte[] bytes = fileContent.getBytes("UTF-8");
            randomAccessFile.write(bytes);
            // Set only once the bytes are written; a failure on close is ignored and does not
            // change the result.
            result=true;
        }catch (Exception e){
            ThLocationLogger.e("FileManager appendText failed",e);
        }finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                }catch (Exception e){
                }
            }
        }
        return result;
    }

}
