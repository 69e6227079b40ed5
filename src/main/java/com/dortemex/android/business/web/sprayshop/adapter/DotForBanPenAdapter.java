/*
 * List adapter that draws one dot row per BanpenModel: its title, its photo count and a state
 * icon. The row at currentIndex gets the checked icon. Any other row gets the filled icon when its
 * count meets its target and the unchecked icon otherwise. setCurrentIndex only stores the index,
 * and rows reflect it when the list next calls getView.
 */
package com.dortemex.android.business.web.sprayshop.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortemex.android.business.web.main.h5.R;
import com.dortemex.android.business.web.sprayshop.model.BanpenModel;

import java.util.ArrayList;

public class DotForBanPenAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied. getCount and getItem read it live, so it must not be null,
     * and additions show only after the list rebinds.
     */
    ArrayList<BanpenModel> imgList;
    Activity mactivity;
    //当前显示页面
    private int currentIndex;

    public DotForBanPenAdapter(ArrayList<BanpenModel> imgList, Activity mactivity) {
        this.imgList = imgList;
        this.mactivity = mactivity;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Stores the index only. Nothing here repaints the rows.
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    @Override
    public int getCount() {
        return imgList.size();
    }

    @Override
    public Object getItem(int position) {
        return imgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids move with the items if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates and looks up the views once per new row. A recycled row gets its holder back
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mactivity).inflate(R.layout.dot_view3, null);

            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_img_num = convertView.findViewById(R.id.tv_img_num);
            holder.iv_dot = convertView.findViewById(R.id.iv_dot);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The selected row always shows the checked icon, whatever its count.
        if (currentIndex == position) {
            holder.iv_dot.setImageResource(com.dortemex.android.business.web.main.h5.R.drawable.icon_state_checked);
        } else {
            // A max limit of 0 means there is no target, so any photo fills the dot: num 3 gives
            // the filled icon and num 0 gives the unchecked icon.
            if (imgList.get(position).getMaxLimit() == 0) {
                if (imgList.get(position).getNum() == 0) {
                    holder.iv_dot.setImageResource(com.dortemex.android.business.web.main.h5.R.drawable.icon_state_unchecked);
                } else {
                    holder.iv_dot.setImageResource(com.dortemex.android.business.web.main.h5.R.drawable.business_base_cb_stroke_blue_clicked);
                }
            } else {
                // With a target, only an exact match fills the dot: with limit 4, num 4 gives the
                // filled icon, while num 3 or 5 gives the unchecked icon.
                if (imgList.get(position).getNum() != imgList.get(position).getMaxLimit()) {
                    holder.iv_dot.setImageResource(com.dortemex.android.business.web.main.h5.R.drawable.icon_state_unchecked);
                } else {
                    holder.iv_dot.setImageResource(com.dortemex.android.business.web.main.h5.R.drawable.business_base_cb_stroke_blue_clicked);
                }
            }

        }
        holder.tv_name.setText(imgList.get(position).getTitle());
        holder.tv_img_num.setVisibility(View.VISIBLE);
        // String.valueOf keeps setText from treating the int as a resource id. A count of 0 is
        // shown as well.
        holder.tv_img_num.setText(String.valueOf(imgList.get(position).getNum()));
        return convertView;
    }

    /**
     * Caches the three row views so a recycled row skips the findViewById calls.
     */
    static class ViewHolder {
        ImageView iv_dot;
        TextView tv_name;
        TextView tv_img_num;//上偏图片张数文字
    }

}
