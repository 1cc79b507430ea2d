/*
 * Stands in for the app's backend (stubs/backend): the gold-bean shop (goods and their exchange,
 * tasks, the bean ledger, orders, cash-out, recharge orders, lesson bookings) and messages, logs,
 * start-up settings, the version check, recommended apps and feedback.
 *
 * Table "orders", which other areas may add their purchases to (OrderID from
 * store.nextId("orders", "OrderID")): OrderID, OrderName, Type ("1" exchanged goods, "2" booking or
 * activity), AccountID, UPrice, Num, TPrice (int beans), CreateDate (long ms), Description, OrderImg
 * (image URL); optional GoodsID, TeachWay (text), RealName, Tel, Address, Comment, TAccountID,
 * BrandID, Method.
 *
 * Recharge orders stay unpaid: there is no payment back-end, so nothing here credits gold beans.
 */
package backend;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

public class ShopApi {

    private static final String MERCHANT = "pianostave";

    static void register(Router router, final Store store) {
        router.on("service5.ashx#2", request -> goods(store, request));
        router.on("service5.ashx#5", request -> tasks(store));
        router.on("service5.ashx#4", request -> request.param("goodsid") == null ? null : exchange(store, request));
        router.on("/v1/gb/iodetail", request -> ledger(store, request));
        router.on("/v1/gb/orders", request -> orders(store, request));
        router.on("/v1/gb/orderdetail", request -> orderDetail(store, request));
        router.on("/v1/gb/cashout", request -> cashOut(store, request));
        router.on("orderservice.ashx#2", request -> recharge(store, request, false));
        router.on("orderservice.ashx#3", request -> recharge(store, request, true));
        router.on("orderservice.ashx#4", request -> payResult(store, request));
        router.on("/v2/active/getoffline", request -> "1".equals(setting(store, "OfflineCourse"))
                ? Reply.ok("") : Reply.state(1, "暂不提供线下课程"));
        router.on("/v2/course/buy", request -> book(store, request, request.param("taccountid"), null));
        router.on("/v2/course/buybrandcourse", request -> book(store, request, null, request.param("brandid")));
        router.on("/v3/message/list", request -> messages(store, request));
        router.on("/v2/log/messagelog", request -> record(store, "messageLogs", request));
        router.on("/v2/log/btnclicklog", request -> record(store, "clickLogs", request));
        router.on("/v2/log/writeadclicklog", request -> record(store, "adClickLogs", request));
        router.on("/v3/config/startup", request -> {
            JSONObject data = new JSONObject();
            data.put("AVQuality", setting(store, "AVQuality"));
            return Reply.ok(data);
        });
        router.on("/v1/ad/startpage", request -> Reply.ok(picked(rows(store, "startPages"), "ID", "ImageUrl")));
        router.on("service4.ashx#16", request -> record(store, "errorReports", request));
        router.on("syshelp.ashx#1", request -> version(store, request));
        router.on("syshelp.ashx#4", request -> {
            List<JSONObject> apps = store.where("recommendApps", "Category", request.param("category"));
            return Reply.ok(picked(Reply.page(apps, request.intParam("pageindex", 1), request.intParam("pagesize", 10)),
                    "ID", "Title", "Description", "LogoUrl", "AppLink"));
        });
        router.on("/v4/syshelp/feedbackcategory", request -> Reply.ok(picked(rows(store, "feedbackCategories"), "Key", "Value")));
        router.on("/v4/syshelp/addfeedback", request -> {
            record(store, "feedbacks", request);
            return Reply.state(0, "感谢您的反馈");
        });
    }

    /** #18: every goods with the caller's Status: 2 once they exchanged it GoodsBuyMax times, else 1. */
    private static JSONObject goods(Store store, Request request) {
        JSONObject user = store.user(request);
        JSONArray data = new JSONArray();
        for (JSONObject goods : Reply.page(rows(store, "goods"), request.intParam("pageindex", 1), request.intParam("pagesize", 100))) {
            JSONObject item = Reply.pick(goods, "GoodsID", "GoodsName", "GoodsDesc", "GoodsImg", "GoodsPrice", "IsReal",
                    "GoodsBuyType", "GoodsBuyMax", "GoodsNum", "GoodsBTime", "GoodsETime");
            item.put("Status", user != null && reachedMax(store, user, goods) ? 2 : 1);
            data.add(item);
        }
        return Reply.ok(data);
    }

    private static boolean reachedMax(Store store, JSONObject user, JSONObject goods) {
        int exchanged = 0;
        for (JSONObject order : store.where("orders", "AccountID", user.getString("AccountID"))) {
            if (goods.getString("GoodsID").equals(order.optString("GoodsID"))) {
                exchanged++;
            }
        }
        return goods.getInt("GoodsBuyMax") > 0 && exchanged >= goods.getInt("GoodsBuyMax");
    }

