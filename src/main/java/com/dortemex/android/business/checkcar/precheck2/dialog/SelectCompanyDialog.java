/*
 * Bottom-anchored dialog that lists insurance companies for single selection, with a search field
 * and a confirm button. bindData fills the local list first, then initView builds the views and
 * the adapter, then initEvent wires the clicks. initEvent uses the ensure and close fields that
 * initView assigns, so this order is required. Tapping a row marks only that row as checked and
 * enables the confirm button, which starts out greyed and not clickable.
 */
package com.dortemex.android.business.checkcar.precheck2.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.precheck2.adapter.InsuranceCompanyAdapter;
import com.dortemex.android.business.checkcar.precheck2.model.InsuranceCompanyListModel;
import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.dialog.base.ViewHolder;

import java.util.ArrayList;

public class SelectCompanyDialog extends BaseDialog {

    private Button ensure;
    private ImageView close;
    private EditText searchKeyWord;
    private RecyclerView companyListRv;
    private InsuranceCompanyAdapter adapter;

    private ArrayList<InsuranceCompanyListModel> mData;

    public static SelectCompanyDialog newInstance() {
        SelectCompanyDialog dialog = new SelectCompanyDialog();
        Bundle args = new Bundle();
        dialog.configs(
                ViewGroup.LayoutParams.MATCH_PARENT,
                R.layout.dialog_selected_insurance_company,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                BaseDialog.LayoutIndexs.Bottom,
                args
        );
        return dialog;
    }

    @Override
    protected void bindData(final ViewHolder holder) {

        // The list is rebuilt on every bindData call, so any earlier checked state is dropped. It
        // must exist before initView hands it to the adapter.
        mData = new ArrayList<>();
        mData.add(new InsuranceCompanyListModel("中国银行"));
        mData.add(new InsuranceCompanyListModel("中国银行"));
        mData.add(new InsuranceCompanyListModel("中国银行"));
        mData.add(new InsuranceCompanyListModel("中国银行"));
        mData.add(new InsuranceCompanyListModel("中国银行"));
        mData.add(new InsuranceCompanyListModel("中国银行"));


        // With a null holder, no views are looked up and no listeners are attached.
        if (holder != null) {
            initView(holder);
            initEvent(holder);
        }
    }

    private void initEvent(ViewHolder holder) {
        // close refers to this same view, and setOnClickListener keeps only the last listener set.
        // So the listener set below runs: it hides the keyboard and then calls
        // dismissAllowingStateLoss.
        holder.getView(R.id.iv_dialog_cancel).setOnClickListener(view -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        ensure.setOnClickListener(view -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        close.setOnClickListener(view -> {
            hideSoftKeyBoard();
            dismissAllowingStateLoss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * Single-choice update: for position 1 in a three-row list the check flags become false, true,
     * false. The whole list is then redrawn and the confirm button is enabled.
     */
    private void updateList(int position) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            InsuranceCompanyListModel model = adapter.getData().get(i);
            model.setCheck(i == position);//选中
        }
        setSubmitUI(true);
        adapter.notifyDataSetChanged();
    }

    private void initView(ViewHolder holder) {
        searchKeyWord = (EditText) holder.getView(R.id.search_key_word);
        searchKeyWord.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showInputMethod(searchKeyWord);
                }
            }
        });
        ensure = (Button) holder.getView(R.id.btn_ensure);
        setSubmitUI(false);

        close = (ImageView) holder.getView(R.id.iv_dialog_cancel);

        companyListRv = (RecyclerView) holder.getView(R.id.rv_insurance_company_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        companyListRv.setLayoutManager(linearLayoutManager);

        adapter = new InsuranceCompanyAdapter();
        companyListRv.setAdapter(adapter);

        adapter.setNewData(mData);
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            updateList(position);
        });
    }

    /**
     * 确定按钮UI
     *
     * @param clickable true:可点击
     */
    private void setSubmitUI(boolean clickable) {
        if (clickable) {
            ensure.setSelected(true);
            ensure.setClickable(true);
            ensure.setTextColor(Color.WHITE);
        } else {
            ensure.setSelected(false);
            ensure.setClickable(false);
            ensure.setTextColor(getResources().getColor(R.color.th_color_C5CAD3));
        }
    }

}
