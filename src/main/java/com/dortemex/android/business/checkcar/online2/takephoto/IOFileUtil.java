/*
 * Copies a named asset into the app's internal files directory and reads such a file back as one
 * string, through one lazily created shared instance. Each method builds the target path the same
 * way, as the files directory plus "/" plus the name. A name written by writeFile is therefore
 * found again by publicFilePath, isFileExist and readFile. The externalStoragePath field is
 * overwritten at the start of each path-building call, so it carries nothing useful between calls.
 */
package com.dortemex.android.business.checkcar.online2.takephoto;

import android.app.Activity;

import com.dortemex.android.lib.util.log.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class IOFileUtil {
    /**
     * Set to context.getFilesDir() at the start of writeFile, publicFilePath and readFile.
     */
    private String externalStoragePath;
    private static volatile IOFileUtil instance;

    /**
     * Double-checked locking. The volatile field lets the unlocked first check see a fully built
     * instance. The second check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static IOFileUtil getInstance() {
        if (instance == null) {
            synchronized (IOFileUtil.class) {
                if (instance == null) {
                    instance = new IOFileUtil();
                }
            }
        }
        return instance;
    }

    private IOFileUtil() {
    }

    /**
     * 从assets里读取到手机里
     *
     * @param context
     * @param fileName
     * @return
     */
    public String writeFile(Activity context, String fileName) {
        externalStoragePath = context.getFilesDir().getAbsolutePath();
        String destinationFilePath = externalStoragePath + "/" + fileName;
        LogUtil.i("IOFileUtil", "writeFile destinationFilePath = " + destinationFilePath);
        // 下面是读取assets下的资源文件，从assets目录中复制到应用的files目录中
        try {
            InputStream open = context.getAssets().open(fileName);
            OutputStream fos = new FileOutputStream(destinationFilePath);
            byte[] buffer = new byte[1024];
            //一次读取1024字节，读取到缓冲区buffer，返回读取字节数，到末尾时返回-1。
            int i = 0;
            // The loop ends when read returns -1 at end of stream. A 2500-byte asset is copied in
            // passes of 1024, 1024 and 452 bytes. The write uses i, so on the last pass the old
            // bytes left at the end of the buffer are not copied.
            while ((i = open.read(buffer)) > 0) {
                //从buffer中取出i个字节写入 os 的输出流
                fos.write(buffer, 0, i);
            }
            //清空 os 的缓冲区，让缓冲区中的数据全部输出。
            fos.flush();
            //关闭数据流
            fos.close();
            open.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return destinationFilePath;
    }

    /**
     * 路径
     * @param context
     * @param fileName
     * @return
     */
    public String publicFilePath(Activity context, String fileName) {
        externalStoragePath = context.getFilesDir().getAbsolutePath();
        String destinationFilePath = externalStoragePath + "/" + fileName;
        return destinationFilePath;
    }

    /**
     * 判断文件是否存在
     * @param filePath
     * @return
     */
    public boolean isFileExist(String filePath) {
        LogUtil.i("IOFileUtil", "readFile filePath = " + filePath);
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * 从应用里找
     *
     * @param context
     * @param fileName
     * @return
     */
    public String readFile(Activity context, String fileName) {
        externalStoragePath = context.getFilesDir().getAbsolutePath();
        String destinationFilePath = externalStoragePath + "/" + fileName;
        LogUtil.i("IOFileUtil", "readFile destinationFilePath = " + destinationFilePath);
        try {
            File file = new File(destinationFilePath);
            if (!file.exists()) {
                return "";
            }
            FileInputStream is = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
            br.close();
            is.close();
            return builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

}
