// Stand-in server (see StubServer): signing in and out, the account, SMS codes (it stands in for the SMS gateway too:
// a code is made per phone, printed on the console and kept in memory as "sms:<phone>"), QQ/WeChat accounts, the tab
// screen's message count and bind-phone check, the personal centre's summary and feedback.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Random;

public class LoginArea {

    private static final Random RANDOM = new Random();

    public static void register(final StubServer s) {
        // Account (phone or login name) and the MD5 of the password.
        s.route("/loginApp.htm", call -> {
            String name = call.param("userDto.username", "");
            JsonObject user = s.find("users", "phone", name);
            if (user == null || name.isEmpty()) {
                user = s.find("users", "loginName", name);
            }
            if (user == null) {
                return StubServer.fail(300, "用户不存在");
            }
            if (!str(user, "password").equalsIgnoreCase(call.param("userDto.password", ""))) {
                return StubServer.fail(300, "密码错误");
            }
            return signIn(call, user);
        });
        // Phone and the SMS code sent to it.
        s.route("/phoneLoginApp.htm", call -> {
            String phone = call.param("mainPhone", "");
            JsonObject user = phone.isEmpty() ? null : s.find("users", "phone", phone);
            if (user == null) {
                return StubServer.fail(300, "该手机号未注册");
            }
            if (!takeCode(s, phone, call.param("phoVerifyCode"))) {
                return StubServer.fail(300, "验证码错误");
            }
            return signIn(call, user);
        });
        // A code for a phone; codeType 0 login, 2 forgotten password (known phone), 1 sign-up, 3 change and
        // 5 bind phone (new phone), 6/12 change password (the signed-in user's phone).
        s.route("/sendPhoneVerifyCodeApp.htm", call -> {
            String phone = call.param("mainPhone", "");
            String type = call.param("codeType", "");
            if (!phone.matches("1[3-9]\\d{9}")) {
                return StubServer.fail(300, "手机号格式不正确");
            }
            boolean known = s.find("users", "phone", phone) != null;
            if (("0".equals(type) || "2".equals(type)) && !known) {
                return StubServer.fail(300, "该手机号未注册");
            }
            if (("1".equals(type) || "3".equals(type) || "5".equals(type)) && known) {
                return StubServer.fail(300, "该手机号已被注册");
            }
            if ("6".equals(type) || "12".equals(type)) {
                JsonObject user = call.user();
                if (user == null || !phone.equals(str(user, "phone"))) {
                    return notLoggedIn(call);
                }
            }
            sendCode(s, phone);
            return StubServer.ok();
        });
        // A code for the phone a QQ/WeChat account is bound to (new or known).
        s.route("/third/sendPhoneVerifyCodeForThird.htm", call -> {
            String phone = call.param("mainPhone", "");
            if (!phone.matches("1[3-9]\\d{9}")) {
                return StubServer.fail(300, "手机号格式不正确");
            }
            sendCode(s, phone);
            return StubServer.ok();
        });
        // Checks a code without using it up (sign-up and forgotten password go on to /registerApp.htm and
        // /center/findPwd.htm with it).
        s.route("/validateVerifyCodeApp.htm", call -> {
            Object code = s.memory.get("sms:" + call.param("mainPhone", ""));
            JsonObject data = new JsonObject();
            boolean right = code != null && code.equals(call.param("phoVerifyCode"));
            data.addProperty("statuts", right ? "success" : "fail");
            data.addProperty("errorMsg", right ? "" : "验证码错误");
            return StubServer.ok(data);
        });
        // A new student whose login name is the phone; signed in at once.
        s.route("/registerApp.htm", call -> {
            String phone = call.param("mainPhone", "");
            String password = call.param("password", "");
            if (s.find("users", "phone", phone) != null) {
                return StubServer.fail(300, "该手机号已被注册");
            }
            if (password.isEmpty() || !password.equals(call.param("confimPassword"))) {
                return StubServer.fail(300, "两次输入的密码不一致");
            }
            if (!takeCode(s, phone, call.param("phoVerifyCode"))) {
                return StubServer.fail(300, "验证码错误");
            }
            JsonObject user = newUser(s, phone);
            user.addProperty("password", password.toLowerCase());
            return signIn(call, user);
        });
        // A forgotten password, sent as Base64 of the plain text.
        s.route("/center/findPwd.htm", call -> {
            String phone = call.param("phone", "");
            JsonObject user = phone.isEmpty() ? null : s.find("users", "phone", phone);
            if (user == null) {
                return StubServer.fail(300, "该手机号未注册");
            }
            if (!takeCode(s, phone, call.param("phoneCode"))) {
                return StubServer.fail(300, "验证码错误");
            }
            String plain = new String(Base64.getDecoder().decode(call.param("password", "")), StandardCharsets.UTF_8);
            user.addProperty("password", md5(plain));
            return StubServer.ok();
        });
        // A new password, proved by an SMS code to the user's phone or by the old password.
        s.route("/center/updatePwdApp.htm", session((call, user) -> {
            String code = call.param("phoneCode", "");
            if (!code.isEmpty() ? !takeCode(s, str(user, "phone"), code)
                    : !str(user, "password").equalsIgnoreCase(call.param("oldPwd", ""))) {
                return StubServer.fail(300, code.isEmpty() ? "原密码错误" : "验证码错误");
            }
            String password = call.param("newPwd", "");
            if (password.isEmpty() || !password.equals(call.param("confimPwd"))) {
                return StubServer.fail(300, "两次输入的密码不一致");
            }
            user.addProperty("password", password.toLowerCase());
            return StubServer.ok();
        }));
        // Binds or changes the phone; a login name that was the old phone becomes the new one (reLogin).
        s.route("/center/saveBindPhone.htm", session((call, user) -> {
            String phone = call.param("phone", "");
            if (s.find("users", "phone", phone) != null) {
                return StubServer.fail(300, "该手机号已被绑定");
            }
            if (!takeCode(s, phone, call.param("phoneCode"))) {
                return StubServer.fail(300, "验证码错误");
            }
            boolean reLogin = !str(user, "phone").isEmpty() && str(user, "phone").equals(str(user, "loginName"));
            user.addProperty("phone", phone);
            if (reLogin) {
                user.addProperty("loginName", phone);
                call.setCookie("loginName", phone);
            }
            JsonObject data = new JsonObject();
            data.addProperty("reLogin", reLogin);
            return StubServer.ok(data);
        }));
        // The role a two-role account signs in with, after /loginApp.htm or /phoneLoginApp.htm (Password and Phone as
        // they answered them).
        s.route("/identitySelectHandleApp.htm", call -> {
            JsonObject user = s.find("users", "phone", call.param("Phone", ""));
            if (user == null || !str(user, "password").equalsIgnoreCase(call.param("Password", ""))) {
                return StubServer.fail(300, "登录信息已失效，请重新登录");
            }
            return chooseRole(call, user, call.param("identitySelectMark", ""), loginData(user));
        });
        // Logout ends the session.
        s.route("/center/logOutApp.htm", call -> {
            call.logout();
            return StubServer.ok();
        });
        // WeChat sends the auth code, QQ its openId; a bound account signs in, an unbound one asks for a phone.
        s.route("/third/codeHandle.htm", call -> {
            JsonObject account = "WX_OPEN".equals(call.param("platType"))
                    ? third(s, "WX_OPEN", "code", call.param("code"))
                    : third(s, "QQ_PART", "openId", call.param("qqOAuth2AccessToken.openId"));
            if (account == null) {
                return StubServer.fail(300, "授权失败，请重试");
            }
            JsonObject user = account.has("userId") ? s.find("users", "id", account.get("userId")) : null;
            JsonObject data = user == null ? new JsonObject() : loginData(user);
            JsonObject token = new JsonObject();
            token.addProperty("openId", str(account, "openId"));
            token.addProperty("accessToken", "token-" + str(account, "openId"));
            token.addProperty("unionId", str(account, "unionId"));
            data.add("wxMpOAuth2AccessToken", token);
            data.addProperty("needBindPhone", user == null);
            data.addProperty("needIdentityHandle", user != null && user.has("roles"));
            if (user != null && !user.has("roles")) {
                call.login(user);
            }
            return StubServer.ok(data);
        });
        // The role after a QQ/WeChat sign-in (the app sends the unionId or the openId under unionId).
        s.route("/third/identitySelectHandle.htm", call -> {
            String plat = call.param("platType", "");
            String id = call.param("WX_OPEN".equals(plat) ? "wxMpOAuth2AccessToken.unionId" : "qqOAuth2AccessToken.unionId");
            JsonObject account = third(s, plat, "unionId", id);
            account = account != null ? account : third(s, plat, "openId", id);
            JsonObject user = account == null || !account.has("userId") ? null : s.find("users", "id", account.get("userId"));
            if (user == null) {
                return StubServer.fail(300, "授权失败，请重试");
            }
            return chooseRole(call, user, call.param("identitySelectMark", ""), thirdData(user));
        });
        // Binds a QQ/WeChat account to the phone's user (a new one when the phone is unknown) and signs in.
        s.route("/third/bindUser.htm", call -> {
            String plat = call.param("platType", "");
            String prefix = "WX_OPEN".equals(plat) ? "wxMpOAuth2AccessToken." : "qqOAuth2AccessToken.";
            JsonObject account = third(s, plat, "openId", call.param(prefix + "openId"));
            String phone = call.param("mainPhone", "");
            if (account == null) {
                return StubServer.fail(300, "授权失败，请重试");
            }
            if (!takeCode(s, phone, call.param("phoVerifyCode"))) {
                return StubServer.fail(300, "验证码错误");
            }
            JsonObject user = s.find("users", "phone", phone);
            if (user == null) {
                user = newUser(s, phone);
                user.addProperty("nickname", str(account, "nickname"));
                user.addProperty("avatar", str(account, "avatar"));
            }
            account.add("userId", user.get("id"));
            JsonObject data = thirdData(user);
            data.addProperty("identityHandle", user.has("roles"));
            if (!user.has("roles")) {
                call.login(user);
            }
            return StubServer.ok(data);
        });
        // The signed-in user's bound QQ/WeChat accounts.
        s.route("/third/bindPlatList.htm", session((call, user) -> {
            JsonArray binds = new JsonArray();
            for (JsonElement e : thirdAccounts(s)) {
                JsonObject account = e.getAsJsonObject();
                if (account.has("userId") && account.get("userId").equals(user.get("id"))) {
                    JsonObject bind = new JsonObject();
                    bind.addProperty("platType", str(account, "platType"));
                    bind.addProperty("avatar", s.filesUrl() + "/" + str(account, "avatar"));
                    binds.add(bind);
                }
            }
            JsonObject data = new JsonObject();
            data.add("userBinds", binds);
            return StubServer.ok(data);
        }));
        // Binds the QQ (openId) or WeChat (auth code) account to the signed-in user.
        s.route("/third/bindPlat.htm", session((call, user) -> {
            String plat = call.param("platType", "");
            JsonObject account = "WX_OPEN".equals(plat) ? third(s, plat, "code", call.param("code"))
                    : third(s, plat, "openId", call.param("qqOAuth2AccessToken.openId"));
            if (account == null) {
                return StubServer.fail(300, "授权失败，请重试");
            }
            if (account.has("userId") && !account.get("userId").equals(user.get("id"))) {
                return StubServer.fail(300, "该账号已绑定其他用户");
            }
            account.add("userId", user.get("id"));
            JsonObject wxuser = new JsonObject();
            wxuser.addProperty("avatar", s.filesUrl() + "/" + str(account, "avatar"));
            JsonObject data = new JsonObject();
            data.add("wxuser", wxuser);
            return StubServer.ok(data);
        }));
        // Unbinds the signed-in user's account of that platform.
        s.route("/third/unBindPlat.htm", session((call, user) -> {
            boolean found = false;
            for (JsonElement e : thirdAccounts(s)) {
                JsonObject account = e.getAsJsonObject();
                if (str(account, "platType").equals(call.param("platType")) && account.has("userId")
                        && account.get("userId").equals(user.get("id"))) {
                    account.remove("userId");
                    found = true;
                }
            }
            return found ? StubServer.ok() : StubServer.fail(300, "未绑定该账号");
        }));
        // Unread notices of the user (kept by the notices area under personal.notices; none when absent).
        s.route("/msg/getUserMessageNum.htm", session((call, user) -> {
            // Unread notices, replies and new followers, as the notice tabs count them.
            int num = PersonalArea.unread(s, user.get("id").getAsLong());
            JsonObject data = new JsonObject();
            data.addProperty("messageNum", num);
            return StubServer.ok(data);
        }));
        // Whether the user has a phone.
        s.route("/getUserIsBindPhone.htm", session((call, user) -> {
            JsonObject data = new JsonObject();
            data.addProperty("hasBind", !str(user, "phone").isEmpty());
            return StubServer.ok(data);
        }));
        // The personal centre's summary.
        s.route("/center/personalCenterApp.htm", session((call, user) -> {
            return StubServer.ok(LoginCentre.summary(s, user));
        }));
        // Feedback is kept under login.feedback.
        s.route("/center/indexIdeaApp.htm", session((call, user) -> {
            String question = call.param("question", "").trim();
            if (question.isEmpty()) {
                return StubServer.fail(300, "意见不能为空");
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", s.nextId());
            item.add("userId", user.get("id"));
            item.addProperty("question", question);
            item.addProperty("contactInfo", call.param("contactInfo", ""));
            item.addProperty("createTime", System.currentTimeMillis());
            area(s).getAsJsonArray("feedback").add(item);
            return StubServer.ok();
        }));
    }

    /** The answer to a request that needs a session and has none: the app then shows itself logged out. */
    private static JsonObject notLoggedIn(StubServer.Call call) {
        call.setCookie("isLogin", "0");
        return StubServer.fail(300, "请先登录");
    }

    /** A route for signed-in users; without a session, notLoggedIn. */
    private static StubServer.Route session(CoreArea.Signed body) {
        return call -> call.user() == null ? notLoggedIn(call) : body.answer(call, call.user());
    }

    /** Signs the user in, or answers towRoleSelect for a two-role account (no session until the role is chosen). */
    private static JsonObject signIn(StubServer.Call call, JsonObject user) {
        JsonObject data = loginData(user);
        if (user.has("roles")) {
            data.addProperty("towRoleSelect", true);
        } else {
            call.login(user);
        }
        return StubServer.ok(data);
    }

    /** Signs a two-role user in with the role picked (10 student, 11 teacher). */
    private static JsonObject chooseRole(StubServer.Call call, JsonObject user, String mark, JsonObject data) {
        if (!user.has("roles") || !user.getAsJsonArray("roles").toString().contains("\"" + mark + "\"")) {
            return StubServer.fail(300, "身份选择有误");
        }
        user.addProperty("identity", mark);
        call.login(user);
        return StubServer.ok(data);
    }

    /** LoginBean.DataBean of a user. */
    static JsonObject loginData(JsonObject user) {
        JsonObject data = new JsonObject();
        data.addProperty("loginName", str(user, "loginName"));
        data.addProperty("phone", str(user, "phone"));
        data.addProperty("password", str(user, "password"));
        data.addProperty("hasCorp", user.has("corpId") ? "1" : "0");
        data.addProperty("towRoleSelect", false);
        data.addProperty("bindPhone", str(user, "phone").isEmpty());
        return data;
    }

    /** The data of /third/identitySelectHandle.htm and /third/bindUser.htm: loginName and hasCorp as a number. */
    private static JsonObject thirdData(JsonObject user) {
        JsonObject data = new JsonObject();
        data.addProperty("loginName", str(user, "loginName"));
        data.addProperty("hasCorp", user.has("corpId") ? 1 : 0);
        return data;
    }

    /** A new student with only a phone. */
    private static JsonObject newUser(StubServer s, String phone) {
        JsonObject user = new JsonObject();
        user.addProperty("id", s.nextId());
        user.addProperty("loginName", phone);
        user.addProperty("phone", phone);
        user.addProperty("password", "");
        user.addProperty("identity", "10");
        user.addProperty("realname", "");
        user.addProperty("nickname", "");
        user.addProperty("avatar", "");
        user.addProperty("trainer", false);
        s.list("users").add(user);
        return user;
    }

    /** Makes a 6-digit code for the phone, prints it (the SMS) and keeps it. */
    private static void sendCode(StubServer s, String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        s.memory.put("sms:" + phone, code);
        System.out.println("[stub] SMS code for " + phone + ": " + code);
    }

    /** True when code is the one sent to the phone; it is then used up. */
    private static boolean takeCode(StubServer s, String phone, String code) {
        return code != null && !code.isEmpty() && s.memory.remove("sms:" + phone, code);
    }

    /** This area's state (login: thirdAccounts, feedback). */
    private static JsonObject area(StubServer s) {
        if (!s.data.has("login")) {
            s.data.add("login", new JsonObject());
        }
        JsonObject area = s.data.getAsJsonObject("login");
        for (String key : new String[]{"thirdAccounts", "feedback"}) {
            if (!area.has(key)) {
                area.add(key, new JsonArray());
            }
        }
        return area;
    }

    private static JsonArray thirdAccounts(StubServer s) {
        return area(s).getAsJsonArray("thirdAccounts");
    }

    /** The QQ/WeChat account of that platform whose field equals value, or null. */
    private static JsonObject third(StubServer s, String plat, String field, String value) {
        for (JsonElement e : thirdAccounts(s)) {
            JsonObject account = e.getAsJsonObject();
            if (value != null && plat.equals(str(account, "platType")) && value.equals(str(account, field))) {
                return account;
            }
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
