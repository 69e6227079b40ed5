/*
 * Binds single search matches inside one result section. The name, and the description when
 * present, are shown with every occurrence of the search text coloured, and a flag marks matches
 * that are already checked. setVisibleItems lets the parent show only the first few matches of a
 * section. setSpannableString supplies the text to highlight and is called before rows are bound.
 */
package com.dortemex.android.business.checkcar.online2.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.online2.model.SelectItemModel;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CheckCarSubSearchResultAdapter extends BaseQuickAdapter<SelectItemModel.ItemList, BaseViewHolder> {
    String searchText;

    /**
     * Copies the first totalItem entries into a new list and makes that list the data. baseItems
     * must hold at least totalItem entries, which the caller ensures by collapsing only lists
     * longer than three.
     */
    public void setVisibleItems(List<SelectItemModel.ItemList> baseItems, int totalItem) {
        List<SelectItemModel.ItemList> items = new ArrayList<>();
        for (int i = 0; i < totalItem; i++) {
            items.add(baseItems.get(i));
        }
        setNewData(items);
    }

    public CheckCarSubSearchResultAdapter() {
        super(R.layout.business_checkcar_item_sub_search_result_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectItemModel.ItemList item) {
        TextView tvSubSearchResultItemTitle = helper.getView(R.id.tv_sub_search_result_item_title);
        tvSubSearchResultItemTitle.setText(highStr(item.name, searchText));
        // The description view is made visible only when the description passes CheckNull;
        // otherwise it stays as the layout or a previous bind left it.
        if (CheckNull.checkNotNull(item.description)) {
            TextView tvSubSearchResultItemDescription = helper.getView(R.id.tv_sub_search_result_item_description);
            tvSubSearchResultItemDescription.setVisibility(View.VISIBLE);
            tvSubSearchResultItemDescription.setText(highStr(item.description, searchText));
        }
        TextView tvSubSearchResultItemFlag = helper.getView(R.id.tv_sub_search_result_item_flag);
        if (item.checked) {
            tvSubSearchResultItemFlag.setVisibility(View.VISIBLE);
        } else {
            tvSubSearchResultItemFlag.setVisibility(View.GONE);
        }

    }
    /**
     * Builds a SpannableString and colours each non-overlapping, case-sensitive literal match of
     * searchStr. For example, for the name oil filter and the search text oil, characters 0 to 3
     * get the highlight colour. If compiling the pattern fails, the error is logged and reported
     * to the usability tracking service when one is registered, and the text is returned unstyled.
     */
    private Spanned highStr(String str, String searchStr) {
        SpannableString spannableString = new SpannableString(str);
        Pattern p;
        try {
            // the search text is matched literally, not as a regular expression
            p = Pattern.compile(Pattern.quote(searchStr));
        } catch (PatternSyntaxException pse) {
            pse.printStackTrace();
            if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(pse, "");
            }
            return spannableString;
        }
        if (p != null) {
            Matcher m = p.matcher(spannableString);
            while (m.find()) {
                int start = m.start();  //获取 开始位置
                int end = m.end();  //获取 结束位置
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading onto text inserted at
                // either edge of the match.
                spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_345DDE)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    public void setSpannableString(String searchText) {
        this.searchText = searchText;
    }
}
