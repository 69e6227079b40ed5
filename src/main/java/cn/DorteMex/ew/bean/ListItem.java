/*
 * Lets JsonUtil build typed objects and lists from JSON: a prototype's newObject makes each new
 * element, and parseFromJson then fills it.
 */
package cn.DorteMex.ew.bean;

import cn.DorteMex.ew.util.JsonUtil;

/**
 * An object filled from one JSON object; newObject gives an empty instance for each list item.
 */
public interface ListItem {
    ListItem newObject();

    void parseFromJson(JsonUtil json);
}
