// Stand-in meeting server (see RoomServer): the gift service of a class (the class list's GiftURL, GiftRequestThread).
// The gifts are the room data's "gifts"; what each user holds is its "wallets" entry (unit "ZB" in cents, free gifts
// by GiftGUID); a send is checked against the class's GiftToken and the client's Verify, paid and kept in the
// meeting's "giftsSent". The gift itself reaches the room as the client's forwarded GiftAction (0x8515).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class RoomGift {

    /** The key the client adds before its MD5 (GiftMgr.VERIFYKEY). */
    static final String VERIFY_KEY = "YOUR_VERIFY_KEY";

    static StubServer.Reply answer(StubServer s, StubServer.Call call) throws Exception {
        String action = call.param("action", "");
        long webId = call.longParam("UserID", 0);
        int meetingId = (int) call.longParam("MeetingID", 0);
        int timesId = (int) call.longParam("TimesID", 0);
        JsonObject out = new JsonObject();
        out.addProperty("Action", action);
        out.addProperty("UserID", webId);
        out.addProperty("MeetingID", meetingId);
        out.addProperty("TimesID", timesId);
        JsonObject data = s.data.getAsJsonObject("room");
        Room room = RoomArea.rooms.room(meetingId);
        JsonObject wallet = data.getAsJsonObject("wallets").getAsJsonObject(String.valueOf(webId));
        String token = call.param("Token", "");
        String time = call.param("Time", "");
        String result;
        if (room == null) {
            result = "MeetingIDErr";
        } else if (room.meeting.get("timesId").getAsInt() != timesId) {
            result = "TimesIDErr";
        } else if (action.equals("GiftQuery")) {
            JsonArray gifts = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("gifts")) {
                JsonObject g = e.getAsJsonObject().deepCopy();
                String img = g.get("Img").getAsString();
                g.addProperty("Img", img.isEmpty() ? "" : s.filesUrl() + "/" + img);
                g.addProperty("Balance", wallet == null || !wallet.has(g.get("GiftGUID").getAsString())
                        ? 0 : wallet.get(g.get("GiftGUID").getAsString()).getAsLong());
                gifts.add(g);
            }
            JsonObject info = new JsonObject();
            info.addProperty("GiftNum", gifts.size());
            info.add("Gifts", gifts);
            out.add("GiftInfo", info);
            result = gifts.size() == 0 ? "NoGift" : "OK";
        } else if (!room.meeting.has("giftToken") || !room.meeting.get("giftToken").getAsString().equals(token)) {
            result = "SessionExpired";
        } else if (wallet == null) {
            result = "AccountErr";
        } else if (action.equals("BalanceQuery")) {
            if (!verified(call, "BalanceQuery" + webId + meetingId + timesId + token + time)) {
                result = "VerifyFailed";
            } else {
                JsonArray balances = new JsonArray();
                for (String unit : wallet.keySet()) {
                    JsonObject b = new JsonObject();
                    b.addProperty("Unit", unit.equals("ZB") ? "ZB" : "");
                    b.addProperty("Text", unit.equals("ZB") ? "知币" : "");
                    b.addProperty("Balance", wallet.get(unit).getAsLong());
                    b.addProperty("GiftGUID", unit.equals("ZB") ? "" : unit);
                    balances.add(b);
                }
                JsonObject info = new JsonObject();
                info.add("Balances", balances);
                out.add("BalanceInfo", info);
                result = "OK";
            }
        } else if (action.equals("GiftSend")) {
            String guid = call.param("GiftGUID", "");
            int num = (int) call.longParam("GiftNum", 0);
            int combo = (int) call.longParam("ComboNum", 0);
            JsonObject gift = null;
            for (JsonElement e : data.getAsJsonArray("gifts")) {
                if (e.getAsJsonObject().get("GiftGUID").getAsString().equals(guid)) {
                    gift = e.getAsJsonObject();
                }
            }
            out.addProperty("GiftGUID", guid);
            out.addProperty("GiftNum", num);
            if (!verified(call, "GiftSend" + meetingId + timesId + webId + guid + num + combo + token + time)) {
                result = "VerifyFailed";
            } else if (gift == null || num <= 0) {
                result = "GiftVerifyFailed";
            } else {
                long price = gift.get("Price").getAsLong();
                String purse = price == 0 ? guid : "ZB";
                long cost = price == 0 ? num : price * num;
                long held = wallet.has(purse) ? wallet.get(purse).getAsLong() : 0;
                if (held < cost) {
                    result = price == 0 ? "FreeGiftNotEnough" : "BalanceNotEnough";
                } else {
                    wallet.addProperty(purse, held - cost);
                    if (price != 0) {
                        out.addProperty("Unit", "ZB");
                    }
                    out.addProperty("Balance", held - cost);
                    JsonObject sent = new JsonObject();
                    sent.addProperty("webId", webId);
                    sent.addProperty("GiftGUID", guid);
                    sent.addProperty("GiftNum", num);
                    sent.addProperty("ComboNum", combo);
                    synchronized (room) {
                        if (!room.meeting.has("giftsSent")) {
                            room.meeting.add("giftsSent", new JsonArray());
                        }
                        room.meeting.getAsJsonArray("giftsSent").add(sent);
                    }
                    result = "OK";
                }
            }
        } else {
            result = "UnknownErr";
        }
        out.addProperty("Result", result);
        return new StubServer.Reply(200, "application/json;charset=UTF-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static boolean verified(StubServer.Call call, String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest((text + VERIFY_KEY).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString().equals(call.param("Verify", "").toLowerCase());
    }
}
