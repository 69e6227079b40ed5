/*
 * A value object for one exposed item: an id, a real index and an extras map, all set once in the
 * constructor. equals and hashCode use only the id and index, so two entities with different
 * extras count as one item in a hash set or map.
 */
package com.dortemex.lib.track.exposure;

import java.util.Map;
import java.util.Objects;

/**
 * One exposed list item, as RVExposureScrollCollect reads it from an IExposureItem view holder.
 * Two entities are the same exposure when id and real index match, so the processing cache keeps
 * each visible item once until it is cleared.
 */
public class ExposureItemEntity {

    private final String exposureItemId;
    private final String exposureItemRealIndex;
    /**
     * The extras map is stored as passed (plain assignment) and takes no part in equality.
     */
    private final Map<String, Object> exposureItemExts;

    public ExposureItemEntity(String exposureItemId, String exposureItemRealIndex, Map<String, Object> exposureItemExts) {
        this.exposureItemId = exposureItemId;
        this.exposureItemRealIndex = exposureItemRealIndex;
        this.exposureItemExts = exposureItemExts;
    }

    public String getExposureItemId() {
        return exposureItemId;
    }

    public String getExposureItemRealIndex() {
        return exposureItemRealIndex;
    }

    public Map<String, Object> getExposureItemExts() {
        return exposureItemExts;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ExposureItemEntity)) {
            return false;
        }
        ExposureItemEntity that = (ExposureItemEntity) o;
        // Objects.equals treats two nulls as equal, so entities whose id and index are both null
        // all match one another.
        return Objects.equals(exposureItemId, that.exposureItemId)
                && Objects.equals(exposureItemRealIndex, that.exposureItemRealIndex);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, keeping the equals/hashCode contract.
        return Objects.hash(exposureItemId, exposureItemRealIndex);
    }
}
