/*
 * Single-choice list of scan results. The adapter shows the passed list, a tap marks one item, and
 * the confirm button returns the marked item. The selection lives in each item's selected flag,
 * which the adapter reads when it redraws.
 */
package com.talvivia;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.lib.uikit.toast.THToastUtil;
import com.talvivia.adapter.ScanCodeItemAdapter;
import com.talvivia.model.HaiWeiScanModelInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * When one scan finds several codes: lists them ("scanCodeList"), the user marks one and confirms,
 * and it goes back to HuaweiScanCodeNewActivity as "scanModelInfo" with RESULT_OK.
 */
public class HaiWeiScanCodeMoreResActivity extends TuhuShopBaseActivity {

    private List<HaiWeiScanModelInfo> mScanCodeList;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hai_wei_scan_code_more_res);
        mScanCodeList = (List<HaiWeiScanModelInfo>) getIntent().getSerializableExtra("scanCodeList");
        // With no list passed, the page shows empty and confirm can only show the hint.
        if (mScanCodeList == null) {
            mScanCodeList = new ArrayList<>();
        }
        ScanCodeItemAdapter adapter = new ScanCodeItemAdapter(mScanCodeList);
        RecyclerView list = findViewById(R.id.rv_ahwscmr_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> {
            // Tapping position 2 of four items leaves the flags false, false, true, false, so at
            // most one item is marked.
            for (int i = 0; i < mScanCodeList.size(); i++) {
                mScanCodeList.get(i).setSelected(i == position);
            }
            // All rows are redrawn because two rows change at once: the old mark and the new one.
            adapter.notifyDataSetChanged();
        });
        findViewById(R.id.tv_ahwscmr_confirm).setOnClickListener(v -> {
            // The first marked item is returned; return stops the loop, so the hint below is not
            // shown after finish.
            for (HaiWeiScanModelInfo info : mScanCodeList) {
                if (info.isSelected()) {
                    setResult(RESULT_OK, new Intent().putExtra("scanModelInfo", info));
                    finish();
                    return;
                }
            }
            THToastUtil.getInstance().showFailIconTHToast(this, getString(R.string.scancode_select_one));
        });
    }
}
