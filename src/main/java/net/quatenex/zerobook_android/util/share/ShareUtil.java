/*
 * Static entry points that build a new Share for every request and keep the latest one in a static
 * field. JSON share data is first turned into a ShareEntity. Two helpers read a page URL: one
 * picks a relative share-path prefix, the other extracts the id that follows it.
 */
package net.quatenex.zerobook_android.util.share;

import android.content.Context;
import android.util.Log;

import net.quatenex.zerobook_android.business.model.entity.ShareEntity;

import org.json.JSONObject;

public class ShareUtil {

    private static final String TAG = "ShareUtil";
    private static Share share;
    private Share instanceShare;

    public static void showShare(Context context, JSONObject shareObj) {
        // Each call replaces the stored Share, so dismiss and dismissToast reach only the most
        // recent request's panels and progress dialog.
        share = new Share();
        share.show(context, getShareEntity(shareObj));
    }

    public static void showShare(Context context, ShareEntity shareEntity) {
        share = new Share();
        share.show(context,shareEntity);
    }

    public static void showShareMeet(Context context, JSONObject shareObj) {
        share = new Share();
        share.showMeet(context, getShareEntity(shareObj));
    }


    public static void showShareMeet(Context context, JSONObject shareObj, String code) {
        share = new Share();
        share.showMeet(context, getShareEntity(shareObj),code);
    }

    public static void dismiss() {
        if (share != null) {
            share.dismiss();
        }
    }

    public static void dismissToast() {
        if (share != null) {
            share.dismissToast();
        }
    }


    public static ShareEntity getShareEntity(JSONObject shareObj) {
        ShareEntity shareEntity = new ShareEntity();
        // optString returns an empty string for a missing key, so every field is non-null even
        // when the JSON is sparse.
        shareEntity.setTitle(shareObj.optString("title"));
        shareEntity.setTitleUrl(shareObj.optString("titleUrl"));
        shareEntity.setText(shareObj.optString("text"));

        shareEntity.setImageUrl(shareObj.optString("imageUrl"));
        shareEntity.setUrl(shareObj.optString("url"));
        shareEntity.setComment(shareObj.optString("comment"));
        shareEntity.setSite(shareObj.optString("site"));
        shareEntity.setSiteUrl(shareObj.optString("siteUrl"));
        return shareEntity;
    }

    public static String getShareUrl(String url) {
        Log.e(TAG, "getShareUrl: " + url);
        // Only URLs that start with http and contain a '?' after the first character are
        // classified. The path before '?' is tested in order and the first match wins: a path
        // containing /courseDetail.htm gives /course/themeCourse.htm?courseId=. Anything else
        // yields an empty string.
        if (url.startsWith("http")) {
            int index = url.indexOf("?");
            if (index > 0) {
                String type = url.substring(0, index);
                if (type.contains("/productDetail.htm")) {
                    return "/course/shareProduct.htm?productId=";
                }else if (type.contains("/courseDetail.htm") || type.contains("/multiCourseDetail.htm")) {
                    return "/course/themeCourse.htm?courseId=";
                }else if(type.contains("/productDetail.htm")){
                    return "/course/shareProduct.htm?productId=";
                }else if(type.contains("/openVodDetail.htm")){
                    return "/themeVod.htm?vodId=";
                }else if(type.contains("/classroom/internalVodDetail.htm")){
                    return "/themeVod.htm?vodId=";
                }else if(type.contains("/classroom/internalTrainDetail.htm")){
                    return "/course/themeCourse.htm?courseId=";
                }else if(type.contains("/indexColumnDetail.htm")){
                    return "/themeIndexColumn.htm?columnId=";
                }else if(type.contains("/openMultiVodDetail.htm")){
                    return "/themeVod.htm?vodId=";
                }
            }
        }
        return "";
    }

    /**
     * 获取id
     * @param url
     * @return
     */
    public static String getShareId(String url) {
        if (url.startsWith("http")) {
            int index = url.indexOf("?");
            if (index > 0) {
                // Keeps everything from the '?' onward and splits at the first '=' only: ?id=42
                // gives 42, and ?a=1&b=2 gives 1&b=2. With no '=' the '?' stays, so ?abc is
                // returned unchanged.
                String type = url.substring(index, url.length());
                int index2 = type.indexOf("=");
                if (index2 > 0) {
                    type = type.substring(index2 + 1, type.length());
                }
                return type;
            }
        }
        return "";
    }
}
