/*
 * Shows a grid of province abbreviations, each one in the shared keyboard cell layout. Taps on a
 * cell's shadow container are reported to one listener with the tapped text and view. Data arrives
 * through setData, which refreshes the grid.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.view.ShadowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 省份简称
 */
public class KeyboardProvinceAdapter extends BaseAdapter {

    private final Context context;

    public KeyboardProvinceAdapter(Context context) {
        this.context = context;
    }

    public interface ClickProvinceListener {
        void onClick(String province, View view);
    }

    /**
     * Read at click time, so a listener set after the rows are bound still receives taps.
     */
    private ClickProvinceListener clickProvinceListener;

    public void setClickProvinceListener(ClickProvinceListener clickProvinceListener) {
        this.clickProvinceListener = clickProvinceListener;
    }

    private List<String> dataList = new ArrayList<>();

    public void setData(List<String> dataList) {
        // A null list becomes an empty one, so getCount and getItem always have a list to work
        // with.
        this.dataList = dataList == null ? new ArrayList<>() : dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_keyboard, parent, false);
            viewHolder.itemView = convertView.findViewById(R.id.key_board_shadow_container);
            viewHolder.tvKey = convertView.findViewById(R.id.key_board_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final String province = dataList.get(position);
        viewHolder.tvKey.setText(province);

        // Rebound on every getView, because otherwise a recycled row would keep the click handler,
        // and the captured province, of the position it last showed.
        viewHolder.itemView.setOnClickListener(v -> {
            if (clickProvinceListener != null) {
                clickProvinceListener.onClick(province, v);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ShadowLayout itemView;
        THDesignTextView tvKey;
    }
}
