/*
 * Binds THActionSheetModel entries to rows of the action sheet list. Each row shows the model's
 * text, bold when the model asks for it. A disabled row is drawn in grey and its clicks never
 * reach the listener. Only the first row gets rounded corners, and every row except the last shows
 * a divider. The click listener and the divider margin in pixels are set by THActionSheet before
 * the adapter is attached.
 */
package com.dortemex.android.lib.uikit.actionSheet;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;
import com.dortemex.android.lib.uikit.util.THUiKitShapeUtil;

import java.util.List;

public class THActionSheetListAdapter extends RecyclerView.Adapter<THActionSheetListAdapter.ViewHolder> {

    private final String TAG = "THActionSheet";

    private List<THActionSheetModel> mList;

    private THActionSheetClickListener mClickListener;

    private int mDividerLineMargin;

    public THActionSheetListAdapter(List<THActionSheetModel> list) {
        mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.uikit_tuhu_item_action_sheet, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        // A list rejected by checkNull leaves the row unbound.
        if (THUiKitCheckUtil.checkNull(mList)){
            Log.e(TAG, "THActionSheetListAdapter: onBindViewHolder: mList is null");
            return;
        }
        THActionSheetModel actionSheetModel = mList.get(position);
        if (actionSheetModel == null){
            Log.e(TAG, "THActionSheetListAdapter: onBindViewHolder: mList.get(position) is null");
            return;
        }
        int radius = 0;
        // Only the first row gets an 8 dp radius, placed in the first four values of the corner
        // array; all other rows keep square corners.
        if (position == 0){
            radius = THUiKitDensityUtil.dp2px(8);
        }
        GradientDrawable drawable = THUiKitShapeUtil.getDrawable(
                new float[]{radius, radius, radius, radius, 0, 0, 0, 0}
                , THColor.getInstance().getWhite100()
                , 0
                , 0
        );
        viewHolder.tvText.setText(actionSheetModel.getButtonText());
        viewHolder.tvText.setTypeface(actionSheetModel.isBold() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        // A disabled row ignores the model's colour and uses grey 400.
        viewHolder.tvText.setTextColor(actionSheetModel.isEnable() ? actionSheetModel.getButtonTextColor() : THColor.getInstance().getGray400());
        //设置分割线边距
        LinearLayout.LayoutParams lineParams = (LinearLayout.LayoutParams) viewHolder.viewLine.getLayoutParams();
        lineParams.leftMargin = mDividerLineMargin;
        lineParams.rightMargin = mDividerLineMargin;
        viewHolder.viewLine.setLayoutParams(lineParams);
        // The divider is hidden on the last row, so a one-item list shows no divider.
        viewHolder.viewLine.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
        viewHolder.llActionSheetItem.setBackground(drawable);
        viewHolder.llActionSheetItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured at bind time; clicks on disabled rows are still passed
                // to the tracking helper.
                if (actionSheetModel.isEnable() && mClickListener != null) {
                    mClickListener.onClick(view, position, actionSheetModel);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * 设置监听
     * @param listener
     */
    public void setOnClickListener(THActionSheetClickListener listener) {
        mClickListener = listener;
    }

    /**
     * 设置分割线边距
     * @param margin
     */
    public void setDividerLineMargin(int margin) {
        mDividerLineMargin = margin;
    }

    /**
     * Receives the clicked view, the row index and the model bound to that row.
     */
    public interface THActionSheetClickListener{
        void onClick(View view, int index, THActionSheetModel actionSheetModel);
    }

    /**
     * Caches the row container, the divider and the text view so binding does not search the view
     * tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout llActionSheetItem;
        private View viewLine;
        private THTextView tvText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            llActionSheetItem = itemView.findViewById(R.id.ll_iutas_action_sheet_item);
            viewLine = itemView.findViewById(R.id.view_iutas_line);
            tvText = itemView.findViewById(R.id.tv_iutas_item_text);
        }
    }
}
