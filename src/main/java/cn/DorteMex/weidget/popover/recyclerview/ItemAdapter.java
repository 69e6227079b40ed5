/*
 * Shows a list of strings as plain white text rows in a RecyclerView, one TextView per row built
 * in code with no layout file. The adapter reads the list it was given on every count and bind,
 * and a tap on any row calls the single listener without saying which row was tapped.
 */
package cn.DorteMex.weidget.popover.recyclerview;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.utils.DensityUtils;

/**
 * Lines of text in a popover; a tap on any line calls the listener.
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {

    /**
     * Takes no position or text, so a handler can only react to "some row was tapped".
     */
    public interface OnItemClickListener {
        void onItemClick();
    }

    private final List<String> items;
    private final OnItemClickListener listener;

    /**
     * The list is held by reference, so later changes to it show only after the adapter is
     * notified; a null list yields an empty adapter.
     */
    public ItemAdapter(List<String> items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row is a bare TextView, so onBindViewHolder can cast holder.itemView straight to
        // TextView.
        TextView textView = new TextView(parent.getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.ued_white));
        // 4dp of vertical padding only; the row spans the parent's width with no side padding.
        int padding = DensityUtils.dip2px(parent.getContext(), 4);
        textView.setPadding(0, padding, 0, padding);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(items.get(position));
        // A new click listener replaces the old one on each bind, so recycled rows never keep a
        // stale handler.
        holder.itemView.setOnClickListener(v -> {
            // A null listener makes taps do nothing instead of throwing.
            if (listener != null) {
                listener.onItemClick();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so no bind runs and items.get is never reached.
        return items == null ? 0 : items.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ItemViewHolder(@NonNull android.view.View itemView) {
            super(itemView);
        }
    }
}
