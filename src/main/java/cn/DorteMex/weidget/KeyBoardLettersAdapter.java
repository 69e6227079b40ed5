/*
 * Supplies key cells for a keyboard grid from a list of labels, and reuses recycled rows through a
 * ViewHolder kept in the view tag. Two specific labels, the delete and space entries, are shown as
 * icon-font glyphs instead of text; every other label is shown as plain text.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.DorteMex.designlibrary.R;

import java.util.List;

public class KeyBoardLettersAdapter extends BaseAdapter {


    private LayoutInflater mInflater;
    /**
     * The list is stored as passed in, so changes made through the caller's reference are shown
     * once the adapter is notified.
     */
    private List<String> mDatas;
    private Context mContext;

    public KeyBoardLettersAdapter(Context mContext, List<String> mDatas) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_keyboard, parent, false);
            holder.contentKey = convertView.findViewById(R.id.key_board_item);
            holder.iconFont = convertView.findViewById(R.id.key_board_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The text is set even for icon keys, where the text view is then hidden with GONE.
        String lettersStr = mDatas.get(position);
        holder.contentKey.setText(lettersStr);
        // Every branch sets both visibilities because a recycled row may last have shown an icon
        // key or a text key. Without the else branch, a text key could keep showing a stale icon.
        if (TextUtils.equals(lettersStr, "删除")) {
            holder.contentKey.setVisibility(View.GONE);
            holder.iconFont.setVisibility(View.VISIBLE);
            holder.iconFont.setText(R.string.icon_font_xe647);
        } else if (TextUtils.equals(lettersStr, "空格")) {
            holder.contentKey.setVisibility(View.GONE);
            holder.iconFont.setVisibility(View.VISIBLE);
            holder.iconFont.setText(R.string.icon_font_xe6da);
        } else {
            holder.contentKey.setVisibility(View.VISIBLE);
            holder.iconFont.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView contentKey;
        TextView iconFont;     //删除，空格icon展示
    }
}
