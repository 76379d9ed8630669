package net.quatenex.zerobook.common.util.proxy.impl;

import java.io.UnsupportedEncodingException;

/**
 * 解析一段http报文(请求或响应)的文本
 */
public class HttpParser {

    private final String text;

    /**
     * Only the first size bytes of data are read, as ISO-8859-1, so every byte maps to one char.
     */
    public HttpParser(byte[] data, int size) {
        String str;
        try {
            str = new String(data, 0, size, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            str = new String(data, 0, size);
        }
        this.text = str;
    }

    /**
     * 从offset开始解析请求头，取其中的Host；没有Host头时host为空串
     */
    public HttpHeader parseHttpHeader(int offset) {
        HttpHeader header = new HttpHeader();
        String head = text.substring(Math.min(offset, text.length()));
        int end = head.indexOf("\r\n\r\n");
        if (end >= 0) {
            head = head.substring(0, end);
        }
        String[] lines = head.split("\r\n");
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0 && lines[i].substring(0, colon).trim().equalsIgnoreCase("Host")) {
                header.host = lines[i].substring(colon + 1).trim();
                break;
            }
        }
        return header;
    }

    /**
     * 服务端回应是否有效：以状态行开始的片段须是 "HTTP/x.x 三位状态码"，其余片段(正文的后续部分)视为有效
     */
    public boolean isServerVerify() {
        if (!text.startsWith("HTTP/")) {
            return true;
        }
        int lineEnd = text.indexOf("\r\n");
        String statusLine = lineEnd >= 0 ? text.substring(0, lineEnd) : text;
        String[] parts = statusLine.split(" ");
        return parts.length >= 2 && parts[1].matches("\\d{3}");
    }

    /**
     * 片段是否是一次http报文的结尾：以空行结束(无正文的报文头，或分块传输的最后一块)
     */
    public boolean isHttpEnd() {
        return text.endsWith("\r\n\r\n");
    }

    public static class HttpHeader {
        public String host = "";
    }
}
