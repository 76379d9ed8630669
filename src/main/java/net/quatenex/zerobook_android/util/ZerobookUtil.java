/*
 * Stateless helpers used across the app. URL helpers resolve relative paths against the server
 * domain or the stored upload base and check whether a link belongs to the app. Time helpers
 * format durations given in seconds. Quiz helpers map options to letters starting at A, and
 * multiple answers are joined with "@#@". Media helpers read a video's duration, save its
 * thumbnail, and re-encode an image into the cache directory.
 */
package net.quatenex.zerobook_android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.quatenex.zerobook.common.util.DataUtil;
import net.quatenex.zerobook.common.util.FileUtil;
import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook.common.util.ValidateUtil;
import net.quatenex.zerobook.common.util.log.LogUtil;
import net.quatenex.zerobook_android.application.ZerobookApplication;

public class ZerobookUtil {
    /**
     * Both constants are in seconds, so every time formatter below expects seconds.
     */
    private static final long HOUR = 60 * 60;
    private static final long MINUTE = 60;

    /**
     * 获取地址
     */
    public static String getPage(String page) {
        if (page == null) {
            return page;
        }
        // indexOf(...) == 0 is a prefix test, and "http" also matches https; anything else is
        // treated as a path relative to the domain.
        if (page.indexOf("http") == 0 || page.indexOf("file:///") == 0) {
            return page;
        }
        return UrlUtil.createUrl(getDomain(), page);
    }

    public static String getUploadFileUrl(String url) {
        if (url == null) {
            return url;
        }
        if (url.indexOf("http") != 0 && url.indexOf("file:///") != 0) {
            // A relative name is appended, after a slash, to the stored upload base URL.
            url = DataUtil.getData("user_data_upload_file_url") + "/" + url;
        }
        return url;
    }

    /**
     * 获取默认页面
     */
    public static String getDefaultPage() {
        String page = DataUtil.getData("user_data_default_page");
        if (ValidateUtil.isBlank(page)) {
            page = getDomain();
        }
        return page;
    }

    public static String getConfigUrl() {
        return getDomain() + "/mobileConfig.htm";
    }

    public static String getDomain() {
        // The system property zerobook.domain points the app at another server, e.g. one on this machine.
        return System.getProperty("zerobook.domain", "http://m.school-app.example");
    }

    /**
     * 是否是本应用的链接
     */
    public static boolean isZerobookUrl(String url) {
        if (ValidateUtil.isBlank(url)) {
            return false;
        }

        // Only the input is lowercased and trimmed; the stored prefixes are compared unchanged.
        url = url.toLowerCase(Locale.getDefault()).trim();

        // 文件地址
        String fileUrl = DataUtil.getData("user_data_file_url");
        if (fileUrl != null && url.startsWith(fileUrl)) {
            return true;
        }
        // 上传文件地址
        String uploadFileUrl = DataUtil.getData("user_data_upload_file_url");
        if (uploadFileUrl != null && url.startsWith(uploadFileUrl)) {
            return true;
        }

        // 手机版地址
        String mobileUrl = ZerobookUtil.getDomain();
        if (mobileUrl != null && url.startsWith(mobileUrl)) {
            return true;
        }
        // 404地址
        if (url.startsWith("file:///android_asset/404.html")) {
            return true;
        }
        return false;
    }

