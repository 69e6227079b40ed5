/*
 * Two-step parse: prase must run first, or getObject returns null and leaves the item untouched.
 */
package cn.DorteMex.ew.bean;

import cn.DorteMex.ew.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON answer: prase() reads the text, getObject fills the given item from it.
 */
public class Response {
    private final String json;
    private JsonUtil root;

    public Response(String json) {
        this.json = json;
    }

    public void prase() throws JSONException {
        // Throws JSONException for text that is not a JSON object, leaving root unset.
        root = new JsonUtil(new JSONObject(json));
    }

    public Object getObject(ListItem item) {
        if (root == null) {
            return null;
        }
        // Fills the caller's item in place and returns it, so the caller casts the result back to
        // its own type.
        item.parseFromJson(root);
        return item;
    }
}
