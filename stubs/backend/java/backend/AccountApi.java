/*
 * Stands in for the app's backend (stubs/backend): accounts and the user profile (login, register,
 * codes, guests, binding, password reset, profile, avatar, shop and teacher applications, push
 * registration), the chat account broker (v2/HX/*), the chat server of the Easemob stand-in
 * (/chat/*) and the carrier data-plan requests (woflow.ashx).
 *
 * Codes go out through a test gateway: the reply's message carries them.
 */
package backend;

import net.sf.json.JSONObject;
import net.sf.json.util.JSONUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

public class AccountApi {

    private static final String[] MESSAGE_FIELDS = {"id", "from", "to", "type", "body", "time"};

    static void register(Router router, final Store store) {
        // chat messages waiting for their account, as MESSAGE_FIELDS: bodies are any text, kept out of json-lib
        final Map<String, List<String[]>> queues = new HashMap<>();

        router.on("service2.ashx#5", r -> {
            synchronized (store) {
                String name = r.param("name");
                for (JSONObject user : store.table("users")) {
                    if (!user.optString("Password").isEmpty() && user.optString("Password").equals(r.param("password"))
                            && (name.equals(user.optString("PhoneNo")) || name.equals(user.optString("Email"))
                            || name.equals(user.optString("AccountName")))) {
                        return signIn(user);
                    }
                }
                return Reply.state(-1, "用户名或密码错误");
            }
        });

        router.on("service2.ashx#6", r -> {
            synchronized (store) {
                String phone = r.param("phoneno");
                JSONObject owner = store.find("users", "PhoneNo", phone);
                if ("1".equals(r.param("mode")) && owner != null) {
                    return Reply.state(-16, "该手机号已注册");
                }
                if ("2".equals(r.param("mode")) && owner == null) {
                    return Reply.state(-16, "该手机号未注册");
                }
                return Reply.state(0, "验证码已发送: " + newCode(store, "phone:" + phone, null, 6));
            }
        });

        router.on("service2.ashx#7", r -> {
            synchronized (store) {
                JSONObject reply = Reply.state(0, "验证码: " + newCode(store, "machine:" + r.param("mechineid"), null, 4));
                reply.put("data", Base64.getEncoder().encodeToString(store.file("account-captcha.png").data));
                return reply;
            }
        });

        router.on("service2.ashx#4", r -> {
            synchronized (store) {
                boolean byPhone = "1".equals(r.param("logintype"));
                String key = byPhone ? "PhoneNo" : "Email";
                String value = r.param(byPhone ? "phoneno" : "email");
                if (!checkCode(store, byPhone ? "phone:" + value : "machine:" + r.param("mechineid"), r.param("code"))) {
                    return Reply.state(-16, "验证码错误");
                }
                if (taken(store, key, value, null)) {
                    return Reply.state(-16, byPhone ? "该手机号已注册" : "该邮箱已注册");
                }
                JSONObject user = newUser(store, value);
                user.put(key, value);
                user.put("Password", r.param("password"));
                JSONObject reply = signIn(user);
                reply.put("message", "注册成功");
                return reply;
            }
        });

        router.on("service2.ashx#8", r -> {
            synchronized (store) {
                JSONObject user = store.find("users", "PhoneNo", r.param("phoneno"));
                if (user == null) {
                    return Reply.state(-2, "该手机号未注册");
                }
                if (!checkCode(store, "phone:" + r.param("phoneno"), r.param("code"))) {
                    return Reply.state(-1, "验证码错误");
                }
                user.put("Password", r.param("newpwd"));
                return Reply.state(0, "密码已重置,请用新密码登录");
            }
        });

        router.on("service2.ashx#10", r -> {
            synchronized (store) {
                JSONObject user = store.find("users", "Email", r.param("email"));
                if (user == null) {
                    return Reply.state(-2, "该邮箱未注册");
                }
                if (!checkCode(store, "machine:" + r.param("mechineid"), r.param("code"))) {
                    return Reply.state(-1, "验证码错误");
                }
                String password = String.valueOf(ThreadLocalRandom.current().nextInt(100000, 1000000));
                user.put("Password", password);
                return Reply.state(0, "新密码已发送到 " + user.getString("Email") + ": " + password);
            }
        });

        router.on("service3.ashx#13", r -> {
            synchronized (store) {
                for (JSONObject user : store.where("users", "OpenID", r.param("openid"))) {
                    if (user.optString("LoginType").equals(r.param("logintype"))) {
                        return signIn(user);
                    }
                }
                JSONObject user = newUser(store, r.param("nickname"));
                user.put("OpenID", r.param("openid"));
                user.put("LoginType", r.param("logintype"));
                user.put("UserAvatar", r.param("imgurl", ""));
                return signIn(user);
            }
        });

        router.on("service6.ashx#2", r -> {
            synchronized (store) {
                for (JSONObject user : store.where("users", "MechineID", r.param("mechineid"))) {
                    if (user.optBoolean("Guest")) {
                        return signIn(user);
                    }
                }
                JSONObject user = newUser(store, "游客" + store.nextId("users", "AccountID"));
                user.put("Guest", true);
                user.put("MechineID", r.param("mechineid"));
                return signIn(user);
            }
        });

        router.on("service6.ashx#3", r -> {
            synchronized (store) {
                JSONObject user = store.caller(r);
                if (user == null || !user.optString("Token").equals(r.param("devicetoken"))) {
                    return Reply.notSignedIn();
                }
                if (!user.optBoolean("Guest")) {
                    return Reply.state(-3, "该账号已绑定");
                }
                boolean byPhone = "1".equals(r.param("logintype"));
                String key = byPhone ? "PhoneNo" : "Email";
                String value = r.param(byPhone ? "phoneno" : "email");
                if (!checkCode(store, byPhone ? "phone:" + value : "machine:" + r.param("mechineid"), r.param("code"))) {
                    return Reply.state(-1, "验证码错误");
                }
                if (taken(store, key, value, user)) {
                    return Reply.state(-2, byPhone ? "该手机号已注册" : "该邮箱已注册");
                }
                user.put(key, value);
                user.put("Name", value);
                user.put("AccountName", value);
                user.put("NickName", value);
                user.put("Password", r.param("password"));
                user.put("Guest", false);
                JSONObject reply = signIn(user);
                reply.put("message", "绑定成功");
                return reply;
            }
        });

        router.on("service4.ashx#18", r -> {
            JSONObject user = store.user(r);
            if (user == null) {
                return Reply.state(-3, "您的账号已在其他设备登录");
            }
            return Reply.ok(Reply.pick(user, "AccountID", "AccountName", "NickName", "RealName", "Token",
                    "UserAvatar", "GoldBean", "IsTeacher", "BTStatus"));
        });

        router.on("/v1/user/showuserinfo", r -> {
            JSONObject user = store.user(r);
            return user == null ? Reply.notSignedIn() : Reply.ok(Reply.pick(user, "AccountName", "NickName",
                    "RealName", "Gender", "PhoneNo", "Email", "Address", "GoldBean", "UserAvatar"));
        });

        router.on("/v1/user/updateuserinfo", r -> {
            synchronized (store) {
                JSONObject user = store.user(r);
                if (user == null) {
                    return Reply.notSignedIn();
                }
                if (taken(store, "PhoneNo", r.param("phoneno"), user) || taken(store, "Email", r.param("email"), user)) {
                    return Reply.state(-16, "手机号或邮箱已被其他账号使用");
                }
                // the profile screen sends empty the fields it never loaded (it shows what it stored itself): they stay
                String[][] fields = {{"NickName", "nickname"}, {"RealName", "realname"}, {"PhoneNo", "phoneno"},
                        {"Gender", "gender"}, {"Email", "email"}, {"Address", "address"}};
                for (String[] field : fields) {
                    if (!r.param(field[1], "").isEmpty()) {
                        user.put(field[0], r.param(field[1]));
                    }
                }
                return Reply.state(0, "保存成功");
            }
        });

        router.on("/v1/user/phonecode", r -> {
            synchronized (store) {
                JSONObject user = store.user(r);
                if (user == null) {
                    return Reply.notSignedIn();
                }
                if (taken(store, "PhoneNo", r.param("phoneno"), user)) {
                    return Reply.state(-16, "该手机号已被其他账号使用");
                }
                return Reply.state(0, "验证码已发送: " + newCode(store, "phone:" + r.param("phoneno"), user, 6));
            }
        });

        router.on("/v1/user/checkphonecode", r -> {
            synchronized (store) {
                JSONObject code = store.find("accountCodes", "To", "phone:" + r.param("phoneno"));
                JSONObject user = code == null ? null : store.userById(code.optString("AccountID"));
                if (user == null || !checkCode(store, "phone:" + r.param("phoneno"), r.param("code"))) {
                    return Reply.state(-16, "验证码错误");
                }
                user.put("PhoneNo", r.param("phoneno"));
                return Reply.state(0, "绑定成功");
            }
        });

        router.on("upanddown.ashx#11", r -> {
            synchronized (store) {
                JSONObject user = store.user(r);
                if (user == null) {
                    return Reply.notSignedIn();
                }
                String url = store.putFile("account-avatar-" + user.getString("AccountID") + "-"
                        + System.currentTimeMillis() + ".png", r.files.get("pic").data, "image/png");
                user.put("UserAvatar", url);
                JSONObject reply = Reply.state(0, "头像已更新");
                reply.put("remark", url);
                return reply;
            }
        });

        router.on("upanddown.ashx#12", r -> {
            synchronized (store) {
                JSONObject user = store.user(r);
                if (user == null) {
                    return Reply.notSignedIn();
                }
                JSONObject shop = application(store, r, "accountShopApplications", user, "name", "contact",
                        "address", "lngitude", "latitude", "minprice", "maxprice", "earlytime", "latestime",
                        "rdremark", "remark");
                shop.put("pic", store.putFile("account-shop-" + shop.getString("ID") + ".png", r.files.get("pic").data, "image/png"));
                return Reply.state(0, "提交成功,请等待审核");
            }
        });

        router.on("upanddown.ashx#13", r -> {
            synchronized (store) {
                JSONObject user = store.user(r);
                if (user == null) {
                    return Reply.notSignedIn();
                }
                String status = user.optString("BTStatus");
                if ("1".equals(status) || "2".equals(status)) {
                    return Reply.state(1, "1".equals(status) ? "您的申请正在审核中" : "您已通过老师认证");
                }
                JSONObject teacher = application(store, r, "accountTeacherApplications", user, "name", "gender",
                        "age", "experience", "teachobject", "contact", "address", "lngitude", "latitude",
                        "minprice", "maxprice", "teachway", "graduate", "remark");
                for (Map.Entry<String, Request.Part> file : r.files.entrySet()) {
                    teacher.put(file.getKey(), store.putFile("account-teacher-" + teacher.getString("ID") + "-"
                            + file.getKey() + "-" + file.getValue().filename, file.getValue().data, file.getValue().contentType));
                }
                user.put("BTStatus", "1");
                return Reply.state(0, "提交成功,请等待审核");
            }
        });

        router.on("recservice.ashx#1", r -> {
            synchronized (store) {
                JSONObject channel = store.find("accountPushChannels", "MechineID", r.param("mechineid"));
                if (channel == null) {
                    channel = new JSONObject();
                    store.table("accountPushChannels").add(channel);
                }
                channel.put("MechineID", r.param("mechineid"));
                channel.put("AccountID", r.param("accountid"));
                channel.put("ChannelID", r.param("key"));
                channel.put("Model", r.param("model", ""));
                channel.put("AppVers", r.param("appvers", ""));
                return Reply.state(0, "");
            }
        });

        // --- the chat account broker ---

        router.on("/v2/hx/regist", r -> {
            JSONObject user = store.user(r);
            if (user == null) {
                return Reply.notSignedIn();
            }
            JSONObject data = new JSONObject();
            data.put("Account", user.getString("HxAccount"));
            data.put("Pwd", Secrets.desEncrypt(user.getString("HxPwd")));
            return Reply.ok(data);
        });

        router.on("/v2/hx/friends", r -> {
            if (store.user(r) == null) {
                return Reply.notSignedIn();
            }
            List<JSONObject> friends = new ArrayList<>();
            for (String account : r.param("accounts", "").split(",")) {
                JSONObject user = store.find("users", "HxAccount", account);
                if (user != null) {
                    friends.add(chatContact(user));
                }
            }
            return Reply.ok(Reply.array(friends));
        });

        router.on("/v2/hx/kf", r -> {
            JSONObject service = store.find("users", "CustomerService", true);
            JSONObject user = store.user(r);
            if (user != null && "true".equals(r.param("issend"))) {
                synchronized (store) {
                    queue(queues, user.getString("HxAccount")).add(new String[]{Store.newToken(),
                            service.getString("HxAccount"), user.getString("HxAccount"), "TXT",
                            "您好,有什么可以帮您?", String.valueOf(System.currentTimeMillis())});
                }
            }
            return Reply.ok(chatContact(service));
        });

        router.on("/v2/hx/becalleraccount", r -> {
            if (store.user(r) == null) {
                return Reply.notSignedIn();
            }
            JSONObject target = store.userById(r.param("oneaccountid"));
            return target == null ? Reply.state(1, "用户不存在") : Reply.ok(chatContact(target));
        });

        // --- the chat server of the Easemob stand-in ---

        router.on("/chat/login", r -> {
            synchronized (store) {
                JSONObject user = store.find("users", "HxAccount", r.param("user"));
                if (user == null || !user.getString("HxPwd").equals(r.param("pwd"))) {
                    return chat(1, "wrong user or password");
                }
                store.table("accountChatSessions").removeAll(store.where("accountChatSessions", "Account", r.param("user")));
                JSONObject session = new JSONObject();
                session.put("Token", Store.newToken());
                session.put("Account", r.param("user"));
                store.table("accountChatSessions").add(session);
                JSONObject reply = chat(0, "");
                reply.put("token", session.getString("Token"));
                return reply;
            }
        });

        router.on("/chat/logout", r -> {
            synchronized (store) {
                store.table("accountChatSessions").removeAll(store.where("accountChatSessions", "Token", r.param("token")));
                return chat(0, "");
            }
        });

        router.on("/chat/contacts", r -> {
            synchronized (store) {
                String account = chatAccount(store, r);
                if (account == null) {
                    return chat(2, "unknown session");
                }
                List<String> users = new ArrayList<>();
                for (JSONObject pair : store.table("accountChatRoster")) {
                    if (account.equals(pair.getString("User1"))) {
                        users.add(pair.getString("User2"));
                    } else if (account.equals(pair.getString("User2"))) {
                        users.add(pair.getString("User1"));
                    }
                }
                JSONObject reply = chat(0, "");
                reply.put("users", Reply.array(users));
                return reply;
            }
        });

        router.on("/chat/addcontact", r -> {
            synchronized (store) {
                String account = chatAccount(store, r);
                String other = r.param("user");
                if (account == null) {
                    return chat(2, "unknown session");
                }
                if (store.find("users", "HxAccount", other) == null) {
                    return chat(3, "unknown user");
                }
                for (JSONObject pair : store.table("accountChatRoster")) {
                    if (account.equals(pair.getString("User1")) && other.equals(pair.getString("User2"))
                            || other.equals(pair.getString("User1")) && account.equals(pair.getString("User2"))) {
                        return chat(0, "");
                    }
                }
                JSONObject pair = new JSONObject();
                pair.put("User1", account);
                pair.put("User2", other);
                store.table("accountChatRoster").add(pair);
                return chat(0, "");
            }
        });

        router.on("/chat/blacklist", r -> {
            String account = chatAccount(store, r);
            if (account == null) {
                return chat(2, "unknown session");
            }
            List<String> users = new ArrayList<>();
            for (JSONObject row : store.where("accountChatBlacklist", "Owner", account)) {
                users.add(row.getString("User"));
            }
            JSONObject reply = chat(0, "");
            reply.put("users", Reply.array(users));
            return reply;
        });

        router.on("/chat/send", r -> {
            synchronized (store) {
                String account = chatAccount(store, r);
                if (account == null) {
                    return chat(2, "unknown session");
                }
                if (store.find("users", "HxAccount", r.param("to")) == null) {
                    return chat(3, "unknown user");
                }
                queue(queues, r.param("to")).add(new String[]{r.param("id"), account, r.param("to"),
                        r.param("type"), r.param("body"), r.param("time")});
                return chat(0, "");
            }
        });

        router.on("/chat/poll", r -> {
            synchronized (store) {
                String account = chatAccount(store, r);
                if (account == null) {
                    return chat(2, "unknown session");
                }
                StringBuilder json = new StringBuilder("{\"code\":0,\"messages\":[");
                for (String[] message : queue(queues, account)) {
                    json.append(json.charAt(json.length() - 1) == '[' ? "{" : ",{");
                    for (int i = 0; i < MESSAGE_FIELDS.length; i++) {
                        json.append(i == 0 ? "" : ",").append(JSONUtils.quote(MESSAGE_FIELDS[i])).append(':')
                                .append("time".equals(MESSAGE_FIELDS[i]) ? message[i] : JSONUtils.quote(message[i]));
                    }
                    json.append('}');
                }
                queues.remove(account);
                return new Reply.Raw(json.append("]}").toString().getBytes(StandardCharsets.UTF_8),
                        "application/json; charset=utf-8");
            }
        });

        // --- the carrier data plan ---

        router.on("woflow.ashx#1", r -> woCode(store, r, "wobuy:"));
        router.on("woflow.ashx#3", r -> woCode(store, r, "wounbuy:"));

        router.on("woflow.ashx#2", r -> {
            synchronized (store) {
                JSONObject user = store.user(r);
                if (user == null) {
                    return Reply.notSignedIn();
                }
                if (!checkCode(store, "wobuy:" + r.param("phoneno"), r.param("code"))) {
                    return Reply.state(-1, "验证码错误");
                }
                if (woOrder(store, user, r.param("phoneno")) != null) {
                    return Reply.state(1, "该号码已订购流量包");
                }
                JSONObject order = new JSONObject();
                order.put("AccountID", user.getString("AccountID"));
                order.put("PhoneNo", r.param("phoneno"));
                order.put("CreateDate", String.valueOf(System.currentTimeMillis()));
                store.table("accountWoOrders").add(order);
                return Reply.state(0, "订购成功");
            }
        });

        router.on("woflow.ashx#4", r -> {
            synchronized (store) {
                JSONObject user = store.user(r);
                if (user == null) {
                    return Reply.notSignedIn();
                }
                if (!checkCode(store, "wounbuy:" + r.param("phoneno"), r.param("code"))) {
                    return Reply.state(-1, "验证码错误");
                }
                JSONObject order = woOrder(store, user, r.param("phoneno"));
                if (order == null) {
                    return Reply.state(1, "该号码未订购流量包");
                }
                store.table("accountWoOrders").remove(order);
                return Reply.state(0, "退订成功");
            }
        });
    }

