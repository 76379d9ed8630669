package net.quatenex.zerobook.common.util.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.quatenex.zerobook.common.util.FileUtil;
import net.quatenex.zerobook.common.util.ValidateUtil;

/**
 * 简单的同步http请求工具，须在后台线程调用
 */
public class HttpUtil {

    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    /**
     * GET请求，返回UTF-8解码的响应体
     */
    public static String getString(String url) throws IOException {
        return getString(url, null, null);
    }

    /**
     * GET请求，带上cookie及应用标识(作为User-Agent)，返回UTF-8解码的响应体；非2xx响应抛出IOException
     */
    public static String getString(String url, String cookies, String appIdentification) throws IOException {
        HttpURLConnection conn = open(url, cookies, appIdentification);
        try {
            checkResponse(conn);
            InputStream input = conn.getInputStream();
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                copy(input, bos);
                return new String(bos.toByteArray(), "UTF-8");
            } finally {
                input.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * 下载文件到FileUtil.BASE_DIR下的相对路径；失败时抛出IOException，已写入的部分由调用方处理
     */
    public static void downLoadFile(String url, String path) throws IOException {
        HttpURLConnection conn = open(url, null, null);
        try {
            checkResponse(conn);
            File file = FileUtil.getFile(path);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            InputStream input = conn.getInputStream();
            OutputStream output = null;
            try {
                output = new FileOutputStream(file);
                copy(input, output);
            } finally {
                input.close();
                if (output != null) {
                    output.close();
                }
            }
        } finally {
            conn.disconnect();
        }
    }

    static HttpURLConnection open(String url, String cookies, String appIdentification) throws IOException {
        if (ValidateUtil.isBlank(url)) {
            throw new IOException("url is blank");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        if (!ValidateUtil.isBlank(cookies)) {
            conn.setRequestProperty("Cookie", cookies);
        }
        if (!ValidateUtil.isBlank(appIdentification)) {
            conn.setRequestProperty("User-Agent", appIdentification);
        }
        return conn;
    }

    static void checkResponse(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        if (code < 200 || code >= 300) {
            throw new IOException("HTTP " + code + " " + conn.getURL());
        }
    }

    static void copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[4096];
        int len;
        while ((len = input.read(buffer)) > 0) {
            output.write(buffer, 0, len);
        }
        output.flush();
    }
}
