package cn.DorteMex.weidget;

import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.weidget.dropdown.THDesignDropDownContent;
import cn.DorteMex.weidget.dropdown.THDesignDropDownGrid;
import cn.DorteMex.weidget.dropdown.THDesignDropDownPopupView;
import cn.DorteMex.weidget.dropdown.THDesignDropDownTags;
import cn.DorteMex.weidget.dropdown.bean.DropDownBaseBean;
import cn.DorteMex.weidget.filter.THDesignFilterItemView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The kit's input components and the rules they apply.
 */
@RunWith(RobolectricTestRunner.class)
public class DesignInputsTest {

    private AppCompatActivity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void searchTellsCodeSetTextFromTypingAndSubmitsWithTheHint() {
        THDesignSearchView search = new THDesignSearchView(activity);
        search.setSearchEditListener(new THDesignSearchView.CustomEditEventListener() {
            @Override
            public void onTextChanged(String editText, boolean isSetText) {
                calls.add(editText + ":" + isSetText);
            }

            @Override
            public boolean submit(String editText, String tips) {
                calls.add("submit " + editText + "/" + tips);
                return true;
            }
        });
        search.setEditHint("轮胎");
        search.setEditText("米其林");
        EditText input = search.findViewById(R.id.search_et);
        input.append("4");
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_delete).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.search_ensure).getVisibility());
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        assertEquals(Arrays.asList("米其林:true", "米其林4:false", "submit 米其林4/轮胎"), calls);
    }

    @Test
    public void stepperForwardsPlusOnlyBelowItsLimit() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.limitPlus, "true")
                .addAttribute(R.attr.limitPlusQuantity, "2")
                .build();
        THDesignStepperView stepper = new THDesignStepperView(activity, attrs);
        stepper.setOperationQuantityListener(new THDesignStepperView.OperateQuantityListener() {
            @Override
            public void minusOperation() {
                calls.add("minus");
            }

            @Override
            public void plusOperation() {
                calls.add("plus");
            }
        });
        TextView plus = stepper.findViewById(R.id.tv_stepper_plus);

        stepper.intStepperStatus(1);
        assertEquals("x1", ((TextView) stepper.findViewById(R.id.tv_stepper_count)).getText().toString());
        plus.performClick();
        stepper.setQuantity(2);
        assertFalse(plus.isEnabled());
        plus.performClick();
        assertEquals(Arrays.asList("plus"), calls);
    }

    @Test
    public void checkBoxFlipsAndReportsButADisabledOneKeepsItsState() {
        THDesignCheckBox box = new THDesignCheckBox(activity);
        box.setCheckedChangeListener((view, checked) -> calls.add("checked " + checked));
        box.performClick();
        assertTrue(box.isChecked());
        box.setStatus(THDesignCheckBox.CheckBoxStatus.DISABLE_CHECK);
        box.performClick();
        assertTrue(box.isChecked());
        assertEquals(Arrays.asList("checked true"), calls);
    }

    @Test
    public void filterItemsMoveThroughTheirStates() {
        THDesignFilterItemView sort = new THDesignFilterItemView(activity);
        sort.setActionType(4);
        sort.setClickSortAscDefault(false);
        sort.setCallback(recordStatesInto(calls));
        sort.performClick();
        sort.performClick();
        sort.performClick();
        assertEquals(Arrays.asList("0>4", "4>3", "3>4"), calls);

        calls.clear();
        THDesignFilterItemView dropDown = new THDesignFilterItemView(activity);
        dropDown.setActionType(2);
        dropDown.setCallback(recordStatesInto(calls));
        dropDown.performClick();
        dropDown.performClick();
        dropDown.performClick();
        dropDown.setHasDropDownSelected(true);
        dropDown.performClick();
        assertEquals(Arrays.asList("0>1", "1>0", "0>1", "1>2"), calls);
    }

    @Test
    public void aFilterItemShowsTheCustomStyleOfEachState() {
        THDesignFilterItemView item = new THDesignFilterItemView(activity);
        item.addItemStyle(new THDesignFilterItemView.FilterItemStyle().setIconRight("A").setActionState(0));
        item.addItemStyle(new THDesignFilterItemView.FilterItemStyle().setIconRight("B").setActionState(2));
        TextView icon = item.findViewById(R.id.tv_icon_right);
        item.setActionState(0);
        assertEquals("A", icon.getText().toString());
        item.setActionState(2);
        assertEquals("B", icon.getText().toString());
    }

    @Test
    public void dropDownTagsStopAtTheLimitAndReportTheConfirmedChoice() {
        List<DropDownBaseBean> beans = Arrays.asList(bean("17寸"), bean("18寸"), bean("19寸"));
        List<List<DropDownBaseBean>> reported = new ArrayList<>();
        THDesignDropDownPopupView popup = new THDesignDropDownPopupView.Builder(activity, THDesignDropDownTags.class)
                .setDropDownBeanList(beans)
                .setSelectedMaxNum(1)
                .setPopCallBack(reported::add)
                .onCreate();
        View anchor = activity.findViewById(android.R.id.content);
        popup.showAsDropDown(anchor);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        RecyclerView tags = findRecycler((ViewGroup) popup.getContentView());
        tags.getChildAt(0).performClick();
        tags.getChildAt(1).performClick();
        assertEquals("最多选择1项", ShadowToast.getTextOfLatestToast());
        assertFalse(beans.get(0).isSelected());

        popup.getContentView().findViewById(R.id.btn_ensure).performClick();
        assertEquals(1, reported.size());
        assertEquals(Arrays.asList(beans.get(0)), reported.get(0));
        assertTrue(beans.get(0).isSelected());
        assertFalse(popup.isShowing());
    }

    @Test
    public void dropDownShownAgainKeepsTheConfirmedChoice() {
        List<Class<? extends THDesignDropDownContent>> contents = Arrays.asList(THDesignDropDownGrid.class, THDesignDropDownTags.class);
        for (Class<? extends THDesignDropDownContent> content : contents) {
            List<DropDownBaseBean> beans = Arrays.asList(bean("17寸"), bean("18寸"));
            List<List<DropDownBaseBean>> reported = new ArrayList<>();
            THDesignDropDownPopupView popup = new THDesignDropDownPopupView.Builder(activity, content)
                    .setDropDownBeanList(beans)
                    .setPopCallBack(reported::add)
                    .onCreate();
            View anchor = activity.findViewById(android.R.id.content);
            popup.showAsDropDown(anchor);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            findRecycler((ViewGroup) popup.getContentView()).getChildAt(0).performClick();
            popup.getContentView().findViewById(R.id.btn_ensure).performClick();

            // shown again, the user adds the second size to the first
            popup.showAsDropDown(anchor);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            findRecycler((ViewGroup) popup.getContentView()).getChildAt(1).performClick();
            popup.getContentView().findViewById(R.id.btn_ensure).performClick();

            assertEquals(content.getSimpleName(), beans, reported.get(1));
            assertTrue(content.getSimpleName(), beans.get(0).isSelected());
        }
    }

    private static THDesignFilterItemView.OnClickActionCallback recordStatesInto(List<String> calls) {
        return new THDesignFilterItemView.OnClickActionCallback() {
            @Override
            public void onChangeActionState(View view, int oldActionState, int newActionState) {
                calls.add(oldActionState + ">" + newActionState);
            }

            @Override
            public void onDelete() {
                calls.add("delete");
            }
        };
    }

    private static DropDownBaseBean bean(String text) {
        return new DropDownBaseBean() {
            @Override
            public String getShowText() {
                return text;
            }
        };
    }

    private static RecyclerView findRecycler(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
            if (child instanceof ViewGroup) {
                RecyclerView found = findRecycler((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
