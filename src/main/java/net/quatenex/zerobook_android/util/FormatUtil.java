/*
 * Static string helpers for numbers, dates, phone masking, minute durations, live-course time
 * labels and prices. The date helpers build a new SimpleDateFormat on each call, in the default
 * time zone. formatCourseTime and formatMeetTime build "label + date + HH:mm-HH:mm" through
 * calculatedDate, then swap the label according to status.
 */
package net.quatenex.zerobook_android.util;

import android.support.annotation.NonNull;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class FormatUtil {

    public static String format(double d) {
        // Always two decimals and at least one integer digit, with DecimalFormat's default
        // half-even rounding: 3.456 gives "3.46" and 0.5 gives "0.50". The separator follows the
        // default locale.
        String style = "##0.00";
        java.text.DecimalFormat df = new java.text.DecimalFormat(style);
        return df.format(d);
    }

    public static String format(float d) {
        String style = "##0.00";
        java.text.DecimalFormat df = new java.text.DecimalFormat(style);
        return df.format(d);
    }

    public static String FormatFloat(float d) {
        String style = "##0.00";
        java.text.DecimalFormat df = new java.text.DecimalFormat(style);
        return df.format(d);
    }

    /**
     * The caller supplies the pattern; an invalid pattern makes the DecimalFormat constructor
     * throw IllegalArgumentException.
     */
    public static String FormatFloat(float d,String style) {
        java.text.DecimalFormat df = new java.text.DecimalFormat(style);
        return df.format(d);
    }

    public static String FormatDouble(double d,String style) {
        java.text.DecimalFormat df = new java.text.DecimalFormat(style);
        return df.format(d);
    }

    public static String formatDoubleOrInt(double d){
        // The cast truncates, so 3.0 gives "3" and 3.5 gives "3.5". A value outside the int range
        // saturates on cast, fails the equality test and falls back to String.valueOf(d), so 1e10
        // gives "1.0E10".
        int i = (int)d;
        if (d-i==0d){
            return String.valueOf(i);
        }else {
            return String.valueOf(d);
        }
    }
    /**
     * 将时间戳转为字符串
     *
     * @param _Style 时间格式
     * @param l      毫秒时间戳
     * @return 格式化后的时间
     */
    public static String longToDate(String _Style, Long l) {
        // l is unboxed for the Date, so it must not be null.
        @SuppressWarnings("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat(_Style);
        return formatter.format(new Date(l));
    }

    /**
     * 将字符串转为时间戳
     *
     * @param date:需要转换的时间
     * @return 时间毫秒
     */
    public static Long dateToLong(String _Style,String date) {
        @SuppressWarnings("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat(_Style);
        try {
            // A parse failure prints the stack trace and returns 0.
            return formatter.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return Long.valueOf(0);
    }

	/**
	 * 对手机号码脱敏
	 *
	 * @param mobilePhone
	 * @return
	 */
	public static String enPhone(String mobilePhone){
		if(mobilePhone == null){
            return "";
		}
		// Masks the middle four digits of each run of eleven digits: "13812345678" becomes
		// "138****5678". Strings without such a run come back unchanged.
		return mobilePhone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
	}

	/**
	 * 判断练习时长
	 * @param limitTime
	 * @return
	 */
	public static String getPracticeTimeLimitStr(int limitTime) {
		// limitTime is in minutes: 135 gives "2小时15分钟", 60 gives "1小时", and 0 or negative values
		// give "".
		int h = limitTime / 60;
		int m = limitTime % 60;
		String practiceTimeStr="";

		if (h>0){
			practiceTimeStr = practiceTimeStr +String.valueOf(h)+"小时";
		}
		if (m>0){
			practiceTimeStr = practiceTimeStr +String.valueOf(m)+"分钟";
		}
		return practiceTimeStr;
	}
	/**
	 * Same as the int version, for long minute counts.
	 */
	public static String getPracticeTimeLimitStr(long limitTime) {
		long h = limitTime / 60;
		long m = limitTime % 60;
		String practiceTimeStr="";

		if (h>0){
			practiceTimeStr = practiceTimeStr +String.valueOf(h)+"小时";
		}
		if (m>0){
			practiceTimeStr = practiceTimeStr +String.valueOf(m)+"分钟";
		}
		return practiceTimeStr;
	}

	/**
	 * 转换课程直播时间格式
	 * @param startTime
	 * @param endTime
	 * @param status 1：直播中，2：已结束，
	 * @return
	 */
	public static String formatCourseTime(long startTime, long endTime, int status) {
		String meetTime = "";
		String startYmd = FormatUtil.longToDate("yyyy.MM.dd", startTime);
		String endYmd = FormatUtil.longToDate("yyyy.MM.dd", endTime);
		// The date strings decide the layout. On the same day the label is followed by a space and
		// the times; on different days each label already ends with its date and a space when one
		// is needed.
		if (startYmd.equals(endYmd)) { // 同一天
			meetTime = calculatedDate(startTime,true) +" "+FormatUtil.longToDate("HH:mm", startTime) + "-" + FormatUtil.longToDate("HH:mm", endTime);
		} else { // 不同天，
			meetTime = calculatedDate(startTime,true) + FormatUtil.longToDate("HH:mm", startTime) + "-" + calculatedDate(endTime,false)+FormatUtil.longToDate("HH:mm", endTime);
		}

		// preFix is the text before the full-width colon "：" that ends each start label. Status 1
		// or 2 replaces it, so "即将开始：14:00-15:00" with status 2 becomes "已结束：14:00-15:00". When
		// there is no colon, "******" is searched for and nothing is replaced.
		String preFix = meetTime.indexOf("：")>0?meetTime.substring(0,meetTime.indexOf("：")):"******";
		switch (status){
			case 0:
				break;
			case 1:
				meetTime = meetTime.replace(preFix,"正在直播");
				break;
			case 2:
				meetTime = meetTime.replace(preFix,"已结束");
				break;
		}
		return meetTime;
	}

	/**
	 * Builds its text the same way as formatCourseTime.
	 */
	public static String formatMeetTime(long startTime, long endTime, int status) {
		String meetTime = "";
		String week = FormatUtil.longToDate("E", startTime);
		String startYmd = FormatUtil.longToDate("yyyy.MM.dd", startTime);
		String endYmd = FormatUtil.longToDate("yyyy.MM.dd", endTime);
		if (startYmd.equals(endYmd)) { // 同一天
			meetTime = calculatedDate(startTime,true) +" "+FormatUtil.longToDate("HH:mm", startTime) + "-" + FormatUtil.longToDate("HH:mm", endTime);
		} else { // 不同天，
			meetTime = calculatedDate(startTime,true) + FormatUtil.longToDate("HH:mm", startTime) + "-" + calculatedDate(endTime,false)+FormatUtil.longToDate("HH:mm", endTime);
		}

		String preFix = meetTime.indexOf("：")>0?meetTime.substring(0,meetTime.indexOf("：")):"******";
		switch (status){
			case 0:
				break;
			case 1:
				meetTime = meetTime.replace(preFix,"正在直播");
				break;
			case 2:
				meetTime = meetTime.replace(preFix,"已结束");
				break;
		}
		return meetTime;
	}

	@NonNull
	private static String calculatedDate(long meetTime,boolean isBegin) {
		long now = System.currentTimeMillis();
		// Day boundaries are the local day start computed from the zone's raw offset, ignoring
		// daylight saving. For a +8 h zone, 00:00 UTC minus 8 h is 00:00 local.
		long todayZero = (((now + TimeZone.getDefault().getRawOffset()) / 86400000) * 86400000) - TimeZone.getDefault().getRawOffset();
		// Each later boundary is one day (86400000 ms) after the previous one.
		long tomorrowZero = todayZero + 24 * 60 * 60 * 1000;
		long afterTomorrowZero = tomorrowZero + 24 * 60 * 60 * 1000;
		long theDayAfterTomorrowZero = afterTomorrowZero + 24 * 60 * 60 * 1000;
		String lable = "";
		// Start labels: before today gives "下节课："; from today's start up to now gives "正在直播："; the
		// rest of today gives "即将开始："; tomorrow or later gives "下节课：" plus a yyyy-MM-dd date and a
		// space. For an end time (isBegin false), only the later-day cases add text, the date
		// alone.
		if (meetTime < todayZero){
			if (isBegin)lable =  "下节课：";
		}else if (meetTime<now){
			if (isBegin)lable = "正在直播：";
		}else if (meetTime < tomorrowZero){
			if (isBegin)lable += "即将开始：";
		}else if (meetTime<afterTomorrowZero){
			if (isBegin)lable += "下节课：";
			lable += FormatUtil.longToDate("yyyy-MM-dd",meetTime)+" ";
		}else if (meetTime<theDayAfterTomorrowZero){
			if (isBegin)lable += "下节课：";
			lable += FormatUtil.longToDate("yyyy-MM-dd",meetTime)+" ";
		}else {
			if (isBegin)lable += "下节课：";
			lable += FormatUtil.longToDate("yyyy-MM-dd",meetTime)+" ";
		}
		return lable;
	}


	/**
	 * 获取字符串中的数字
	 */
	public static long getNumber(String str)
	{
		// Joins every ASCII digit in order, ignoring signs and other characters: "a1b2-3" gives
		// 123, and no digits gives 0. More than 19 digits overflow Long.parseLong, which throws
		// NumberFormatException.
		char[] arr = str.toCharArray();
		String num = "";
		for (char c : arr)
		{
			if (c >= 0x0030 && c <= 0x0039)
			{
				num += c;
			}
		}
		if (num.length() == 0)
		{
			return 0;
		}
		return Long.parseLong(num);
	}


	/**
	 * 格式化金额转为字符串
	 *
	 * @param p double
	 */
	public static String formatPrice(double p) {
		// BigDecimal.valueOf goes through Double.toString, so 12.0 becomes "12.0" and then "12",
		// and toPlainString avoids exponent notation.
		return formatPrice(BigDecimal.valueOf(p).toPlainString());
	}

	public static String formatPrice(float p) {
		// Going through String.valueOf keeps the float's short decimal form, so 0.1f becomes "0.1"
		// rather than its long binary expansion.
		return formatPrice(new BigDecimal(String.valueOf(p)).toPlainString());
	}

	/**
	 * Keeps at most one decimal digit, truncating rather than rounding, and drops it when it is
	 * zero: "12.56" gives "12.5", "12.05" gives "12", and a string without a point comes back
	 * unchanged.
	 */
	private static String formatPrice(String p) {
		int position = p.indexOf(".");
		if (position == -1) {
			return p;
		}
		String sub = p.substring(position + 1, position + 2);
		if ((sub.charAt(0) - '0') == 0) {
			p = p.substring(0, position);
		} else {
			p = p.substring(0, position + 2);
		}
		return p;
	}

}
