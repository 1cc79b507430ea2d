/*
 * Stands in for the app's backend (stubs/backend): live courses (:8150/api/*: courses, sections,
 * comments, purchases paid in gold beans) and live rooms (live.* hosts, Code/Message/Data
 * envelope: rooms, replays, gifts, praise, and each room's event stream of joins, chats, gifts
 * and leaves read through QueryEvent's lastId cursor), plus the host tools (hosttool/*).
 */
package backend;

import net.sf.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LiveApi {

    private static final String NOT_BOUGHT = "此为付费课程,您尚未购买!";
    private static final String NO_ROOM = "房间不存在或数据错误";
    /** The moment the seed's times are written for (2026-12-17 02:00 UTC). */
    private static final long SEEDED = 1797472800L;

    static void register(Router router, final Store store) {
        // the seed's times move by the server start's distance from SEEDED: room 801 is live now
        long shift = now() - SEEDED;
        String[][] times = {{"liveSections", "StartTime", "EndTime"}, {"liveRooms", "StartDateTime", "EndDateTime"},
                {"liveReplays", "LiveTime", "LiveTimeEnd"}, {"liveCourseComments", "CreateDate"}};
        for (String[] table : times) {
            for (JSONObject row : store.table(table[0])) {
                for (int i = 1; i < table.length; i++) {
                    row.put(table[i], row.getLong(table[i]) + shift);
                }
            }
        }

        // --- live courses (envelope S) ---
        router.on("/api/getlivecourseinfolist", r -> {
            List<JSONObject> courses = new ArrayList<>();
            for (JSONObject c : Reply.page(store.table("liveCourses"), r.intParam("PageIndex", 1), r.intParam("PageSize", 20))) {
                courses.add(course(store, c));
            }
            return Reply.ok(Reply.array(courses));
        });
        router.on("/api/getlivecourseinfobycourseid", r -> {
            JSONObject c = store.find("liveCourses", "Id", r.param("CourseId"));
            if (c == null) {
                return Reply.state(1, "课程不存在");
            }
            JSONObject room = store.find("liveRooms", "RoomId", c.getString("LiveRoomId"));
            JSONObject info = course(store, c);
            info.put("TeachObjectName", c.getString("TeachObject"));
            info.put("HasBuy", bought(store, store.caller(r), c) ? "1" : "0");
            info.put("LiveStatue", room != null && "L".equals(room.getString("VideoStatus")) ? "1" : "0");
            info.put("ChannelId", c.getString("LiveRoomId"));
            JSONObject data = new JSONObject();
            data.put("LiveCourseInfoQuery", info);
            data.put("VideoList", Reply.array(store.where("liveCourseVideos", "CourseId", c.getString("Id"))));
            return Reply.ok(data);
        });
        router.on("/api/sectionlist", r -> Reply.ok(Reply.array(store.where("liveSections", "CourseId", r.param("courseid")))));
        router.on("/api/commentlist", r -> {
            List<JSONObject> comments = new ArrayList<>();
            for (JSONObject c : store.where("liveCourseComments", "CourseId", r.param("CourseId"))) {
                JSONObject user = store.userById(c.getString("StuAccountID"));
                JSONObject comment = Reply.pick(c, "CommentID", "CommentText", "CreateDate", "StuAccountID");
                comment.put("AccountName", user == null ? "" : user.getString("NickName"));
                comment.put("UserAvatar", user == null ? "" : user.getString("UserAvatar"));
                comments.add(comment);
            }
            Collections.reverse(comments);
            return Reply.ok(Reply.array(Reply.page(comments, r.intParam("PageIndex", 1), r.intParam("PageSize", 20))));
        });
        router.on("/api/addcomments", r -> {
            JSONObject user = store.user(r);
            if (user == null) {
                return Reply.notSignedIn();
            }
            if (store.find("liveCourses", "Id", r.param("CourseId")) == null) {
                return Reply.state(1, "课程不存在");
            }
            synchronized (store) {
                JSONObject comment = new JSONObject();
                comment.put("CommentID", String.valueOf(store.nextId("liveCourseComments", "CommentID")));
                comment.put("CourseId", r.param("CourseId"));
                comment.put("StuAccountID", user.getString("AccountID"));
                comment.put("CommentText", r.param("comment", ""));
                comment.put("CreateDate", now());
                store.table("liveCourseComments").add(comment);
                return Reply.ok(comment);
            }
        });
        router.on("/api/buylivecourse", r -> {
            JSONObject user = store.caller(r);
            if (user == null) {
                return Reply.notSignedIn();
            }
            JSONObject c = store.find("liveCourses", "Id", r.param("courseid"));
            if (c == null) {
                return Reply.state(1, "课程不存在");
            }
            synchronized (store) {
                if (bought(store, user, c)) {
                    return Reply.state(2, "您已购买过此课程");
                }
                if (!store.spend(user, c.getInt("CoursePrice"), "购买直播课程:" + c.getString("CourseName"), "购买课程")) {
                    return Reply.state(-11, "金币不足,请先充值!");
                }
                JSONObject purchase = new JSONObject();
                purchase.put("ID", String.valueOf(store.nextId("liveCoursePurchases", "ID")));
                purchase.put("CourseId", c.getString("Id"));
                purchase.put("AccountID", user.getString("AccountID"));
                purchase.put("Contacts", r.param("Contacts", ""));
                purchase.put("Age", r.param("Age", ""));
                purchase.put("Phoneno", r.param("Phoneno", ""));
                purchase.put("Address", r.param("Adderss", ""));
                purchase.put("Teachway", r.param("Teachway", ""));
                purchase.put("Remarks", r.param("remarks", ""));
                purchase.put("Price", c.getInt("CoursePrice"));
                purchase.put("CreateDate", String.valueOf(System.currentTimeMillis()));
                store.table("liveCoursePurchases").add(purchase);
                JSONObject reply = Reply.ok(purchase);
                reply.put("remark", String.valueOf(store.beans(user)));
                return reply;
            }
        });
        router.on("/api/checksection", r -> {
            JSONObject replay = store.find("liveReplays", "ReplayId", r.param("ChannelId"));
            String roomId = replay == null ? r.param("ChannelId") : replay.getString("RoomId");
            return bought(store, store.caller(r), store.find("liveCourses", "LiveRoomId", roomId))
                    ? Reply.state(0, "") : Reply.state(1, NOT_BOUGHT);
        });
        router.on("/api/mycoursehistory", r -> {
            JSONObject user = store.caller(r);
            if (user == null) {
                return Reply.notSignedIn();
            }
            List<JSONObject> courses = new ArrayList<>();
            for (JSONObject p : store.where("liveCoursePurchases", "AccountID", user.getString("AccountID"))) {
                JSONObject c = course(store, store.find("liveCourses", "Id", p.getString("CourseId")));
                boolean finished = c.getInt("CourseFinishNum") == c.getInt("CourseNum");
                if (finished == "1".equals(r.param("Type"))) {
                    courses.add(c);
                }
            }
            return Reply.ok(Reply.array(courses));
        });
        router.on("/api/mycoursesectionlist", r -> {
            JSONObject user = store.caller(r);
            if (user == null) {
                return Reply.notSignedIn();
            }
            List<JSONObject> sections = new ArrayList<>();
            for (JSONObject p : store.where("liveCoursePurchases", "AccountID", user.getString("AccountID"))) {
                for (JSONObject s : store.where("liveSections", "CourseId", p.getString("CourseId"))) {
                    if (s.getLong("EndTime") >= now()) {
                        sections.add(s);
                    }
                }
            }
            return Reply.ok(Reply.array(sections));
        });

        // --- live rooms (envelope T) ---
        router.on("/live/queryroomlist", r -> {
            List<JSONObject> rooms = new ArrayList<>();
            for (JSONObject room : store.table("liveRooms")) {
                rooms.add(roomItem(store, room));
            }
            return livePage(rooms, r);
        });
        router.on("/live/queryreplaylist", r -> {
            List<JSONObject> replays = new ArrayList<>();
            for (JSONObject replay : store.table("liveReplays")) {
                JSONObject item = roomItem(store, store.find("liveRooms", "RoomId", replay.getString("RoomId")));
                item.putAll(Reply.pick(replay, "ReplayId", "OutDescription", "LiveTime", "LiveTimeEnd", "OutImage", "InnerDescription"));
                replays.add(item);
            }
            return livePage(replays, r);
        });
        router.on("/app/getsquareinfo", r -> {
            List<JSONObject> top = new ArrayList<>();
            for (JSONObject room : store.table("liveRooms")) {
                if (!"E".equals(room.getString("VideoStatus"))) {
                    top.add(roomItem(store, room));
                }
            }
            for (JSONObject replay : store.table("liveReplays")) {
                JSONObject item = roomItem(store, store.find("liveRooms", "RoomId", replay.getString("RoomId")));
                item.put("VideoStatus", "R");
                item.put("ReplayId", replay.getString("ReplayId"));
                item.put("RoomSubject", replay.getString("OutDescription"));
                item.put("RoomImage", replay.getString("OutImage"));
                item.put("StartDateTime", replay.get("LiveTime"));
                item.put("EndDateTime", replay.get("LiveTimeEnd"));
                top.add(item);
            }
            JSONObject data = new JSONObject();
            data.put("TopRoomList", Reply.array(top));
            return Reply.live(0, "", data);
        });
        router.on("/live/enterroom", r -> {
            JSONObject user = store.user(r);
            if (user == null) {
                return Reply.live(-1005, "请重新登录", null);
            }
            JSONObject room = store.find("liveRooms", "RoomId", r.param("RoomId"));
            if (room == null) {
                return Reply.live(1, NO_ROOM, null);
            }
            JSONObject host = store.find("liveHosts", "HostUserId", room.getString("HostId"));
            JSONObject c = store.find("liveCourses", "LiveRoomId", room.getString("RoomId"));
            boolean isBuy = bought(store, user, c);
            synchronized (store) {
                if (isBuy && "L".equals(room.getString("VideoStatus"))) {
                    event(store, room, "9", user, user.getString("NickName"), "");
                }
            }
            JSONObject roomData = Reply.pick(room, "RoomId", "HostId", "RoomTag", "RoomSubject", "StartDateTime", "EndDateTime",
                    "RoomImage", "RoomDescription", "VideoStatus", "Subscribers", "PraiseCnt", "LiveMode");
            roomData.put("ServerTime", now());
            roomData.put("UserTotalCnt", joined(store, room).size());
            JSONObject address = new JSONObject();
            address.put("RtmpUrl", isBuy ? room.getString("RtmpUrl") : "");
            address.put("VideoUrl", isBuy ? room.getString("VideoUrl") : "");
            JSONObject current = new JSONObject();
            current.put("UserId", user.getString("AccountID"));
            current.put("UserName", user.getString("NickName"));
            current.put("UserAvatar", user.getString("UserAvatar"));
            JSONObject share = new JSONObject();
            share.put("ShareTitle", room.optString("ShareTitle", room.getString("RoomSubject")));
            share.put("ShareImg", room.getString("RoomImage"));
            share.put("ShareH5Desc", room.optString("ShareH5Desc", room.getString("RoomDescription")));
            share.put("ShareWXUrl", "http://live.pianoservice.example/share/room?RoomId=" + room.getString("RoomId"));
            share.put("SinaWBUrl", "http://live.pianoservice.example/share/room?RoomId=" + room.getString("RoomId"));
            JSONObject course = new JSONObject();
            course.put("IsBuy", isBuy);
            course.put("RoomSubject", room.getString("RoomSubject"));
            course.put("RoomImage", room.getString("RoomImage"));
            course.put("HostImage", host.getString("Image"));
            course.put("HostName", host.getString("HostName"));
            course.put("RoomStartDateTime", room.get("StartDateTime"));
            course.put("RoomEndDateTime", room.get("EndDateTime"));
            course.put("IsV", host.getBoolean("IsV"));
            course.put("CoursePrice", c == null ? "" : c.getString("CoursePrice"));
            course.put("CourseId", c == null ? "" : c.getString("Id"));
            JSONObject data = new JSONObject();
            data.put("RoomData", roomData);
            data.put("HostInfo", host);
            data.put("AddressData", address);
            data.put("GiftList", Reply.array(store.table("liveGifts")));
            data.put("CurrentUserInfo", current);
            data.put("Share", share);
            data.put("CourseData", course);
            return Reply.live(0, "", data);
        });
        router.on("/live/enterreplay", r -> {
            JSONObject user = store.user(r);
            if (user == null) {
                return Reply.live(-1005, "请重新登录", null);
            }
            // the course screen passes the channel (room) of a past section; the lists pass a replay id
            JSONObject replay = store.find("liveReplays", "ReplayId", r.param("ReplayId"));
            List<JSONObject> ofRoom = store.where("liveReplays", "RoomId", r.param("ReplayId"));
            if (replay == null && !ofRoom.isEmpty()) {
                replay = ofRoom.get(ofRoom.size() - 1);
            }
            if (replay == null) {
                return Reply.live(1, NO_ROOM, null);
            }
            JSONObject room = store.find("liveRooms", "RoomId", replay.getString("RoomId"));
            if (!bought(store, user, store.find("liveCourses", "LiveRoomId", room.getString("RoomId")))) {
                return Reply.live(1, NOT_BOUGHT, null);
            }
            JSONObject host = store.find("liveHosts", "HostUserId", room.getString("HostId"));
            JSONObject data = Reply.pick(replay, "ReplayId", "ReplayUrl", "RoomId", "LiveTimeEnd", "InnerDescription", "InnerImage", "Subscribers");
            data.put("LiveTimeStart", replay.get("LiveTime"));
            data.put("HostUserId", host.getString("HostUserId"));
            data.put("HostName", host.getString("HostName"));
            data.put("HostIsV", host.getBoolean("IsV"));
            data.put("HostImage", host.getString("Image"));
            return Reply.live(0, "", data);
        });
        router.on("/live/queryroomend", r -> {
            JSONObject room = store.find("liveRooms", "RoomId", r.param("RoomId"));
            if (room == null) {
                return Reply.live(1, NO_ROOM, null);
            }
            Map<String, Integer> gifts = new LinkedHashMap<>();
            for (JSONObject e : store.where("liveEvents", "RoomId", room.getString("RoomId"))) {
                if ("96".equals(e.getString("OpCode"))) {
                    String[] gift = e.getString("EventExtData").split("\\|");
                    Integer sent = gifts.get(gift[0]);
                    gifts.put(gift[0], (sent == null ? 0 : sent) + Integer.parseInt(gift[1]));
                }
            }
            List<JSONObject> giftData = new ArrayList<>();
            for (Map.Entry<String, Integer> gift : gifts.entrySet()) {
                JSONObject item = new JSONObject();
                item.put("GiftId", Integer.parseInt(gift.getKey()));
                item.put("GiftNum", gift.getValue());
                giftData.add(item);
            }
            JSONObject redPackets = new JSONObject();
            redPackets.put("SendRedPacketNum", 0);
            redPackets.put("SendTotalValue", 0);
            JSONObject data = new JSONObject();
            data.put("UserTotalCnt", joined(store, room).size());
            data.put("PraiseCnt", room.getInt("PraiseCnt"));
            data.put("ReciveRedPacketData", redPackets);
            data.put("GiftData", Reply.array(giftData));
            return Reply.live(0, "", data);
        });
        router.on("/live/sendgift", r -> {
            JSONObject user = store.user(r);
            if (user == null) {
                return Reply.live(-1005, "请重新登录", null);
            }
            JSONObject room = store.find("liveRooms", "RoomId", r.param("RoomId"));
            JSONObject gift = store.find("liveGifts", "GiftId", r.param("GiftId"));
            if (room == null || gift == null) {
                return Reply.live(1, NO_ROOM, null);
            }
            int amount = r.intParam("GiftAmount", 1);
            synchronized (store) {
                if (!store.spend(user, gift.getInt("DiscountPrice") * amount, "直播礼物:" + gift.getString("GiftName"), "直播礼物")) {
                    return Reply.live(-11, "金豆不足,请先充值!", null);
                }
                event(store, room, "96", user, "打赏了", gift.getInt("GiftId") + "|" + amount);
                JSONObject data = new JSONObject();
                data.put("LeftGoldBean", store.beans(user));
                return Reply.live(0, "", data);
            }
        });
        router.on("/live/addpraise", r -> {
            JSONObject user = store.user(r);
            if (user == null) {
                return Reply.live(-1005, "请重新登录", null);
            }
            JSONObject room = store.find("liveRooms", "RoomId", r.param("RoomId"));
            if (room == null) {
                return Reply.live(1, NO_ROOM, null);
            }
            synchronized (store) {
                room.put("PraiseCnt", room.getInt("PraiseCnt") + 1);
                return Reply.live(0, "", Reply.pick(room, "PraiseCnt"));
            }
        });
        router.on("/live/quitroom", r -> roomEvent(store, r, "8", null));
        router.on("/live/sendchat", r -> roomEvent(store, r, "10", r.param("ChatContent", "")));
        router.on("/live/queryevent", r -> {
            JSONObject room = store.find("liveRooms", "RoomId", r.param("RoomId"));
            if (room == null) {
                return Reply.live(1, NO_ROOM, null);
            }
            int lastId = r.intParam("lastId", -1);
            List<JSONObject> events = new ArrayList<>();
            Map<String, JSONObject> online = new LinkedHashMap<>();
            for (JSONObject e : store.where("liveEvents", "RoomId", room.getString("RoomId"))) {
                if ("9".equals(e.getString("OpCode"))) {
                    online.put(e.getString("UserId"), Reply.pick(e, "UserId", "UserName", "UserAvatar"));
                } else if ("8".equals(e.getString("OpCode"))) {
                    online.remove(e.getString("UserId"));
                }
                if (e.getInt("EventId") > lastId) {
                    events.add(e);
                    lastId = e.getInt("EventId");
                }
            }
            JSONObject data = new JSONObject();
            data.put("Count", online.size());
            data.put("VideoStatus", room.getString("VideoStatus"));
            data.put("lastId", lastId);
            data.put("OnlineUserList", Reply.array(online.values()));
            data.put("EventList", Reply.array(events));
            return Reply.live(0, "", data);
        });

        // --- host tools (envelope S) ---
        router.on("/hosttool/liveshow/requireqcloudtoken", r -> {
            JSONObject user = store.user(r);
            if (user == null) {
                return Reply.notSignedIn();
            }
            JSONObject room = store.find("liveRooms", "HostId", user.getString("AccountID"));
            if (room == null) {
                return Reply.state(1, "您还没有直播间");
            }
            synchronized (store) {
                if (r.param("ShareTitle") != null) {
                    room.put("ShareTitle", r.param("ShareTitle"));
                }
                if (r.param("ShareH5Desc") != null) {
                    room.put("ShareH5Desc", r.param("ShareH5Desc"));
                }
            }
            int level = r.intParam("Videopmmethod", 1);
            JSONObject quality = new JSONObject();
            quality.put("videoBitrateMin", 300 * level);
            quality.put("videoBitrateMax", 800 * level);
            quality.put("videoBitratePIN", 600 * level);
            quality.put("HDlevel", level);
            JSONObject roomData = Reply.pick(room, "RoomId", "RoomSubject", "VideoStatus");
            roomData.put("Id", room.getString("RoomId"));
            roomData.put("StartTime", room.get("StartDateTime"));
            roomData.put("EndTime", room.get("EndDateTime"));
            roomData.put("StreamName", "room" + room.getString("RoomId"));
            roomData.put("videoQCloudModel", quality);
            List<JSONObject> gifts = new ArrayList<>();
            for (JSONObject g : store.table("liveGifts")) {
                JSONObject gift = new JSONObject();
                gift.put("id", g.getInt("GiftId"));
                gift.put("price", g.getInt("DiscountPrice"));
                gift.put("img", g.getString("GiftImage"));
                gifts.add(gift);
            }
            JSONObject data = new JSONObject();
            data.put("PublishUrl", "rtmp://live.pianoservice.example/live/room" + room.getString("RoomId") + "?token=" + Store.newToken());
            data.put("HostRoomData", roomData);
            data.put("HostInfo", Reply.pick(store.find("liveHosts", "HostUserId", room.getString("HostId")), "HostName", "Image"));
            data.put("Gifts", Reply.array(gifts));
            return Reply.ok(data);
        });
        router.on("/hosttool/liveshow/getlivespeeddetection", r -> {
            JSONObject data = new JSONObject();
            data.put("DownloadUrl", Store.FILES + "live-stream-801.mp4");
            data.put("ServerTime", now());
            return Reply.ok(data);
        });
        router.on("/hosttool/account/userchangeuseravatar", r -> {
            JSONObject user = store.user(r);
            if (user == null) {
                return Reply.notSignedIn();
            }
            Request.Part pic = r.files.get("pic");
            if (pic == null) {
                return Reply.state(1, "没有上传图片");
            }
            synchronized (store) {
                String url = store.putFile("live-avatar-" + user.getString("AccountID") + "-" + Store.newToken().substring(0, 8) + ".png",
                        pic.data, pic.contentType);
                user.put("UserAvatar", url);
                return Reply.ok(Reply.pick(user, "UserAvatar"));
            }
        });
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The course row with its counts: sections, sections ended, students. */
    private static JSONObject course(Store store, JSONObject c) {
        JSONObject course = Reply.pick(c, "Id", "CourseName", "LogoImg", "CoursePrice", "TeachObject", "TeachWay", "CreateDate",
                "UpdateDate", "Details", "Status", "LiveRoomId", "TeacherDigitalId");
        List<JSONObject> sections = store.where("liveSections", "CourseId", c.getString("Id"));
        int finished = 0;
        for (JSONObject s : sections) {
            if (s.getLong("EndTime") < now()) {
                finished++;
            }
        }
        course.put("CourseNum", sections.size());
        course.put("CourseFinishNum", finished);
        course.put("StuNum", store.where("liveCoursePurchases", "CourseId", c.getString("Id")).size());
        return course;
    }

    private static boolean bought(Store store, JSONObject user, JSONObject course) {
        if (user == null || course == null) {
            return false;
        }
        for (JSONObject p : store.where("liveCoursePurchases", "CourseId", course.getString("Id"))) {
            if (p.getString("AccountID").equals(user.getString("AccountID"))) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject roomItem(Store store, JSONObject room) {
        JSONObject host = store.find("liveHosts", "HostUserId", room.getString("HostId"));
        JSONObject item = Reply.pick(room, "RoomId", "RoomSubject", "RoomImage", "RoomDescription", "StartDateTime", "EndDateTime",
                "DateLoop", "VideoStatus");
        item.put("HostName", host.getString("HostName"));
        item.put("HostImage", host.getString("Image"));
        item.put("HostIsV", host.getBoolean("IsV"));
        return item;
    }

    private static JSONObject livePage(List<JSONObject> all, Request r) {
        int index = Math.max(r.intParam("PageIndex", 1), 1);
        int size = r.intParam("PageSize", 10);
        JSONObject data = new JSONObject();
        data.put("AllDataCount", all.size());
        data.put("AllPageCount", (all.size() + size - 1) / size);
        data.put("CurrentPageIndex", index);
        data.put("PageSize", size);
        data.put("Data", Reply.array(Reply.page(all, index, size)));
        return Reply.live(0, "", data);
    }

    /** The users who ever entered the room. */
    private static Set<String> joined(Store store, JSONObject room) {
        Set<String> users = new LinkedHashSet<>();
        for (JSONObject e : store.where("liveEvents", "RoomId", room.getString("RoomId"))) {
            if ("9".equals(e.getString("OpCode"))) {
                users.add(e.getString("UserId"));
            }
        }
        return users;
    }

    /** A leave (desc null: the user's name) or chat event of the signed-in caller. */
    private static JSONObject roomEvent(Store store, Request r, String opCode, String desc) {
        JSONObject user = store.user(r);
        if (user == null) {
            return Reply.live(-1005, "请重新登录", null);
        }
        JSONObject room = store.find("liveRooms", "RoomId", r.param("RoomId"));
        if (room == null) {
            return Reply.live(1, NO_ROOM, null);
        }
        synchronized (store) {
            event(store, room, opCode, user, desc == null ? user.getString("NickName") : desc, "");
        }
        return Reply.live(0, "", null);
    }

    /** Appends an event to the room's stream; lock the store around it. */
    private static void event(Store store, JSONObject room, String opCode, JSONObject user, String desc, String ext) {
        JSONObject e = new JSONObject();
        e.put("EventId", store.nextId("liveEvents", "EventId"));
        e.put("RoomId", room.getString("RoomId"));
        e.put("OpCode", opCode);
        e.put("EventDesc", desc);
        e.put("UserId", user.getString("AccountID"));
        e.put("UserName", user.getString("NickName"));
        e.put("UserAvatar", user.getString("UserAvatar"));
        e.put("EventExtData", ext);
        store.table("liveEvents").add(e);
    }
}
