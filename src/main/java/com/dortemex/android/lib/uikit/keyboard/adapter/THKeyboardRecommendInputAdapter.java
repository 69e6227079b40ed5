/*
 * Lists recommended words for the nine-key keyboard in a RecyclerView, one text item per model in
 * the list given to the constructor. onBindViewHolder checks the list, the position and the model
 * before writing the model's text. It also sets a click handler that reports the position, the
 * view and the model to the listener. The adapter keeps a reference to the caller's list, so the
 * caller's changes show once the adapter is notified.
 */
package com.dortemex.android.lib.uikit.keyboard.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.keyboard.model.THKeyboardRecommendInputModel;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;

import java.util.List;

/**
 * @describe ：9宫格键盘选择器推荐adapter
 */
public class THKeyboardRecommendInputAdapter extends RecyclerView.Adapter<THKeyboardRecommendInputAdapter.ViewHolder> {

    private final String TAG = getClass().getName();

    /**
     * 选择框列表
     */
    private List<THKeyboardRecommendInputModel> mList;

    /**
     * 选择事件监听
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * @param list：列表数据
     * @param onItemClickListener：选择监听
     */
    public THKeyboardRecommendInputAdapter(List<THKeyboardRecommendInputModel> list, OnItemClickListener onItemClickListener) {
        this.mList = list;
        mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.uikit_tuhu_item_keyboard_number_recommond, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // On a bad list, position or model, the holder keeps the text and click handler from its
        // previous bind.
        if (THUiKitCheckUtil.checkNull(mList)) {
            Log.e(TAG, "onBindViewHolder: mList is null!");
            return;
        }
        if (position < 0 || position >= mList.size()) {
            Log.e(TAG, "onBindViewHolder: pos is out of range!");
            return;
        }
        THKeyboardRecommendInputModel recommendInputItem = mList.get(position);
        if (THUiKitCheckUtil.checkNull(recommendInputItem)) {
            Log.e(TAG, "onBindViewHolder: recommendInputItem is null!");
            return;
        }
        holder.recommendItem.setText(recommendInputItem.getShowText());
        // The lambda captures the position and model of this bind; with a null listener the click
        // does nothing.
        holder.recommendItem.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position, v, recommendInputItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it follows the item's place in the list rather than
        // the item.
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * 推荐词展示
         */
        private THTextView recommendItem;

        public ViewHolder(View view) {
            super(view);
            recommendItem = view.findViewById(R.id.tv_utikn_recommend_item);
        }
    }

    public interface OnItemClickListener {
        /**
         * item项点击
         *
         * @param pos
         * @param view
         * @param keyboardRecommendInputModel
         */
        void onItemClick(int pos, View view, THKeyboardRecommendInputModel keyboardRecommendInputModel);
    }

}
