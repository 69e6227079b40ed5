/*
 * Reachable from KeFuParams, which travels in an intent, so the values in fields must be
 * serializable as well.
 */
package com.android.tuhukefu.bean;

import java.util.Map;

/** A form sent along when a chat starts (e.g. the enquiry's fields). */
public class DynamicForm extends BaseBean {
    private String title;
    private Map<String, Object> fields;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public Map<String, Object> getFields() { return fields; }
    public void setFields(Map<String, Object> fields) { this.fields = fields; }
}