    /** A new token for the user, and the reply the login screens read. */
    private static JSONObject signIn(JSONObject user) {
        user.put("Token", Store.newToken());
        JSONObject data = new JSONObject();
        data.put("accountid", user.getString("AccountID"));
        data.put("accountName", user.optString("AccountName"));
        data.put("token", user.getString("Token"));
        data.put("uavatar", user.optString("UserAvatar"));
        data.put("goldbean", String.valueOf(user.optInt("GoldBean")));
        data.put("permissions", user.optString("Permissions"));
        data.put("IsTeacher", user.optString("IsTeacher"));
        data.put("BTStatus", user.optString("BTStatus"));
        return Reply.ok(data);
    }

    private static JSONObject newUser(Store store, String name) {
        String id = String.valueOf(store.nextId("users", "AccountID"));
        JSONObject user = new JSONObject();
        user.put("AccountID", id);
        user.put("Name", name);
        user.put("Email", "");
        user.put("Password", "");
        user.put("AccountName", name);
        user.put("NickName", name);
        user.put("RealName", "");
        user.put("PhoneNo", "");
        user.put("Gender", "1");
        user.put("Address", "");
        user.put("City", "");
        user.put("UserAvatar", "");
        user.put("GoldBean", 0);
        user.put("Permissions", "");
        user.put("IsTeacher", "false");
        user.put("BTStatus", "0");
        user.put("Guest", false);
        user.put("HxAccount", "hx" + id);
        user.put("HxPwd", Store.newToken().substring(0, 12));
        store.table("users").add(user);
        return user;
    }

