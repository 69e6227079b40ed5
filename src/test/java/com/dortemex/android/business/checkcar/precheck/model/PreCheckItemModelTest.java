/*
 * Checks two pieces of pre-check item logic without a screen. getExceptionDesc turns the
 * comma-separated mark values stored on each photo into names, using the item's marker list.
 * getItemType maps the item's type string to a combine-check row layout. itemWithMarks builds an
 * item with four markers valued 1 to 4 and one photo per given mark string, so each expected text
 * can be traced by hand.
 */
package com.dortemex.android.business.checkcar.precheck.model;

import static org.junit.Assert.assertEquals;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dortemex.android.business.checkcar.precheck.helper.PreCheckCombineItemType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Pre-check items: the abnormal marks of an item's photos summed up for its row, and the row
 * layout the combine check picks for each item type.
 */
@RunWith(RobolectricTestRunner.class)
public class PreCheckItemModelTest {

    private static PreCheckImageMarkerModel marker(String name, int value) {
        PreCheckImageMarkerModel m = new PreCheckImageMarkerModel();
        m.setMarkerName(name);
        m.setMarkerValue(value);
        return m;
    }

    private static PreCheckItemModel.ImgModel img(String errorMarkers) {
        PreCheckItemModel.ImgModel i = new PreCheckItemModel.ImgModel();
        i.setErrorMarkers(errorMarkers);
        return i;
    }

    private static PreCheckItemModel itemWithMarks(String... errorMarkers) {
        PreCheckItemModel item = new PreCheckItemModel();
        List<PreCheckImageMarkerModel> markers = new ArrayList<>();
        // Values 1 to 4 are the only named marks; any other value in a photo's string has no name
        // to show.
        markers.add(marker("划痕", 1));
        markers.add(marker("凹陷", 2));
        markers.add(marker("破损", 3));
        markers.add(marker("掉漆", 4));
        item.setImageMarkers(markers);
        ArrayList<PreCheckItemModel.ImgModel> imgs = new ArrayList<>();
        for (String e : errorMarkers) {
            imgs.add(img(e));
        }
        item.setImgs(imgs);
        return item;
    }

    @Test
    public void exceptionDescListsEachMarkOnceAndCutsAfterFlagCount() {
        // Trace: photos "1,2" and "3,4" give four distinct names. With limit 3 and the flag true,
        // each name gets a leading dot, the list stops after the third, and it ends with an
        // ellipsis.
        assertEquals("·划痕 ·凹陷 ·破损 ...", itemWithMarks("1,2", "3,4").getExceptionDesc(3, true));
        // the same mark on two photos is named once; unknown values are skipped
        assertEquals("划痕 破损 ", itemWithMarks("1,9", "3,1").getExceptionDesc(3, false));
    }

    @Test
    public void exceptionDescIsEmptyWithoutPhotosOrMarkers() {
        // No photos gives an empty string even though markers are present; the next case has a
        // photo but no markers to name its marks.
        assertEquals("", itemWithMarks().getExceptionDesc(3, true));
        PreCheckItemModel noMarkers = itemWithMarks("1");
        noMarkers.setImageMarkers(new ArrayList<>());
        assertEquals("", noMarkers.getExceptionDesc(3, true));
    }

    @Test
    public void combineCheckRowFollowsItemType() {
        // null is included to fix the fallback: a missing or unknown type falls back to
        // NUMBER_TEXT, the same row as inputText.
        String[] types = {"vinCode", "photo", "iconReverse", "chooseTab", "chooseInsuraceCompany", "datePicker", "inputText", null};
        PreCheckCombineItemType[] rows = {PreCheckCombineItemType.VIN_CODE, PreCheckCombineItemType.TAKE_PHOTO,
                PreCheckCombineItemType.SELECT_LIST, PreCheckCombineItemType.SELECT_BUTTON, PreCheckCombineItemType.SELECT_DIALOG,
                PreCheckCombineItemType.SELECT_DATE, PreCheckCombineItemType.NUMBER_TEXT, PreCheckCombineItemType.NUMBER_TEXT};
        // types and rows are parallel arrays, so an entry added to one must go in the other at the
        // same index; the assertion message names the type that failed.
        for (int i = 0; i < types.length; i++) {
            PreCheckItemModel item = new PreCheckItemModel();
            item.setType(types[i]);
            // BaseMultiItemQuickAdapter reads the row through getItemType
            assertEquals(String.valueOf(types[i]), rows[i].getType(), ((MultiItemEntity) item).getItemType());
        }
    }
}
