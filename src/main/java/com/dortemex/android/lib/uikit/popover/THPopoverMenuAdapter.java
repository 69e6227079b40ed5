/*
 * Binds a list of THPopoverListModel items to menu rows inflated from the popover menu item
 * layout. Each row shows an icon-font text, an image resource or neither, followed by the item
 * name, all colored with the adapter's text and icon colors. Clicking a row passes its position,
 * item code and model to the listener given at construction, then reports the click to the
 * analytics auto-track helper.
 */
package com.dortemex.android.lib.uikit.popover;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;

import java.util.List;

public class THPopoverMenuAdapter extends RecyclerView.Adapter<THPopoverMenuAdapter.ViewHolder> {

    private List<THPopoverListModel> mList;
    private THPopoverView.OnPopoverMenuItemClickListener mOnPopoverMenuItemClickListener;
    /**
     * Both colors default to white and are applied at bind time, so setTextColor and setIconColor
     * only affect rows bound afterwards.
     */
    private int mTextColor = THColor.getInstance().getWhite100();
    private int mIconColor = THColor.getInstance().getWhite100();

    public THPopoverMenuAdapter(List<THPopoverListModel> list
            , THPopoverView.OnPopoverMenuItemClickListener onPopoverMenuItemClickListener) {
        this.mList = list;
        this.mOnPopoverMenuItemClickListener = onPopoverMenuItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.uikit_tuhu_layout_popover_menu_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // If the list or the item fails the null check, binding returns early and a recycled row
        // keeps whatever it showed before.
        if (THUiKitCheckUtil.checkNull(mList)) {
            Log.e("THPopoverMenuAdapter", "mList 为空");
            return;
        }
        if (THUiKitCheckUtil.checkNull(mList.get(position))) {
            Log.e("THPopoverMenuAdapter", "mList.get(position) 为空");
            return;
        }
        THPopoverListModel thPopoverListModel = mList.get(position);
        //icon or 图片
        if (THUiKitCheckUtil.checkNotNull(thPopoverListModel.getItemIcon())) {
            holder.tvIcon.setText(thPopoverListModel.getItemIcon());
            holder.tvIcon.setVisibility(View.VISIBLE);
            holder.iv_utlpmi_image.setVisibility(View.GONE);
        } else if (THUiKitCheckUtil.checkNotNull(thPopoverListModel.getItemImageResource())) {
            // The image is set as the view's background, not as its source.
            holder.iv_utlpmi_image.setBackground(holder.iv_utlpmi_image.getContext().getResources().getDrawable(thPopoverListModel.getItemImageResource()));
            holder.iv_utlpmi_image.setVisibility(View.VISIBLE);
            holder.tvIcon.setVisibility(View.GONE);
        } else {
            holder.tvIcon.setVisibility(View.GONE);
            holder.iv_utlpmi_image.setVisibility(View.GONE);
        }

        holder.tvText.setText(thPopoverListModel.getItemName());

        holder.tvIcon.setTextColor(mIconColor);
        holder.tvText.setTextColor(mTextColor);

        // The listener captures this bind's position and reads the item from mList again at click
        // time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPopoverMenuItemClickListener != null) {
                    mOnPopoverMenuItemClickListener.onMenuItemClick(position, mList.get(position).getItemCode(), mList.get(position));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (mList == null) {
            return 0;
        } else {
            return mList.size();
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private THTextView tvIcon;
        private THTextView tvText;
        private ImageView iv_utlpmi_image;


        public ViewHolder(View itemView) {
            super(itemView);
            tvIcon = (THTextView) itemView.findViewById(R.id.tv_utlpmi_icon);
            tvText = (THTextView) itemView.findViewById(R.id.tv_utlpmi_text);
            iv_utlpmi_image = (ImageView) itemView.findViewById(R.id.iv_utlpmi_image);
        }
    }

    public void setTextColor(int color) {
        this.mTextColor = color;
    }

    public void setIconColor(int color) {
        this.mIconColor = color;
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the position, so an item's id changes when it moves.
        return position;
    }


}
