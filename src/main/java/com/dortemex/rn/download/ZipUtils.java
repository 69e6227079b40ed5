/*
 * Unpacks zip archives from app assets or from files into a target folder, copies and deletes
 * directory trees, lists folder contents and checks downloaded files against an MD5 value. The
 * three unzip methods are independent of each other: unZipAssets and unzipFolder stream entries
 * through ZipInputStream, while unzipTask reads entries by random access through ZipFile.
 * unzipFolder and unzipTask drop entries whose paths would land outside the output folder, each by
 * its own test. checkFileMd5 relies on getFileMD5 producing lowercase hex, so the expected value
 * must use the same form.
 */
package com.dortemex.rn.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dortemex.rn.utils.RNLogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * description: Zip 解压及文件复制、删除、校验工具
 *
 */
public class ZipUtils {
    /**
     * Creates each file's parent folders before writing, since a file entry can come before its
     * folder entry. Any IO failure propagates to the caller and leaves the entries already written
     * on disk.
     */
    public static void unZipAssets(Context context, String inputZip, String outZipPath) throws IOException {
        File file = new File(outZipPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        InputStream inputStream = context.getAssets().open(inputZip);
        ZipInputStream zipIn = new ZipInputStream(inputStream);
        ZipEntry entry = zipIn.getNextEntry();
        // One shared 1 MB buffer is reused for every entry.
        byte[] buffer = new byte[BUFF_SIZE]; // 设定缓冲区大小
        while (entry != null) {
            if (!entry.isDirectory()) { // 如果不是目录（文件夹），即为文件
                File outFile = new File(outZipPath + File.separator + entry.getName());
                outFile.getParentFile().mkdirs();
                outFile.createNewFile();
                int len = 0;
                FileOutputStream out = new FileOutputStream(outFile);
                // ZipInputStream.read stops at the end of the current entry, so this loop copies
                // exactly one entry.
                while ((len = zipIn.read(buffer)) > 0) { // 循环将输入流写入到缓冲区当中
                    out.write(buffer, 0, len);
                }
                out.close();
            } else {
                File fileNode = new File(outZipPath + File.separator + entry.getName());
                // mkdir creates only the last level, which is enough once earlier entries have
                // made the parents.
                fileNode.mkdir();
            }
            entry = zipIn.getNextEntry(); // 读取下一个ZipEntry
        }
        zipIn.close();
    }

    /**
     * Folder and file entries are checked with isInsideFolder, and those that resolve outside
     * outputFolder are logged and skipped rather than failing the whole unzip.
     */
    public static void unzipFolder(String zipFilePath, String outputFolder) throws Exception {
        RNLogUtils.d("JsBridgeDebug EWSDK do unZip");
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFilePath));
        RNLogUtils.d("JsBridgeDebug tempfile="+outputFolder);
        File tempfolder = new File(outputFolder);
        if (!tempfolder.exists()) {
            tempfolder.mkdirs();
        }
        ZipEntry entry;
        String entryName;
        while ((entry = inZip.getNextEntry()) != null) {
            entryName = entry.getName();
            // Is this a folder?
            if (entry.isDirectory()) {
                // Directory entry names end with a slash, so "img/" becomes "img" before it is
                // joined to the output path.
                entryName = entryName.substring(0, entryName.length() - 1);
                File folder = new File(outputFolder + File.separator + entryName);
                if (!isInsideFolder(outputFolder, folder)) {
                    RNLogUtils.e("entryName: " + entryName + " is outside of " + outputFolder);
                    continue;
                }
                folder.mkdirs();
            } else {
                // Create the file on the file system
                File newFile = new File(outputFolder + File.separator + entryName);
                if (!isInsideFolder(outputFolder, newFile)) {
                    RNLogUtils.e("entryName: " + entryName + " is outside of " + outputFolder);
                    continue;
                }
                // An existing file is not recreated, but opening the FileOutputStream below
                // truncates it, so entry contents overwrite it.
                if (!newFile.exists()) {
                    newFile.getParentFile().mkdirs();
                    newFile.createNewFile();
                }
                FileOutputStream outInner = new FileOutputStream(newFile);
                // Copy the bytes
                byte[] buffer = new byte[1024];
                int n;
                while ((n = inZip.read(buffer)) != -1) {
                    outInner.write(buffer, 0, n);
                    outInner.flush();
                }
                // Close the streams
                outInner.close();
            }
        }
        inZip.close();
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the test.
     * For example, the entry "../x" under "/data/out" resolves to "/data/x" and returns false.
     */
    private static boolean isInsideFolder(String folder, File target) throws IOException {
        String base = new File(folder + File.separator).getCanonicalPath();
        String path = target.getCanonicalPath();
        // The trailing separator keeps a sibling such as "/data/out2" from matching the base
        // "/data/out" by plain prefix.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    public static void unzipTask(String zipFilePath, String outputFolder) {
        ZipFile zipFile = null;
        try {
            File unzippedDirectory = new File(outputFolder);
            if (!unzippedDirectory.exists()) {
                unzippedDirectory.mkdirs();
            }
            zipFile = new ZipFile(zipFilePath);
            Enumeration entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry) entries.nextElement();
                // Backslashes are turned into forward slashes first, so the "../" test below also
                // catches entries written as "..\".
                String entryName = zipEntry.getName().replace("\\", "/");//统一路径分隔符为"/"
                //如果路径中有"../",可能有安全隐患
                if (entryName.contains("../")) {
                    RNLogUtils.e("entryName: " + entryName + " is dangerous!");
                    continue;
                }
                RNLogUtils.i("RNSDK entryName: " + entryName);
                InputStream in = null;
                BufferedOutputStream out = null;
                try {
                    if (zipEntry.isDirectory()) {
                        File dir = new File(outputFolder + File.separator + entryName);
                        if (!dir.exists() && !dir.mkdirs()) {
                            // Thrown inside the loop and caught below, so one folder that cannot
                            // be created stops every remaining entry.
                            throw new RuntimeException(dir.getAbsolutePath() + " file mkdir failed.");
                        }
                    } else {
                        File file = new File(outputFolder + File.separator + entryName);
                        file.getParentFile().mkdirs();
                        if (!file.exists() && !file.createNewFile()) {
                            throw new RuntimeException(file.getAbsolutePath() + " file mkdir failed.");
                        }
                        int len = 0;
                        byte[] buffer = new byte[1024 * 4];
                        out = new BufferedOutputStream(new FileOutputStream(file));
                        in = zipFile.getInputStream(zipEntry);
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                        if (in != null) {
                            in.close();
                        }
                        out.close();
                    }

                } finally {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                }
            }
        } catch (Exception e) {
            // Every failure is rethrown unchecked, so callers need not declare it. Files extracted
            // before the failure stay on disk.
            throw new RuntimeException(e);
        } finally {
            try {
                if (zipFile != null) {
                    // The archive is closed on both the success path and the failure path. An
                    // error while closing is only printed.
                    zipFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //文件夹复制
    public static boolean copyFolder(String sourcePath, String newPath) {
        try {
            //如果文件夹不存在，则建立新文件夹
            File newDirPath = new File(newPath);
            if (!newDirPath.exists()) {
                boolean mkdirs = newDirPath.mkdirs();
                if (!mkdirs) {
                    Log.e("--Method--", "copyFolder: cannot create directory.");
                    return false;
                }
            }
            File source = new File(sourcePath);
            // list() returns null when sourcePath is not a readable directory. The loop then
            // throws, and the catch below turns that into false.
            String[] file = source.list();

            for (String s : file) {
                File sourceFile;
                // Avoids a doubled separator when sourcePath already ends with one.
                if (sourcePath.endsWith(File.separator)) {
                    sourceFile = new File(sourcePath + s);
                } else {
                    sourceFile = new File(sourcePath + File.separator + s);
                }
                if (sourceFile.isDirectory()) {
                    //如果是子文件夹
                    if (!copyFolder(sourcePath + "/" + s, newPath + "/" + s)) {
                        return false;
                    }
                } else {
                    //判断文件可用性
                    if (!sourceFile.exists()) {
                        Log.e("--Method--", "copyFolder:  oldFile not exist.");
                        return false;
                    } else if (!sourceFile.isFile()) {
                        Log.e("--Method--", "copyFolder:  oldFile not file.");
                        return false;
                    } else if (!sourceFile.canRead()) {
                        Log.e("--Method--", "copyFolder:  oldFile cannot read.");
                        return false;
                    }
                    FileInputStream fis = new FileInputStream(sourceFile);
                    // Files are written flat into newPath under their own names, and an existing
                    // file there is overwritten.
                    FileOutputStream fos = new FileOutputStream(newPath + "/" + sourceFile.getName());
                    byte[] buffer = new byte[1024];
                    int byteRead;
                    while ((byteRead = fis.read(buffer)) != -1) {
                        fos.write(buffer, 0, byteRead);
                    }
                    fis.close();
                    fos.flush();
                    fos.close();
                }
            }
            return true;
        } catch (Exception e) {
            // Any exception, including one from a missing source, gives false, which callers
            // cannot tell apart from the checks above.
            return false;
        }
    }

    /**
     * Used only by unZipAssets.
     */
    private static final int BUFF_SIZE = 1024 * 1024;  // 1M Byte

    /**
     * 删除目录及其下所有文件
     *
     * @param file 文件路径
     */
    public static void deleteAllFiles(File file) {
        // listFiles returns null for a plain file or a missing path, so the method then returns
        // without deleting anything at this level.
        File[] files = file.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Children are removed before their folder because File.delete does not remove a
                // non-empty directory.
                deleteAllFiles(f);
                try {
                    f.delete();
                } catch (Exception e) {
                    RNLogUtils.e(e.getMessage());
                }
            } else {
                if (f.exists()) {
                    // On a plain file this call returns at once because listFiles gives null, so
                    // only the delete below acts.
                    deleteAllFiles(f);
                    try {
                        f.delete();
                    } catch (Exception e) {
                        RNLogUtils.e(e.getMessage());
                    }
                }
            }
        }
        if (file.exists()) {
            // Finally removes the root folder itself once it has been emptied.
            file.delete();
        }
    }

    /**
     * Returns full paths of the direct children only, not of nested levels. path must name an
     * existing directory, otherwise listFiles gives null and the loop throws.
     */
    public static List<String> getFiles(String path, boolean onlyFolder) {
        List<String> list = new ArrayList<>();
        File srcFile = new File(path);
        for (File file : srcFile.listFiles()) {
            if (onlyFolder) {
                if (file.isDirectory()) {
                    list.add(file.toString());
                }
            } else {
                if (file.isFile()) {
                    list.add(file.toString());
                }
            }
        }
        return list;
    }

    /**
     * 文件校验
     *
     * @param downLoadZipPath 文件路径
     * @param md5             期望的MD5值
     */
    public static boolean checkFileMd5(String downLoadZipPath, String md5) {
        //md5为空时，不校验
        boolean check = true;
        // An empty or null expected value skips the check and returns true.
        if (!TextUtils.isEmpty(md5)) {
            File file = new File(downLoadZipPath);
            // Comparison is case-sensitive against lowercase hex, and a null result from
            // getFileMD5 never equals md5, so it yields false.
            if (file.exists() && md5.equals(getFileMD5(downLoadZipPath))) {
                check = true;
            } else {
                check = false;
            }
        }
        return check;
    }

    //获取文件MD5
    public static String getFileMD5(String filePath) {
        FileInputStream fis;
        try {
            fis = new FileInputStream(new File(filePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A missing file gives null rather than an exception.
            return null;
        }
        if (fis == null) {
            return null;
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        if (md5 == null) {
            return null;
        }
        byte[] buffer = new byte[1024];
        int len = -1;
        try {
            while ((len = fis.read(buffer, 0, 1024)) != -1) {
                md5.update(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // BigInteger drops leading zero bytes, so "%032x" pads back to 32 hex digits; a digest
        // beginning with byte 0x0a still produces a string that starts with "0a".
        return String.format("%032x", new BigInteger(1, md5.digest()));
    }
}
