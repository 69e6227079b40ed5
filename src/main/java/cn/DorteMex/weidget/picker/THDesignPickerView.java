/*
 * Builds and shows a bottom-sheet dialog with up to four wheel columns, in either flat mode
 * (independent string lists) or cascade mode (a tree of named nodes where each column lists the
 * children of the row picked in the column to its left). The Builder fills a PickerParams object
 * and the constructor reads it once to inflate the layout, choose the mode, and wire listeners.
 * Selection listeners on each column write the chosen row into the pickerIndex fields. The confirm
 * button reads those fields back into the shown lists and hands the resulting strings to the
 * PickerListener. Dismissing the dialog by any route releases it, so an instance is shown at most
 * through one open and close.
 */
package cn.DorteMex.weidget.picker;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.DorteMex.designlibrary.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one dialog plus its four column views; the selected rows live in plain int fields that
 * both the select listeners and the confirm handler share.
 */
public class THDesignPickerView {

    /**
     * Stays null when the constructor gets a null argument, and is reset to null once the dialog
     * is dismissed; show and dismissDialog check it before use.
     */
    private Dialog mDialog;
    private THDesignPickerItemView pickerItem1;
    private THDesignPickerItemView pickerItem2;
    private THDesignPickerItemView pickerItem3;
    private THDesignPickerItemView pickerItem4;
    private TextView tvCancel;
    private TextView tvConfirm;
    private TextView tvTitle;
    /**
     * Current row of each column, counted from 0; every select listener writes here and the
     * confirm handlers read these values to build the result.
     */
    private int pickerIndex1;
    private int pickerIndex2;
    private int pickerIndex3;
    private int pickerIndex4;

