/*
 * Stands in for the app's backend (stubs/backend): works (records), the plaza, work comments, likes,
 * favourites, teachers' reviews of works, topic tags, uploads, rankings and activities.
 */
package backend;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WorkApi {

    /** Gold beans a work's paid teacher review costs (upload with needmoney=1). */
    static final int REVIEW_PRICE = 50;

    static void register(Router router, final Store store) {
        // #50 plaza home
        router.on("/v4/plaza/indexv2", r -> {
            JSONObject viewer = store.user(r);
            List<JSONObject> choicest = new ArrayList<>();
            for (JSONObject work : featured(store)) {
                if (choicest.size() < 9) {
                    choicest.add(Reply.pick(work(store, work, viewer), "RecordID", "RecordImage", "UserAvatar", "AccountName", "FileType"));
                }
            }
            List<JSONObject> activities = new ArrayList<>();
            for (JSONObject activity : store.table("workActivities")) {
                activities.add(activity(store, activity));
            }
            JSONObject reply = Reply.ok("");
            reply.put("advertise", Reply.array(ads(store, "top")));
            reply.put("advertisebottom", Reply.array(ads(store, "bottom")));
            reply.put("activity", Reply.array(activities));
            reply.put("choicest", Reply.array(choicest));
            return reply;
        });
        // #51 the newest top message this account has not opened yet
        router.on("/v4/plaza/gettopmessage", r -> {
            JSONObject newest = null;
            for (JSONObject message : store.table("workTopMessages")) {
                if (!seen(store, message.getString("ID"), r.param("accountid"))
                        && (newest == null || message.getLong("CreateDate") > newest.getLong("CreateDate"))) {
                    newest = message;
                }
            }
            return newest == null ? Reply.state(1, "没有消息")
                    : Reply.ok(Reply.pick(newest, "ID", "Title", "Content", "OpenWith", "ExtendParam"));
        });
        // #52 the message was opened: not shown again
        router.on("/v4/plaza/updatetopmessageidstatus", r -> {
            synchronized (store) {
                if (!seen(store, r.param("messageid"), r.param("accountid"))) {
                    JSONObject row = new JSONObject();
                    row.put("MessageID", r.param("messageid"));
                    row.put("AccountID", r.param("accountid"));
                    store.table("workTopMessagesSeen").add(row);
                }
            }
            return Reply.ok("");
        });
        // #53 featured (queryby 1) or newest (2)
        router.on("/v4/record/recordlist", r -> {
            List<JSONObject> works = "1".equals(r.param("queryby")) ? featured(store) : published(store);
            return Reply.ok(Reply.array(page(store, works, r)));
        });
        // #54 search by name, author or tag; state 1 = nothing (more) found
        router.on("/v4/record/search", r -> {
            String key = r.param("searchkey", "").trim();
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject work : published(store)) {
                JSONObject shown = work(store, work, null);
                boolean match = !key.isEmpty() && (shown.getString("RecordName").contains(key) || shown.getString("AccountName").contains(key));
                for (Object tag : shown.getJSONArray("Tag")) {
                    match |= !key.isEmpty() && ((JSONObject) tag).getString("Tag").contains(key);
                }
                if (match) {
                    found.add(work);
                }
            }
            List<JSONObject> page = page(store, found, r);
            return page.isEmpty() ? Reply.state(1, "没有找到相关作品") : Reply.ok(Reply.array(page));
        });
        // #55 detail; each call counts as one more browse
        router.on("/v3/record/detail", r -> {
            JSONObject work = store.find("works", "RecordID", r.param("recordid"));
            if (work == null) {
                return Reply.state(1, "作品不存在");
            }
            synchronized (store) {
                work.put("BrowseQuantity", work.getInt("BrowseQuantity") + 1);
            }
            JSONObject viewer = store.user(r);
            JSONObject data = work(store, work, viewer);
            data.put("BrowseCount", data.get("BrowseQuantity"));
            List<JSONObject> reviews = new ArrayList<>();
            for (JSONObject review : reviews(store, work)) {
                JSONObject teacher = store.userById(review.getString("TeacherID"));
                JSONObject shown = Reply.pick(review, "Comment", "IsAdopt", "Score1", "Score2", "Score3", "Score4", "Score5",
                        "FinalScore", "ReviewDate", "GraduatedFrom");
                shown.put("TeacherId", review.getString("TeacherID"));
                shown.put("TAccountId", review.getString("TeacherID"));
                shown.put("TeacherName", teacher.getString("NickName"));
                shown.put("TeacherAvatar", teacher.getString("UserAvatar"));
                shown.put("IsTeacherAuth", "2".equals(teacher.optString("BTStatus")));
                shown.put("HasMarkImage", !review.getJSONArray("Images").isEmpty());
                reviews.add(shown);
            }
            JSONObject reply = Reply.ok(data);
            reply.put("isPraise", data.get("IsPraise"));
            reply.put("reviews", Reply.array(reviews));
            reply.put("tag", data.get("Tag"));
            return reply;
        });
        // #56 comments, newest first
        router.on("/v3/record/comments", r -> {
            List<JSONObject> shown = new ArrayList<>();
            for (JSONObject comment : Reply.page(newestFirst(store.where("workComments", "RecordID", r.param("recordid")), "CreateDate"),
                    r.intParam("pageindex", 1), r.intParam("pagesize", 10))) {
                JSONObject author = store.userById(comment.getString("AccountID"));
                JSONObject parent = store.find("workComments", "ID", comment.getString("ParentID"));
                JSONObject row = Reply.pick(comment, "ID", "AccountID", "Comment", "CreateDate", "City");
                row.put("AccountName", author.getString("NickName"));
                row.put("UserAvatar", author.getString("UserAvatar"));
                row.put("ParentName", parent == null ? "" : store.userById(parent.getString("AccountID")).getString("NickName"));
                shown.add(row);
            }
            return Reply.ok(Reply.array(shown));
        });
        // #57 add a comment (or a reply to one)
        router.on("/v1/record/docomment", r -> {
            JSONObject user = store.user(r);
            if (user == null) {
                return Reply.notSignedIn();
            }
            if (store.find("works", "RecordID", r.param("recordid")) == null || r.param("comment", "").trim().isEmpty()) {
                return Reply.state(1, "评论失败");
            }
            synchronized (store) {
                JSONObject comment = new JSONObject();
                comment.put("ID", String.valueOf(store.nextId("workComments", "ID")));
                comment.put("RecordID", r.param("recordid"));
                comment.put("AccountID", user.getString("AccountID"));
                comment.put("Comment", r.param("comment"));
                comment.put("ParentID", r.param("parentid", ""));
                comment.put("City", user.optString("City"));
                comment.put("CreateDate", System.currentTimeMillis());
                store.table("workComments").add(comment);
            }
            return Reply.ok("");
        });
        // #58 like, once per user
        router.on("/v1/record/dopraise", r -> {
            JSONObject user = store.user(r);
            if (user == null) {
                return Reply.notSignedIn();
            }
            JSONObject work = store.find("works", "RecordID", r.param("recordid"));
            if (work == null) {
                return Reply.state(1, "作品不存在");
            }
            synchronized (store) {
                if (marked(store, "workLikes", work, user)) {
                    return Reply.state(1, "您已经赞过了");
                }
                store.table("workLikes").add(mark(work, user));
            }
            JSONObject reply = Reply.ok("");
            reply.put("remark", String.valueOf(marks(store, "workLikes", work)));
            return reply;
        });
        // #59 favourite toggle: data = the new state
        router.on("/v1/record/favorite", r -> {
            JSONObject user = store.user(r);
            if (user == null) {
                return Reply.notSignedIn();
            }
            JSONObject work = store.find("works", "RecordID", r.param("recordid"));
            if (work == null) {
                return Reply.state(1, "作品不存在");
            }
            synchronized (store) {
                boolean favourite = !marked(store, "workFavorites", work, user);
                if (favourite) {
                    store.table("workFavorites").add(mark(work, user));
                } else {
                    store.table("workFavorites").removeIf(row -> row.getString("RecordID").equals(work.getString("RecordID"))
                            && row.getString("AccountID").equals(user.getString("AccountID")));
                }
                return Reply.ok(favourite);
            }
        });
        // #60
        router.on("/v1/record/isfavorite", r -> {
            JSONObject user = store.user(r);
            JSONObject work = store.find("works", "RecordID", r.param("recordid"));
            return Reply.ok(user != null && work != null && marked(store, "workFavorites", work, user));
        });
        // #61 the teacher of a review adopts it (the app offers the button to that teacher); the work takes its score
        router.on("/v3/record/adoptcomment", r -> {
            JSONObject user = store.user(r);
            if (user == null) {
                return Reply.notSignedIn();
            }
            JSONObject work = store.find("works", "RecordID", r.param("recordid"));
            synchronized (store) {
                JSONObject adopted = work == null ? null : review(store, r);
                if (adopted == null) {
                    return Reply.state(1, "点评不存在");
                }
                if (!adopted.getString("TeacherID").equals(user.getString("AccountID"))) {
                    return Reply.state(1, "只能采纳自己的点评");
                }
                for (JSONObject review : reviews(store, work)) {
                    review.put("IsAdopt", review == adopted);
                }
                work.put("FinalScore", adopted.getInt("FinalScore"));
                work.put("Status", 2);
            }
            return Reply.ok("");
        });
        // #62 the images a teacher marked up for a review
        router.on("/v3/record/commentimages", r -> {
            JSONObject review = review(store, r);
            return Reply.ok(review == null ? new JSONArray() : review.getJSONArray("Images"));
        });
        // #63 my works, every status
        router.on("/v3/record/minerecord", r -> {
            JSONObject user = store.user(r);
            if (user == null) {
                return Reply.notSignedIn();
            }
            return Reply.ok(Reply.array(page(store, newestFirst(store.where("works", "AccountID", user.getString("AccountID")), "UploadDate"), r)));
        });
        // #64 my favourites
        router.on("/v3/record/favoritelist", r -> {
            JSONObject user = store.user(r);
            if (user == null) {
                return Reply.notSignedIn();
            }
            List<JSONObject> works = new ArrayList<>();
            for (JSONObject favourite : store.where("workFavorites", "AccountID", user.getString("AccountID"))) {
                JSONObject work = store.find("works", "RecordID", favourite.getString("RecordID"));
                if (work != null) {
                    works.add(work);
                }
            }
            return Reply.ok(Reply.array(page(store, newestFirst(works, "UploadDate"), r)));
        });
        // #65 someone's featured (queryby 1) or all (2) published works; tdata = the person on page 1
        router.on("/v3/record/someonerecord", r -> {
            JSONObject person = store.userById(r.param("someoneid"));
            if (person == null) {
                return Reply.state(1, "用户不存在");
            }
            List<JSONObject> works = new ArrayList<>();
            for (JSONObject work : "1".equals(r.param("queryby")) ? featured(store) : published(store)) {
                if (work.getString("AccountID").equals(person.getString("AccountID"))) {
                    works.add(work);
                }
            }
            List<JSONObject> page = page(store, works, r);
            if (r.intParam("pageindex", 1) > 1) {
                return page.isEmpty() ? Reply.state(1, "没有更多作品") : Reply.ok(Reply.array(page));
            }
            JSONObject reply = Reply.ok(Reply.array(page));
            reply.put("tdata", Reply.pick(person, "NickName", "UserAvatar", "City"));
            return reply;
        });
        // #66 delete one's own work
        router.on("service4.ashx#24", r -> {
            JSONObject user = store.user(r);
            if (user == null) {
                return Reply.notSignedIn();
            }
            synchronized (store) {
                JSONObject work = store.find("works", "RecordID", r.param("recordid"));
                if (work == null || !work.getString("AccountID").equals(user.getString("AccountID"))) {
                    return Reply.state(1, "只能删除自己的作品");
                }
                store.table("works").remove(work);
            }
            return Reply.ok("");
        });
        // #67 conventional topics, and the topics of the activities that are on now
        router.on("/v4/record/topictag", r -> {
            List<JSONObject> conventional = new ArrayList<>();
            List<JSONObject> ofActivities = new ArrayList<>();
            for (JSONObject tag : store.table("workTags")) {
                JSONObject activity = store.find("workActivities", "TagID", tag.get("ID"));
                if (tag.getInt("Category") == 1) {
                    conventional.add(Reply.pick(tag, "ID", "Tag", "Category"));
                } else if (activity != null && "L".equals(activity.getString("Status"))) {
                    ofActivities.add(Reply.pick(tag, "ID", "Tag", "Category"));
                }
            }
            JSONObject reply = Reply.ok("");
            reply.put("conventionalTopics", Reply.array(conventional));
            reply.put("activityTopic", Reply.array(ofActivities));
            return reply;
        });
        // #68 upload permit: data = the record id to upload under, remark = the bean balance;
        // state 10 = this recording already has a permit, -11 = not enough beans for the paid review
        router.on("/v1/record/newuploadtrans", r -> {
            JSONObject user = store.user(r);
            if (user == null) {
                return Reply.notSignedIn();
            }
            synchronized (store) {
                for (JSONObject permit : store.where("workPermits", "ClientID", r.param("recordid"))) {
                    if (permit.getString("AccountID").equals(user.getString("AccountID"))
                            && permit.getInt("NeedMoney") == r.intParam("needmoney", 0)
                            && store.find("works", "RecordID", permit.getString("RecordID")) == null) {
                        JSONObject reply = Reply.ok(permit.getString("RecordID"));
                        reply.put("state", 10);
                        reply.put("remark", String.valueOf(store.beans(user)));
                        return reply;
                    }
                }
                int needMoney = r.intParam("needmoney", 0);
                if (needMoney == 1 && !store.spend(user, REVIEW_PRICE, "作品点评", "作品点评")) {
                    return Reply.state(-11, "金豆不足");
                }
                JSONObject permit = new JSONObject();
                permit.put("RecordID", String.valueOf(Math.max(store.nextId("works", "RecordID"), store.nextId("workPermits", "RecordID"))));
                permit.put("ClientID", r.param("recordid"));
                permit.put("AccountID", user.getString("AccountID"));
                permit.put("NeedMoney", needMoney);
                store.table("workPermits").add(permit);
                JSONObject reply = Reply.ok(permit.getString("RecordID"));
                reply.put("remark", String.valueOf(store.beans(user)));
                return reply;
            }
        });
        // #69 the media upload under a permit (action 1 audio, 2 video): the work is published at once
        // (no staff audits here), awaiting a teacher's review when it was paid for
        Router.Handler upload = r -> {
            JSONObject user = store.user(r);
            if (user == null) {
                return Reply.notSignedIn();
            }
            Request.Part media = null;
            Request.Part cover = null;
            for (Request.Part part : r.files.values()) {
                if (part.contentType != null && part.contentType.startsWith("image/")) {
                    cover = part;
                } else {
                    media = part;
                }
            }
            // the app sends the MD5 as BigInteger text (no leading zeros)
            if (media == null || cover == null
                    || !new BigInteger(1, MessageDigest.getInstance("MD5").digest(media.data)).toString(16).equalsIgnoreCase(r.param("MD5", ""))) {
                return Reply.state(1, "上传失败");
            }
            synchronized (store) {
                String id = r.param("recordid");
                JSONObject permit = store.find("workPermits", "RecordID", id);
                if (permit == null || !permit.getString("AccountID").equals(user.getString("AccountID"))
                        || store.find("works", "RecordID", id) != null) {
                    return Reply.state(1, "没有上传许可");
                }
                JSONArray tags = new JSONArray();
                for (String tag : r.param("Topic", "").split(",")) {
                    if (!tag.trim().isEmpty()) {
                        tags.add(Integer.parseInt(tag.trim()));
                    }
                }
                JSONObject work = new JSONObject();
                work.put("RecordID", id);
                work.put("RecordName", r.param("recordname", ""));
                work.put("AccountID", user.getString("AccountID"));
                work.put("RecordUrl", store.putFile("work-" + id + media.filename.substring(media.filename.lastIndexOf('.')), media.data, media.contentType));
                work.put("RecordImage", store.putFile("work-" + id + "-cover.png", cover.data, cover.contentType));
                work.put("Status", permit.getInt("NeedMoney") == 1 ? 1 : 2);
                work.put("FinalScore", 0);
                work.put("Category", r.intParam("category", 2));
                work.put("City", r.param("City", ""));
                work.put("FileType", "2".equals(r.param("action")) ? 2 : 1);
                work.put("UploadDate", System.currentTimeMillis());
                work.put("Quiz", r.param("Quiz", ""));
                work.put("NeedMoney", permit.getInt("NeedMoney"));
                work.put("Duration", r.intParam("duration", 0));
                work.put("Choicest", false);
                work.put("BrowseQuantity", 0);
                work.put("Tags", tags);
                store.table("works").add(work);
            }
            return Reply.ok("");
        };
        router.on("uploadfile.ashx#1", upload);
        router.on("uploadfile.ashx#2", upload);
        // #70 rankings: 2 teachers by adopted reviews, 3 students by works, 4 students by five-star
        // works, 5 teachers by reviews given
        router.on("/v4/rankinglist/recordexcellentlist", r -> {
            int queryBy = r.intParam("queryby", 2);
            Map<String, Integer> counts = new LinkedHashMap<>();
            if (queryBy == 2 || queryBy == 5) {
                for (JSONObject review : store.table("workReviews")) {
                    if (queryBy == 5 || review.getBoolean("IsAdopt")) {
                        counts.merge(review.getString("TeacherID"), 1, Integer::sum);
                    }
                }
            } else {
                for (JSONObject work : published(store)) {
                    if (queryBy == 3 || work.getInt("FinalScore") == 5) {
                        counts.merge(work.getString("AccountID"), 1, Integer::sum);
                    }
                }
            }
            List<Map.Entry<String, Integer>> ranked = new ArrayList<>(counts.entrySet());
            ranked.sort((a, b) -> b.getValue() - a.getValue());
            List<JSONObject> entries = new ArrayList<>();
            for (Map.Entry<String, Integer> e : ranked) {
                JSONObject person = store.userById(e.getKey());
                JSONObject entry = new JSONObject();
                entry.put("ID", String.valueOf(entries.size() + 1));
                entry.put("Ranking", entries.size() + 1);
                entry.put("City", person.optString("City"));
                entry.put("Count1", String.valueOf(e.getValue()));
                if (queryBy == 2 || queryBy == 5) {
                    entry.put("TeacherId", e.getKey());
                    entry.put("TAccountID", e.getKey());
                    entry.put("TeacherName", person.getString("NickName"));
                    entry.put("AvatarCover", person.getString("UserAvatar"));
                    entry.put("IsAuth", "2".equals(person.optString("BTStatus")));
                    entry.put("Experience", person.optString("Experience"));
                } else {
                    entry.put("UserID", e.getKey());
                    entry.put("NickName", person.getString("NickName"));
                    entry.put("UserAvatar", person.getString("UserAvatar"));
                }
                entries.add(entry);
            }
            return Reply.ok(Reply.array(entries));
        });
        // #71
        router.on("/v4/activity/activitylist", r -> {
            List<JSONObject> shown = new ArrayList<>();
            for (JSONObject activity : Reply.page(store.table("workActivities"), r.intParam("pageindex", 1), r.intParam("pagesize", 10))) {
                shown.add(activity(store, activity));
            }
            return Reply.ok(Reply.array(shown));
        });
    }

    /** A work as the lists show it, with the viewer's IsPraise/IsFavorite and the counts of now. */
    static JSONObject work(Store store, JSONObject work, JSONObject viewer) {
        JSONObject owner = store.userById(work.getString("AccountID"));
        JSONObject shown = Reply.pick(work, "RecordID", "RecordName", "AccountID", "RecordImage", "RecordUrl", "Status",
                "FinalScore", "Category", "City", "FileType", "UploadDate", "Quiz", "NeedMoney", "BrowseQuantity");
        shown.put("AccountName", owner.getString("NickName"));
        shown.put("UserAvatar", owner.getString("UserAvatar"));
        shown.put("HxAccount", owner.optString("HxAccount"));
        shown.put("PraiseCount", String.valueOf(marks(store, "workLikes", work)));
        shown.put("FavoriteCount", String.valueOf(marks(store, "workFavorites", work)));
        shown.put("CommentCount", String.valueOf(store.where("workComments", "RecordID", work.getString("RecordID")).size()));
        shown.put("IsPraise", viewer != null && marked(store, "workLikes", work, viewer));
        shown.put("IsFavorite", viewer != null && marked(store, "workFavorites", work, viewer));
        List<JSONObject> tags = new ArrayList<>();
        for (Object id : work.getJSONArray("Tags")) {
            JSONObject tag = store.find("workTags", "ID", id);
            JSONObject shownTag = Reply.pick(tag, "ID", "Tag", "Category", "H5");
            shownTag.put("TagID", String.valueOf(id));
            tags.add(shownTag);
        }
        shown.put("Tag", Reply.array(tags));
        List<JSONObject> adopt = new ArrayList<>();
        for (JSONObject review : reviews(store, work)) {
            JSONObject teacher = store.userById(review.getString("TeacherID"));
            JSONObject shownReview = Reply.pick(review, "TeacherID", "GraduatedFrom", "Comment", "IsAdopt");
            shownReview.put("TAccountId", review.getString("TeacherID"));
            shownReview.put("TeacherName", teacher.getString("NickName"));
            shownReview.put("AvatarCover", teacher.getString("UserAvatar"));
            shownReview.put("IsAuth", "2".equals(teacher.optString("BTStatus")));
            shownReview.put("AllotExpireTime", review.getLong("ReviewDate"));
            adopt.add(shownReview);
        }
        shown.put("AdoptComment", Reply.array(adopt));
        shown.put("TeacherCount", String.valueOf(adopt.size()));
        return shown;
    }

    /** A work's reviews, the adopted one first. */
    static List<JSONObject> reviews(Store store, JSONObject work) {
        List<JSONObject> reviews = store.where("workReviews", "RecordID", work.getString("RecordID"));
        reviews.sort(Comparator.comparing((JSONObject review) -> !review.getBoolean("IsAdopt")));
        return reviews;
    }

    static JSONObject review(Store store, Request r) {
        for (JSONObject review : store.where("workReviews", "RecordID", r.param("recordid"))) {
            if (review.getString("TeacherID").equals(r.param("teacherid"))) {
                return review;
            }
        }
        return null;
    }

    /** Works on show (1 awaiting a teacher's review, 2 done), newest first. */
    static List<JSONObject> published(Store store) {
        List<JSONObject> works = new ArrayList<>();
        for (JSONObject work : store.table("works")) {
            if (work.getInt("Status") == 1 || work.getInt("Status") == 2) {
                works.add(work);
            }
        }
        return newestFirst(works, "UploadDate");
    }

    static List<JSONObject> featured(Store store) {
        List<JSONObject> works = published(store);
        works.removeIf(work -> !work.getBoolean("Choicest"));
        return works;
    }

    static List<JSONObject> newestFirst(List<JSONObject> rows, String timeKey) {
        List<JSONObject> sorted = new ArrayList<>(rows);
        sorted.sort(Collections.reverseOrder(Comparator.comparingLong((JSONObject row) -> row.getLong(timeKey))));
        return sorted;
    }

    static List<JSONObject> page(Store store, List<JSONObject> works, Request r) {
        JSONObject viewer = store.user(r);
        List<JSONObject> shown = new ArrayList<>();
        for (JSONObject work : Reply.page(works, r.intParam("pageindex", 1), r.intParam("pagesize", 10))) {
            shown.add(work(store, work, viewer));
        }
        return shown;
    }

    static JSONObject activity(Store store, JSONObject activity) {
        JSONObject shown = Reply.pick(activity, "ID", "Title", "CoverImage", "Status", "Link");
        shown.put("Tag", store.find("workTags", "ID", activity.get("TagID")).getString("Tag"));
        List<String> participants = new ArrayList<>();
        for (JSONObject work : published(store)) {
            if (work.getJSONArray("Tags").contains(activity.get("TagID")) && !participants.contains(work.getString("AccountID"))) {
                participants.add(work.getString("AccountID"));
            }
        }
        shown.put("NumberOfParticipants", String.valueOf(participants.size()));
        return shown;
    }

    static List<JSONObject> ads(Store store, String slot) {
        List<JSONObject> ads = new ArrayList<>();
        for (JSONObject ad : store.where("workAds", "Slot", slot)) {
            ads.add(Reply.pick(ad, "ID", "Title", "CoverImage", "OpenWith", "ExtendParam", "PvAddress", "ClickAddress"));
        }
        return ads;
    }

    static boolean seen(Store store, String messageId, String accountId) {
        for (JSONObject row : store.where("workTopMessagesSeen", "MessageID", messageId)) {
            if (row.getString("AccountID").equals(accountId)) {
                return true;
            }
        }
        return false;
    }

    static JSONObject mark(JSONObject work, JSONObject user) {
        JSONObject row = new JSONObject();
        row.put("RecordID", work.getString("RecordID"));
        row.put("AccountID", user.getString("AccountID"));
        return row;
    }

    static boolean marked(Store store, String table, JSONObject work, JSONObject user) {
        for (JSONObject row : store.where(table, "RecordID", work.getString("RecordID"))) {
            if (row.getString("AccountID").equals(user.getString("AccountID"))) {
                return true;
            }
        }
        return false;
    }

    static int marks(Store store, String table, JSONObject work) {
        return store.where(table, "RecordID", work.getString("RecordID")).size();
    }
}
