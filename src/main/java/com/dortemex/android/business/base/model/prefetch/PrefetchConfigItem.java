/*
 * Immutable value: the constructor sets all three final fields once and only getters read them, so
 * an entry cannot change after it is built.
 */
package com.dortemex.android.business.base.model.prefetch;

/**
 * One entry of the prefetch whitelist config (PrefetchUrlUtils.parsePrefetchConfigJson): its grey id,
 * name and the origin URL that a target URL is matched against.
 */
public class PrefetchConfigItem {

    private final String greyId;
    private final String name;
    private final String origin;

    public PrefetchConfigItem(String greyId, String name, String origin) {
        this.greyId = greyId;
        this.name = name;
        this.origin = origin;
    }

    public String getGreyId() {
        return greyId;
    }

    public String getName() {
        return name;
    }

    public String getOrigin() {
        return origin;
    }
}
