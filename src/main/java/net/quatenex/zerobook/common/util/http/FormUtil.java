package net.quatenex.zerobook.common.util.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * 表单上传工具，须在后台线程调用
 */
public class FormUtil {

    /**
     * 以multipart/form-data的"file"字段上传一个文件，返回UTF-8解码的响应体；非2xx响应抛出IOException
     */
    public static String upload(String url, File file, String cookies) throws IOException {
        String boundary = "----zerobook" + System.currentTimeMillis();
        HttpURLConnection conn = HttpUtil.open(url, cookies, null);
        try {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream output = conn.getOutputStream();
            try {
                String head = "--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
                        + "Content-Type: application/octet-stream\r\n\r\n";
                output.write(head.getBytes("UTF-8"));
                InputStream input = new FileInputStream(file);
                try {
                    HttpUtil.copy(input, output);
                } finally {
                    input.close();
                }
                output.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
                output.flush();
            } finally {
                output.close();
            }
            HttpUtil.checkResponse(conn);
            InputStream input = conn.getInputStream();
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                HttpUtil.copy(input, bos);
                return new String(bos.toByteArray(), "UTF-8");
            } finally {
                input.close();
            }
        } finally {
            conn.disconnect();
        }
    }
}
