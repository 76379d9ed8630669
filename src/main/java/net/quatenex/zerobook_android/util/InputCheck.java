package net.quatenex.zerobook_android.util;

import java.util.regex.Pattern;

/**
 * 输入校验：手机号、验证码、密码、邮箱、账号和数字。
 * A null input fails every check.
 */
public class InputCheck {

    /** 11位，1开头，第二位3-9 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 短信验证码：4到6位数字 */
    private static final Pattern CODE = Pattern.compile("^\\d{4,6}$");
    /** 密码：6到16位，字母、数字或常用符号，不含空白 */
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7e]{6,16}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final Pattern NUMBER = Pattern.compile("^\\d+$");
    /** 账号只能包含数字、字母和下划线 */
    private static final Pattern ACCOUNT = Pattern.compile("^\\w+$");
    /** 不超过两位小数的数字 */
    private static final Pattern DECIMAL = Pattern.compile("^\\d+(\\.\\d{1,2})?$");

    public static boolean isMobileNO(String mobile) {
        return matches(MOBILE, mobile);
    }

    public static boolean checkCode(String code) {
        return matches(CODE, code);
    }

    public static boolean checkPwdRule(String password) {
        return matches(PASSWORD, password);
    }

    public static boolean isEmail(String email) {
        return matches(EMAIL, email);
    }

    /**
     * @return true when the text is digits only
     */
    public static boolean checkIsNumber(String str) {
        return matches(NUMBER, str);
    }

    /**
     * @return true when the account holds a character other than a digit, a letter or an
     * underscore (the caller then rejects it)
     */
    public static boolean checkAccountRule(String account) {
        return !matches(ACCOUNT, account);
    }

    /**
     * @return true for a non-negative number with at most two decimals, e.g. "12" or "9.99"
     */
    public static boolean checkIsDecimal(String str) {
        return matches(DECIMAL, str);
    }

    private static boolean matches(Pattern pattern, String str) {
        return str != null && pattern.matcher(str).matches();
    }
}