    /** #19: the tasks running now. */
    private static JSONObject tasks(Store store) {
        long now = System.currentTimeMillis();
        List<JSONObject> running = new ArrayList<>();
        for (JSONObject task : rows(store, "tasks")) {
            if (task.getLong("StartTime") <= now && now <= task.getLong("EndTime")) {
                running.add(task);
            }
        }
        return Reply.ok(picked(running, "ID", "TaskDesc", "DetailDesc", "DescLink", "TaskReward", "TaskMode", "StartTime", "EndTime"));
    }

    /** #20: spends the price, grants the goods' book permission, records the order. */
    private static JSONObject exchange(Store store, Request request) {
        JSONObject user = store.user(request);
        if (user == null) {
            return Reply.notSignedIn();
        }
        synchronized (store) {
            JSONObject goods = store.find("goods", "GoodsID", request.param("goodsid"));
            long now = System.currentTimeMillis();
            if (goods == null) {
                return Reply.state(-8, "该商品已下架");
            }
            if (now < goods.getLong("GoodsBTime") || now > goods.getLong("GoodsETime")) {
                return Reply.state(-10, "不在兑换时间内");
            }
            if (goods.getInt("GoodsBuyType") == 2 && goods.getInt("GoodsNum") <= 0) {
                return Reply.state(-8, "该商品已兑完");
            }
            if (reachedMax(store, user, goods)) {
                return Reply.state(-11, "您已兑换过该商品");
            }
            String phone = request.param("telphone", "");
            if (goods.getBoolean("IsReal") && phone.isEmpty()) {
                return Reply.state(-1, "请填写手机号码");
            }
            int price = goods.getInt("GoodsPrice");
            if (!store.spend(user, price, "兑换" + goods.getString("GoodsName"), "兑换商品")) {
                return Reply.state(-6, "金豆不足");
            }
            String permission = goods.optString("Permission");
            String permissions = user.optString("Permissions");
            if (!permission.isEmpty() && !("," + permissions + ",").contains("," + permission + ",")) {
                permissions = permissions.isEmpty() ? permission : permissions + "," + permission;
                user.put("Permissions", permissions);
            }
            if (goods.getInt("GoodsBuyType") == 2) {
                goods.put("GoodsNum", goods.getInt("GoodsNum") - 1);
            }
            JSONObject order = newOrder(store, user, "1", goods.getString("GoodsName"), price, 1, goods.getString("GoodsImg"));
            order.put("GoodsID", goods.getString("GoodsID"));
            order.put("Tel", phone);
            JSONObject reply = Reply.ok(permissions);
            reply.put("message", "兑换成功");
            reply.put("remark", String.valueOf(store.beans(user)));
            return reply;
        }
    }

    /** Adds a row to "orders" made now. */
    private static JSONObject newOrder(Store store, JSONObject user, String type, String name, int uPrice, int num, String image) {
        JSONObject order = new JSONObject();
        order.put("OrderID", String.valueOf(store.nextId("orders", "OrderID")));
        order.put("OrderName", name);
        order.put("Type", type);
        order.put("AccountID", user.getString("AccountID"));
        order.put("UPrice", uPrice);
        order.put("Num", num);
        order.put("TPrice", uPrice * num);
        order.put("CreateDate", System.currentTimeMillis());
        order.put("Description", name);
        order.put("OrderImg", image);
        store.table("orders").add(order);
        return order;
    }

    /** #21: the user's ledger up to the frozen pagetimestamp (seconds), newest first; state 1 when the page is empty. */
    private static JSONObject ledger(Store store, Request request) {
        JSONObject user = store.user(request);
        if (user == null) {
            return Reply.notSignedIn();
        }
        List<JSONObject> entries = Reply.page(until(store, "beanLedger", user, request),
                request.intParam("pageindex", 1), request.intParam("pagesize", 10));
        if (entries.isEmpty()) {
            return Reply.state(1, "没有更多记录");
        }
        return Reply.ok(picked(entries, "ID", "BeanCount", "Comment", "CreateDate", "IO", "LastGoldBean", "TransCategoryDesc"));
    }

    /** #22: the user's orders up to the frozen pagetimestamp, newest first. */
    private static JSONObject orders(Store store, Request request) {
        JSONObject user = store.user(request);
        if (user == null) {
            return Reply.notSignedIn();
        }
        List<JSONObject> orders = Reply.page(until(store, "orders", user, request),
                request.intParam("pageindex", 1), request.intParam("pagesize", 20));
        return Reply.ok(picked(orders, "OrderID", "OrderName", "Type", "AccountID", "UPrice", "Num", "TPrice", "CreateDate"));
    }

