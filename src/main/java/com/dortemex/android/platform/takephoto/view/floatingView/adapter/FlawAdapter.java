/*
 * Binds each flaw group to one recycled row: a name header plus one TextView per flaw, rebuilt
 * from scratch on every bind. The selection flag lives on the flaw beans themselves, so the list
 * passed in is both the data shown and the result read back after the panel closes. A tap flips
 * the bean's flag and asks for that row to be rebound, and the rebind sets the new colour.
 */
package com.dortemex.android.platform.takephoto.view.floatingView.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.platform.takephoto.R;
import com.dortemex.android.platform.takephoto.model.CheckPointDetailBean;
import com.dortemex.android.platform.takephoto.model.DefectPointDetailBean;

import java.util.List;

/**
 * The flaw groups of the choose-flaw panel: each group's name and its flaws, a tap selecting or
 * unselecting a flaw (selected ones in blue).
 */
public class FlawAdapter extends RecyclerView.Adapter<FlawAdapter.GroupHolder> {

    private final Context context;
    private final List<DefectPointDetailBean> groups;
    /**
     * The layout must contain tv_flaw_group_name and ll_flaw_points, because GroupHolder looks
     * both up in it.
     */
    private final int layoutId;

    public FlawAdapter(Context context, List<DefectPointDetailBean> groups, int layoutId) {
        this.context = context;
        this.groups = groups;
        this.layoutId = layoutId;
    }

    @NonNull
    @Override
    public GroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GroupHolder holder, int position) {
        DefectPointDetailBean group = groups.get(position);
        holder.name.setText(group.getCheckPointName());
        // Rows are recycled, so the previous group's flaw views must be cleared first; without
        // this, options from earlier groups would pile up in the row.
        holder.points.removeAllViews();
        if (group.getCheckPointDetail() == null) {
            return;
        }
        for (CheckPointDetailBean point : group.getCheckPointDetail()) {
            if (point == null) {
                continue;
            }
            TextView option = new TextView(context);
            option.setText(point.getExceptionOptions());
            option.setTextColor(point.isIsSelected() ? Color.BLUE : Color.DKGRAY);
            // The listener captures this bean, so the flag flips on the model and survives
            // rebinding. The row's position is read when the tap happens, not when the row was
            // bound.
            option.setOnClickListener(v -> {
                point.setIsSelected(!point.isIsSelected());
                notifyItemChanged(holder.getAdapterPosition());
            });
            holder.points.addView(option);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty. onBindViewHolder still reads the list directly, but it is
        // only called for positions below this count.
        return groups == null ? 0 : groups.size();
    }

    static class GroupHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final LinearLayout points;

        GroupHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_flaw_group_name);
            points = itemView.findViewById(R.id.ll_flaw_points);
        }
    }
}
