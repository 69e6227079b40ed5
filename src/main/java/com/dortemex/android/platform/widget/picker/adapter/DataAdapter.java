/*
 * Feeds a list of Region rows to the picker's ListView, showing each region's name as a text row.
 * A null list counts as zero rows. setList swaps the rows in place and redraws the list.
 */
package com.dortemex.android.platform.widget.picker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortemex.android.platform.widget.R;
import com.dortemex.android.platform.widget.picker.model.Region;

import java.util.List;

public class DataAdapter extends BaseAdapter {

    private List<Region> mDatas;
    private Context context;

    public DataAdapter(Context context,List<Region> datas) {
        this.context = context;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas==null?0:mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Builds a new row from the item layout on every call and returns its text view.
        View inflate = View.inflate(context,R.layout.platform_widget_item_picker_data, null);

        TextView tv = inflate.findViewById(R.id.data_text);
        tv.setText(mDatas.get(position).getRegionName());
        return tv;
    }

    public void setList(List<Region> list){
        // A null list keeps the current rows, but observers are still notified.
        if(list!= null){
            mDatas = list;
        }
        notifyDataSetChanged();
    }
}
