/*
 * setDataList and setSelected both call refresh, which rebuilds the range and labels from the
 * current list. A value picked by the user reaches OnSelectListener as the index and, when that
 * index lies inside the list, also as the label.
 */
package cn.DorteMex.weidget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/**
 * One wheel column of THDesignPickerView, on the platform NumberPicker. The column keeps the
 * list it was given and reads it again on setSelected, so a list refilled in place (cascade
 * mode) shows its new entries.
 */
public class THDesignPickerItemView extends NumberPicker {

    public interface OnSelectListener {
        void onSelect(int index);

        void onSelect(android.view.View v, String value);
    }

    private List<String> dataList;
    private OnSelectListener onSelectListener;

    public THDesignPickerItemView(Context context) {
        this(context, null);
    }

    public THDesignPickerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWrapSelectorWheel(false);
        // Blocking descendant focus keeps NumberPicker's inner text field from taking focus and
        // opening the keyboard.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (onSelectListener != null) {
                onSelectListener.onSelect(newVal);
                // With an empty list the wheel still shows one blank entry at 0, so only the index
                // callback fires.
                if (dataList != null && newVal < dataList.size()) {
                    onSelectListener.onSelect(this, dataList.get(newVal));
                }
            }
        });
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setDataList(List<String> dataList) {
        this.dataList = dataList;
        refresh();
    }

    /**
     * Moves the wheel to index without calling the listener.
     */
    public void setSelected(int index) {
        refresh();
        // An index outside the refreshed range is ignored, and the wheel stays where it was.
        if (index >= getMinValue() && index <= getMaxValue()) {
            setValue(index);
        }
    }

    public void onDestroy() {
        onSelectListener = null;
        dataList = null;
    }

    private void refresh() {
        int size = dataList == null ? 0 : dataList.size();
        // Clearing the old labels first keeps NumberPicker from indexing a label array of the
        // previous size while the range changes.
        setDisplayedValues(null);
        setMinValue(0);
        // Three entries give a range of 0 to 2; an empty list gives 0 to 0 with one blank label.
        setMaxValue(Math.max(0, size - 1));
        setDisplayedValues(size == 0 ? new String[]{""} : dataList.toArray(new String[0]));
    }
}
