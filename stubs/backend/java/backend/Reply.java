/*
 * Stands in for the app's backend (stubs/backend): the reply envelopes the app reads.
 */
package backend;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Reply {

    /** Raw bytes, for files. */
    public static class Raw {
        public final byte[] data;
        public final String contentType;

        public Raw(byte[] data, String contentType) {
            this.data = data;
            this.contentType = contentType;
        }
    }

    /** {"state": state, "message": message}. */
    public static JSONObject state(int state, String message) {
        JSONObject reply = new JSONObject();
        reply.put("state", state);
        reply.put("message", message);
        return reply;
    }

    /** {"state": 0, "message": "", "data": data}. */
    public static JSONObject ok(Object data) {
        JSONObject reply = state(0, "");
        reply.put("data", data == null ? "" : data);
        return reply;
    }

    /** The envelope of the live hosts: {"Code", "Message", "Data"}. */
    public static JSONObject live(int code, String message, Object data) {
        JSONObject reply = new JSONObject();
        reply.put("Code", code);
        reply.put("Message", message);
        reply.put("Data", data == null ? new JSONObject() : data);
        return reply;
    }

    /** A token failure: the app signs the user out on -1005. */
    public static JSONObject notSignedIn() {
        return state(-1005, "请重新登录");
    }

    /** A copy of the row with only the given keys (those it has). */
    public static JSONObject pick(JSONObject row, String... keys) {
        JSONObject copy = new JSONObject();
        for (String key : keys) {
            if (row.containsKey(key)) {
                copy.put(key, row.get(key));
            }
        }
        return copy;
    }

    public static JSONArray array(Collection<?> items) {
        JSONArray array = new JSONArray();
        array.addAll(items);
        return array;
    }

    /** Page pageIndex (1-based) of pageSize items. */
    public static <T> List<T> page(List<T> all, int pageIndex, int pageSize) {
        int from = Math.max(0, (Math.max(pageIndex, 1) - 1) * pageSize);
        if (pageSize <= 0 || from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }
}
