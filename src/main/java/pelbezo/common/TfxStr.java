/*
 * Splits, picks fields from, trims and filters strings for GBK output. tfxSplitParm cuts on an
 * exact separator string and keeps empty fields between separators, while tfxSplitWords treats
 * each character of a set as a delimiter and drops empty runs. tfxGetParm and tfxGetWord fetch a
 * 1-based field from those splits. getStrInGBK uses isStrInGBK, an encode and decode round trip,
 * to decide which characters to keep.
 */
package pelbezo.common;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TfxStr {

    /**
     * 把源字符串source按分隔符separator进行分隔
     *
     * @param source    : 源字符串
     * @param separator : 分隔符
     * @param result    : 保存分隔以后的结果字符串列表
     * @return int : 源字符串为空时返回 -1，否则返回分割得到的子字符串的个数
     */
    //把源字符串source按分隔符separator进行分隔，结果保存到result
    public static final int tfxSplitParm(String source, String separator, List<String> result) {

        int start = 0;
        int pos = 0;
        int spLen = separator.length();

        // The list is cleared before any early return, so on the -1 path the caller gets an empty
        // list rather than stale entries.
        result.clear();

        if ("".equals(source)) {
            return -1;
        }

        // An empty separator would make indexOf match at every position, so the whole source
        // becomes the single field.
        if (spLen == 0) {
            result.add(source);
            return 1;
        }

        pos = source.indexOf(separator, 0);
        int cnt = 0;
        // For "a,,b," with "," this adds "a", then "" for the empty middle field, then "b",
        // leaving start at 5 with no more matches.
        while (pos > -1) {

            cnt++;
            result.add(source.substring(start, pos));

            start = pos + spLen;
            pos = source.indexOf(separator, start);
        }
        //--最末尾部分
        if (start <= source.length() - 1) {
            cnt++;
            result.add(source.substring(start, source.length()));
        }

        return cnt;
    }

    /**
     * 把源字符串source按默认的分隔符进行分隔
     *
     * @param source : 源字符串
     * @param result : 保存分隔以后的结果字符串列表
     * @return int: 返回分割成功的子字符串的个数
     */
    //把源字符串source按默认的分隔符分隔，结果保存到result
    public static final int tfxSplitWords(String source, List<String> result) {
        // Space and tab are the default delimiter set.
        return tfxSplitWords(source, " \t", result);
    }

    /**
     * 把源字符串source按分隔符separator进行分隔
     *
     * @param source         : 源字符串
     * @param delimiterChars : 分隔符s
     * @param result         : 保存分隔以后的结果字符串列表
     * @return int: 返回分割成功的子字符串的个数
     */
    //把源字符串source按分隔符separator分隔，结果保存到result
    public static final int tfxSplitWords(String source, String delimiterChars, List<String> result) {

        int orgLen = source.length();

        result.clear();
        String temp = "";
        int cnt = 0;
        for (int i = 0; i < orgLen; i++) {

            // Any single character found in delimiterChars ends the current word, so a run of
            // delimiters collapses and "  a\tbc " gives ["a", "bc"] and 2.
            int pos = delimiterChars.indexOf(source.charAt(i), 0);
            if (pos < 0) {

                temp += source.charAt(i);
            } else if (temp.length() > 0) {
                cnt++;
                result.add(temp);
                temp = "";
            }
        }
        //--最末尾部分

        if (temp.length() > 0) {
            cnt++;
            result.add(temp);
        }
        return cnt;
    }

    /**
     * 取得源字符串source第posIndex个参数位置的子字符串
     *
     * @param source    ： 源字符串
     * @param separator ： 分隔符
     * @param posIndex  ： 参数位置
     * @return String : 若成功则返回相应参数位置的字符串，否则返回空字符串
     */
    public static final String tfxGetParm(String source, String separator, int posIndex) {

        if (posIndex < 1) return "";

        List<String> rtlist = new ArrayList<>();
        int ret = tfxSplitParm(source, separator, rtlist);

        // When the split returns -1 for an empty source, any posIndex of 1 or more is greater, so
        // "" is returned.
        if (posIndex > ret) return "";

        return rtlist.get(posIndex - 1);
    }

    /**
     * 取得源字符串source第posIndex个默认分隔符后的子字符串
     *
     * @param source   ： 源字符串
     * @param posIndex ： 参数位置
     * @return String : 若成功则返回相应参数位置的字符串，否则返回空字符串
     */
    //获得第posIndex个默认分隔符后的子字符串
    public static final String tfxGetWord(String source, int posIndex) {

        if (posIndex < 1) return "";

        List<String> rtlist = new ArrayList<>();
        int ret = tfxSplitWords(source, rtlist);

        if (posIndex > ret) return "";

        return rtlist.get(posIndex - 1);
    }


    /**
     * 获取当前字符串使用GBK编码后的字节数，若为空或异常则返回 0
     *
     * @param str : 需要获取字节数的字符串
     * @return int : 当前字符串使用GBK编码后的字节数，若为空或异常则返回 0
     */
    public static final int getStrGBKLen(String str) {

        //判断是否为空
        if (str == null) {
            return 0;
        }

        //字符串转字节数组
        int chSize = 0;
        try {
            // getBytes with a charset name throws UnsupportedEncodingException, which is a
            // subclass of IOException and is caught below.
            byte[] ch = str.getBytes("GBK");
            chSize = ch.length;
        } catch (IOException e) {
            chSize = 0;
        }

        return chSize;
    }


    /**
     * 初始化字符串，过滤不属于GBK编码的字符
     *
     * @param str : 需要编码的字符串
     * @return String : 返回 在GBK编码范围内的符号
     */
    public static final String getStrInGBK(String str) {

        //计算长度
        int mLen = str.length();

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < mLen; i++) {

            char chr = str.charAt(i);

            //判断是编号符还是GBK支持的字符
            if ((chr >= '\u278b' && chr <= '\u2792') || '\u278b' == chr || '\u2006' == chr) {    //编号符

                sb.append(chr);
            } else if (chr == '\u00a5') {    //全角￥
                sb.append('\uffe5');
            } else if (chr == '\u20a4' || chr == '\u00a3') {    //全角￡
                sb.append('\uffe1');
            } else if (chr == '\u2022') {    //•转为·
                sb.append('\u00b7');
            } else if (chr == '\u33a5') {
                // This one character becomes three characters in the output, so the result can be
                // longer than the input.
                sb.append("m^3");
            } else if (isStrInGBK(String.valueOf(chr))) {
                sb.append(chr);
            }
        }

        return sb.toString();
    }

    /**
     * 判断一个字符是否GBK编码的
     *
     * @param str : 需要编码的字符串
     * @return boolean : GBK支持此字符，则返回TRUE；否则， 返回FALSE
     */
    public static final boolean isStrInGBK(String str) {


        boolean b = false;

        try {

            // A character GBK cannot encode is replaced during getBytes, so decoding no longer
            // gives back the original string and the comparison is false.
            b = str.equals(new String(str.getBytes("gbk"), "gbk"));
        } catch (Exception e) {
            VPLog.logW(e.toString());
            return false;
        }


        if (b) {

            return true;
        } else {

            return false;
        }
    }

    public static final String substringSafe(String str, int start, int end) {
        if (str == null) {
            return null;
        } else if (start >= 0 && start < str.length()) {
            // end is clamped to the string length; a null string returns null, and a start outside
            // the string returns "".
            return end > str.length() ? str.substring(start, str.length()) : str.substring(start, end);
        } else {
            return "";
        }
    }

    public static final String trimRight(String src) {
        if (src != null && !src.isEmpty()) {
            int len = src.length() - 1;

            // If every character is whitespace, len ends at -1 and the result is "".
            while (len >= 0 && Character.isWhitespace(src.charAt(len))) {
                --len;
            }

            src = src.substring(0, len + 1);
            return src;
        } else {
            return src;
        }
    }

    public static final String getStrForChat(String aOldStr) {
        if (aOldStr != null && !aOldStr.isEmpty()) {
            int nLen = aOldStr.length();
            String newStr = "";

            for (int i = 0; i < nLen; ++i) {
                char newChar = aOldStr.charAt(i);
                char nextChar = 0;
                // nextChar actually holds the previous character, and the first character is
                // always kept.
                if (i > 0) {
                    nextChar = aOldStr.charAt(i - 1);
                    if (newChar == '\r' || newChar == '\n' || newChar == 32 || newChar == '\t') {
                        // Only a repeat of the same CR, LF, space or tab is skipped, so "a  \n\nb"
                        // becomes "a \nb" while "\r\n" stays because the two characters differ.
                        if (newChar == nextChar) {
                            continue;
                        }
                    }
                }

                newStr = newStr + newChar;
            }

            return newStr;
        } else {
            return aOldStr;
        }
    }

    public static final String trimLeft(String src) {
        if (src != null && !src.isEmpty()) {
            int len = 0;

            // If every character is whitespace, len reaches the length and substring returns "".
            while (len < src.length() && Character.isWhitespace(src.charAt(len))) {
                ++len;
            }

            src = src.substring(len);
            return src;
        } else {
            return src;
        }
    }

}
