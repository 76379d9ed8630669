/*
 * Starts a WeChat login. If the WeChat app is missing, it shows a toast and returns false.
 * Otherwise it sends an authorization request with the user-info scope and a fixed state string,
 * and returns true; true means only that the request was sent.
 */
package net.quatenex.zerobook_android.business.ui.activity.longin;

import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import net.quatenex.zerobook_android.application.ZerobookApplication;

public class WxLogin {

	/**
	 * 微信登录
	 */
	public static boolean login() {
		if (!ZerobookApplication.getWxApi().isWXAppInstalled()) {
			Toast.makeText(ZerobookApplication.getContext(), "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
			return false;
		}
		final SendAuth.Req req = new SendAuth.Req();
		// 用于获得用户的基本信息
		req.scope = "snsapi_userinfo";
		// 第三方随即地字符串，用来辨别第三方
		req.state = "zerobook_login_by_wechat_sdk";
		ZerobookApplication.getWxApi().sendReq(req);
		return true;
	}

}
