/*
 * Draws a car diagram in which each inspectable part has a clickable image, a status bubble and a
 * delete label, and keeps one CarPartModel per part in mCarPartModelMap under a string key. A
 * subclass inflates its layout, then for each part calls initSpecView, which stores the key as the
 * tag on those views so click handlers can find the model, and puts the model into the map.
 * setCarParModelCheckItem attaches an inspection item to a model and can post a redraw, and
 * updateSpecView paints the image and bubble from that item. scaleView and setPivot zoom the
 * inflated layout between 1x and 2x.
 */
package com.dortemex.android.business.checkcar.precheck2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.precheck.model.PreCheckItemModel;
import com.dortemex.android.business.checkcar.precheck2.model.CarPartModel;
import com.dortemex.android.lib.util.CheckNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class CarCheckBaseView extends ConstraintLayout {

    /**
     * Bubble widths in dp, converted by dpToPx when used: 77 for the outer bubble, 62 for its
     * inner row and 46 for the compact required bubble; at a density of 2.0, 77 dp becomes 154 px.
     */
    private static final int ANOMALY_BUBBLE_WIDTH_DP = 77;
    private static final int ANOMALY_CONTENT_WIDTH_DP = 62;
    private static final int REQUIRED_BUBBLE_WIDTH_DP = 46;
    /**
     * Root that scaleView and setPivot transform; both do nothing while it is null.
     */
    protected View view;
    protected LottieAnimationView lottieAnimationView;
    protected View pv_text_hint;
    /**
     * Keyed by the same string that initSpecView puts in the view tags; as a HashMap it gives
     * updateSpecView no fixed visiting order.
     */
    protected final Map<String, CarPartModel> mCarPartModelMap;
    /**
     * Zoom is clamped to the range minScale..maxScale and moved in steps of 0.2 by scaleView.
     */
    private final float minScale = 1f;
    private final float maxScale = 2f;
    private float currentScale = 1f;
    /**
     * May stay null; the subclass click handlers check it before dispatching.
     */
    protected CarPartClickListener mCarPartClickListener;

    public CarCheckBaseView(Context context) {
        this(context, null);
    }

    public CarCheckBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Created here, before a subclass constructor body runs, so subclasses can fill it while
        // constructing.
        mCarPartModelMap = new HashMap<>();
    }

    /**
     * Must run after the layout is inflated, because each view is found by id and a missing one is
     * silently skipped. The part image and the bubble row share onClickListener, the delete label
     * gets onClickDeleteListener, and all three carry specKey as their tag so one shared handler
     * can look the model up.
     */
    protected final void initSpecView(String specKey, @IdRes int specPartId, @IdRes int specPartLlAnomalyId, OnClickListener onClickListener,
        @IdRes int specPartTvAnomalyDeleteId, OnClickListener onClickDeleteListener) {
        View specViewPart = findViewById(specPartId);
        if (specViewPart != null) {
            specViewPart.setOnClickListener(onClickListener);
            specViewPart.setTag(specKey);
        }
        View ll_anomaly = findViewById(specPartLlAnomalyId);
        if (ll_anomaly != null) {
            ll_anomaly.setOnClickListener(onClickListener);
            ll_anomaly.setTag(specKey);
        }
        View tv_delete = findViewById(specPartTvAnomalyDeleteId);
        if (tv_delete != null) {
            tv_delete.setOnClickListener(onClickDeleteListener);
            tv_delete.setTag(specKey);
        }
    }

    /**
     * Does nothing for a null model or one without an item, so parts never given an item keep
     * whatever the layout shows.
     */
    protected final void updateSpecView(CarPartModel carPartModel) {
        if (carPartModel == null || CheckNull.checkNull(carPartModel.getItemModel())) {
            return;
        }
        PreCheckItemModel itemModel = carPartModel.getItemModel();
        List<PreCheckItemModel.ImgModel> itemModelList = itemModel.getImgs();

        // Every lookup may return null; each view below is updated only if found, so a layout may
        // leave out any of them.
        View specPart = findViewById(carPartModel.getSpecPartId());
        View specPartFlAnomaly = findViewById(carPartModel.getSpecPartFlAnomalyId());
        View specPartLlAnomaly = findViewById(carPartModel.getSpecPartLlAnomalyId());
        View specTvAnomalyTag = findViewById(carPartModel.getSpecPartTvAnomalyTagId());
        View specTvAnomalyDelete = findViewById(carPartModel.getSpecPartTvAnomalyDeleteId());

        // With photos the part is shown as normal or anomalous; without them the required flag
        // picks between a required bubble and no bubble.
        if (CheckNull.checkNotNull(itemModelList)) {
            PreCheckItemModel.ImgModel imgModel = itemModelList.get(0);
            // a marker status of 1 means the part is normal
            boolean isAnomaly = imgModel == null || imgModel.getMarkerStatus() != 1;
            if (specPart != null) {
                if (isAnomaly) {
                    specPart.setBackgroundResource(carPartModel.getResErrorDrawable());
                } else {
                    // The normal drawable is swapped for its green variant when one exists; the
                    // error drawable is used as is.
                    specPart.setBackgroundResource(resolveGreenDrawable(carPartModel.getResNormalDrawable()));
                }
            }

            if (specPartFlAnomaly != null) {
                specPartFlAnomaly.setBackgroundResource(isAnomaly ? R.drawable.business_checkcar_point_of_anomaly_bg : R.drawable.business_checkcar_point_of_normal_bg);
                specPartFlAnomaly.setVisibility(View.VISIBLE);
            }
            // Full-size layout: 77 dp outer bubble, 62 dp inner row inset by 8 dp.
            applyAnomalyBubbleSize(specPartFlAnomaly, specPartLlAnomaly, specTvAnomalyTag, false);
            if (specTvAnomalyTag instanceof TextView) {
                TextView textView = (TextView) specTvAnomalyTag;
                textView.setText(isAnomaly ? "异常" : "正常");
                textView.setTextColor(ContextCompat.getColor(getContext(),
                    isAnomaly ? R.color.business_check_car_color_D93B30 : R.color.business_check_car_marker_normal_green));
            }

            // Made visible and tinted with the same red or green as the tag text.
            if (specTvAnomalyDelete != null) {
                specTvAnomalyDelete.setVisibility(View.VISIBLE);
                if (specTvAnomalyDelete instanceof TextView) {
                    ((TextView) specTvAnomalyDelete).setTextColor(ContextCompat.getColor(getContext(),
                        isAnomaly ? R.color.business_check_car_color_D93B30 : R.color.business_check_car_marker_normal_green));
                }
            }
        } else {
            if (itemModel.getRequired()) {
                if (specPart != null) {
                    // Uses the plain normal drawable; resolveGreenDrawable is applied only when a
                    // photo marks the part normal.
                    specPart.setBackgroundResource(carPartModel.getResNormalDrawable());
                }

                if (specPartFlAnomaly != null) {
                    specPartFlAnomaly.setBackgroundResource(R.drawable.business_checkcar_point_of_required_bg);
                    specPartFlAnomaly.setVisibility(View.VISIBLE);
                }
                // Compact layout: 46 dp bubble with the row and text centred and no start margin.
                applyAnomalyBubbleSize(specPartFlAnomaly, specPartLlAnomaly, specTvAnomalyTag, true);
                if (specTvAnomalyTag instanceof TextView) {
                    TextView textView = (TextView) specTvAnomalyTag;
                    textView.setText("必检");
                    textView.setTextColor(ContextCompat.getColor(getContext(), R.color.business_check_car_required_blue));
                }

                if (specTvAnomalyDelete != null) {
                    // The delete label is hidden in the required state.
                    specTvAnomalyDelete.setVisibility(View.GONE);
                }
            } else {
                if (specPart != null) {
                    specPart.setBackgroundResource(carPartModel.getResNormalDrawable());
                }

                if (specPartFlAnomaly != null) {
                    // Only the bubble container is hidden; the tag text and delete label are not
                    // touched in this case.
                    specPartFlAnomaly.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * For compactRequired the outer view is 46 dp wide, the inner row fills it with no start
     * margin and centres its content, and the tag text is centred; otherwise the outer view is 77
     * dp, the inner row is 62 dp with an 8 dp start margin aligned top-start, and the text is
     * vertically centred with an 8 dp start margin. setLayoutParams is called again after each
     * change so the new sizes take effect.
     */
    private void applyAnomalyBubbleSize(@Nullable View flAnomaly,
        @Nullable View llAnomaly,
        @Nullable View tvTag,
        boolean compactRequired) {
        int bubbleWidthPx = dpToPx(compactRequired ? REQUIRED_BUBBLE_WIDTH_DP : ANOMALY_BUBBLE_WIDTH_DP);
        if (flAnomaly != null) {
            ViewGroup.LayoutParams flLayoutParams = flAnomaly.getLayoutParams();
            if (flLayoutParams != null) {
                flLayoutParams.width = bubbleWidthPx;
                flAnomaly.setLayoutParams(flLayoutParams);
            }
        }

        if (llAnomaly != null) {
            ViewGroup.LayoutParams llLayoutParams = llAnomaly.getLayoutParams();
            // Width and margin change only for margin-capable params; other params leave the row
            // as laid out.
            if (llLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) llLayoutParams;
                if (compactRequired) {
                    marginLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    marginLayoutParams.setMarginStart(0);
                } else {
                    marginLayoutParams.width = dpToPx(ANOMALY_CONTENT_WIDTH_DP);
                    marginLayoutParams.setMarginStart(dpToPx(8));
                }
                // Gravity is set only when the row's params belong to a FrameLayout.
                if (marginLayoutParams instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) marginLayoutParams).gravity = compactRequired ? (Gravity.TOP | Gravity.CENTER_HORIZONTAL) : (Gravity.TOP | Gravity.START);
                }
                llAnomaly.setLayoutParams(marginLayoutParams);
            }
            if (llAnomaly instanceof LinearLayout) {
                ((LinearLayout) llAnomaly).setGravity(compactRequired ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
            }
        }

        if (tvTag instanceof TextView) {
            TextView textView = (TextView) tvTag;
            textView.setGravity(compactRequired ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
            ViewGroup.LayoutParams textLayoutParams = textView.getLayoutParams();
            if (textLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) textLayoutParams;
                marginLayoutParams.setMarginStart(compactRequired ? 0 : dpToPx(8));
                textView.setLayoutParams(marginLayoutParams);
            }
        }
    }

    /**
     * Rounds to the nearest pixel: 8 dp at density 2.75 gives 22 px.
     */
    private int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    /**
     * An empty or unknown key is ignored; for a known key itemModel must be non-null, since its
     * display name is read at once. The model changes immediately, and with isUpdateView the
     * repaint is posted to the view's message queue, so it runs on the UI thread after the current
     * work.
     */
    public void setCarParModelCheckItem(String carPartKey, int oldVersionIndex, PreCheckItemModel itemModel, boolean isUpdateView) {
        if (CheckNull.checkNotNull(carPartKey)) {
            CarPartModel carPartModel = mCarPartModelMap.get(carPartKey);
            if (carPartModel != null) {
                carPartModel.setPartName(itemModel.getDisplayName());
                carPartModel.setOldVersionIndex(oldVersionIndex);
                carPartModel.setItemModel(itemModel);

                if (isUpdateView) {
                    post(() -> updateSpecView(carPartModel));
                }
            }
        }
    }

    /**
     * Repaints every part in the map; models without an item are skipped by the per-part overload.
     */
    public void updateSpecView() {
        if (mCarPartModelMap != null) {
            for (Map.Entry<String, CarPartModel> entry : mCarPartModelMap.entrySet()) {
                CarPartModel carPartModel = entry.getValue();
                updateSpecView(carPartModel);
            }
        }
    }

    /**
     * True adds 0.2 and false subtracts it, then the value is clamped: five steps up from 1.0
     * reach 2.0 within float rounding and a sixth is held at 2.0, while a step down from 1.0 gives
     * 0.8, which is raised back to 1.0.
     */
    public void scaleView(boolean isZoomOut) {
        if (isZoomOut) {
            currentScale += 0.2f;
        } else {
            currentScale -= 0.2f;
        }

        if (currentScale >= maxScale) {
            currentScale = maxScale;
        }

        if (currentScale <= minScale) {
            currentScale = minScale;
        }
        if (view != null) {
            view.setScaleX(currentScale);
            view.setScaleY(currentScale);
        }
    }

    /**
     * Sets the point, in the root's own coordinates, about which scaleView zooms; ignored while
     * the root is null.
     */
    public void setPivot(float pivotX, float pivotY) {
        if (view != null) {
            view.setPivotX(pivotX);
            view.setPivotY(pivotY);
        }
    }

    public void setCarPartClickListener(CarPartClickListener mCarPartClickListener) {
        this.mCarPartClickListener = mCarPartClickListener;
    }

    public View getTextHintView() {
        return pv_text_hint;
    }

    public LottieAnimationView getLottieAnimationView() {
        return lottieAnimationView;
    }

    /**
     * An entry name ending in "_gray" first loses those five characters, so "x_gray" and "x" both
     * look up "x_green". getIdentifier returns 0 when no such drawable exists, and then, as on any
     * exception such as an unknown id, the original resId is returned.
     */
    private int resolveGreenDrawable(int resId) {
        try {
            String entryName = getResources().getResourceEntryName(resId);
            String baseName = entryName.endsWith("_gray") ? entryName.substring(0, entryName.length() - 5) : entryName;
            int greenId = getResources().getIdentifier(baseName + "_green", "drawable", getContext().getPackageName());
            return greenId != 0 ? greenId : resId;
        } catch (Exception ignored) {
            return resId;
        }
    }
}
