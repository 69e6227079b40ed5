/*
 * Bean that fastjson fills from the config JSON. The switch and the rule list have plain
 * accessors, and each MappingRule is a nested bean of its own. Nothing here sorts the rules or
 * checks grey ids; priority and greyId are only carried for whatever code applies the rules.
 */
package com.dortemex.android.business.base.router.redirect;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * The remote "router_redirect_mapping" config: a master switch ("isOn", set from its gray switch by
 * RouterRedirectConfigInit) and the rules that rewrite a route (origin) to another (target).
 */
public class RouterRedirectMapping {

    /**
     * The field is named on, so isOn and setOn form the bean property. Without the annotations
     * below, fastjson would use the key "on". The annotations bind the property to "isOn" for both
     * reading and writing.
     */
    private boolean on;
    private List<MappingRule> mappings;

    @JSONField(name = "isOn")
    public boolean isOn() {
        return on;
    }

    @JSONField(name = "isOn")
    public void setOn(boolean on) {
        this.on = on;
    }

    public List<MappingRule> getMappings() {
        return mappings;
    }

    public void setMappings(List<MappingRule> mappings) {
        this.mappings = mappings;
    }

    /**
     * One rule: rules of higher priority are tried first; a rule with a grey id applies only while
     * that gray switch is on. fallbackH5Url is used when the target's EW offline package is absent.
     */
    public static class MappingRule {

        private String name;
        private String origin;
        private String target;
        private String greyId;
        /**
         * A primitive, so a rule with no priority set reads as 0.
         */
        private int priority;
        private String fallbackH5Url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getOrigin() {
            return origin;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public String getTarget() {
            return target;
        }

        public void setTarget(String target) {
            this.target = target;
        }

        /**
         * Bound to the snake-case key grey_id in both directions, while the other rule fields use
         * their own names as keys.
         */
        @JSONField(name = "grey_id")
        public String getGreyId() {
            return greyId;
        }

        @JSONField(name = "grey_id")
        public void setGreyId(String greyId) {
            this.greyId = greyId;
        }

        public int getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public String getFallbackH5Url() {
            return fallbackH5Url;
        }

        public void setFallbackH5Url(String fallbackH5Url) {
            this.fallbackH5Url = fallbackH5Url;
        }
    }
}