    /**
     * Sets up all views and listeners right away, so a built picker only needs show() afterwards.
     */
    public THDesignPickerView(Context context, PickerParams params) {
        // With a null context or params nothing is built and every field stays null, so show() and
        // dismissDialog() quietly do nothing.
        if (context == null || params == null) {
            return;
        }
        // The first style is applied to the dialog itself; the window animation is set on its own
        // further down.
        mDialog = new Dialog(context, R.style.THDesignActionSheetDialogAnimation);
        View dialogView = View.inflate(context, R.layout.layout_design_picker, null);
        pickerItem1 = dialogView.findViewById(R.id.picker_item_1);
        pickerItem2 = dialogView.findViewById(R.id.picker_item_2);
        pickerItem3 = dialogView.findViewById(R.id.picker_item_3);
        pickerItem4 = dialogView.findViewById(R.id.picker_item_4);
        tvCancel = dialogView.findViewById(R.id.tv_picker_cancel);
        tvTitle = dialogView.findViewById(R.id.tv_picker_title);
        tvConfirm = dialogView.findViewById(R.id.tv_picker_confirm);

        // Cascade mode is picked only when isCascade passes; otherwise the flat lists in dataList
        // are used, even if a cascade column count was given.
        if (isCascade(params)) {
            initCascadePickerView(params);
        } else {
            initPickerView(params);
        }

        // An empty or null title leaves whatever text the layout already holds.
        if (!TextUtils.isEmpty(params.title)) {
            tvTitle.setText(params.title);
        }
        // onCancel is called only from this button; dismissing with back or an outside tap does
        // not reach the listener.
        tvCancel.setOnClickListener(view -> {
            params.listener.onCancel();
            dismissDialog();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        mDialog.setContentView(dialogView);
        mDialog.setCancelable(params.cancelable);
        mDialog.setCanceledOnTouchOutside(params.canceledOnTouchOutside);
        // Every dismissal, from either button or from the system, passes through onDestroy, which
        // drops the dialog reference.
        mDialog.setOnDismissListener(dialog -> onDestroy());
        // Full width, wrap height and bottom gravity make the dialog sit as a sheet along the
        // bottom edge of the screen.
        final Window window = mDialog.getWindow();
        window.setWindowAnimations(R.style.THDesignPickerAnimation);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER);
    }

    /**
     * The isShowing check stops a second call from showing the dialog twice; after a dismissal
     * mDialog is null and this does nothing.
     */
    public void show() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Used by both buttons; dismissing also fires the dismiss listener and so onDestroy.
     */
    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Flat mode: each non-null inner list becomes one column, in order, and the columns do not
     * affect one another. A null or empty dataList leaves every column without data and without a
     * confirm handler.
     */
    private void initPickerView(PickerParams params) {
        if (params.dataList == null || params.dataList.isEmpty()) {
            return;
        }
        // In flat mode a listener only records the row; the second onSelect overload is not used
        // by this class.
        pickerItem1.setOnSelectListener(new THDesignPickerItemView.OnSelectListener() {
            @Override
            public void onSelect(int index) {
                pickerIndex1 = index;
            }

            @Override
            public void onSelect(View v, String value) {

            }
        });
        pickerItem2.setOnSelectListener(new THDesignPickerItemView.OnSelectListener() {
            @Override
            public void onSelect(int index) {
                pickerIndex2 = index;
            }

            @Override
            public void onSelect(View v, String value) {

            }
        });
        pickerItem3.setOnSelectListener(new THDesignPickerItemView.OnSelectListener() {
            @Override
            public void onSelect(int index) {
                pickerIndex3 = index;
            }

            @Override
            public void onSelect(View v, String value) {

            }
        });
        pickerItem4.setOnSelectListener(new THDesignPickerItemView.OnSelectListener() {
            @Override
            public void onSelect(int index) {
                pickerIndex4 = index;
            }

            @Override
            public void onSelect(View v, String value) {

            }
        });

        // Only list positions 0 to 3 map to a column, and any fifth list or beyond is ignored.
        // Only columns with data are made visible here; the rest keep the visibility the layout
        // gives them.
        for (int column = 0; column < params.dataList.size(); column++) {
            List<String> dataList = params.dataList.get(column);
            if (dataList == null) {
                continue;
            }
            // A null entry skips its column index rather than shifting later lists left, so with
            // lists [a, null, b] column 2 stays without data and b appears in column 3.
            switch (column) {
                case 0:
                    pickerItem1.setVisibility(View.VISIBLE);
                    pickerItem1.setDataList(dataList);
                    break;
                case 1:
                    pickerItem2.setVisibility(View.VISIBLE);
                    pickerItem2.setDataList(dataList);
                    break;
                case 2:
                    pickerItem3.setVisibility(View.VISIBLE);
                    pickerItem3.setDataList(dataList);
                    break;
                case 3:
                    pickerItem4.setVisibility(View.VISIBLE);
                    pickerItem4.setDataList(dataList);
                    break;
            }
        }

        // Initial rows are checked against the size of their own column's list; a column with no
        // list has size 0, so every index for it is rejected.
        if (params.initIndexList != null) {
            for (int i = 0; i < params.initIndexList.size(); i++) {
                int initIndex = params.initIndexList.get(i);
                // the initial index must lie within that column's own data
                List<String> columnList = i < params.dataList.size() ? params.dataList.get(i) : null;
                int columnSize = columnList != null ? columnList.size() : 0;
                switch (i) {
                    case 0:
                        // Index 0 is excluded because it matches the field's default. Example:
                        // with initIndexList [2, 5] and columns of 3 and 4 rows, column 1 starts
                        // at row 2 while 5 fails the bound and column 2 stays at row 0.
                        if (initIndex > 0 && initIndex < columnSize) {
                            pickerItem1.setSelected(initIndex);
                            pickerIndex1 = initIndex;
                        }
                        break;
                    case 1:
                        if (initIndex > 0 && initIndex < columnSize) {
                            pickerItem2.setSelected(initIndex);
                            pickerIndex2 = initIndex;
                        }
                        break;
                    case 2:
                        if (initIndex > 0 && initIndex < columnSize) {
                            pickerItem3.setSelected(initIndex);
                            pickerIndex3 = initIndex;
                        }
                        break;
                    case 3:
                        if (initIndex > 0 && initIndex < columnSize) {
                            pickerItem4.setSelected(initIndex);
                            pickerIndex4 = initIndex;
                        }
                        break;
                }
            }
        }

        // The result has one string per non-null inner list, in column order, built from the rows
        // stored by the listeners.
        tvConfirm.setOnClickListener(view -> {
            List<String> result = new ArrayList<>();
            // Walks the same lists and the same null skipping as the setup loop above, so each
            // entry lines up with the column that showed it.
            for (int column = 0; column < params.dataList.size(); column++) {
                List<String> dataList = params.dataList.get(column);
                if (dataList == null) {
                    continue;
                }
                switch (column) {
                    case 0:
                        // The stored index came from this column's own view or from a
                        // bound-checked initial index, so it points into this list.
                        result.add(dataList.get(pickerIndex1));
                        break;
                    case 1:
                        result.add(dataList.get(pickerIndex2));
                        break;
                    case 2:
                        result.add(dataList.get(pickerIndex3));
                        break;
                    case 3:
                        result.add(dataList.get(pickerIndex4));
                        break;
                }
            }
            params.listener.onConfirm(result);
            dismissDialog();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * Cascade mode: columns are filled by walking the node tree, and a pick in one column refills
     * every column to its right. Only the first branch is expanded at the start, matching the
     * default rows of 0.
     */
    private void initCascadePickerView(PickerParams params) {

        // These four lists are the same instances passed to setDataList below; the listeners clear
        // and refill them in place and never call setDataList again.
        List<String> data1List = new ArrayList<>();
        List<String> data2List = new ArrayList<>();
        List<String> data3List = new ArrayList<>();
        List<String> data4List = new ArrayList<>();

        // Column 1 gets the name of every top-level node, while deeper columns are filled only
        // along the first child at each level. Example: for A(A1(A1x, A1y), A2) and B, the columns
        // start as [A, B], [A1, A2] and [A1x, A1y].
        for (int one = 0; one < params.cascadeDataList.size(); one++) {
            PickerColumnItemBean bean1 = params.cascadeDataList.get(one);
            data1List.add(bean1.getName());
            // A node with null children leaves every list to its right empty.
            if (one == 0 && bean1.getChildren() != null) {
                for (int two = 0; two < bean1.getChildren().size(); two++) {
                    PickerColumnItemBean bean2 = bean1.getChildren().get(two);
                    data2List.add(bean2.getName());
                    if (two == 0 && bean2.getChildren() != null) {
                        for (int three = 0; three < bean2.getChildren().size(); three++) {
                            PickerColumnItemBean bean3 = bean2.getChildren().get(three);
                            data3List.add(bean3.getName());
                            if (three == 0 && bean3.getChildren() != null) {
                                for (int four = 0; four < bean3.getChildren().size(); four++) {
                                    PickerColumnItemBean bean4 = bean3.getChildren().get(four);
                                    data4List.add(bean4.getName());
                                }
                            }
                        }
                    }
                }
            }
        }

        // A new pick in column 1 resets columns 2 to 4 to row 0 and rebuilds them from the chosen
        // top-level node's first descendants.
        pickerItem1.setOnSelectListener(new THDesignPickerItemView.OnSelectListener() {
            @Override
            public void onSelect(int index) {
                // Reporting the row that is already selected changes nothing, so the lower columns
                // are not rebuilt and keep their rows.
                if (index == pickerIndex1) {
                    return;
                }
                // Clearing before the walk keeps names from the earlier branch out of the refilled
                // lists.
                data2List.clear();
                data3List.clear();
                data4List.clear();
                pickerIndex1 = index;
                pickerIndex2 = 0;
                pickerIndex3 = 0;
                pickerIndex4 = 0;
                // Finds the top-level node whose name is the entry at the new row, then fills
                // column 2 with all of its children and columns 3 and 4 along the first child, as
                // in the initial build.
                for (int one = 0; one < params.cascadeDataList.size(); one++) {
                    PickerColumnItemBean bean1 = params.cascadeDataList.get(one);
                    if (bean1.getName() == data1List.get(pickerIndex1) && bean1.getChildren() != null) {
                        for (int two = 0; two < bean1.getChildren().size(); two++) {
                            PickerColumnItemBean bean2 = bean1.getChildren().get(two);
                            data2List.add(bean2.getName());
                            if (two == 0 && bean2.getChildren() != null) {
                                for (int three = 0; three < bean2.getChildren().size(); three++) {
                                    PickerColumnItemBean bean3 = bean2.getChildren().get(three);
                                    data3List.add(bean3.getName());
                                    if (three == 0 && bean3.getChildren() != null) {
                                        for (int four = 0; four < bean3.getChildren().size(); four++) {
                                            PickerColumnItemBean bean4 = bean3.getChildren().get(four);
                                            data4List.add(bean4.getName());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Moves the lower wheels back to row 0 so that what they show matches the indexes
                // just reset.
                pickerItem2.setSelected(pickerIndex2);
                pickerItem3.setSelected(pickerIndex3);
                pickerItem4.setSelected(pickerIndex4);
            }

            @Override
            public void onSelect(View v, String value) {

            }
        });

        // A pick in column 2 keeps column 1, resets columns 3 and 4 to row 0, and rebuilds them by
        // following the rows chosen in the first two columns.
        pickerItem2.setOnSelectListener(new THDesignPickerItemView.OnSelectListener() {
            @Override
            public void onSelect(int index) {
                if (index == pickerIndex2) {
                    return;
                }
                // Column 2's list is left as it is, since it depends only on column 1.
                data3List.clear();
                data4List.clear();
                pickerIndex2 = index;
                pickerIndex3 = 0;
                pickerIndex4 = 0;
                for (int one = 0; one < params.cascadeDataList.size(); one++) {
                    PickerColumnItemBean bean1 = params.cascadeDataList.get(one);
                    if (bean1.getName() == data1List.get(pickerIndex1) && bean1.getChildren() != null) {
                        for (int two = 0; two < bean1.getChildren().size(); two++) {
                            PickerColumnItemBean bean2 = bean1.getChildren().get(two);
                            if (bean2.getName() == data2List.get(pickerIndex2) && bean2.getChildren() != null) {
                                for (int three = 0; three < bean2.getChildren().size(); three++) {
                                    PickerColumnItemBean bean3 = bean2.getChildren().get(three);
                                    data3List.add(bean3.getName());
                                    if (three == 0 && bean3.getChildren() != null) {
                                        for (int four = 0; four < bean3.getChildren().size(); four++) {
                                            PickerColumnItemBean bean4 = bean3.getChildren().get(four);
                                            data4List.add(bean4.getName());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                pickerItem3.setSelected(pickerIndex3);
                pickerItem4.setSelected(pickerIndex4);
            }

            @Override
            public void onSelect(View v, String value) {

            }
        });

        // A pick in column 3 rebuilds only column 4, from the children of the node reached through
        // the rows chosen in columns 1 to 3.
        pickerItem3.setOnSelectListener(new THDesignPickerItemView.OnSelectListener() {
            @Override
            public void onSelect(int index) {
                if (index == pickerIndex3) {
                    return;
                }
                data4List.clear();
                pickerIndex3 = index;
                pickerIndex4 = 0;
                for (int one = 0; one < params.cascadeDataList.size(); one++) {
                    PickerColumnItemBean bean1 = params.cascadeDataList.get(one);
                    if (bean1.getName() == data1List.get(pickerIndex1) && bean1.getChildren() != null) {
                        for (int two = 0; two < bean1.getChildren().size(); two++) {
                            PickerColumnItemBean bean2 = bean1.getChildren().get(two);
                            if (bean2.getName() == data2List.get(pickerIndex2) && bean2.getChildren() != null) {
                                for (int three = 0; three < bean2.getChildren().size(); three++) {
                                    PickerColumnItemBean bean3 = bean2.getChildren().get(three);
                                    if (bean3.getName() == data3List.get(pickerIndex3) && bean3.getChildren() != null) {
                                        for (int four = 0; four < bean3.getChildren().size(); four++) {
                                            PickerColumnItemBean bean4 = bean3.getChildren().get(four);
                                            data4List.add(bean4.getName());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                pickerItem4.setSelected(pickerIndex4);
            }

            @Override
            public void onSelect(View v, String value) {

            }
        });

        // Column 4 has nothing to its right, so it only records the row.
        pickerItem4.setOnSelectListener(new THDesignPickerItemView.OnSelectListener() {
            @Override
            public void onSelect(int index) {
                pickerIndex4 = index;
            }

            @Override
            public void onSelect(View v, String value) {

            }
        });

        // cascadeColumn sets how many wheels are shown; lists for hidden columns are still built
        // but never appear. Values above 4 show all four.
        for (int column = 0; column < params.cascadeColumn; column++) {
            switch (column) {
                case 0:
                    pickerItem1.setVisibility(View.VISIBLE);
                    pickerItem1.setDataList(data1List);
                    break;
                case 1:
                    pickerItem2.setVisibility(View.VISIBLE);
                    pickerItem2.setDataList(data2List);
                    break;
                case 2:
                    pickerItem3.setVisibility(View.VISIBLE);
                    pickerItem3.setDataList(data3List);
                    break;
                case 3:
                    pickerItem4.setVisibility(View.VISIBLE);
                    pickerItem4.setDataList(data4List);
                    break;
            }
        }

        // The result has one entry per shown column, read from the lists as they stand after the
        // latest cascade refill.
        tvConfirm.setOnClickListener(view -> {
            List<String> result = new ArrayList<>();
            for (int column = 0; column < params.cascadeColumn; column++) {
                switch (column) {
                    case 0:
                        result.add(data1List.get(pickerIndex1));
                        break;
                    case 1:
                        // A column can be empty when the chosen branch has no children; then index
                        // 0 is past the end and an empty string is returned. Example: choosing B
                        // above, with no children, makes column 2 yield "".
                        result.add(pickerIndex2 < data2List.size() ? data2List.get(pickerIndex2) : "");
                        break;
                    case 2:
                        result.add(pickerIndex3 < data3List.size() ? data3List.get(pickerIndex3) : "");
                        break;
                    case 3:
                        result.add(pickerIndex4 < data4List.size() ? data4List.get(pickerIndex4) : "");
                        break;
                }
            }
            params.listener.onConfirm(result);
            dismissDialog();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * cascadeColumn 3 with a null or empty cascadeDataList returns false, so the picker falls back
     * to flat mode.
     */
    private boolean isCascade(PickerParams params) {
        return params.cascadeColumn > 0 && params.cascadeDataList != null && !params.cascadeDataList.isEmpty();
    }

    /**
     * Runs from the dismiss listener; the null check makes the cleanup happen once, and the column
     * views are released only when the dialog was actually built.
     */
    private void onDestroy() {
        if (mDialog != null) {
            mDialog.dismiss();
            // After this show() can no longer reopen the dialog; a new picker must be created.
            mDialog = null;
            pickerItem1.onDestroy();
            pickerItem2.onDestroy();
            pickerItem3.onDestroy();
            pickerItem4.onDestroy();
        }
    }

    /**
     * Plain settings holder filled by the Builder and read by the constructor. The button
     * listeners keep this same object, so the Builder changing it after create() also changes what
     * confirm and cancel see.
     */
    public static class PickerParams {
        public String title;
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = true;
        /**
         * Used only in cascade mode, where it also switches that mode on together with a non-empty
         * cascadeDataList.
         */
        public int cascadeColumn;  //级联要展示的列数
        /**
         * Flat mode columns, one inner list per column, left to right.
         */
        public List<List<String>> dataList;
        public List<PickerColumnItemBean> cascadeDataList;  //多列级联列表
        /**
         * Starting row per flat column; cascade mode does not read it and always starts at row 0.
         */
        public List<Integer> initIndexList;
        public PickerListener listener;
    }

    /**
     * Collects settings into a single PickerParams and builds the picker from it in create().
     */
    public static class Builder {

        private Context mContext;
        private PickerParams mParams;

        public Builder(Context context) {
            this.mContext = context;
            this.mParams = new PickerParams();
        }

        public Builder setTitle(String title) {
            mParams.title = title;
            return this;
        }

        /**
         * Null column lists are dropped here, so later lists move one column to the left:
         * setDataList(a, null, b) shows b in column 2.
         */
        public Builder setDataList(List<String>... columnDatas) {
            List<List<String>> dataList = new ArrayList<>();
            for (List<String> column : columnDatas) {
                if (column != null) {
                    dataList.add(column);
                }
            }
            this.mParams.dataList = dataList;
            return this;
        }

        public Builder setCascadeDataList(List<PickerColumnItemBean> dataList) {
            this.mParams.cascadeDataList = dataList;
            return this;
        }

        /**
         * Each int is boxed into the list in the order given; range checks happen later in
         * initPickerView.
         */
        public Builder setInitIndexList(int... initIndexs) {
            List<Integer> initIndexList = new ArrayList<>();
            for (int index : initIndexs) {
                initIndexList.add(index);
            }
            this.mParams.initIndexList = initIndexList;
            return this;
        }

        public Builder setListener(PickerListener listener) {
            this.mParams.listener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.mParams.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.mParams.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setCascadeColumn(int cascadeColumn){
            this.mParams.cascadeColumn = cascadeColumn;
            return this;
        }

        /**
         * Each call builds a new picker from the same shared params object.
         */
        public THDesignPickerView create() {
            return new THDesignPickerView(mContext, mParams);
        }
    }

    /**
     * onConfirm receives one string per shown column, left to right; onCancel fires only from the
     * cancel button.
     */
    public interface PickerListener {
        void onConfirm(List<String> result);

        void onCancel();
    }
}
