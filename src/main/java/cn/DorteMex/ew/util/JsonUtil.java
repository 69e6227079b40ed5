/*
 * Wraps one JSONObject so parsers read values without checked exceptions: missing or mistyped
 * values give a default, "" or an empty list. getT and getList hand nested objects to a ListItem's
 * parseFromJson, each wrapped in a new JsonUtil, which is how parsing descends the tree.
 * compareByNum and toNum are a separate static version comparison.
 */
package cn.DorteMex.ew.util;

import android.text.TextUtils;

import cn.DorteMex.ew.bean.ListItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads values of one JSON object for ListItem parsers.
 */
public class JsonUtil {
    private final JSONObject json;

    public JsonUtil(JSONObject json) {
        // A null object is read as empty, so every getter returns its default.
        this.json = json == null ? new JSONObject() : json;
    }

    public String getString(String key) {
        // isNull is true both for a missing key and for JSON null, so neither comes back as the
        // text "null".
        return json.isNull(key) ? "" : json.optString(key, "");
    }

    public int getInt(String key, int def) {
        return json.optInt(key, def);
    }

    public long getLong(String key, long def) {
        return json.optLong(key, def);
    }

    /**
     * Fills item from the object under key; item is returned as is when the key holds no object.
     */
    @SuppressWarnings("unchecked")
    public <T extends ListItem> T getT(String key, T item) {
        JSONObject obj = json.optJSONObject(key);
        if (obj != null) {
            item.parseFromJson(new JsonUtil(obj));
        }
        return item;
    }

    /**
     * One new item (from template.newObject()) per object of the array under key.
     */
    @SuppressWarnings("unchecked")
    public <T extends ListItem> List<T> getList(String key, T template) {
        List<T> list = new ArrayList<>();
        JSONArray array = json.optJSONArray(key);
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            // Elements that are not objects are skipped.
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                // The cast assumes newObject returns the template's own type, as HybridConfigure's
                // does.
                T item = (T) template.newObject();
                item.parseFromJson(new JsonUtil(obj));
                list.add(item);
            }
        }
        return list;
    }

    public List<String> getStringList(String key) {
        List<String> list = new ArrayList<>();
        JSONArray array = json.optJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        }
        return list;
    }

    /**
     * Compares dotted versions number by number ("1.10" > "1.9"); a missing part counts as 0 and an
     * empty version is older than any other. Returns &lt;0, 0 or &gt;0 as v1 is older, equal or newer.
     */
    public static int compareByNum(String v1, String v2) {
        if (TextUtils.isEmpty(v1) || TextUtils.isEmpty(v2)) {
            // Examples: ("", "1") gives -1, ("1", null) gives 1, and two empty versions give 0.
            return TextUtils.isEmpty(v1) ? (TextUtils.isEmpty(v2) ? 0 : -1) : 1;
        }
        String[] a = v1.trim().split("\\.");
        String[] b = v2.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Example: "1.10" against "1.9" compares 1 with 1, then 10 with 9, and returns 1.
            // "1.0" against "1" returns 0 because the missing part counts as 0.
            long x = i < a.length ? toNum(a[i]) : 0;
            long y = i < b.length ? toNum(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static long toNum(String part) {
        try {
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            // A part that is not a whole number counts as 0, so "1.a" equals "1".
            return 0;
        }
    }
}
