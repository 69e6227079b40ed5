/*
 * Renders search results grouped by type, one section per SelectItemModel, each with a heading, a
 * nested vertical list of matches and a see-more link. Every bind builds a new
 * CheckCarSubSearchResultAdapter and passes it the current search text. setSpannableString must
 * therefore be called before the data is bound, or highlighting will not apply. A section with
 * more than three matches is collapsed to three unless read-more is set. Tapping a match that is
 * not yet checked asks the add-item listener to add it.
 */
package com.dortemex.android.business.checkcar.online2.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.online2.model.SelectItemModel;
import com.dortemex.android.business.checkcar.view.LinearDividerItemDecoration;
import com.dortemex.android.lib.util.ToastUtil;

public class CheckCarSearchResultAdapter extends BaseQuickAdapter<SelectItemModel, BaseViewHolder> {
    ISaveSearchHistoryListener saveSearchHistoryListener;
    String searchText;
    ISearchAddItemListener searchAddItemListener;
    /**
     * When true, every section shows all its matches and hides the see-more link. It is read at
     * bind time, so a change shows only after a rebind.
     */
    boolean isReadMore = false;

    public void setSaveSearchHistoryListener(ISaveSearchHistoryListener saveSearchHistoryListener) {
        this.saveSearchHistoryListener = saveSearchHistoryListener;
    }

    public void setSearchAddItemListener(ISearchAddItemListener searchAddItemListener) {
        this.searchAddItemListener = searchAddItemListener;
    }

    public void setReadMore(boolean readMore) {
        isReadMore = readMore;
    }

    public CheckCarSearchResultAdapter() {
        super(R.layout.business_checkcar_item_sub_search_result);
    }

    @Override
    protected void convert(BaseViewHolder helper, final SelectItemModel item) {
        TextView tvSubSearchResultTitle = (TextView) helper.getView(R.id.tv_sub_search_result_title);
        TextView tvSubSearchResultMore = (TextView) helper.getView(R.id.tv_sub_search_result_more);
        // Types 1, 2 and 3 label the section as options, check items or packages. Any other type
        // leaves both texts as the view last had them.
        if (item.type == 1) {
            tvSubSearchResultTitle.setText("选项");
            tvSubSearchResultMore.setText("查看更多选项结果");
        } else if (item.type == 2) {
            tvSubSearchResultTitle.setText("检查项");
            tvSubSearchResultMore.setText("查看更多检查项结果");
        } else if (item.type == 3) {
            tvSubSearchResultTitle.setText("检查包");
            tvSubSearchResultMore.setText("查看更多检查包结果");
        }
        RecyclerView rvSubSearchResult = helper.getView(R.id.rv_sub_search_result);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvSubSearchResult.setLayoutManager(linearLayoutManager);
        final CheckCarSubSearchResultAdapter checkCarSubSearchResultAdapter = new CheckCarSubSearchResultAdapter();
        rvSubSearchResult.setAdapter(checkCarSubSearchResultAdapter);
        checkCarSubSearchResultAdapter.setSpannableString(searchText);
        checkCarSubSearchResultAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter stringBaseQuickAdapter, View view, int i) {
                // i indexes the nested adapter's rows, which are always the first rows of
                // item.itemList. It therefore maps straight into the full list even when the
                // section is collapsed.
                SelectItemModel.ItemList itemList = item.itemList.get(i);
                // Matches that are already added only show a toast and are not added again.
                if (itemList.checked) {
                    ToastUtil.getInstance().show(mContext, "该检查项已添加", 0);
                    return;
                }
                // The add-item listener is called without a null check, so it must be set before
                // the user can tap a result.
                searchAddItemListener.onAddItem(itemList.type, itemList.id, itemList.sv);

            }
        });
        // The RecyclerView is reused when its row is recycled, so the divider is added only once.
        // Without this check, each rebind would stack another divider.
        if (rvSubSearchResult.getItemDecorationCount() == 0) {
            LinearDividerItemDecoration dividerItemDecoration = new LinearDividerItemDecoration(mContext, LinearLayoutManager.VERTICAL);
            dividerItemDecoration.setShowLastDivider(true);
            dividerItemDecoration.setDrawable(mContext.getResources().getColor(R.color.th_color_F1F2F5), 1);
            rvSubSearchResult.addItemDecoration(dividerItemDecoration);
        }
        // With 5 matches and read-more off, 3 rows show and the link appears. With exactly 3
        // matches, or with read-more on, all matches show and the link is hidden.
        if (item.itemList.size() > 3 && !isReadMore) {
            checkCarSubSearchResultAdapter.setVisibleItems(item.itemList, 3);
            tvSubSearchResultMore.setVisibility(View.VISIBLE);
        } else {
            checkCarSubSearchResultAdapter.setNewData(item.itemList);
            tvSubSearchResultMore.setVisibility(View.GONE);
        }
        // Taps on the see-more link go to the outer adapter's child-click listener; nothing in
        // this adapter changes isReadMore.
        helper.addOnClickListener(R.id.tv_sub_search_result_more);
    }
    /**
     * Stores the text that each nested adapter will highlight; only sections bound after this call
     * use it.
     */
    public void setSpannableString(String searchText) {
        this.searchText = searchText;
    }

    /**
     * Receives the chosen match's type, id and sv when an unchecked result is tapped.
     */
    public interface ISearchAddItemListener {
        void onAddItem(int type, int id,String sv);
    }

    public interface ISaveSearchHistoryListener {
        void onSaveSearchHistory();
    }
}
