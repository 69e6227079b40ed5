/*
 * Binds each construction service to a row showing its icon, name, count and a summary taken from
 * the display name of its first knowledge document. Inside each row, a non-scrolling vertical list
 * shows the service's products through ConstructionKnowledgeProductAdapter. Tapping the document
 * area passes only the first document to the IConstructionOrderOperation given in the constructor,
 * through goRNPage.
 */
package com.dortemex.android.business.checkcar.constructionorder.adapter;

import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.model.knowledge.KnowledgeDocDetail;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.constructionorder.inter.IConstructionOrderOperation;
import com.dortemex.android.business.checkcar.constructionorder.model.ConstructionServiceModel;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.lib.util.android.ContextHolder;

import java.util.ArrayList;
import java.util.List;

public class ConstructionKnowledgeAdapter extends BaseQuickAdapter<ConstructionServiceModel, BaseViewHolder> {

    private IConstructionOrderOperation operation;

    public ConstructionKnowledgeAdapter(IConstructionOrderOperation operation) {
        super(R.layout.item_construction_order_knowledge);
        this.operation = operation;
    }

    @Override
    protected void convert(BaseViewHolder helper, ConstructionServiceModel item) {

        RecyclerView rv = helper.getView(R.id.rv_product);

        ImageView iv = helper.getView(R.id.iv_icon);
        ImageLoaderUtils.INSTANCE.displayIcon(iv, item.getServerIconUrl());
        helper.setText(R.id.tv_name, item.getServerName());
        // Shown as a multiplier, for example a count of 2 appears as "x2".
        helper.setText(R.id.tv_num, "x" + item.getServerNum());
        // An empty document list leaves the summary blank.
        helper.setText(R.id.tv_abstract, item.getList().isEmpty() ? "" : item.getList().get(0).getDisplayName());

        ConstructionKnowledgeProductAdapter adapter = new ConstructionKnowledgeProductAdapter();

        // Vertical scrolling is off so the product list takes its full height inside the outer
        // list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ContextHolder.getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rv.setLayoutManager(linearLayoutManager);
        rv.setAdapter(adapter);

        adapter.setNewData(item.getProductList());

        // The document area is hidden when there are no documents, so the click handler's get(0)
        // always has an element.
        helper.setGone(R.id.ll_doc, !item.getList().isEmpty());
        helper.getView(R.id.ll_doc).setOnClickListener((v) -> {
            List<KnowledgeDocDetail> docUrls = new ArrayList<>();
            // Only the first document is sent, even when the service has several.
            docUrls.add(item.getList().get(0));
            operation.goRNPage(docUrls);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

    }
}