    /** Whether another user than self has the (non-empty) value under key. */
    private static boolean taken(Store store, String key, String value, JSONObject self) {
        for (JSONObject user : store.where("users", key, value)) {
            if (!"".equals(value) && user != self) {
                return true;
            }
        }
        return false;
    }

    /** A new code of the given length for a phone or machine (it replaces the last one), for the user if any. */
    private static String newCode(Store store, String to, JSONObject user, int length) {
        store.table("accountCodes").removeAll(store.where("accountCodes", "To", to));
        String code = String.valueOf(ThreadLocalRandom.current().nextInt((int) Math.pow(10, length - 1), (int) Math.pow(10, length)));
        JSONObject row = new JSONObject();
        row.put("To", to);
        row.put("Code", code);
        row.put("AccountID", user == null ? "" : user.getString("AccountID"));
        store.table("accountCodes").add(row);
        return code;
    }

    /** Whether the code is the one sent; a right code is used up. */
    private static boolean checkCode(Store store, String to, String code) {
        JSONObject row = store.find("accountCodes", "To", to);
        if (row == null || !row.getString("Code").equals(code)) {
            return false;
        }
        store.table("accountCodes").remove(row);
        return true;
    }

    private static JSONObject application(Store store, Request r, String table, JSONObject user, String... fields) {
        JSONObject row = new JSONObject();
        row.put("ID", String.valueOf(store.nextId(table, "ID")));
        row.put("AccountID", user.getString("AccountID"));
        for (String field : fields) {
            row.put(field, r.param(field, ""));
        }
        row.put("CreateDate", String.valueOf(System.currentTimeMillis()));
        store.table(table).add(row);
        return row;
    }

