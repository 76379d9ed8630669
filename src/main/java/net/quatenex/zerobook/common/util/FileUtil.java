/*
 * Resolves every relative path against BASE_DIR, a "zerobook" folder on external storage, and
 * offers write, append, delete, size, listing and rename helpers over it. Most writing methods
 * first call canFile() and return false or null when external storage is not mounted, while read
 * helpers such as getFile, getFileSize and isExists skip that check. The writers create missing
 * parent directories before opening a stream and close the stream in a finally block, swallowing
 * any error from close. The media helpers name new files by a timestamp with second resolution
 * under BASE_DIR + "/mediaData".
 */
package net.quatenex.zerobook.common.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.quatenex.zerobook.common.business.view.BaseWebView;
import net.quatenex.zerobook.common.util.log.LogUtil;

/**
 * 文件操作工具
 * 
 */
public class FileUtil {

    /**
     * Type codes accepted by getOutputMediaFile; any other value makes it return null.
     */
    public final static int MEDIA_TYPE_IMAGE = 1;
    public final static int MEDIA_TYPE_VIDEO = 2;

    //缓存根目录
    public static final String BASE_DIR = Environment.getExternalStorageDirectory() + "/zerobook";

    /**
     * 写入字符串到指定文件
     * @param content
     * @param path
     * @return
     * @throws IOException
     */
    public static boolean saveFile(String content, String path) throws IOException {

        //内存不可读
        if(!canFile()){
            return false;
        }

        // The path is concatenated with no separator, so it needs a leading "/": "/a/b.txt"
        // becomes …/zerobook/a/b.txt, while "a.txt" would become …/zerobooka.txt.
        File file = new File(BASE_DIR  + path);
        if (!file.exists()) {
            File dir = file.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        FileOutputStream fos = null;
        try {
             // FileOutputStream truncates an existing file, so saveFile replaces its content;
             // writeFileEnd appends instead.
             fos = new FileOutputStream(file);
            // getBytes() encodes with the platform default charset.
            fos.write(content.getBytes());
            return true;
        } catch (IOException e) {
            // The exception is rethrown so callers see write failures; the finally block still
            // closes the stream.
            throw e;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 获取指定文件
     * @param path
     * @return
     */
    public static File getFile(String path) {
        return new File(BASE_DIR + path);
    }

    /**
     * 获取指定文件输入流
     * @param path
     * @return
     */
    public static InputStream getInputStream(String path) throws FileNotFoundException {
        return new FileInputStream(BASE_DIR + path);
    }

    /**
     * 删除一个文件或删除一个目录
     * @param path
     * @return 是否删除成功
     */
    public static boolean deleteFile(String path) {
        if (!canFile()) {
            return false;
        }

        File file = new File(BASE_DIR + path);
        // Deletes children depth-first by recursing with the relative path. It stops at the first
        // child that fails and leaves the remaining children in place, because the directory
        // itself can only be removed once it is empty.
        if (file.isDirectory()) {
            String[] children = file.list();
            for (int i = 0; i < children.length; i++) {
                if (!deleteFile(path + "/" + children[i])) {
                    return false;
                }
            }
        }
        boolean result = false;
        // A path that does not exist counts as deleted, so deleting the same path twice returns
        // true both times.
        if (file.exists()) {
            result = file.delete();
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 创建文件夹（多层）
     * @param path
     * @return
     */
    public static boolean mkdir(String path) {
        if (!canFile()) {
            return false;
        }

        File file = new File(BASE_DIR + path);
        if (!file.exists()) {
            // The result of mkdirs() is not used; false is returned only when storage is not
            // mounted.
            file.mkdirs();
        }
        return true;
    }

    /**
     * 在指定文件尾部写入数组，注：文件不存在，会创建。
     * @param bytes
     *            待写入数组
     * @param path
     *            相对path
     * @return
     * @throws IOException
     */
    public static Boolean writeFileEnd(byte[] bytes, String path) throws IOException {

        //内存不可读
        if(!canFile()){
            return false;
        }


        File file = new File(BASE_DIR + path);
        if (!file.exists()) {
            File dir = file.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(BASE_DIR + path, "rw");

            // Seeking to the current length puts the write after the existing bytes. For a new
            // file the length is 0, so the write starts at the beginning.
            long fileLength = raf.length();
            raf.seek(fileLength);
            raf.write(bytes);
            return true;
        } catch (IOException e) {
            throw e;
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 文件重命名
     * @param file
     * @param newPath
     * @return
     */
    public static File rename(File file, String newPath) {
        //内存不可读
        if(!canFile()){
            return null;
        }
        // Any existing file at the target is deleted first. The target File is returned whether or
        // not renameTo succeeded, because its boolean result is not used.
        File newFile = new File(BASE_DIR + newPath);
        if (newFile.exists()) {
            newFile.delete();
        }
        newFile.getParentFile().mkdirs();
        file.renameTo(newFile);
        return newFile;
    }

    /**
     * 获取文件大小
     * @param path
     * @return
     */
    public static long getFileSize(String path) {
        // File.length() gives 0 for a missing file, and ResourceCacheUtil treats a size of 0 as
        // not cached.
        return new File(BASE_DIR + path).length();
    }

    /**
     * 判断文件是否存在
     * @param filePath
     * @return true：存在；false：不存在
     */
    public static boolean isExists(String filePath) {
        return new File(BASE_DIR + filePath).exists();
    }

    /**
     * 判断是否可以读写文件
     */
    public static boolean canFile() {
        // Only the MEDIA_MOUNTED state counts, so a read-only mount also returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取文件最近修改日期
     */
    public static long getFileDate(String path) {
        return new File(BASE_DIR + path).lastModified();
    }

    /**
     * 获取文件夹中文件集合
     * @param dir
     * @return
     */
    public static File[] getFiles(String dir) {
        // listFiles() returns null when the path is not a readable directory; getFilesSize checks
        // for this.
        return new File(BASE_DIR + dir).listFiles();
    }

    /**
     * 获取文件夹中文件的总大小
     * @param dir
     * @return
     */
    public static long getFilesSize(String dir) {
        File[] files = getFiles(dir);
        if (files == null) {
            return 0;
        }
        long size = 0;
        // Sums only the direct entries; a subdirectory adds its own length() value, not the size
        // of its contents.
        for (int i = 0; i < files.length; i++) {
            size += files[i].length();
        }
        return size;
    }

    /**
     * 获取webView截屏
     * @param v
     * @return
     */
    public static Bitmap captureWebViewVisibleSize(BaseWebView v) {
        // getDrawingCache() returns null when drawing-cache is disabled on the view.
        return v.getDrawingCache();
    }

    /**
     * Builds a timestamped File under BASE_DIR/mediaData and creates only the directory, not the
     * file. An image is named img_<yyyyMMdd_HHmmss>.jpg, so two requests in the same second get
     * the same name. Returns null if the directory cannot be made or the type is unknown.
     */
    public static File getOutputMediaFile(int type){
        //To be safe, you should check that the SDCard is mounted
        //using Environment.getExternalStorageState() before doing this.

        File mediaStorageDir = new File(BASE_DIR + "/mediaData");
        // This location works best if you want the created images to be shared
        // between applications and persist after your app has been uninstalled.

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                LogUtil.error("failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = null;
        if (type == MEDIA_TYPE_IMAGE){
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "img_"+ timeStamp + ".jpg");
        } else if(type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "video_"+ timeStamp + ".mp4");
        }

        return mediaFile;
    }

    /**
     * 保存图片
     * @param bitmap
     * @param filePath
     * @return
     */
    public static String saveBitmap(Bitmap bitmap, String filePath) throws IOException {
        //内存不可读
        if(!canFile()){
            return null;
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fileAbsoluteName;
        // A blank filePath selects a generated name under /mediaData. A non-blank filePath is used
        // as given, as an absolute path, rather than relative to BASE_DIR as in the other helpers.
        if (ValidateUtil.isBlank(filePath)) {
            fileAbsoluteName = BASE_DIR + "/mediaData" + File.separator + "img_"+ timeStamp + ".jpg";
        } else {
            fileAbsoluteName = filePath;
        }
        File file = new File(fileAbsoluteName);
        if (!file.exists()) {
            File dir = file.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // Quality 100 is the JPEG maximum; the boolean result of compress() is not checked.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            // The stream is flushed and closed before the media-scanner broadcast, so the file is
            // complete when it is scanned.
            bos.close();
            // 通知android相册刷新
            ContextUtil.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + file.getAbsolutePath())));
            // Returns the absolute path, so callers that passed a blank filePath can find the
            // generated file.
            return file.getAbsolutePath();
        } catch (IOException ex) {
            throw ex;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
