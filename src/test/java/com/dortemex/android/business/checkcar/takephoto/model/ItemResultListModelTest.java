/*
 * Checks that ItemResultListModel keeps its legacy result string and its image list in step, each
 * way round.
 */
package com.dortemex.android.business.checkcar.takephoto.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * Standard photo before construction: a work item's photo is kept both as the legacy result and as its first image.
 */
public class ItemResultListModelTest {

    @Test
    public void settingAResultAlsoGivesTheItemItsFirstImage() {
        ItemResultListModel item = new ItemResultListModel();
        // Setting the result also marks the item as having a photo, and that photo's URL is the
        // same string.
        item.setResult("https://img/a.jpg");

        assertTrue(item.hasRnPhoto());
        assertEquals("https://img/a.jpg", item.getRnPhotoUrl());

        // Clearing the result with null removes the photo. Its URL then reads as an empty string,
        // not null.
        item.setResult(null);
        assertFalse(item.hasRnPhoto());
        assertEquals("", item.getRnPhotoUrl());
    }

    @Test
    public void withoutLegacyResultTheFirstImageIsTheResult() {
        ItemResultListModel item = new ItemResultListModel();
        List<WorkItemImageModel> images = new ArrayList<>();
        WorkItemImageModel image = new WorkItemImageModel();
        image.setUrl("https://img/b.jpg");
        images.add(image);
        // Only the image list is set here; the legacy result is never touched.
        item.setImageList(images);

        assertFalse(item.hasLegacyPhoto());
        // With no legacy result, getResult falls back to the first image's URL.
        assertEquals("https://img/b.jpg", item.getResult());
    }
}