    private static JSONObject chatContact(JSONObject user) {
        JSONObject contact = new JSONObject();
        contact.put("Account", user.getString("HxAccount"));
        contact.put("NickName", user.optString("NickName"));
        contact.put("Avatar", user.optString("UserAvatar"));
        return contact;
    }

    private static JSONObject chat(int code, String message) {
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        reply.put("message", message);
        return reply;
    }

    /** The chat account of the session the request names, or null. */
    private static String chatAccount(Store store, Request r) {
        JSONObject session = store.find("accountChatSessions", "Token", r.param("token"));
        return session == null ? null : session.getString("Account");
    }

    private static List<String[]> queue(Map<String, List<String[]>> queues, String account) {
        if (!queues.containsKey(account)) {
            queues.put(account, new ArrayList<String[]>());
        }
        return queues.get(account);
    }

    private static JSONObject woCode(Store store, Request r, String purpose) {
        synchronized (store) {
            JSONObject user = store.user(r);
            return user == null ? Reply.notSignedIn()
                    : Reply.state(0, "验证码已发送: " + newCode(store, purpose + r.param("phoneno"), user, 6));
        }
    }

    private static JSONObject woOrder(Store store, JSONObject user, String phone) {
        for (JSONObject order : store.where("accountWoOrders", "AccountID", user.getString("AccountID"))) {
            if (order.getString("PhoneNo").equals(phone)) {
                return order;
            }
        }
        return null;
    }
}
