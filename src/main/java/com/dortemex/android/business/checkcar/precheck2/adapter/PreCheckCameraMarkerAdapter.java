/*
 * Colors each camera marker chip from two values the caller supplies: a map from marker value to
 * status and an optional lock status. A marker's status is looked up in the map and defaults to 0.
 * When a lock is set, only markers whose status equals it are enabled and the rest are greyed.
 * Enabled chips are green for status 1 and red for any other status. Neither setter refreshes the
 * list, so rows that are already bound keep their colors until they are bound again.
 */
package com.dortemex.android.business.checkcar.precheck2.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.platform.takephoto.model.ImgMarkerModel;

import java.util.Map;

/**
 * Renders camera marker chips and tints them by the current marker status map.
 */
public class PreCheckCameraMarkerAdapter extends BaseQuickAdapter<ImgMarkerModel, BaseViewHolder> {

    private Map<Integer, Integer> mMarkerStatusMap;

    /**
     * Null turns locking off, and isMarkerEnabled then returns true for every marker.
     */
    private Integer mLockStatus;

    public PreCheckCameraMarkerAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setMarkerStatusMap(Map<Integer, Integer> markerStatusMap) {
        this.mMarkerStatusMap = markerStatusMap;
    }

    public void setLockStatus(Integer mLockStatus) {
        this.mLockStatus = mLockStatus;
    }

    /**
     * Whether a marker chip may use the camera: no lock status means all enabled;
     * otherwise status must match {@code mLockStatus}.
     */
    public boolean isMarkerEnabled(ImgMarkerModel itemData) {
        if (mLockStatus == null || itemData == null) {
            return true;
        }
        int sts = resolveStatus(itemData);
        return sts == mLockStatus;
    }

    @Override
    protected void convert(BaseViewHolder holder, ImgMarkerModel itemData) {
        holder.setText(R.id.tv_maker, itemData.getMarkerName());
        final View itemView = holder.itemView;
        TextView tvMarkerPlus = holder.getView(R.id.tv_marker_plus);
        TextView tvMaker = holder.getView(R.id.tv_maker);

        int sts = resolveStatus(itemData);
        boolean enabled = isMarkerEnabled(itemData);

        // The disabled state is checked before status. With lock 1, a marker missing from the map
        // resolves to 0, so it is disabled and shown grey, not red. With no lock, the same marker
        // is enabled and shown red.
        if (!enabled) {
            itemView.setBackgroundResource(R.drawable.business_check_car_marker_chip_disabled);
            int disabledText = ContextCompat.getColor(mContext, R.color.business_check_car_color_BAC1CF);
            applyChipColor(tvMarkerPlus, tvMaker, disabledText);
        } else if (sts == 1) {
            itemView.setBackgroundResource(R.drawable.business_check_car_marker_chip_green);
            int normalText = ContextCompat.getColor(mContext, R.color.business_check_car_marker_chip_normal_text);
            applyChipColor(tvMarkerPlus, tvMaker, normalText);
        } else {
            itemView.setBackgroundResource(R.drawable.business_check_car_marker_chip_red);
            int errorText = ContextCompat.getColor(mContext, R.color.business_check_car_color_D93B30);
            applyChipColor(tvMarkerPlus, tvMaker, errorText);
        }
    }

    private void applyChipColor(TextView plus, TextView name, int color) {
        if (plus != null) {
            plus.setTextColor(color);
        }
        if (name != null) {
            name.setTextColor(color);
        }
    }

    /**
     * A null marker, a null map, or a marker value absent from the map each resolve to status 0.
     */
    private int resolveStatus(ImgMarkerModel itemData) {
        if (itemData == null || mMarkerStatusMap == null) {
            return 0;
        }
        Integer sts = mMarkerStatusMap.get(itemData.getMarkerValue());
        return sts != null ? sts : 0;
    }

}
