/*
 * Stands in for the app's backend (stubs/backend): the books (piano and Yamaha lists, hot list,
 * detail, staves, search, Yamaha unlock, the unlock of a book's performance videos), the sound-font
 * packages, the ads with their view and click counts, and the book and video zips.
 *
 * The zips are built at start from the seed (tables "books" and "bookStaves") and the score files in
 * data/books: per stave <StaffID>.xml (the score, encrypted), <StaffID>.mid (its notes) and one
 * page image PIC_<StaffID>_<n>.png (encrypted) per page of the score; the video zip holds
 * <StaffID>.mp4 per stave.
 */
package backend;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class BookApi {

    private static final String[] BOOK = {"BookID", "BookName", "BookAuthor", "BookDesc", "BookImg", "BookVers", "MD5",
            "IsTop", "UpdateTime", "Group", "Status", "CategoryID", "SortID", "HardLevel", "IsNew", "HasVedio", "Size",
            "DownloadQuantity"};
    private static final String[] STAVE = {"StaffID", "StaffName", "StaffAuthor", "StaffDesc", "VedioUrl", "Score",
            "StaffDuration", "Times", "SortID", "TotalTime", "UploadTime"};
    /** Yamaha books in this status wait for an unlock code. */
    private static final int LOCKED = 5;
    private static final String AD_HITS = "http://ad.service-host.example/api/adhit?id=";

    static void register(Router router, final Store store) throws Exception {
        buildFiles(store);
        router.on("/v2/book/getpianobooklist", request -> {
            JSONObject reply = Reply.ok(page(request, books(store, request.param("group", "piano"), "SortID", false)));
            reply.put("category", Reply.array(store.table("bookCategories")));
            return reply;
        });
        router.on("/v3/book/hotlist", request ->
                Reply.ok(page(request, books(store, request.param("group", "piano"), "DownloadQuantity", true))));
        router.on("/v3/book/detail", request -> detail(store, request));
        router.on("/v2/book/getymhbooklist", request -> yamahaBooks(store, request));
        router.on("/v2/book/getymhstafflist", request -> Reply.ok(staves(store, request.param("bookid"))));
        router.on("service3.ashx#6", request -> Reply.ok(staves(store, request.param("bookid"))));
        // This stub never checks the unlock code: every signed-in request gets state 1 with the
        // invalid-code message, so no Yamaha book can be unlocked here, where a working backend
        // would accept a valid code.
        router.on("/v2/book/unlockyamahabook", request ->
                store.user(request) == null ? Reply.notSignedIn() : Reply.state(1, "解锁码无效"));
        router.on("/v2/book/searchbook", request -> search(store, request));
        router.on("service5.ashx#4", request -> request.param("bookid") == null ? null : unlockVideos(store, request));
        router.on("/v2/active/gettonecolourstock", request -> Reply.ok(Reply.array(picked(store.table("bookSoundFonts"),
                "ID", "Name", "Size", "Desc", "Url"))));
        router.on("/v2/active/getadvertiselist", request -> Reply.ok(ads(store, "", request.param("type"))));
        router.on("/api/ad", request -> adSlot(store, request));
        router.on("/api/adhit", request -> adHit(store, request));
        router.on("upanddown.ashx#16", request -> bookZip(store, request));
        router.on("upanddown.ashx#15", request -> videoZip(store, request));
    }

    // --- lists ---

    private static List<JSONObject> books(Store store, String group, String order, boolean descending) {
        synchronized (store) {
            List<JSONObject> books = store.where("books", "Group", group);
            Comparator<JSONObject> byOrder = Comparator.comparingInt(book -> book.optInt(order));
            books.sort(descending ? byOrder.reversed() : byOrder);
            return picked(books, BOOK);
        }
    }

    private static JSONArray page(Request request, List<JSONObject> rows) {
        return Reply.array(Reply.page(rows, request.intParam("pageindex", 1), request.intParam("pagesize", 20)));
    }

    private static List<JSONObject> picked(List<JSONObject> rows, String... keys) {
        List<JSONObject> copies = new ArrayList<>();
        for (JSONObject row : rows) {
            copies.add(Reply.pick(row, keys));
        }
        return copies;
    }

    private static List<JSONObject> staveRows(Store store, Object bookId) {
        List<JSONObject> staves = store.where("bookStaves", "BookID", bookId);
        staves.sort(Comparator.comparingInt(stave -> stave.optInt("SortID")));
        return staves;
    }

    private static JSONArray staves(Store store, String bookId) {
        return Reply.array(picked(staveRows(store, bookId), STAVE));
    }

    private static JSONObject detail(Store store, Request request) {
        JSONObject book = store.find("books", "BookID", request.param("bookid"));
        if (book == null) {
            return Reply.state(1, "该书不存在");
        }
        JSONObject reply = Reply.ok(Reply.pick(book, BOOK));
        reply.put("stave", staves(store, request.param("bookid")));
        return reply;
    }

    /** The Yamaha book marked IsTop goes in "topbook", the others in "data". */
    private static JSONObject yamahaBooks(Store store, Request request) {
        JSONObject top = null;
        List<JSONObject> others = new ArrayList<>();
        for (JSONObject book : books(store, "yamaha", "SortID", false)) {
            if (top == null && "1".equals(book.optString("IsTop"))) {
                top = book;
            } else {
                others.add(book);
            }
        }
        JSONObject reply = Reply.ok(page(request, others));
        reply.put("topbook", top == null ? "" : top);
        return reply;
    }

    /** Piano books whose name or author holds the key; state 1 when none does. */
    private static JSONObject search(Store store, Request request) {
        String key = request.param("searchkey", "").trim().toLowerCase(Locale.ROOT);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject book : books(store, request.param("group", "piano"), "SortID", false)) {
            if (!key.isEmpty() && (book.optString("BookName") + " " + book.optString("BookAuthor")).toLowerCase(Locale.ROOT).contains(key)) {
                found.add(book);
            }
        }
        return found.isEmpty() ? Reply.state(1, "没有找到相关的曲谱") : Reply.ok(page(request, found));
    }

    // --- purchases ---

    private static boolean hasVideos(JSONObject user, String bookId) {
        return Arrays.asList(user.optString("Permissions").split(",")).contains(bookId);
    }

    /** Buys a book's performance videos with gold beans; data = the book id, added to the user's Permissions. */
    private static JSONObject unlockVideos(Store store, Request request) {
        JSONObject user = store.user(request);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JSONObject book = store.find("books", "BookID", request.param("bookid"));
        if (book == null || !book.optBoolean("HasVedio")) {
            return Reply.state(1, "该书没有演奏视频");
        }
        String bookId = book.getString("BookID");
        synchronized (store) {
            if (!hasVideos(user, bookId)) {
                if (!store.spend(user, book.getInt("VideoPrice"), "解锁《" + book.getString("BookName") + "》演奏视频", "解锁视频")) {
                    return Reply.state(-6, "您的金豆不足,请充值");
                }
                String permissions = user.optString("Permissions");
                user.put("Permissions", permissions.isEmpty() ? bookId : permissions + "," + bookId);
            }
        }
        return Reply.ok(bookId);
    }

    // --- ads ---

    /** The ads of a slot: an ad-network slot id (pid), or "" and the app's own position type. */
    private static JSONArray ads(Store store, String pid, String type) {
        JSONArray ads = new JSONArray();
        for (JSONObject row : store.where("bookAds", "Pid", pid)) {
            if (!pid.isEmpty() || row.optString("Type").equals(type)) {
                JSONObject ad = Reply.pick(row, "ID", "Title", "CoverImage", "OpenWith", "ExtendParam");
                ad.put("PvAddress", Reply.array(Arrays.asList(AD_HITS + row.getString("ID") + "&kind=pv")));
                ad.put("ClickAddress", Reply.array(Arrays.asList(AD_HITS + row.getString("ID") + "&kind=click")));
                ads.add(ad);
            }
        }
        return ads;
    }

    /** The ad network's envelope: status "ok" with the slot's ads, another status when it has none. */
    private static JSONObject adSlot(Store store, Request request) {
        JSONArray ads = ads(store, request.param("pid", "").trim(), null);
        JSONObject reply = new JSONObject();
        reply.put("status", ads.isEmpty() ? "no_ad" : "ok");
        reply.put("data", ads);
        return reply;
    }

    /** Counts a view (kind=pv) or a click of an ad. */
    private static JSONObject adHit(Store store, Request request) {
        JSONObject ad = store.find("bookAds", "ID", request.param("id"));
        if (ad == null) {
            return null;
        }
        String counter = "click".equals(request.param("kind")) ? "ClickCount" : "PvCount";
        synchronized (store) {
            ad.put(counter, ad.optInt(counter) + 1);
        }
        JSONObject reply = new JSONObject();
        reply.put("status", "ok");
        return reply;
    }

    // --- downloads ---

    /** A book's zip (Range honoured by the router); a fresh download counts in DownloadQuantity. */
    private static Reply.Raw bookZip(Store store, Request request) {
        JSONObject book = store.find("books", "BookID", request.param("bookid"));
        if (book == null || book.optInt("Status") == LOCKED) {
            return null;
        }
        String range = request.header("Range");
        if (range == null || range.equals("bytes=0-")) {
            synchronized (store) {
                book.put("DownloadQuantity", book.optInt("DownloadQuantity") + 1);
            }
        }
        return store.file("book-" + book.get("BookID") + ".zip");
    }

    /** A book's video zip, for a signed-in user who unlocked its videos. */
    private static Reply.Raw videoZip(Store store, Request request) {
        JSONObject user = store.user(request);
        String bookId = request.param("bookid");
        return user == null || bookId == null || !hasVideos(user, bookId) ? null : store.file("book-" + bookId + "-video.zip");
    }

    private static void buildFiles(Store store) throws Exception {
        byte[] page = Secrets.scoreEncrypt(store.file("book-page.png").data);
        for (JSONObject book : store.table("books")) {
            Map<String, byte[]> files = new LinkedHashMap<>();
            Map<String, byte[]> videos = new LinkedHashMap<>();
            for (JSONObject stave : staveRows(store, book.get("BookID"))) {
                String id = stave.getString("StaffID");
                byte[] xml = Files.readAllBytes(new File(store.dataDir, "books/" + stave.getString("Xml")).toPath());
                files.put(id + ".xml", Secrets.scoreEncrypt(xml));
                files.put(id + ".mid", midi(xml));
                int pages = new String(xml, StandardCharsets.UTF_8).split("new-page=\"yes\"", -1).length;
                for (int n = 1; n <= pages; n++) {
                    // Each page of every stave gets the same encrypted image from book-page.png,
                    // so it is not a rendering of that page of the score.
                    files.put("PIC_" + id + "_" + n + ".png", page);
                }
                // Each .mp4 entry holds only a short line of UTF-8 text naming the stave, not a
                // playable video.
                videos.put(id + ".mp4", ("placeholder performance video of stave " + id).getBytes(StandardCharsets.UTF_8));
            }
            long time = book.getLong("UpdateTime");
            byte[] zip = zip(files, time);
            store.putFile("book-" + book.get("BookID") + ".zip", zip, "application/zip");
            book.put("MD5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip))));
            book.put("Size", String.valueOf(zip.length));
            if (book.optBoolean("HasVedio")) {
                store.putFile("book-" + book.get("BookID") + "-video.zip", zip(videos, time), "application/zip");
            }
        }
        for (JSONObject font : store.table("bookSoundFonts")) {
            // Each sound font file holds only a short line of text with the font's name, not a
            // usable SoundFont, and Size is set from that text's length.
            byte[] data = ("placeholder sound font " + font.getString("Name")).getBytes(StandardCharsets.UTF_8);
            font.put("Url", store.putFile("book-sf-" + font.getString("ID") + ".sf2", data, "application/octet-stream"));
            font.put("Size", String.valueOf(data.length));
        }
    }

    private static byte[] zip(Map<String, byte[]> files, long time) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                ZipEntry entry = new ZipEntry(file.getKey());
                entry.setTime(time);
                zip.putNextEntry(entry);
                zip.write(file.getValue());
            }
        }
        return bytes.toByteArray();
    }

    /** A standard MIDI file (format 0) of the score's notes, one tick per MusicXML division. */
    static byte[] midi(byte[] xml) throws Exception {
        Document score = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        Element sound = (Element) score.getElementsByTagName("sound").item(0);
        int tempo = sound == null ? 120 : Integer.parseInt(sound.getAttribute("tempo"));
        List<int[]> events = new ArrayList<>(); // {tick, status, key, velocity}
        int time = 0;
        int chordStart = 0;
        for (Node measure = first(score.getElementsByTagName("part").item(0)); measure != null; measure = next(measure)) {
            for (Node item = first(measure); item != null; item = next(item)) {
                Element e = (Element) item;
                int duration = e.getElementsByTagName("duration").getLength() == 0 ? 0 : Integer.parseInt(text(e, "duration"));
                if (e.getTagName().equals("backup")) {
                    time -= duration;
                } else if (e.getTagName().equals("forward")) {
                    time += duration;
                } else if (e.getTagName().equals("note")) {
                    boolean chord = e.getElementsByTagName("chord").getLength() > 0;
                    int start = chord ? chordStart : time;
                    if (e.getElementsByTagName("pitch").getLength() > 0) {
                        int key = 12 * (Integer.parseInt(text(e, "octave")) + 1) + "C D EF G A B".indexOf(text(e, "step"))
                                + (e.getElementsByTagName("alter").getLength() > 0 ? Integer.parseInt(text(e, "alter")) : 0);
                        events.add(new int[]{start, 0x90, key, 80});
                        events.add(new int[]{start + duration, 0x80, key, 0});
                    }
                    if (!chord) {
                        chordStart = time;
                        time += duration;
                    }
                }
            }
        }
        events.sort(Comparator.<int[]>comparingInt(event -> event[0]).thenComparingInt(event -> event[1]));
        int quarter = 60000000 / tempo;
        ByteArrayOutputStream track = new ByteArrayOutputStream();
        track.write(new byte[]{0, (byte) 0xFF, 0x51, 3, (byte) (quarter >> 16), (byte) (quarter >> 8), (byte) quarter, 0, (byte) 0xC0, 0});
        int last = 0;
        for (int[] event : events) {
            int delta = event[0] - last;
            for (int shift = 21; shift > 0; shift -= 7) {
                if (delta >> shift != 0) {
                    track.write(0x80 | (delta >> shift) & 0x7F);
                }
            }
            track.write(delta & 0x7F);
            track.write(new byte[]{(byte) event[1], (byte) event[2], (byte) event[3]});
            last = event[0];
        }
        track.write(new byte[]{0, (byte) 0xFF, 0x2F, 0});
        int divisions = Integer.parseInt(text(score.getDocumentElement(), "divisions"));
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(new byte[]{'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, (byte) (divisions >> 8), (byte) divisions,
                'M', 'T', 'r', 'k', (byte) (track.size() >> 24), (byte) (track.size() >> 16), (byte) (track.size() >> 8), (byte) track.size()});
        track.writeTo(file);
        return file.toByteArray();
    }

    private static String text(Element parent, String tag) {
        return parent.getElementsByTagName(tag).item(0).getTextContent().trim();
    }

    private static Node first(Node parent) {
        Node child = parent.getFirstChild();
        return child == null || child.getNodeType() == Node.ELEMENT_NODE ? child : next(child);
    }

    private static Node next(Node node) {
        Node sibling = node.getNextSibling();
        while (sibling != null && sibling.getNodeType() != Node.ELEMENT_NODE) {
            sibling = sibling.getNextSibling();
        }
        return sibling;
    }
}
