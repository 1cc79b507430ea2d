/*
 * Stands in for the app's backend (stubs/backend): the in-memory store, seeded from the data files
 * in stubs/backend/data (each a JSON object of tables, a table an array of rows; the files of
 * data/files are served at FILES + name), the accounts and their gold beans, and the files that
 * are uploaded or served.
 */
package backend;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

    /** The host that uploaded and generated files are served from. */
    public static final String FILES = "http://files.pianostave.example/files/";

    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private final Map<String, Reply.Raw> files = new HashMap<>();
    public final File dataDir;

    Store(File dataDir) throws Exception {
        this.dataDir = dataDir;
        File[] seeds = dataDir.listFiles((dir, name) -> name.endsWith(".json"));
        Arrays.sort(seeds);
        for (File seed : seeds) {
            JSONObject tablesOfFile = JSONObject.fromObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
            for (Object name : tablesOfFile.keySet()) {
                JSONArray rows = tablesOfFile.getJSONArray((String) name);
                for (int i = 0; i < rows.size(); i++) {
                    table((String) name).add(rows.getJSONObject(i));
                }
            }
        }
        File[] served = new File(dataDir, "files").listFiles();
        for (File file : served == null ? new File[0] : served) {
            putFile(file.getName(), Files.readAllBytes(file.toPath()), Files.probeContentType(file.toPath()));
        }
    }

    /** The rows of a table, created empty when it has none. Lock the store to change them. */
    public synchronized List<JSONObject> table(String name) {
        if (!tables.containsKey(name)) {
            tables.put(name, new ArrayList<JSONObject>());
        }
        return tables.get(name);
    }

    /** The rows whose key has the value (compared as text). */
    public synchronized List<JSONObject> where(String table, String key, Object value) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : table(table)) {
            if (row.containsKey(key) && String.valueOf(row.get(key)).equals(String.valueOf(value))) {
                rows.add(row);
            }
        }
        return rows;
    }

    public synchronized JSONObject find(String table, String key, Object value) {
        List<JSONObject> rows = where(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** One more than the largest numeric value of the key in the table. */
    public synchronized int nextId(String table, String key) {
        int max = 0;
        for (JSONObject row : table(table)) {
            try {
                max = Math.max(max, Integer.parseInt(String.valueOf(row.get(key))));
            } catch (NumberFormatException e) {
                // not a numeric id
            }
        }
        return max + 1;
    }

    // --- accounts (table "users") ---

    public synchronized JSONObject userById(String accountId) {
        return find("users", "AccountID", accountId);
    }

    /** The user whose account id and token the request carries, or null. */
    public synchronized JSONObject user(Request request) {
        JSONObject user = userById(request.param("accountid"));
        String token = request.param("token");
        return user != null && token != null && token.equals(user.optString("Token")) ? user : null;
    }

    /** The user the request names by account id (no token needed), or null. */
    public synchronized JSONObject caller(Request request) {
        return userById(request.param("accountid"));
    }

    public static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public synchronized int beans(JSONObject user) {
        return user.optInt("GoldBean");
    }

    /**
     * Takes beans from the user when the balance holds them, and writes the ledger entry; false
     * (and nothing taken) otherwise.
     */
    public synchronized boolean spend(JSONObject user, int beans, String comment, String category) {
        int balance = beans(user);
        if (beans < 0 || balance < beans) {
            return false;
        }
        user.put("GoldBean", balance - beans);
        JSONObject entry = new JSONObject();
        entry.put("ID", String.valueOf(nextId("beanLedger", "ID")));
        entry.put("AccountID", user.getString("AccountID"));
        entry.put("BeanCount", String.valueOf(beans));
        entry.put("Comment", comment);
        entry.put("CreateDate", String.valueOf(System.currentTimeMillis()));
        entry.put("IO", "0");
        entry.put("LastGoldBean", String.valueOf(balance - beans));
        entry.put("TransCategoryDesc", category);
        table("beanLedger").add(entry);
        return true;
    }

    // --- files ---

    /** Keeps the bytes and answers the URL they are served at. */
    public synchronized String putFile(String name, byte[] data, String contentType) {
        files.put(name.toLowerCase(), new Reply.Raw(data, contentType == null ? "application/octet-stream" : contentType));
        return FILES + name;
    }

    public synchronized Reply.Raw file(String name) {
        return files.get(name.toLowerCase());
    }
}