    public static boolean isMobilePage(String url) {
        // Anything without an http(s) scheme, such as a file or relative URL, counts as a mobile
        // page.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return true;
        }
        String domain = UrlUtil.getDomain(url);
        if (ValidateUtil.isBlank(domain)) {
            return false;
        }
        // True only when the extracted domain string equals getDomain() exactly.
        return domain.equals(ZerobookUtil.getDomain());
    }

    /**
     * 把double类型转换为字符串
     */
    public static String priceToStr(Double price) {
        // Always gives two decimals, for example 3.5 becomes "3.50".
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        return df.format(price);
    }

    public static String getVideoTimeStr(long time) {
        // For example, 3725 s gives hour 1, minute (3725 - 3600) / 60 = 2 and second 5, so
        // "01:02:05"; 65 s gives "01:05" because the hour part is only added when it is above
        // zero.
        long hour = time / HOUR;
        long minute = (time - (hour * HOUR)) / MINUTE;
        long second = time - (hour * HOUR) - (minute * MINUTE);

        String str = "";
        if (hour > 0) {
            str = str + String.format("%02d", hour) + ":";
        }

        str = str + String.format("%02d", minute) + ":";
        str = str + String.format("%02d", second);

        if (TextUtils.isEmpty(str)) {
            str = "00:00";
        }
        return str;
    }

    public static String getHourStr(long time) {
        String str = "";
        // Whole hours only, for example 7200 gives "02"; anything under an hour gives "00", and
        // 100 hours or more gives more than two digits.
        long hour = time / HOUR;
        if (hour > 0) {
            str = str + String.format("%02d", hour);
        }

        if (TextUtils.isEmpty(str)) {
            str = "00";
        }
        return str;
    }

    public static String getMinuteStr(long time) {
        String str = "";
        // Minutes within the hour, for example 3725 % 3600 = 125, and 125 / 60 = 2, giving "02".
        long minute = time % (HOUR) / MINUTE;
        if (minute > 0) {
            str = str + String.format("%02d", minute);
        }
        if (TextUtils.isEmpty(str)) {
            str = "00";
        }
        return str;
    }

    public static String getSecondStr(long time) {
        String str = "";
        // Seconds within the minute, for example 3725 % 60 = 5, giving "05".
        long second = time % (MINUTE);
        if (second > 0) {
            str = str + String.format("%02d", second);
        }
        if (TextUtils.isEmpty(str)) {
            str = "00";
        }
        return str;
    }

    /**
     * 获取视频的时长
     */
    public static long getVideoDuration(String path) {
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(path);
            String bitmap = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration metadata is in milliseconds and is truncated to whole seconds, for
            // example 90500 gives 90. A bad path or missing metadata is caught, and the method
            // returns 0.
            return Long.parseLong(bitmap) / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // The retriever is released in finally whether or not extraction succeeded; a
                // release failure is only logged.
                retr.release();
            } catch (RuntimeException | IOException e) {
                LogUtil.error(e, ZerobookUtil.class);
            }
        }
        return 0;
    }

    /**
     * 获取视频的首帧图片
     */
    public static String getVideoThumbnail(String path) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        // 执行成功返回视频缩略图，失败返回null
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, 640, 480, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        // 保存图片
        String savePath = null;
        if (bitmap != null) {
            try {
                savePath = FileUtil.saveBitmap(bitmap, null);
            } catch (IOException e) {
                LogUtil.error(e, ZerobookUtil.class);
            }
        }
        // Returns the saved path, or null when there was no frame or saving failed.
        return savePath;
    }

    //创建题选项
    public static List<String> getQuestionOption(int count) {
        List<String> strings = new ArrayList<String>();
        for (int index = 0; index < count; index++) {
            // Code 65 is 'A', so a count of 3 gives [A, B, C].
            strings.add(String.valueOf((char) (index + 65)));
        }
        return strings;
    }

    //得到下标
    public static int getQuestionOption(String option) {
        if (option == null || option.length() == 0) {
            return -1;
        }
        // Only the first character is used: "C" gives 2, and lowercase letters give values above
        // 25.
        return option.charAt(0) - 65;
    }

    public static ArrayList<Integer> getMultipleOptions(String options) {
        ArrayList<Integer> result = new ArrayList<Integer>();
        if (TextUtils.isEmpty(options)) {
            return result;
        }
        // For example, "A@#@C" gives [0, 2]; empty pieces give -1 and are skipped.
        for (String option : options.split("@#@")) {
            int index = getQuestionOption(option);
            if (index > -1) {
                result.add(index);
            }
        }
        return result;
    }

    public static String getAnswerOption(int index) {
        if (index < 0) {
            return "";
        } else {
            // For example, 1 gives "B"; negative indexes give "".
            return String.valueOf((char) (index + 65));
        }
    }

    //得到一下标构成问题
    public static String getAnswerOption(List<Integer> chooseOptions) {
        String result = "";
        if (chooseOptions == null || chooseOptions.size() == 0) {
            return result;
        }
        // Sorts the caller's list in place, so [2, 0] becomes [0, 2] and the result is "A@#@C",
        // the reverse of getMultipleOptions.
        Collections.sort(chooseOptions, new Comparator<Integer>() {
            @Override
            public int compare(Integer question1, Integer question2) {
                return question1 - question2;
            }
        });
        for (Integer index : chooseOptions) {
            // result starts as "" and is never null, so this test only decides whether a separator
            // comes first.
            if (result == null || result.length() == 0) {
                result += String.valueOf((char) (index + 65));
            } else {
                result += "@#@" + String.valueOf((char) (index + 65));
            }
        }
        return result;
    }

    public static File compressImage(String imageLocalUrl) {
        BitmapFactory.Options options = null;
        // The full decode here serves only to read the dimensions; the second decode does the
        // downsampling.
        Bitmap bitmap = BitmapFactory.decodeFile(imageLocalUrl);
        if (bitmap != null) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int ww = w > h ? w : h;
            // The longer side divided by 1024: 3000 px gives 2, so each side is halved; under 1024
            // px gives 0, which BitmapFactory treats as no downsampling.
            int inSampleSize = ww / 1024;//根据图片的长宽选择缩放的倍数
            options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;   //根据图片的格式选择位图类型
            options.inSampleSize = inSampleSize;
            Bitmap newBitmap = BitmapFactory.decodeFile(imageLocalUrl, options);
            String[] strArray = imageLocalUrl.split("/");
            // The output goes to the cache directory under the original file name, so a later
            // image with the same name overwrites it.
            File file = new File(ZerobookApplication.getContext().getCacheDir(), strArray[strArray.length - 1]);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // JPEG at quality 100. A false return or a null decoded bitmap ends in the catch,
                // which deletes the partial file and returns the original image instead.
                if (!newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    throw new IOException("compress failed");
                }
            } catch (Exception e) {
                e.printStackTrace();
                file.delete();
                return new File(imageLocalUrl);
            }
            return file;
        } else {
            try {
                // An image that cannot be decoded is returned unchanged as a File.
                return new File(imageLocalUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