    /** The user's rows made before the end of the second pagetimestamp names, newest first. */
    private static List<JSONObject> until(Store store, String table, JSONObject user, Request request) {
        long end = (request.intParam("pagetimestamp", 0) + 1) * 1000L;
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : store.where(table, "AccountID", user.getString("AccountID"))) {
            if (row.getLong("CreateDate") < end) {
                rows.add(row);
            }
        }
        rows.sort((a, b) -> Long.compare(b.getLong("CreateDate"), a.getLong("CreateDate")));
        return rows;
    }

    /** #23: type "1" as the exchange detail reads it, type "2" as the booking/activity detail does. */
    private static JSONObject orderDetail(Store store, Request request) {
        JSONObject user = store.user(request);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JSONObject order = null;
        for (JSONObject row : store.where("orders", "OrderID", request.param("orderid"))) {
            if (row.getString("AccountID").equals(user.getString("AccountID"))) {
                order = row;
            }
        }
        if (order == null) {
            return Reply.state(-1, "订单不存在");
        }
        JSONObject data = new JSONObject();
        for (String key : new String[]{"Description", "UPrice", "Num", "TPrice"}) {
            data.put(key, order.optString(key));
        }
        if ("1".equals(request.param("type"))) {
            data.put("OrderDate", order.optString("CreateDate"));
            data.put("OrderImg", order.optString("OrderImg"));
        } else {
            for (String key : new String[]{"TeachWay", "RealName", "Tel", "Address", "Comment"}) {
                data.put(key, order.optString(key));
            }
            data.put("ActiveImg", order.optString("OrderImg"));
            data.put("CreateDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(order.getLong("CreateDate"))));
        }
        return Reply.ok(data);
    }

    /** #24: takes the beans when the balance holds them and records the request. */
    private static JSONObject cashOut(Store store, Request request) {
        JSONObject user = store.user(request);
        if (user == null) {
            return Reply.notSignedIn();
        }
        synchronized (store) {
            int num = request.intParam("num", 0);
            if (!store.spend(user, num, "提现到" + request.param("cashaccount"), "提现")) {
                return Reply.state(-6, "金豆不足");
            }
            JSONObject row = new JSONObject();
            row.put("ID", String.valueOf(store.nextId("cashOuts", "ID")));
            row.put("AccountID", user.getString("AccountID"));
            row.put("CashAccount", request.param("cashaccount"));
            row.put("CashAccountName", request.param("cashaccountname"));
            row.put("Category", request.param("category"));
            row.put("Num", num);
            row.put("Status", "0");
            row.put("CreateDate", System.currentTimeMillis());
            store.table("cashOuts").add(row);
            JSONObject reply = Reply.ok("");
            reply.put("remark", String.valueOf(store.beans(user)));
            return reply;
        }
    }

    /** #25: an unpaid recharge order, answered with the pay data Alipay's or WeChat's SDK takes. */
    private static JSONObject recharge(Store store, Request request, boolean weChat) throws Exception {
        JSONObject user = store.user(request);
        if (user == null) {
            return Reply.notSignedIn();
        }
        int money = request.intParam("paymoney", 0);
        String orderId;
        synchronized (store) {
            orderId = String.valueOf(store.nextId("rechargeOrders", "OrderID"));
            JSONObject order = new JSONObject();
            order.put("OrderID", orderId);
            order.put("AccountID", user.getString("AccountID"));
            order.put("PayMoney", money);
            order.put("Currency", request.param("currency"));
            order.put("Channel", weChat ? "wxpay" : "alipay");
            order.put("Status", "0");
            order.put("CreateDate", System.currentTimeMillis());
            store.table("rechargeOrders").add(order);
        }
        JSONObject data = new JSONObject();
        if (weChat) {
            data.put("orderid", orderId);
            data.put("appid", MERCHANT);
            data.put("partnerid", MERCHANT);
            data.put("prepayid", orderId);
            data.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            data.put("package", "Sign=WXPay");
            data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        } else {
            data.put("partner", MERCHANT);
            data.put("seller_id", MERCHANT);
            data.put("out_trade_no", orderId);
            data.put("subject", "金豆充值");
            data.put("body", money + "元金豆充值");
            data.put("total_fee", money + ".00");
            data.put("notify_url", "");
        }
        data.put("sign", sign(data));
        return Reply.ok(data);
    }

    /** MD5 of the sorted pairs and the shared key, as the app signs its own requests. */
    private static String sign(JSONObject data) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Object key : new TreeSet<Object>(data.keySet())) {
            text.append(key).append('=').append(data.get(key)).append('&');
        }
        text.append("key=").append(Secrets.setting("sign_key"));
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, md5));
    }

    /** #26: no payment ever reaches this server, so a known order is reported unpaid. */
    private static JSONObject payResult(Store store, Request request) {
        JSONObject user = store.user(request);
        if (user == null) {
            return Reply.notSignedIn();
        }
        for (JSONObject order : store.where("rechargeOrders", "OrderID", request.param("orderid"))) {
            if (order.getString("AccountID").equals(user.getString("AccountID"))) {
                return Reply.state(1, "订单未支付");
            }
        }
        return Reply.state(-1, "订单不存在");
    }

    /** #28 / #29: spends uprice × coursenum and records the booking. */
    private static JSONObject book(Store store, Request request, String teacherId, String brandId) {
        JSONObject user = store.user(request);
        if (user == null) {
            return Reply.notSignedIn();
        }
        synchronized (store) {
            int uPrice = request.intParam("uprice", 0);
            int num = request.intParam("coursenum", 0);
            JSONObject teacher = teacherId == null ? null : store.userById(teacherId);
            String name = teacher == null ? "琴行钢琴课程" : teacher.getString("NickName") + "钢琴课程";
            if (!store.spend(user, uPrice * num, "预约" + name, "课程预约")) {
                return Reply.state(-6, "金豆不足，请先充值");
            }
            JSONObject order = newOrder(store, user, "2", name, uPrice, num, teacher == null ? "" : teacher.getString("UserAvatar"));
            order.put(teacherId == null ? "BrandID" : "TAccountID", teacherId == null ? brandId : teacherId);
            order.put("Method", request.param("method"));
            String teachWay = request.param("teachway", "");
            order.put("TeachWay", "1".equals(teachWay) ? "协商地址" : "2".equals(teachWay) ? "老师上门" : "3".equals(teachWay) ? "学生上门" : "");
            order.put("RealName", user.optString("RealName"));
            order.put("Tel", user.optString("PhoneNo"));
            order.put("Address", request.param("consultaddress", ""));
            order.put("Comment", request.param("comment", ""));
            JSONObject reply = Reply.ok(order.getString("OrderID"));
            reply.put("message", "预约成功");
            reply.put("remark", String.valueOf(store.beans(user)));
            return reply;
        }
    }

    /** #30: messages to everyone ("0") and, when signed in, to the user; newest first. */
    private static JSONObject messages(Store store, Request request) {
        JSONObject user = store.user(request);
        List<JSONObject> messages = new ArrayList<>();
        for (JSONObject message : rows(store, "sysMessages")) {
            String to = message.getString("AccountID");
            if ("0".equals(to) || user != null && to.equals(user.getString("AccountID"))) {
                messages.add(message);
            }
        }
        messages.sort((a, b) -> Long.compare(b.getLong("CreateDate"), a.getLong("CreateDate")));
        return Reply.ok(picked(Reply.page(messages, request.intParam("pageindex", 1), request.intParam("pagesize", 10)),
                "ID", "Title", "MsgContent", "Action", "Parameters", "CreateDate", "From"));
    }

    /** #37: state 0 when Vers is the latest stored version, 2 when it is older than that one's MinVers, else 1. */
    private static JSONObject version(Store store, Request request) {
        String vers = request.param("Vers", "");
        JSONObject latest = null;
        for (JSONObject version : rows(store, "appVersions")) {
            if (latest == null || compare(version.getString("Name"), latest.getString("Name")) > 0) {
                latest = version;
            }
        }
        int state = compare(latest.getString("Name"), vers) <= 0 ? 0 : compare(latest.getString("MinVers"), vers) > 0 ? 2 : 1;
        JSONObject reply = Reply.state(state, state == 0 ? "已是最新版本" : "发现新版本" + latest.getString("Name"));
        reply.put("data", Reply.pick(latest, "Link", "Name", "Memo"));
        return reply;
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /** Stores the request's parameters (not its sign or token) as a row made now. */
    private static JSONObject record(Store store, String table, Request request) {
        synchronized (store) {
            JSONObject row = new JSONObject();
            row.put("ID", String.valueOf(store.nextId(table, "ID")));
            for (Map.Entry<String, String> param : request.params.entrySet()) {
                if (!param.getKey().equalsIgnoreCase("sign") && !param.getKey().equalsIgnoreCase("token")) {
                    row.put(param.getKey(), param.getValue());
                }
            }
            row.put("CreateDate", System.currentTimeMillis());
            store.table(table).add(row);
        }
        return Reply.ok("");
    }

    private static String setting(Store store, String name) {
        JSONObject setting = store.find("shopSettings", "Name", name);
        return setting == null ? "" : setting.getString("Value");
    }

    private static List<JSONObject> rows(Store store, String table) {
        synchronized (store) {
            return new ArrayList<>(store.table(table));
        }
    }

    private static JSONArray picked(List<JSONObject> rows, String... keys) {
        JSONArray array = new JSONArray();
        for (JSONObject row : rows) {
            array.add(Reply.pick(row, keys));
        }
        return array;
    }
}
