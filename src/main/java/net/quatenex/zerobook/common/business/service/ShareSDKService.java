/*
 * Opens the ShareSDK one-key share panel and fills each share field from the JSON key of the same
 * name. A key missing from the object becomes an empty string through optString. A null object
 * throws NullPointerException at the first read.
 */
package net.quatenex.zerobook.common.business.service;

import android.content.Context;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.json.JSONObject;

/**
 * ShareSDK服务
 */
public class ShareSDKService {

    /**
     * 显示分享窗口
     *
     * @param context
     * @param shareData 分享数据，字段：title、titleUrl、text、imageUrl、url、comment、site、siteUrl
     */
    public static void showShare(Context context, JSONObject shareData) {
        // A new OnekeyShare is built on each call, so no share settings carry over from one call
        // to the next.
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(shareData.optString("title"));
        // titleUrl标题跳转链接
        oks.setTitleUrl(shareData.optString("titleUrl"));
        // text是分享文本
        oks.setText(shareData.optString("text"));
        // imageUrl是图片的网络路径
        oks.setImageUrl(shareData.optString("imageUrl"));
        // url分享链接
        oks.setUrl(shareData.optString("url"));
        // comment是对这条分享的评论
        oks.setComment(shareData.optString("comment"));
        // site是分享此内容的网站名称
        oks.setSite(shareData.optString("site"));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(shareData.optString("siteUrl"));

        // 启动分享GUI
        oks.show(context);
    }
}
