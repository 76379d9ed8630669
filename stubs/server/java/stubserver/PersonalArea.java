// Stand-in server (see StubServer): the personal centre (profile, avatar, learning points, materials, collections,
// coupons, follows and fans, the version switch), enterprise registration and the notices. Data under "personal".
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PersonalArea {

    private static final long DAY = 24L * 3600 * 1000;

    public static void register(final StubServer s) {
        // The profile page.
        s.route("/center/personalInfoApp.htm", call -> {
            JsonObject user = call.user();
            if (user == null || !id(user).equals(call.param("userId", id(user)))) {
                return notLoggedIn();
            }
            JsonObject profile = profile(s, user);
            JsonObject info = new JsonObject();
            info.addProperty("avatar", text(user, "avatar"));
            info.addProperty("nickname", text(user, "nickname"));
            for (String key : new String[]{"sex", "birthday", "education", "profession", "email", "introduce"}) {
                info.addProperty(key, text(profile, key));
            }
            JsonObject data = new JsonObject();
            data.add("educationEnums", texts(personal(s).getAsJsonArray("educations")));
            data.add("sexTypes", texts(personal(s).getAsJsonArray("sexes")));
            data.add("userInfo", info);
            JsonObject corp = corpOf(s, user);
            JsonObject userCorp = new JsonObject();
            userCorp.addProperty("corpName", corp == null ? "" : text(corp, "corpName"));
            userCorp.addProperty("deptName", corp == null ? "" : text(corp, "deptName"));
            userCorp.addProperty("realname", text(user, "realname"));
            data.add("userCorp", userCorp);
            data.addProperty("isCorpUser", corp != null);
            return StubServer.ok(data);
        });
        // Save the profile; userstr is JSON, education and sex are indexes into the lists of the profile page.
        s.route("/center/savePersonalInfoApp.htm", call -> {
            JsonObject user = call.user();
            JsonObject in = JsonParser.parseString(call.param("userstr", "{}")).getAsJsonObject();
            if (user == null || !in.has("id") || !id(user).equals(in.get("id").getAsString())) {
                return notLoggedIn();
            }
            String email = in.has("email") ? in.get("email").getAsString() : "";
            if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return StubServer.fail(300, "邮箱格式不对");
            }
            if (in.has("nickname")) {
                String nickname = in.get("nickname").getAsString();
                if (nickname.length() > 20) {
                    return StubServer.fail(300, "昵称不能超过20个字");
                }
                user.addProperty("nickname", nickname);
            }
            JsonObject profile = profile(s, user);
            long birthday = in.has("birthday") ? in.get("birthday").getAsLong() : 0;
            profile.addProperty("birthday", birthday > 0 ? String.valueOf(birthday) : "");
            profile.addProperty("education", pick(personal(s).getAsJsonArray("educations"), call.param("education")));
            profile.addProperty("sex", pick(personal(s).getAsJsonArray("sexes"), call.param("sex")));
            for (String key : new String[]{"profession", "email", "introduce"}) {
                if (in.has(key)) {
                    profile.addProperty(key, in.get(key).getAsString());
                }
            }
            return StubServer.ok();
        });
        // The new avatar, multipart part "avater"; kept and served under the file domain.
        s.route("/center/saveAvatar.htm", CoreArea.signedIn((call, user) -> {
            Object[] part = call.files.get("avater");
            if (part == null || ((byte[]) part[1]).length == 0) {
                return StubServer.fail(300, "请选择头像图片");
            }
            user.addProperty("avatar", CoreArea.keep(s, "avatar", part));
            return StubServer.ok();
        }));
        // Learning points, the balance is what the records add up to; the newest three, then all by pages.
        s.route("/center/myCoinApp.htm", CoreArea.signedIn((call, user) -> {
            JsonArray coins = coins(s, user);
            JsonObject funds = new JsonObject();
            funds.addProperty("fundsCoin", balance(coins));
            JsonObject data = StubServer.page(coins, 1, 3, "coinList");
            data.add("funds", funds);
            return StubServer.ok(data);
        }));
        s.route("/center/myCoinListApp.htm", CoreArea.signedIn((call, user) ->
                StubServer.ok(StubServer.page(coins(s, user), call.page(), 10, "coinList"))));
        // My course files of one kind (course or vod), grouped by course.
        s.route("/center/userCourseFilesApp.htm", CoreArea.signedIn((call, user) -> {
            String type = call.param("type", "course");
            JsonArray files = files(s, user, f -> type.equals(text(f, "type")));
            JsonObject data = StubServer.page(files, call.page(), 10, "courseFiles");
            JsonObject kinds = personal(s).getAsJsonObject("fileTypes");
            for (String key : new String[]{"img", "rar", "video"}) {
                data.addProperty(key, text(kinds, key));
            }
            return StubServer.ok(data);
        }));
        // Search my files by file or course name.
        s.route("/center/userSearchCourseFile.htm", CoreArea.signedIn((call, user) -> {
            String word = call.param("searchContent", "").trim();
            if (word.isEmpty()) {
                return StubServer.fail(300, "请输入搜索内容");
            }
            JsonArray files = files(s, user, f -> text(f, "fileName").contains(word) || text(f, "courseName").contains(word));
            return StubServer.ok(StubServer.page(files, call.page(), 10, "courseFiles"));
        }));
        // My orders of one kind (0 courses, 1 materials, 2 face-to-face, 3 rewards), newest first.
        s.route("/center/recordItemApp.htm", CoreArea.signedIn((call, user) -> {
            JsonArray list = new JsonArray();
            for (JsonObject o : newestFirst(mine(s, "orders", "userId", user), "creationTime")) {
                if (text(o, "kind").equals(call.param("type", "0"))) {
                    JsonObject row = o.deepCopy();
                    row.remove("userId");
                    row.remove("kind");
                    list.add(row);
                }
            }
            return StubServer.ok(StubServer.page(list, call.page(), 10, "list"));
        }));
        // Coupons by status, 0 unused, 2 used, 3 expired (end passed and not used).
        s.route("/center/myCouponApp.htm", CoreArea.signedIn((call, user) -> {
            String status = call.param("couponCodeStatus", "0");
            long now = System.currentTimeMillis();
            JsonArray list = new JsonArray();
            for (JsonObject c : mine(s, "coupons", "userId", user)) {
                long begin = now + c.get("beginDays").getAsLong() * DAY;
                long end = now + c.get("endDays").getAsLong() * DAY;
                boolean used = c.get("used").getAsBoolean();
                String state = used ? "2" : end < now ? "3" : "0";
                if (!state.equals(status)) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("couponType", text(c, "couponType"));
                o.addProperty("discount", c.get("discount").getAsDouble());
                o.addProperty("useType", text(c, "useType"));
                o.addProperty("beginTime", begin);
                o.addProperty("endTime", end);
                JsonArray courses = new JsonArray();
                for (JsonElement id : c.getAsJsonArray("courseIds")) {
                    JsonObject course = s.find("courses", "id", id.getAsString());
                    JsonObject name = new JsonObject();
                    name.addProperty("courseName", course == null ? "" : text(course, "courseName"));
                    courses.add(name);
                }
                o.addProperty("courseId", courses.size() == 0 ? 0 : c.getAsJsonArray("courseIds").get(0).getAsLong());
                o.add("courses", courses);
                list.add(o);
            }
            return StubServer.ok(StubServer.page(list, call.page(), 10, "assginList"));
        }));
        // Collections of live courses, video courses and posts.
        s.route("/center/collectListApp.htm", CoreArea.signedIn((call, user) -> {
            String type = call.param("type", "course");
            JsonArray list = new JsonArray();
            for (JsonObject c : mine(s, "collects", "userId", user)) {
                if (type.equals(text(c, "type"))) {
                    JsonObject row = collectRow(s, type, c.get("refId").getAsString());
                    if (row != null) {
                        list.add(row);
                    }
                }
            }
            return StubServer.ok(StubServer.page(list, call.page(), 10, "userCollects"));
        }));
        // The lecturers I follow; follow or unfollow a lecturer.
        s.route("/userCollectListApp.htm", CoreArea.signedIn((call, user) -> {
            JsonArray list = new JsonArray();
            for (JsonObject f : mine(s, "follows", "userId", user)) {
                JsonObject tea = s.find("teachers", "id", f.get("teaId").getAsString());
                if (tea == null) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("collectId", tea.get("id").getAsLong());
                o.addProperty("userPicFile", text(tea, "smallPhotoFile"));
                o.addProperty("realname", text(tea, "realname"));
                o.addProperty("teacherRank", text(tea, "teacherRank"));
                o.addProperty("tagShow", text(tea, "tagShow"));
                o.addProperty("courseNum", CoreArea.filter(s.list("courses"), c -> text(c, "teaId").equals(text(tea, "id"))).size());
                o.addProperty("fansNum", fans(s, tea.get("id").getAsLong()).size());
                o.addProperty("notAttention", false);
                list.add(o);
            }
            return StubServer.ok(StubServer.page(list, call.page(), 10, "userCollects"));
        }));
        s.route("/cancelOrconcernTeaApp.htm", CoreArea.signedIn((call, user) -> {
            String teaId = call.param("teaId", "");
            if (s.find("teachers", "id", teaId) == null) {
                return StubServer.fail(300, "讲师不存在");
            }
            JsonArray follows = personal(s).getAsJsonArray("follows");
            JsonObject follow = null;
            for (JsonObject f : mine(s, "follows", "userId", user)) {
                if (text(f, "teaId").equals(teaId)) {
                    follow = f;
                }
            }
            if ("true".equals(call.param("isConcern"))) {
                if (follow == null) {
                    follow = new JsonObject();
                    follow.addProperty("userId", user.get("id").getAsLong());
                    follow.addProperty("teaId", Long.parseLong(teaId));
                    follow.addProperty("collectTime", System.currentTimeMillis());
                    follow.addProperty("isRead", false);
                    follows.add(follow);
                }
            } else if (follow != null) {
                follows.remove(follow);
            }
            return StubServer.ok();
        }));
        // A lecturer's fans, newest first.
        s.route("/center/teaFansApp.htm", CoreArea.signedIn((call, user) -> {
            JsonArray list = new JsonArray();
            for (JsonObject f : fans(s, call.longParam("userId", -1))) {
                list.add(follower(s, f));
            }
            return StubServer.ok(StubServer.page(list, call.page(), 10, "users"));
        }));
        // Switch to the enterprise (1, company members only) or the personal version (0).
        s.route("/center/checkOutAppType.htm", CoreArea.signedIn((call, user) -> {
            String type = call.param("toAppType", "");
            if (!type.equals("0") && !type.equals("1")) {
                return StubServer.fail(300, "参数错误");
            }
            if (type.equals("1") && corpOf(s, user) == null) {
                return StubServer.fail(300, "您还不是企业用户");
            }
            JsonArray types = personal(s).getAsJsonArray("appTypes");
            for (JsonObject t : mine(s, "appTypes", "userId", user)) {
                types.remove(t);
            }
            JsonObject t = new JsonObject();
            t.addProperty("userId", user.get("id").getAsLong());
            t.addProperty("appType", Integer.parseInt(type));
            types.add(t);
            return StubServer.ok(new JsonObject());
        }));
        // The registration form's choices; the registration is kept for review.
        s.route("/getIndtypes.htm", call -> choices(s, "indtypes", "indtypes"));
        s.route("/getCorpScales.htm", call -> choices(s, "corpScales", "corpScales"));
        s.route("/getRegions.htm", call -> choices(s, "regions", "region"));
        s.route("/corpRegister.htm", CoreArea.signedIn((call, user) -> {
            JsonObject corp = JsonParser.parseString(call.param("corpstr", "{}")).getAsJsonObject();
            String name = corp.has("corpName") ? corp.get("corpName").getAsString().trim() : "";
            String account = corp.has("username") ? corp.get("username").getAsString().trim() : "";
            if (name.isEmpty() || account.isEmpty() || !corp.has("contacterName") || !corp.has("indtypeNo")) {
                return StubServer.fail(300, "请填写完整的企业信息");
            }
            for (JsonObject r : all(personal(s).getAsJsonArray("corpRegisters"))) {
                if (text(r, "corpName").equals(name)) {
                    return StubServer.fail(300, "该企业已提交注册");
                }
            }
            if (s.find("users", "loginName", account) != null) {
                return StubServer.fail(300, "管理员账号已存在");
            }
            corp.addProperty("id", s.nextId());
            corp.addProperty("userId", user.get("id").getAsLong());
            corp.addProperty("corpScales", call.param("corpScales", ""));
            corp.addProperty("status", "WAIT_AUDIT");
            personal(s).getAsJsonArray("corpRegisters").add(corp);
            return StubServer.ok();
        }));
        // System notices, replies to my posts and new followers, with the unread counts of all three.
        s.route("/msg/buildIndexBulletinsApp.htm", CoreArea.signedIn((call, user) -> {
            JsonArray list = new JsonArray();
            for (JsonObject n : newestFirst(mine(s, "notices", "userId", user), "createTime")) {
                JsonObject o = n.deepCopy();
                o.remove("userId");
                o.addProperty("url", s.domain + text(n, "url"));
                list.add(o);
            }
            return StubServer.ok(counted(s, user, StubServer.page(list, call.page(), 10, "notices")));
        }));
        s.route("/msg/updateNoticeStatusApp.htm", call -> notice(s, call, n -> n.addProperty("isRead", true)));
        s.route("/msg/deleteBulletinApp.htm", call -> notice(s, call, n -> personal(s).getAsJsonArray("notices").remove(n)));
        s.route("/msg/buildThemesApp.htm", CoreArea.signedIn((call, user) -> {
            JsonArray list = new JsonArray();
            for (JsonObject r : newestFirst(mine(s, "replies", "userId", user), "createTime")) {
                JsonObject from = s.find("users", "id", text(r, "fromUserId"));
                JsonObject theme = find(personal(s).getAsJsonArray("themes"), "id", text(r, "themeId"));
                JsonObject o = new JsonObject();
                for (String key : new String[]{"messageType", "themeId", "commentId", "createTime", "replyContent"}) {
                    o.add(key, r.get(key));
                }
                o.addProperty("avatar", text(from, "avatar"));
                o.addProperty("realname", text(from, "realname"));
                o.addProperty("otherName", theme == null ? "" : themeTitle(theme));
                list.add(o);
            }
            return StubServer.ok(counted(s, user, StubServer.page(list, call.page(), 10, "userMessages")));
        }));
        s.route("/msg/buildCollectsApp.htm", CoreArea.signedIn((call, user) -> {
            JsonArray list = new JsonArray();
            for (JsonObject f : fans(s, user.get("id").getAsLong())) {
                list.add(follower(s, f));
            }
            return StubServer.ok(counted(s, user, StubServer.page(list, call.page(), 10, "users")));
        }));
        s.route("/msg/updateNoticesReadedApp.htm", CoreArea.signedIn((call, user) -> {
            mine(s, "notices", "userId", user).forEach(n -> n.addProperty("isRead", true));
            return StubServer.ok();
        }));
    }

    /** Unread notices, replies and new followers of a user: what the unread badge counts. */
    public static int unread(StubServer s, long userId) {
        JsonObject user = s.find("users", "id", userId);
        return user == null ? 0 : unread(mine(s, "notices", "userId", user)) + unread(mine(s, "replies", "userId", user))
                + unread(fans(s, userId));
    }

    /**
     * The personal centre's counters that come from this area (the summary's dto and userTeacher): learning points,
     * follows, fans, K-coins, the lecturer's income and divide ratio.
     */
    public static JsonObject counters(StubServer s, JsonObject user) {
        JsonObject wallet = find(personal(s).getAsJsonArray("wallets"), "userId", id(user));
        JsonObject o = new JsonObject();
        o.addProperty("learningPointNum", balance(coins(s, user)));
        o.addProperty("collectNum", mine(s, "follows", "userId", user).size());
        o.addProperty("funsNum", fans(s, user.get("id").getAsLong()).size());
        o.addProperty("myAppleFunds", wallet == null || !wallet.has("appleFunds") ? 0 : wallet.get("appleFunds").getAsDouble());
        o.addProperty("fundsIncome", wallet == null || !wallet.has("fundsIncome") ? 0 : wallet.get("fundsIncome").getAsDouble());
        o.addProperty("divideRatio", wallet == null || !wallet.has("divideRatio") ? 0 : wallet.get("divideRatio").getAsDouble());
        return o;
    }

    // ---- helpers -------------------------------------------------------------------------------------------

    private interface Change {
        void apply(JsonObject notice);
    }

    private interface Match {
        boolean test(JsonObject o);
    }

    private static JsonObject personal(StubServer s) {
        return s.data.getAsJsonObject("personal");
    }

    private static JsonObject notLoggedIn() {
        return StubServer.fail(300, "请先登录");
    }

    private static String id(JsonObject o) {
        return o.get("id").getAsString();
    }

    /** A field as text, "" when absent or null. */
    private static String text(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static List<JsonObject> all(JsonArray array) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        array.forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonObject o : all(array)) {
            if (text(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** The items of personal list key whose field belongs to the user. */
    private static List<JsonObject> mine(StubServer s, String key, String field, JsonObject user) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : all(personal(s).getAsJsonArray(key))) {
            if (text(o, field).equals(id(user))) {
                out.add(o);
            }
        }
        return out;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> list, String key) {
        list.sort(Comparator.comparingLong((JsonObject o) -> o.get(key).getAsLong()).reversed());
        return list;
    }

    private static int unread(List<JsonObject> list) {
        int n = 0;
        for (JsonObject o : list) {
            n += o.get("isRead").getAsBoolean() ? 0 : 1;
        }
        return n;
    }

    /** Adds the three unread counts that the notice tabs show. */
    private static JsonObject counted(StubServer s, JsonObject user, JsonObject data) {
        data.addProperty("bulltinNum", unread(mine(s, "notices", "userId", user)));
        data.addProperty("messageThemeNum", unread(mine(s, "replies", "userId", user)));
        data.addProperty("messageCollectNum", unread(fans(s, user.get("id").getAsLong())));
        return data;
    }

    /** Changes one of my notices (noticeId), or answers that it is not there. */
    private static JsonObject notice(StubServer s, StubServer.Call call, Change change) {
        JsonObject user = call.user();
        if (user == null) {
            return notLoggedIn();
        }
        for (JsonObject n : mine(s, "notices", "userId", user)) {
            if (text(n, "id").equals(call.param("noticeId", ""))) {
                change.apply(n);
                return StubServer.ok(new JsonObject());
            }
        }
        return StubServer.fail(300, "通知不存在");
    }

    private static JsonObject profile(StubServer s, JsonObject user) {
        JsonArray profiles = personal(s).getAsJsonArray("profiles");
        JsonObject profile = find(profiles, "userId", id(user));
        if (profile == null) {
            profile = new JsonObject();
            profile.addProperty("userId", user.get("id").getAsLong());
            profiles.add(profile);
        }
        return profile;
    }

    /** The user's company (the company area's, by the user's corpId) with the user's department, or null when not a member. */
    private static JsonObject corpOf(StubServer s, JsonObject user) {
        JsonObject corp = CorpArea.corp(s, user);
        if (corp == null) {
            return null;
        }
        JsonObject member = corp.has("members") ? find(corp.getAsJsonArray("members"), "userId", id(user)) : null;
        JsonObject o = new JsonObject();
        o.addProperty("corpName", text(corp, "corpName"));
        o.addProperty("deptName", text(member, "deptName"));
        return o;
    }

    private static JsonArray texts(JsonArray names) {
        JsonArray out = new JsonArray();
        names.forEach(n -> {
            JsonObject o = new JsonObject();
            o.add("text", n);
            out.add(o);
        });
        return out;
    }

    /** The name at the index sent, "" for none. */
    private static String pick(JsonArray names, String index) {
        try {
            return names.get(Integer.parseInt(index)).getAsString();
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static JsonArray coins(StubServer s, JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonObject c : newestFirst(mine(s, "coins", "userId", user), "recordDate")) {
            JsonObject o = c.deepCopy();
            o.remove("userId");
            out.add(o);
        }
        return out;
    }

    private static double balance(JsonArray coins) {
        double sum = 0;
        for (JsonObject c : all(coins)) {
            sum += ("DECREASE".equals(text(c, "detailType")) ? -1 : 1) * c.get("changeCoin").getAsDouble();
        }
        return sum;
    }

    /** My files that pass the test, by course and then time, with their course name and size as text. */
    private static JsonArray files(StubServer s, JsonObject user, Match test) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject f : all(personal(s).getAsJsonArray("files"))) {
            boolean mine = false;
            for (JsonElement id : f.getAsJsonArray("userIds")) {
                mine |= id.getAsString().equals(id(user));
            }
            JsonObject course = s.find("course".equals(text(f, "type")) ? "courses" : "vods", "id", text(f, "courseId"));
            JsonObject o = f.deepCopy();
            o.remove("userIds");
            o.addProperty("courseName", text(course, "course".equals(text(f, "type")) ? "courseName" : "vodName"));
            o.addProperty("fileSize4Str", size(f.get("fileSize").getAsLong()));
            if (mine && test.test(o)) {
                rows.add(o);
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject o) -> o.get("courseId").getAsLong())
                .thenComparingLong(o -> o.get("createTime").getAsLong()));
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return out;
    }

    private static String size(long bytes) {
        if (bytes >= 1024 * 1024) {
            return String.format("%.1fM", bytes / 1048576.0);
        }
        return bytes >= 1024 ? String.format("%.1fK", bytes / 1024.0) : bytes + "B";
    }

    /** One row of the collections: a live course, a video course or a post. */
    private static JsonObject collectRow(StubServer s, String type, String refId) {
        JsonObject o = new JsonObject();
        if ("theme".equals(type)) {
            JsonObject theme = find(personal(s).getAsJsonArray("themes"), "id", refId);
            if (theme == null) {
                return null;
            }
            o.addProperty("themeId", theme.get("id").getAsLong());
            o.addProperty("themeName", text(theme, "themeName"));
            o.addProperty("shortIntro", text(theme, "shortIntro"));
            o.addProperty("themeReplyNum", theme.get("replyNum").getAsInt());
            o.addProperty("collectType", "THEME");
            for (String key : new String[]{"picFile", "courseName", "realname", "courseStatusMsg", "priceStr", "oldPriceStr"}) {
                o.addProperty(key, "");
            }
            return o;
        }
        boolean live = "course".equals(type);
        JsonObject item = s.find(live ? "courses" : "vods", "id", refId);
        if (item == null) {
            return null;
        }
        String subtype = text(item, live ? "courseSubtype" : "vodType");
        o.addProperty("collectId", item.get("id").getAsLong());
        o.addProperty("collectType", live ? ("OPEN".equals(subtype) ? "COURSE" : subtype) : ("MULTI".equals(subtype) ? "MULTI_VOD" : "VOD"));
        o.addProperty("picFile", text(item, "pictureFile"));
        o.addProperty("courseName", text(item, live ? "courseName" : "vodName"));
        o.addProperty("realname", text(s.find("teachers", "id", text(item, "teaId")), "realname"));
        double price = item.get("price").getAsDouble();
        o.addProperty("price", price);
        o.addProperty("oldPrice", price);
        o.addProperty("priceStr", price > 0 ? String.format("¥%.2f", price) : "免费");
        o.addProperty("oldPriceStr", price > 0 ? String.format("¥%.2f", price) : "免费");
        o.addProperty("inClassStatus", 0);
        o.addProperty("courseStatusMsg", "");
        if (live) {
            long now = System.currentTimeMillis();
            long begin = now + item.get("begintimeOffsetMin").getAsLong() * 60000;
            long end = begin + item.get("durationMin").getAsLong() * 60000;
            o.addProperty("inClassStatus", now < begin ? 0 : now < end ? 1 : 2);
            o.addProperty("courseStatusMsg", now < begin ? new java.text.SimpleDateFormat("MM-dd HH:mm").format(begin) + " 开课"
                    : now < end ? "直播中" : "已结束");
        }
        o.addProperty("themeId", 0);
        o.addProperty("themeName", "");
        o.addProperty("shortIntro", "");
        return o;
    }

    private static String themeTitle(JsonObject theme) {
        return text(theme, "themeName").isEmpty() ? text(theme, "shortIntro") : text(theme, "themeName");
    }

    /** True when the user follows the lecturer. */
    static boolean follows(StubServer s, JsonObject user, long teaId) {
        for (JsonObject f : mine(s, "follows", "userId", user)) {
            if (f.get("teaId").getAsLong() == teaId) {
                return true;
            }
        }
        return false;
    }

    /** The follows of a lecturer, newest first. */
    static List<JsonObject> fans(StubServer s, long teaId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject f : all(personal(s).getAsJsonArray("follows"))) {
            if (f.get("teaId").getAsLong() == teaId) {
                out.add(f);
            }
        }
        return newestFirst(out, "collectTime");
    }

    private static JsonObject follower(StubServer s, JsonObject follow) {
        JsonObject fan = s.find("users", "id", text(follow, "userId"));
        JsonObject o = new JsonObject();
        o.addProperty("avatar", text(fan, "avatar"));
        o.addProperty("showName", text(fan, "nickname").isEmpty() ? text(fan, "realname") : text(fan, "nickname"));
        o.addProperty("collectTime", follow.get("collectTime").getAsLong());
        return o;
    }

    private static JsonObject choices(StubServer s, String key, String name) {
        JsonObject data = new JsonObject();
        data.add(name, personal(s).getAsJsonArray(key).deepCopy());
        return StubServer.ok(data);
    }
}
