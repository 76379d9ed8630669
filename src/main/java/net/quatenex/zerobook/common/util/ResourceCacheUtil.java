/*
 * Caches remote resources under FileUtil's BASE_DIR + "/cache/", naming each file by the MD5 of
 * its URL plus its file extension. lazyLoad returns a stream for a file already cached; otherwise
 * it queues the URL on a shared stack for one background thread, which downloads queued items
 * until the stack is empty. A request for an uncached URL therefore gets null. Caching happens
 * only when the "user_data_cache" preference is "true" and the context's isSelfUrl accepts the
 * URL. deleteOverTimeResource and deleteResource run through ThreadUtils.schedule, removing files
 * by age or clearing the cache folder.
 */
package net.quatenex.zerobook.common.util;

import android.os.Environment;

import java.io.File;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Stack;

import net.quatenex.zerobook.common.util.http.HttpUtil;
import net.quatenex.zerobook.common.util.log.LogUtil;

/**
 * 资源预读取工具
 *
 */
public class ResourceCacheUtil {

    private static final String BASE_DIR = "/cache/";

    /**
     * Shared last-in-first-out queue of {url, relative file path} pairs, so the newest requests
     * are downloaded first.
     */
    private static Stack<String[]> stack = new Stack<String[]>();

    /**
     * Holds the worker thread while one is running. It is read and written under the class lock,
     * and the worker clears it under that same lock when it finds the stack empty, so a later call
     * starts a new worker.
     */
    private static Thread runThread = null;

    /**
     * 对远程资源进行预缓存
     * @param strUrl
     *            http: or https: 开头
     */
    public static InputStream lazyLoad(String strUrl) {
        // Caching is opt-in: any value other than the string "true", including an absent key,
        // disables it.
        if(!"true".equals(DataUtil.getData("user_data_cache"))){
            return null;
        }
        if (ValidateUtil.isBlank(strUrl)) {
            return null;
        }

        if (!ContextUtil.getContext().isSelfUrl(strUrl)) {
            return null;
        }
        try {
            String mk = Util.md5(strUrl);
            String ext = UrlUtil.getFileExt(strUrl);
            // The cache name is the URL's MD5 plus the extension from UrlUtil.getFileExt, e.g.
            // /cache/<md5>.<ext>; FileUtil then prefixes BASE_DIR.
            String absoluteUrl = BASE_DIR + mk + "." + ext;
            long size = FileUtil.getFileSize(absoluteUrl);
            // A size of 0 covers both a missing file and an empty one, so either case is queued
            // for download again.
            if (size > 0) {
                return FileUtil.getInputStream(absoluteUrl);
            }
            // If hashing or opening the stream throws, the error is only logged, and the worker
            // check below still runs.
            stack.push(new String[] { strUrl, absoluteUrl });
        } catch (Exception e) {
            LogUtil.error(e, ResourceCacheUtil.class);
        }
        // The worker is checked and created under the class lock, the same lock the worker takes
        // to pop and to clear runThread, so only a single worker loop drains the stack.
        synchronized (ResourceCacheUtil.class) {
        if (runThread == null) {
            runThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    while (true) {
                        String[] data;
                        synchronized (ResourceCacheUtil.class) {
                            if (stack.isEmpty()) {
                                runThread = null;
                                return;
                            }
                            data = stack.pop();
                        }
                        String url = data[0];
                        String file = data[1];
                        try {
                            if (url != null) {
                                long size = FileUtil.getFileSize(file);
                                // The size is checked again because the same URL can be queued
                                // twice, and an earlier entry may already have downloaded it.
                                if (size <= 0) {
                                    HttpUtil.downLoadFile(url, file);
                                }
                            }
                        } catch (Exception e) {
                            try {
                                if (file != null) {
                                    // A failed download can leave a partial file; deleting it
                                    // keeps a later size check from treating that file as cached.
                                    FileUtil.deleteFile(file);
                                }
                            } catch (Exception e1) {
                            }
                            // UnknownHostException, commonly raised when there is no network, is
                            // not logged.
                            if (!(e instanceof UnknownHostException)) {
                                LogUtil.error(e, getClass());
                            }
                        }
                    }
                }
            });
            runThread.start();
        }
        }
        return null;
    }

    /**
     * 删除超时资源文件
     * @return void
     */
    public static void deleteOverTimeResource() {
        ThreadUtils.schedule(new Runnable() {

            @Override
            public void run() {
                // The String overloads resolve folders under FileUtil's BASE_DIR, while the File
                // overloads take the app's internal and external cache directories as they are.
                deleteFile(ResourceCacheUtil.BASE_DIR, 604800000L);// 7天
                // 删除媒体资源文件
                deleteFile("/mediaData/", 86400000L);// 1天
                // 删除课程文件
                deleteFile("/courseFile/", 2592000000L);// 30天
                // 删除广告文件
                deleteFile("/advertisement/", 86400000L);// 1天
                deleteFile(ContextUtil.getContext().getCacheDir(), 604800000L);// 7天
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    deleteFile(ContextUtil.getContext().getExternalCacheDir(),
                            604800000L);// 7天
                }
            }

        });
    }

    /**
     * Deletes only direct children whose last-modified time is earlier than now minus outTime.
     * With 86400000, a file modified 25 hours ago is removed and one modified 23 hours ago is
     * kept. A non-empty subdirectory stays, because File.delete returns false for it without
     * throwing.
     */
    private static void deleteFile(String path, long outTime) {
        File[] files = FileUtil.getFiles(path);
        long currTime = new Date().getTime();
        currTime -= outTime;
        if (files != null && files.length > 0) {
            for (File f : files) {
                long lastModified = f.lastModified();
                if (lastModified < currTime) {
                    try {
                        f.delete();
                    } catch (Exception e) {
                        LogUtil.error(e, ResourceCacheUtil.class);
                    }
                }
            }
        }
    }

    /**
     * Applies the same age rule as the String overload, but to an absolute directory, and returns
     * early when the path is not a directory.
     */
    private static void deleteFile(File path, long outTime) {
        if (!path.isDirectory()) {
            return;
        }
        File[] files = path.listFiles();
        long currTime = new Date().getTime();
        currTime -= outTime;
        if (files != null && files.length > 0) {
            for (File f : files) {
                long lastModified = f.lastModified();
                if (lastModified < currTime) {
                    try {
                        f.delete();
                    } catch (Exception e) {
                        LogUtil.error(e, ResourceCacheUtil.class);
                    }
                }
            }
        }
    }

    /**
     * 删除缓存资源文件
     * @return void
     */
    public static void deleteResource() {
        ThreadUtils.schedule(new Runnable() {

            @Override
            public void run() {
                try {
                    // The cache folder is first renamed to "/cache1/", so lazyLoad, which works
                    // under "/cache/", no longer sees the files being deleted. Only the direct
                    // files are deleted before the folder itself.
                    File oldDir = FileUtil.getFile(BASE_DIR);
                    if (oldDir.exists()) {
                        String tmp = "/cache1/";
                        File tmpDir = FileUtil.rename(oldDir, tmp);
                        File[] files = tmpDir.listFiles();
                        for (File file : files) {
                            file.delete();
                        }
                        tmpDir.delete();
                    }
                } catch (Exception e) {
                    LogUtil.error(e, getClass());
                }
            }
        });
    }
}
