/*
 * Exercises two construction-order adapters without a real list, by creating and binding their
 * view holders by hand on a bare Robolectric activity. A fake page records takePhoto and
 * previewPic calls as strings in a shared list, so clicks on the photo grid can be checked in
 * order. The first test binds groups with one and ten photos and inspects the nested grid's tile
 * list. The second test rebinds one step row to three steps in turn, to check that the text field
 * follows each step's own option and writes edits back to it.
 */
package com.dortemex.android.business.checkcar.constructionorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.base.model.knowledge.KnowledgeDocDetail;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.constructionorder.adapter.CheckItemNeedPhotoAdapter;
import com.dortemex.android.business.checkcar.constructionorder.adapter.ConstructionOrderCheckAdapter;
import com.dortemex.android.business.checkcar.constructionorder.adapter.ConstructionItemImgAdapter;
import com.dortemex.android.business.checkcar.constructionorder.inter.IConstructionOrderOperation;
import com.dortemex.android.business.checkcar.constructionorder.model.ConstructionCheckOptionModel;
import com.dortemex.android.business.checkcar.constructionorder.model.ConstructionGroupModel;
import com.dortemex.android.business.checkcar.constructionorder.model.ConstructionImgModel;
import com.dortemex.android.business.checkcar.constructionorder.model.ConstructionOrderImg;
import com.dortemex.android.business.checkcar.constructionorder.model.ConstructionStepModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Construction step photos: a group shows its photos plus an add tile while it has fewer than
 * ten; the add tile asks the page for a photo, a photo opens the preview. A step row reused for
 * another step shows and keeps that step's own text.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckItemNeedPhotoAdapterTest {

    /**
     * Filled only by the fake page below. JUnit creates a new instance for each test method, so
     * each test starts with an empty list and its first call sits at index 0.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Only takePhoto and previewPic record anything. The other callbacks do nothing, and
     * judgeProjectComplete always answers false.
     */
    private final IConstructionOrderOperation page = new IConstructionOrderOperation() {
        @Override public void takePhoto(ConstructionGroupModel groupModel, int index) { calls.add("take " + groupModel.getGroupName() + " " + index); }
        @Override public void previewPic(List<ConstructionOrderImg> list, int position) { calls.add("preview " + list.get(position).getUrl()); }
        @Override public void inputVoice(EditText editText, int index) { }
        @Override public void dialogConfirmDelete(List<ConstructionOrderImg> list, int position, int root, ConstructionGroupModel img, ConstructionItemImgAdapter adapter) { }
        @Override public void goRNPage(List<KnowledgeDocDetail> docInfo) { }
        @Override public boolean judgeProjectComplete(int index, boolean focus) { return false; }
        @Override public void judgeSubmitState() { }
    };

    /**
     * Builds a group with the given name and that many photo URLs numbered from 0. For example,
     * group(name, 1) holds only .../0.jpg, which is the URL the preview call expects.
     */
    private static ConstructionGroupModel group(String name, int photos) {
        ConstructionGroupModel group = new ConstructionGroupModel();
        group.setGroupName(name);
        List<ConstructionImgModel> images = new ArrayList<>();
        for (int i = 0; i < photos; i++) {
            images.add(new ConstructionImgModel("https://img.example/" + i + ".jpg"));
        }
        group.setImageList(images);
        return group;
    }

    /** binds one group on the screen and gives its photo grid */
    private RecyclerView bindPhotos(Activity activity, CheckItemNeedPhotoAdapter adapter, int position) {
        FrameLayout parent = new FrameLayout(activity);
        // Creates the holder for the item's own view type, as a RecyclerView would, then binds it.
        // Binding fills the nested photo grid for that group.
        BaseViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        // The row becomes the content view so that the nested grid is attached to a window.
        // idleMainLooper then runs the pending layout, which lets getChildAt return tiles.
        activity.setContentView(holder.itemView);
        ShadowLooper.idleMainLooper();
        return holder.itemView.findViewById(R.id.rv_photos);
    }

    private static List<ConstructionOrderImg> tiles(RecyclerView grid) {
        // The grid's adapter data include the extra tile, so its size is the photo count plus one
        // while a group holds fewer than ten photos.
        return ((ConstructionItemImgAdapter) grid.getAdapter()).getData();
    }

    @Test
    public void addTileOnlyUnderTenPhotosAndClicksReachThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        CheckItemNeedPhotoAdapter adapter = new CheckItemNeedPhotoAdapter();
        adapter.setOperation(page);
        // Parent index 2 comes back as takePhoto's index argument, which is why the expected take
        // call ends in 2.
        adapter.setParentIndex(2);
        List<ConstructionGroupModel> groups = new ArrayList<>();
        groups.add(group("轮胎", 1));
        // Ten photos is the boundary case: this group must get no extra tile.
        groups.add(group("底盘", 10));
        adapter.setNewData(groups);

        RecyclerView some = bindPhotos(activity, adapter, 0);
        // One photo plus the extra tile makes two entries, and the extra tile is the last one, at
        // index 1, with type "10000".
        assertEquals(2, tiles(some).size());
        assertEquals("10000", tiles(some).get(1).getType());
        // Child 1 is the extra tile, which calls takePhoto with the group and the parent index.
        // Child 0 is the photo, which calls previewPic with the tile list and position 0. The
        // clicks happen in that order, so calls holds the take entry first and the preview entry
        // second.
        some.getChildAt(1).performClick();
        some.getChildAt(0).performClick();
        assertEquals("take 轮胎 2", calls.get(0));
        assertEquals("preview https://img.example/0.jpg", calls.get(1));

        RecyclerView full = bindPhotos(activity, adapter, 1);
        assertEquals(10, tiles(full).size());
        // No tile of type "10000" is present, so all ten tiles are photos.
        assertTrue(tiles(full).stream().noneMatch(img -> "10000".equals(img.getType())));
    }

    /** a step whose chosen option takes a text */
    private static ConstructionStepModel textStep(String text) {
        ConstructionCheckOptionModel option = new ConstructionCheckOptionModel();
        // The INPUT_VOICE check type, marked as checked, is what makes the row show a text field
        // bound to this option's textValue.
        option.setCheckType(ConstructionOrderCheckAdapter.INPUT_VOICE);
        option.setChecked(true);
        option.setTextValue(text);
        ConstructionStepModel step = new ConstructionStepModel();
        step.setDisplayDes("填写型号");
        step.setAttention("");
        // The option list and the image group list are mutable ArrayLists, not the immutable
        // singleton or an empty constant.
        step.setCheckSubItemList(new ArrayList<>(Collections.singletonList(option)));
        step.setImageGroupList(new ArrayList<>());
        return step;
    }

    @Test
    public void aRecycledStepRowShowsAndKeepsEachStepsOwnText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        ConstructionOrderCheckAdapter adapter = new ConstructionOrderCheckAdapter();
        adapter.setOperation(page);
        List<ConstructionStepModel> steps = new ArrayList<>();
        // Three steps cover empty text, set text and null text, so one row is rebound from a typed
        // value to a set value and then to a missing one.
        steps.add(textStep(""));
        steps.add(textStep("机滤"));
        steps.add(textStep(null));
        adapter.setNewData(steps);
        // A single holder is created and then reused for all three positions, the way a
        // RecyclerView recycles a row.
        BaseViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        // The row and a second EditText share one layout, so focus can be moved off the step's
        // field before the append.
        LinearLayout screen = new LinearLayout(activity);
        EditText otherField = new EditText(activity);
        screen.addView(row.itemView);
        screen.addView(otherField);
        activity.setContentView(screen);
        EditText field = row.getView(R.id.et_project_name);

        // the first step is typed in; once another field has the focus, voice input adds to it
        field.requestFocus();
        // The first part is typed while the field has focus. The second part is appended after
        // focus has moved to otherField. The check below shows that both parts reached step 0's
        // option.
        field.setText("5W-30");
        otherField.requestFocus();
        field.getText().append("全合成");
        assertEquals("5W-30全合成", steps.get(0).getCheckSubItemList().get(0).getTextValue());

        // the row is reused for the next steps
        adapter.onBindViewHolder(row, 1);
        assertEquals("机滤", field.getText().toString());
        // Rebinding to step 1 must not write step 1's text into step 0. Step 0 keeps the typed
        // value and step 1 keeps its own value.
        assertEquals("5W-30全合成", steps.get(0).getCheckSubItemList().get(0).getTextValue());
        assertEquals("机滤", steps.get(1).getCheckSubItemList().get(0).getTextValue());
        // a step without text shows an empty field, not the previous step's text
        adapter.onBindViewHolder(row, 2);
        assertEquals("", field.getText().toString());
    }
}
