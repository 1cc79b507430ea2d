/*
 * Stands in for the app's backend (stubs/backend): teachers and shops on the study map, a teacher's
 * details, videos and student reviews, and the one-to-one lessons booked with them (calendars,
 * history, confirming a lesson). A booking is an order of type "2" with a TAccountID (a teacher)
 * or a BrandID (a shop) in the table "orders" (the booking requests add them: Num lessons, TeachWay
 * as text); the lessons arranged for it are rows of "bookingLessons" (OrderID, StartTime, EndTime,
 * Status "0" arranged / "1" taken place).
 */
package backend;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class TeacherApi {

    private static final String[] ENTRY = {"Type", "ID", "Name", "TeachObject", "Cover", "Contact", "DistrictCode",
            "District", "Address", "Longitude", "Latitude", "MinPrice", "MaxPrice", "EarlyTime", "LatestTime", "Remark",
            "Creator", "IsCanOrder", "IsAuth", "RestDateRemark", "IsHasActivity"};
    private static final String[] TEACHER = {"Gender", "Age", "Experience", "TeachWay", "GraduatedFrom", "ImageList"};
    private static final String[] VIDEO = {"VideoID", "TeacherID", "VideoType", "VideoSummary", "VideoImage", "VideoPath",
            "VideoUnitPrice", "TotalPV", "TotalBuy", "TotalLike", "IsFree", "Status", "CreateDate"};

    static void register(Router router, final Store store) {
        // the seeded lessons lie around today: DayOffset days from now, at StartHour, one hour long
        for (JSONObject lesson : store.table("bookingLessons")) {
            if (!lesson.containsKey("StartTime")) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(dayStart(System.currentTimeMillis()));
                c.add(Calendar.DAY_OF_MONTH, lesson.getInt("DayOffset"));
                c.set(Calendar.HOUR_OF_DAY, lesson.getInt("StartHour"));
                lesson.put("StartTime", c.getTimeInMillis());
                lesson.put("EndTime", c.getTimeInMillis() + 3600000L);
            }
        }

        // #72 teacher detail; remark "lessons given|students"
        router.on("/v1/teacher/detail", r -> {
            JSONObject entry = teacherEntry(store, r.param("taccountid"));
            if (entry == null) {
                return Reply.state(1, "没有找到该老师");
            }
            JSONObject data = mapEntry(store, entry);
            data.put("AvatarCover", entry.get("Cover"));
            data.put("ServicePhone", servicePhone(store));
            int given = 0;
            Set<String> students = new HashSet<>();
            for (JSONObject booking : bookings(store, "TAccountID", entry.getString("Creator"))) {
                given += count(store, booking, "1");
                students.add(booking.getString("AccountID"));
            }
            JSONObject reply = Reply.ok(data);
            reply.put("remark", given + "|" + students.size());
            return reply;
        });

        // #73 a teacher's calendar month, #74 a teacher's lessons of a day
        router.on("/v1/bt/teacoursedata", r -> Reply.ok(days(store, "TAccountID", r.param("taccountid"),
                range(r, Calendar.MONTH))));
        router.on("/v1/bt/teadetail", r -> Reply.ok(lessonRows(store, "TAccountID", r.param("taccountid"),
                range(r, Calendar.DAY_OF_MONTH))));

        // #75 teachers and shops by name
        router.on("service4.ashx#14", r -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject entry : byId(store.table("mapEntries"))) {
                if (entry.getString("Name").contains(r.param("name", ""))) {
                    found.add(mapEntry(store, entry));
                }
            }
            List<JSONObject> page = Reply.page(found, r.intParam("pageindex", 1), r.intParam("pagesize", 20));
            return page.isEmpty() ? Reply.state(1, "没有找到相关的老师或琴行") : Reply.ok(Reply.array(page));
        });

        // #76 the map list of a city: 13 teachers, 14 shops; move "1" goes on after the last id shown
        Router.Handler mapList = r -> {
            int type = "13".equals(r.param("action")) ? 2 : 1;
            long after = "1".equals(r.param("move")) ? Long.parseLong(r.param(type == 2 ? "teacherid" : "brandid")) : 0;
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject entry : byId(store.where("mapEntries", "CityCode", r.param("citycode")))) {
                if (entry.getInt("Type") == type && Long.parseLong(entry.getString("ID")) > after) {
                    rows.add(mapEntry(store, entry));
                }
            }
            JSONObject reply = Reply.ok(Reply.array(Reply.page(rows, 1, r.intParam("pagesize", 20))));
            reply.put("tdata", servicePhone(store));
            return reply;
        };
        router.on("service5.ashx#13", mapList);
        router.on("service5.ashx#14", mapList);

        // #77 hot cities: the cities with the most teachers and shops first
        router.on("/v1/bt/mapdistribution", r -> {
            List<JSONObject> cities = new ArrayList<>(store.table("mapCities"));
            cities.sort(Comparator.comparingInt(city -> -store.where("mapEntries", "CityCode", city.get("Code")).size()));
            JSONArray data = new JSONArray();
            for (JSONObject city : Reply.page(cities, 1, r.intParam("top", 12))) {
                data.add(Reply.pick(city, "Code"));
            }
            return Reply.ok(data);
        });

        // #78 student reviews of a teacher, newest first
        router.on("/v2/course/comments", r -> {
            List<JSONObject> reviews = new ArrayList<>(store.where("teacherReviews", "TAccountID", r.param("taccountid")));
            reviews.sort(Comparator.comparingLong(review -> -Long.parseLong(review.getString("CreateTime"))));
            JSONArray data = new JSONArray();
            for (JSONObject review : Reply.page(reviews, r.intParam("pageindex", 1), r.intParam("pagesize", 20))) {
                data.add(Reply.pick(review, "CommentID", "StuAccountID", "StudentName", "CommentText", "StudentAvatar",
                        "CreateTime"));
            }
            return Reply.ok(data);
        });

        // #79 a teacher's videos (teacherid: the teacher's map entry), #80 a video watched, #81 a video liked
        // (once per user)
        router.on("service5.ashx#15", r -> {
            JSONObject user = store.user(r);
            JSONObject entry = store.find("mapEntries", "ID", r.param("teacherid"));
            JSONArray data = new JSONArray();
            for (JSONObject video : store.where("teacherVideos", "TeacherID", entry == null ? null : entry.get("Creator"))) {
                JSONObject row = Reply.pick(video, VIDEO);
                row.put("IsLike", String.valueOf(user != null && liked(store, video, user)));
                data.add(row);
            }
            return Reply.ok(data);
        });
        router.on("service5.ashx#17", r -> {
            synchronized (store) {
                JSONObject video = store.find("teacherVideos", "VideoID", r.param("VideoId"));
                if (video == null) {
                    return Reply.state(1, "视频不存在");
                }
                video.put("TotalPV", String.valueOf(Integer.parseInt(video.getString("TotalPV")) + 1));
            }
            return Reply.ok("");
        });
        router.on("service5.ashx#18", r -> {
            JSONObject user = store.user(r);
            if (user == null) {
                return Reply.notSignedIn();
            }
            synchronized (store) {
                JSONObject video = store.find("teacherVideos", "VideoID", r.param("vedioid"));
                if (video == null) {
                    return Reply.state(1, "视频不存在");
                }
                if (liked(store, video, user)) {
                    return Reply.state(1, "您已经赞过了");
                }
                JSONObject like = new JSONObject();
                like.put("VideoID", video.get("VideoID"));
                like.put("AccountID", user.get("AccountID"));
                store.table("teacherVideoLikes").add(like);
                video.put("TotalLike", String.valueOf(Integer.parseInt(video.getString("TotalLike")) + 1));
                JSONObject reply = Reply.ok("");
                reply.put("remark", video.getString("TotalLike"));
                return reply;
            }
        });

        // #82 my teachers (or, for a teacher, my students): isFinish 0 with lessons left, 1 without
        router.on("/v2/course/history", r -> {
            JSONObject user = store.user(r);
            if (user == null) {
                return Reply.notSignedIn();
            }
            String side = side(user);
            Map<String, JSONObject> rows = new LinkedHashMap<>();
            for (JSONObject booking : bookings(store, side, user.getString("AccountID"))) {
                JSONObject other = counterpart(store, booking, side);
                JSONObject row = rows.get(other.getString("AccountID"));
                if (row == null) {
                    row = other;
                    row.put("Address", booking.get("Address"));
                    row.put("StartDate", booking.get("CreateDate"));
                    row.put("Total", 0);
                    row.put("Remander", 0);
                    row.put("Arrange", 0);
                    rows.put(other.getString("AccountID"), row);
                }
                row.put("Total", row.getInt("Total") + booking.getInt("Num"));
                row.put("Remander", row.getInt("Remander") + remaining(store, booking));
                row.put("Arrange", row.getInt("Arrange") + count(store, booking, "0"));
            }
            JSONArray data = new JSONArray();
            for (JSONObject row : rows.values()) {
                if ((row.getInt("Remander") == 0) == "1".equals(r.param("isFinish"))) {
                    data.add(row);
                }
            }
            return data.isEmpty() ? Reply.state(1, "暂无课程") : Reply.ok(data);
        });

        // #83 my calendar month; remark "lessons left|arranged" (a teacher: "lessons left|students")
        router.on("/v2/course/data", r -> {
            JSONObject user = store.user(r);
            if (user == null) {
                return Reply.notSignedIn();
            }
            String side = side(user);
            int left = 0;
            int arranged = 0;
            Set<String> students = new HashSet<>();
            for (JSONObject booking : bookings(store, side, user.getString("AccountID"))) {
                int remaining = remaining(store, booking);
                left += remaining;
                arranged += count(store, booking, "0");
                if (remaining > 0) {
                    students.add(booking.getString("AccountID"));
                }
            }
            JSONArray days = days(store, side, user.getString("AccountID"), range(r, Calendar.MONTH));
            JSONObject reply = days.isEmpty() ? Reply.state(1, "本月暂无课程") : Reply.ok(days);
            reply.put("remark", left + "|" + ("TAccountID".equals(side) ? students.size() : arranged));
            return reply;
        });

        // #84 my lessons of a day
        router.on("/v2/course/detail", r -> {
            JSONObject user = store.user(r);
            if (user == null) {
                return Reply.notSignedIn();
            }
            JSONArray rows = lessonRows(store, side(user), user.getString("AccountID"), range(r, Calendar.DAY_OF_MONTH));
            return rows.isEmpty() ? Reply.state(1, "当天没有课程") : Reply.ok(rows);
        });

        // #85 the student confirms a lesson took place; a comment becomes a review of the teacher
        router.on("/v2/course/confirm", r -> {
            JSONObject user = store.user(r);
            if (user == null) {
                return Reply.notSignedIn();
            }
            synchronized (store) {
                JSONObject lesson = store.find("bookingLessons", "CourseID", r.param("courseid"));
                JSONObject booking = lesson == null ? null : store.find("orders", "OrderID", lesson.get("OrderID"));
                if (booking == null || !user.getString("AccountID").equals(booking.getString("AccountID"))) {
                    return Reply.state(-1, "没有找到该课程");
                }
                if (!"0".equals(lesson.getString("Status"))) {
                    return Reply.state(-2, "该课程已确认");
                }
                lesson.put("Status", "1");
                if (!r.param("comment", "").isEmpty() && !booking.optString("TAccountID").isEmpty()) {
                    JSONObject review = new JSONObject();
                    review.put("CommentID", String.valueOf(store.nextId("teacherReviews", "CommentID")));
                    review.put("TAccountID", booking.getString("TAccountID"));
                    review.put("StuAccountID", user.getString("AccountID"));
                    review.put("StudentName", user.getString("NickName"));
                    review.put("CommentText", r.param("comment"));
                    review.put("StudentAvatar", user.getString("UserAvatar"));
                    review.put("CreateTime", String.valueOf(System.currentTimeMillis()));
                    store.table("teacherReviews").add(review);
                }
            }
            return Reply.ok("");
        });
    }

    private static JSONObject teacherEntry(Store store, Object accountId) {
        for (JSONObject entry : store.where("mapEntries", "Creator", accountId)) {
            if (entry.getInt("Type") == 2) {
                return entry;
            }
        }
        return null;
    }

    /** A map entry as the app reads it; a teacher's with the teacher's fields. */
    private static JSONObject mapEntry(Store store, JSONObject entry) {
        JSONObject row = Reply.pick(entry, ENTRY);
        if (entry.getInt("Type") == 2) {
            row.putAll(Reply.pick(entry, TEACHER));
            row.put("HasVedio", !store.where("teacherVideos", "TeacherID", entry.get("Creator")).isEmpty());
        }
        return row;
    }

    private static List<JSONObject> byId(List<JSONObject> entries) {
        List<JSONObject> sorted = new ArrayList<>(entries);
        sorted.sort(Comparator.comparingLong(entry -> Long.parseLong(entry.getString("ID"))));
        return sorted;
    }

    private static String servicePhone(Store store) {
        return store.table("mapService").get(0).getString("ServicePhone");
    }

    private static boolean liked(Store store, JSONObject video, JSONObject user) {
        for (JSONObject like : store.where("teacherVideoLikes", "VideoID", video.get("VideoID"))) {
            if (like.getString("AccountID").equals(user.getString("AccountID"))) {
                return true;
            }
        }
        return false;
    }

    /** The side of the bookings a user is on. */
    private static String side(JSONObject user) {
        return "true".equals(user.optString("IsTeacher")) ? "TAccountID" : "AccountID";
    }

    /** The bookings of a teacher (side TAccountID) or of a student (side AccountID). */
    private static List<JSONObject> bookings(Store store, String side, String accountId) {
        List<JSONObject> bookings = new ArrayList<>();
        for (JSONObject order : store.where("orders", side, accountId)) {
            if ("2".equals(order.getString("Type")) && !(order.optString("TAccountID") + order.optString("BrandID")).isEmpty()) {
                bookings.add(order);
            }
        }
        return bookings;
    }

    /** The lessons of a booking with the given status ("0" arranged, "1" taken place). */
    private static int count(Store store, JSONObject booking, String status) {
        return (int) store.where("bookingLessons", "OrderID", booking.get("OrderID")).stream()
                .filter(lesson -> status.equals(lesson.getString("Status"))).count();
    }

    private static int remaining(Store store, JSONObject booking) {
        return booking.getInt("Num") - count(store, booking, "1");
    }

    /** The other party of a booking, seen from the side: a student, or the teacher or shop booked. */
    private static JSONObject counterpart(Store store, JSONObject booking, String side) {
        JSONObject other = new JSONObject();
        JSONObject prices;
        if ("TAccountID".equals(side)) {
            JSONObject student = store.userById(booking.getString("AccountID"));
            other.put("AccountID", student.get("AccountID"));
            other.put("Name", student.get("NickName"));
            other.put("Avatar", student.get("UserAvatar"));
            other.put("PhoneNo", student.get("PhoneNo"));
            prices = teacherEntry(store, booking.get("TAccountID"));
        } else {
            boolean teacher = !booking.optString("TAccountID").isEmpty();
            prices = teacher ? teacherEntry(store, booking.get("TAccountID"))
                    : store.find("mapEntries", "ID", booking.get("BrandID"));
            other.put("AccountID", booking.get(teacher ? "TAccountID" : "BrandID"));
            other.put("Name", prices.get("Name"));
            other.put("Avatar", prices.get("Cover"));
            other.put("PhoneNo", prices.get("Contact"));
        }
        other.put("MinPrice", prices.get("MinPrice"));
        other.put("MaxPrice", prices.get("MaxPrice"));
        return other;
    }

    /** The lessons of the bookings of one side in [from, to), by start time. */
    private static List<JSONObject> lessonsIn(Store store, String side, String accountId, long[] range) {
        List<JSONObject> lessons = new ArrayList<>();
        for (JSONObject booking : bookings(store, side, accountId)) {
            for (JSONObject lesson : store.where("bookingLessons", "OrderID", booking.get("OrderID"))) {
                if (lesson.getLong("StartTime") >= range[0] && lesson.getLong("StartTime") < range[1]) {
                    lessons.add(lesson);
                }
            }
        }
        lessons.sort(Comparator.comparingLong(lesson -> lesson.getLong("StartTime")));
        return lessons;
    }

    /** One calendar day per day with lessons: their count, and Status "1" once all took place. */
    private static JSONArray days(Store store, String side, String accountId, long[] range) {
        Map<Long, JSONObject> days = new TreeMap<>();
        for (JSONObject lesson : lessonsIn(store, side, accountId, range)) {
            long day = dayStart(lesson.getLong("StartTime"));
            if (!days.containsKey(day)) {
                JSONObject row = new JSONObject();
                row.put("TotalCourse", 0);
                row.put("Status", "1");
                row.put("AccountID", accountId);
                row.put("Date", day);
                days.put(day, row);
            }
            JSONObject row = days.get(day);
            row.put("TotalCourse", row.getInt("TotalCourse") + 1);
            if ("0".equals(lesson.getString("Status"))) {
                row.put("Status", "0");
            }
        }
        return Reply.array(days.values());
    }

    private static JSONArray lessonRows(Store store, String side, String accountId, long[] range) {
        JSONArray rows = new JSONArray();
        for (JSONObject lesson : lessonsIn(store, side, accountId, range)) {
            JSONObject booking = store.find("orders", "OrderID", lesson.get("OrderID"));
            JSONObject other = counterpart(store, booking, side);
            JSONObject row = Reply.pick(lesson, "CourseID", "StartTime", "EndTime", "Status");
            row.put("Date", lesson.get("StartTime"));
            row.put("Name", other.get("Name"));
            row.put("PhoneNo", other.get("PhoneNo"));
            String way = booking.optString("TeachWay");
            row.put("TeachWay", "老师上门".equals(way) ? "2" : "学生上门".equals(way) ? "3" : "1");
            row.put("Address", booking.get("Address"));
            row.put("TotalCourse", booking.get("Num"));
            row.put("RemainderCourse", remaining(store, booking));
            rows.add(row);
        }
        return rows;
    }

    /** The day or month (field) holding the request's timestamp (seconds), as [from, to) in ms. */
    private static long[] range(Request r, int field) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dayStart(Long.parseLong(r.param("timestamp")) * 1000));
        if (field == Calendar.MONTH) {
            c.set(Calendar.DAY_OF_MONTH, 1);
        }
        long from = c.getTimeInMillis();
        c.add(field, 1);
        return new long[]{from, c.getTimeInMillis()};
    }

    private static long dayStart(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
