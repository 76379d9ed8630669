// Stand-in server (see StubServer): signing in and out, and the account.
package stubserver;

import com.google.gson.JsonObject;

public class LoginArea {

    public static void register(final StubServer s) {
        // L1: account (phone or login name) and the MD5 of the password.
        s.route("/loginApp.htm", call -> {
            String name = call.param("userDto.username", "");
            JsonObject user = s.find("users", "phone", name);
            if (user == null) {
                user = s.find("users", "loginName", name);
            }
            if (user == null) {
                return StubServer.fail(300, "用户不存在");
            }
            if (!user.get("password").getAsString().equalsIgnoreCase(call.param("userDto.password", ""))) {
                return StubServer.fail(300, "密码错误");
            }
            call.login(user);
            return StubServer.ok(loginData(user));
        });
        // L11: logout ends the session.
        s.route("/center/logOutApp.htm", call -> {
            call.logout();
            return StubServer.ok();
        });
    }

    /** LoginBean.DataBean of a user. */
    static JsonObject loginData(JsonObject user) {
        JsonObject data = new JsonObject();
        data.addProperty("loginName", user.get("loginName").getAsString());
        data.addProperty("phone", user.get("phone").getAsString());
        data.addProperty("password", user.get("password").getAsString());
        data.addProperty("hasCorp", user.has("corpId") ? "1" : "0");
        data.addProperty("towRoleSelect", false);
        data.addProperty("bindPhone", user.get("phone").getAsString().isEmpty());
        return data;
    }
}
