/*
 * Reads login state from cookies stored for ZerobookUtil's domain through CookieUtil and the
 * context from UIUtil. Every call does a fresh cookie lookup, and nothing is cached. Role checks
 * compare the isTea cookie against fixed literals, so a missing cookie makes both isTeacher and
 * isStudent false.
 */
package net.quatenex.zerobook_android.business.utils;

import net.quatenex.zerobook.common.util.CookieUtil;
import net.quatenex.zerobook.common.util.ValidateUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

public class LoginUtil {

    /**
     * 是否登陆
     */
    public static boolean isLogin() {
        String isLogin = CookieUtil.getCookie("isLogin", ZerobookUtil.getDomain(), UIUtil.getContext());
        // A blank cookie or the literal "0" counts as logged out, and any other value counts as
        // logged in.
        if (ValidateUtil.isBlank(isLogin) || isLogin.equals("0")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 身份是否是老师
     */
    public static boolean isTeacher() {
        String isTea = CookieUtil.getCookie("isTea", ZerobookUtil.getDomain(), UIUtil.getContext());
        // Calling equals on the literal keeps a null cookie from throwing and makes it compare as
        // false.
        return "11".equals(isTea);
    }

    /**
     * 身份是否是学生
     */
    public static boolean isStudent() {
        String isTea = CookieUtil.getCookie("isTea", ZerobookUtil.getDomain(), UIUtil.getContext());
        return "10".equals(isTea);
    }

    public static String getLoginName() {
        String loginName = CookieUtil.getCookie("loginName", ZerobookUtil.getDomain(), UIUtil.getContext());
        // A missing cookie becomes the empty string, so callers never receive null.
        if (loginName == null) {
            loginName = "";
        }
        return loginName;
    }

    public static void removeLoginName() {
        // Writes an empty value for the cookie instead of deleting it, so isBlank-style checks on
        // it read it as absent.
        CookieUtil.setCookie("loginName", "", ZerobookUtil.getDomain(), UIUtil.getContext());
    }
}
