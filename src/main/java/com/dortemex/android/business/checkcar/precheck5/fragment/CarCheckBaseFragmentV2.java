/*
 * Runs one pre-check step page that shows a zoomable car diagram and a two-column grid of check
 * items that have abnormal images. onCreateView inflates the layout once and reads the record,
 * check and step ids from the arguments. initView then finds the views, and bindListener wires the
 * navigation, zoom, refuse, overlay and image-card clicks. On lazy load, the step's data is
 * fetched through StandardPreCheckHelper. updateCheckingView first builds the car diagram on the
 * main thread, then feeds every child item into it and fills the grid. Deletes change the item
 * model in place, save it through the helper, and restore a snapshot of the images if the save
 * fails.
 */
package com.dortemex.android.business.checkcar.precheck5.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.precheck.model.PreCheckItemModel;
import com.dortemex.android.business.checkcar.precheck2.PreCheckCameraActivity;
import com.dortemex.android.business.checkcar.precheck2.PreCheckViewPhotoActivity;
import com.dortemex.android.business.checkcar.precheck2.adapter.InnerCheckExceptionImageListAdapter;
import com.dortemex.android.business.checkcar.precheck2.view.CarCheckBaseView;
import com.dortemex.android.business.checkcar.precheck5.helper.StandardPreCheckHelper;
import com.dortemex.android.business.checkcar.precheck5.inter.IPreCheckDetailOperate;
import com.dortemex.android.business.checkcar.zoomlayout.ZoomLayout;
import com.dortemex.android.lib.uikit.smartrefresh.THSmartRefreshLayout;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.android.ContextHolder;
import com.dortemex.android.platform.dialog.THDialogHelper;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class CarCheckBaseFragmentV2 extends PreBaseFragment {

    /**
     * Page path passed to every SensorBuryData click event raised in this class.
     */
    private final String buryPageUrl = "/welcome/preCheck";
    /**
     * Zoom change per tap of the plus or minus button, clamped to the ZoomLayout limits; for
     * example, current 1.0 with max 1.2 gives min(1.3, 1.2) = 1.2.
     */
    private final float scaleStep = 0.3f;

    /**
     * Root view, cached for the life of the fragment object so that later onCreateView calls
     * return the same hierarchy.
     */
    protected View view;
    protected ZoomLayout zlLayout;
    private TextView tvAdd;
    private TextView tvMinus;
    private View groupExceptionImage;
    private RecyclerView rvImageExceptionList;
    private InnerCheckExceptionImageListAdapter innerCheckExceptionImageListAdapter;
    protected View viewTransparentOverlay;
    private View tbRefusePreCheck;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        // Inflating and binding happen only on the first call; later calls skip initView and
        // bindListener, so listeners are never attached twice.
        if(view==null) {
            view=LayoutInflater.from(getActivity()).inflate(getLayoutId(), null);
            // Values found here replace any set earlier through setParams; a key missing from a
            // non-null bundle sets its field to null.
            Bundle bundle = getArguments();
            if (bundle != null) {
                mRecId = bundle.getString("recId");
                mCheckId = bundle.getString("checkId");
                mStepId = bundle.getString("stepId");
            }
            initView();
            bindListener();
        }
        return view;
    }

    /**
     * The layout must contain every id that initView and bindListener dereference without a null
     * check, such as the grid, the overlay, the refuse button and the two bottom buttons.
     */
    protected abstract @LayoutRes int getLayoutId();

    /**
     * Text prepended to each tracking description in this class, for example the prefix followed
     * by the zoom-in label.
     */
    protected abstract String getBuryPrefix();

    protected void initView() {
        zlLayout = view.findViewById(R.id.zl_layout);
        tvAdd = view.findViewById(R.id.tv_add);
        tvMinus = view.findViewById(R.id.tv_minus);
        groupExceptionImage = view.findViewById(R.id.group_exception_image);
        rvImageExceptionList = view.findViewById(R.id.rv_exception_image_list);

        // Sets the starting state of the zoom buttons: dark and enabled while zooming that way is
        // still possible, light and disabled at the limit; onScale applies the same rule during
        // gestures.
        if (zlLayout != null) {
            if (zlLayout.getCurrentZoom() < zlLayout.getMaxZoom()) {
                if (tvAdd != null) {
                    tvAdd.setEnabled(true);
                    tvAdd.setTextColor(ContextCompat.getColor(ContextHolder.getContext(), R.color.business_check_car_color_363D4D));
                }
            } else {
                if (tvAdd != null) {
                    tvAdd.setEnabled(false);
                    tvAdd.setTextColor(ContextCompat.getColor(ContextHolder.getContext(), R.color.business_check_car_color_BAC1CF));
                }
            }

            if (zlLayout.getCurrentZoom() > zlLayout.getMinZoom()) {
                if (tvMinus != null) {
                    tvMinus.setEnabled(true);
                    tvMinus.setTextColor(ContextCompat.getColor(ContextHolder.getContext(), R.color.business_check_car_color_363D4D));
                }
            } else {
                if (tvMinus != null) {
                    tvMinus.setEnabled(false);
                    tvMinus.setTextColor(ContextCompat.getColor(ContextHolder.getContext(), R.color.business_check_car_color_BAC1CF));
                }
            }
        }

        viewTransparentOverlay = view.findViewById(R.id.view_transparent_overlay);
        tbRefusePreCheck = view.findViewById(R.id.tb_refuse_pre_check);
        // Exception image cards are laid out two per row.
        rvImageExceptionList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        innerCheckExceptionImageListAdapter = new InnerCheckExceptionImageListAdapter();
        rvImageExceptionList.setAdapter(innerCheckExceptionImageListAdapter);
    }

    private void bindListener() {
        // Going back is delegated to the host activity, and only when it implements
        // IPreCheckDetailOperate; otherwise the tap is only tracked.
        view.findViewById(R.id.tb_bottom_pre_operate).setOnClickListener(v -> {
            if (getActivity() instanceof IPreCheckDetailOperate) {
                ((IPreCheckDetailOperate) getActivity()).backToPreStep(mStepId);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        view.findViewById(R.id.tb_bottom_next_operate).setOnClickListener(v -> {
            // The step is marked complete through the helper first, and only its callback asks the
            // activity to advance, so navigation waits for completion.
            StandardPreCheckHelper.Companion.getInstance().completeCheckStep(getActivity(), mCheckId, mStepId, () -> {
                if (getActivity() instanceof IPreCheckDetailOperate) {
                    ((IPreCheckDetailOperate) getActivity()).doNextStep(mStepId);
                }
                return null;
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        tbRefusePreCheck.setOnClickListener(v -> {
            StandardPreCheckHelper.Companion.getInstance().showRefusePreCheckDialog(getActivity(), mCheckId);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // The overlay covers the page while the guide shows; tapping it hides the guide for good.
        viewTransparentOverlay.setOnClickListener(v -> {
            hideGuideAnimation();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The lambda parameter view is the tapped child and shadows the root view field; the
        // bounds check drops positions outside the current data, such as -1.
        innerCheckExceptionImageListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (position > -1 && position < innerCheckExceptionImageListAdapter.getData().size()) {
                PreCheckItemModel itemModel = innerCheckExceptionImageListAdapter.getData().get(position);
                if (itemModel != null) {
                    int viewId = view.getId();
                    // Grid deletes run with no confirmation dialog: index -1 clears all images,
                    // while 0 and 1 remove the first or second image; the preview calls pass the
                    // same 0 or 1 as the start index.
                    if (viewId == R.id.tv_delete) {
                        //删除所有图片
                        SensorBuryData.trackClickElement("del_all_abnormal_img",buryPageUrl,getBuryPrefix() + "预览 - 删除"+itemModel.getDisplayName()+"所有照片","");
                        doDeleteAbnormalImg(itemModel, -1, itemModel.getKeyName(), null);
                    } else if (viewId == R.id.iv_exception_image_one) {
                        //预览第一张图片
                        PreCheckViewPhotoActivity.startStandardPreCheckCameraActivity(getActivity(), itemModel, mCheckId, mStepId, mRecId, 0);
                    } else if (viewId == R.id.fl_exception_image_delete_one) {
                        //删除第一张图片
                        SensorBuryData.trackClickElement("del_single_abnormal_img",buryPageUrl,getBuryPrefix() + "预览 - 删除"+itemModel.getDisplayName()+"单张照片","");
                        doDeleteAbnormalImg(itemModel, 0, itemModel.getKeyName(), null);
                    } else if (viewId == R.id.iv_exception_image_two) {
                        //预览第二张图片
                        PreCheckViewPhotoActivity.startStandardPreCheckCameraActivity(getActivity(), itemModel, mCheckId, mStepId, mRecId, 1);
                    } else if (viewId == R.id.fl_exception_image_delete_two) {
                        //删除第二张图片
                        SensorBuryData.trackClickElement("del_single_abnormal_img",buryPageUrl,getBuryPrefix() + "预览 - 删除"+itemModel.getDisplayName()+"单张照片","");
                        doDeleteAbnormalImg(itemModel, 1, itemModel.getKeyName(), null);
                    }
                }
            }
        });
        // Keeps the button states in step with pinch zoom, comparing the reported scale against
        // the current limits.
        zlLayout.setZoomLayoutGestureListener(new ZoomLayout.ZoomLayoutGestureListener() {

            @Override
            public void onScale(Float scale) {
                float maxZoom = zlLayout.getMaxZoom();
                if (Float.compare(scale, maxZoom) < 0) {
                    tvAdd.setEnabled(true);
                    tvAdd.setTextColor(ContextCompat.getColor(ContextHolder.getContext(), R.color.business_check_car_color_363D4D));
                } else {
                    tvAdd.setEnabled(false);
                    tvAdd.setTextColor(ContextCompat.getColor(ContextHolder.getContext(), R.color.business_check_car_color_BAC1CF));
                }
                float minZoom = zlLayout.getMinZoom();
                if (Float.compare(scale, minZoom) > 0) {
                    tvMinus.setEnabled(true);
                    tvMinus.setTextColor(ContextCompat.getColor(ContextHolder.getContext(), R.color.business_check_car_color_363D4D));
                } else {
                    tvMinus.setEnabled(false);
                    tvMinus.setTextColor(ContextCompat.getColor(ContextHolder.getContext(), R.color.business_check_car_color_BAC1CF));
                }
            }

            @Override
            public void onDoubleTap() {

            }

            @Override
            public void onScrollBegin() {

            }
        });
        // Scales about the view centre using integer halves, for example a width of 1081 gives x
        // 540; the zoom event is tracked only when the zoom actually changed.
        tvAdd.setOnClickListener(v -> {
            //放大
            float currentZoom = zlLayout.getCurrentZoom();
            float maxZoom = zlLayout.getMaxZoom();

            if (Float.compare(currentZoom, maxZoom) < 0) {
                float zoom = Math.min(currentZoom + scaleStep, maxZoom);

                int w = zlLayout.getWidth();
                int h = zlLayout.getHeight();
                zlLayout.setScale(zoom, w / 2, h / 2, true);
                SensorBuryData.trackClickElement("zoom_scale_add",buryPageUrl,getBuryPrefix() + "放大","");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Mirrors zoom-in; for example, current 1.2 with min 1.0 gives max(0.9, 1.0) = 1.0, after
        // which onScale disables the button.
        tvMinus.setOnClickListener(v -> {
            //缩小
            float currentZoom = zlLayout.getCurrentZoom();
            float minZoom = zlLayout.getMinZoom();
            if (Float.compare(currentZoom, minZoom) > 0) {
                float zoom = Math.max(currentZoom - scaleStep, minZoom);

                int w = zlLayout.getWidth();
                int h = zlLayout.getHeight();
                zlLayout.setScale(zoom, w / 2, h / 2, true);
                SensorBuryData.trackClickElement("zoom_scale_minus",buryPageUrl,getBuryPrefix() + "缩小","");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Copy of the item's images taken just before the latest delete and used only by that save's
     * failure callback; each new delete clears and refills it.
     */
    private ArrayList<PreCheckItemModel.ImgModel> tempDeleteImgList;

    /**
     * Used for deletes started from the car diagram: confirming runs the delete and then
     * dismisses, cancelling only dismisses; nothing is shown for a null model or a detached
     * fragment.
     */
    private void showDeleteAbnormalDialog(PreCheckItemModel abnormalModel, String ketName, Integer partIndex, int index) {
        if (abnormalModel != null && getActivity() != null) {
            THDialogHelper.showDialog(getActivity(), "提示",
                    "确认删除该部位记录的照片吗？",
                    "确定", (dialog) -> {
                        doDeleteAbnormalImg(abnormalModel, index, ketName, partIndex);
                        dialog.dismiss();
                    }, "取消", (dialog) -> dialog.dismiss());
        }
    }

    /**
     * A negative index clears every image, and any other index removes one; the model is changed
     * before saving, so the success and failure callbacks must reconcile it.
     */
    private void doDeleteAbnormalImg(PreCheckItemModel abnormalModel, int index, String ketName, Integer partIndex) {
        if (tempDeleteImgList == null) {
            tempDeleteImgList = new ArrayList<>();
        } else {
            tempDeleteImgList.clear();
        }
        // The snapshot is taken before the model changes so the rollback can rebuild the exact
        // previous list.
        if (CheckNull.checkNotNull(abnormalModel.getImgs())) {
            tempDeleteImgList.addAll(abnormalModel.getImgs());
        }
        if (index < 0) {
            abnormalModel.clearAllImgs();
        } else {
            abnormalModel.removeAbnormalImgAt(index);
        }

        //保存状态
        FragmentActivity context = getActivity();
        if (context != null) {
            // Re-derives the item's chosen options from its image markers so the saved state
            // matches the remaining images.
            judgeItemStatus(abnormalModel, CheckNull.checkNull(abnormalModel.getImgs()));
            StandardPreCheckHelper.Companion
                    .getInstance()
                    .saveSingleCheck(context,
                            abnormalModel,
                            CheckNull.checkNull(abnormalModel.getImgs()),
                            mCheckId,
                            mStepId,
                            () -> {
                                //删除成功之后操作
                                carBaseView.setCarParModelCheckItem(ketName, partIndex != null ? partIndex : -1, abnormalModel, true);
                                // When the item has no abnormal images left, the grid is rebuilt
                                // from itemModelList keeping only models that still have some, and
                                // the group is hidden if none remain; otherwise the existing cards
                                // are just redrawn.
                                if (!abnormalModel.hasAbnormalImgs()) {
                                    //如果该模块没有异常图片则从列表中移除
                                    List<PreCheckItemModel> showList = new ArrayList<>();
                                    if (itemModelList != null) {
                                        for (PreCheckItemModel model : itemModelList) {
                                            if (model.hasAbnormalImgs()) {
                                                showList.add(model);
                                            }
                                        }
                                    }
                                    if (CheckNull.checkNotNull(showList)) {
                                        groupExceptionImage.setVisibility(View.VISIBLE);
                                    } else {
                                        groupExceptionImage.setVisibility(View.GONE);
                                    }

                                    innerCheckExceptionImageListAdapter.setNewData(showList);
                                } else {
                                    innerCheckExceptionImageListAdapter.notifyDataSetChanged();
                                }
                                return null;
                            }, () -> {
                                //失败回滚操作
                                if (abnormalModel.getImgs() == null) {
                                    abnormalModel.setImgs(new ArrayList<>());
                                } else {
                                    abnormalModel.getImgs().clear();
                                }
                                if (CheckNull.checkNotNull(tempDeleteImgList)) {
                                    abnormalModel.getImgs().addAll(tempDeleteImgList);
                                }
                                innerCheckExceptionImageListAdapter.notifyDataSetChanged();
                                return null;
                            }
                    );
        }
    }

    private void judgeItemStatus(PreCheckItemModel modelData, boolean hasAbnormal) {
        if (modelData != null) {
            modelData.applyChooseOptionsByImgMarkers();
        }
    }

    /**
     * Null in this class; a subclass must assign it in its initCarBaseView override before calling
     * this class's version, which dereferences it.
     */
    protected CarCheckBaseView carBaseView = null;
    protected LottieAnimationView mLottieAnimationView;
    private THSmartRefreshLayout smartRefreshLayout;

    @Override
    public void onDestroyView() {
        // Stops a pending load so its callbacks cannot touch views after they are destroyed.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }
        super.onDestroyView();
    }

    /**
     * A tap on a selected part asks to delete all of its images, passing the part's old version
     * index. An unselected part opens the photo preview if it has images, or else the camera, both
     * at index 0. Parts with no item model are ignored.
     */
    protected void initCarBaseView() {
        carBaseView.setCarPartClickListener((keyName, carPartModel, isSelect) -> {
            if (isSelect) {
                if (carPartModel.getItemModel() != null) {
                    showDeleteAbnormalDialog(carPartModel.getItemModel(), keyName, carPartModel.getOldVersionIndex(), -1);
                    SensorBuryData.trackClickElement("del_all_abnormal_img",buryPageUrl,getBuryPrefix() + "车部位 - 删除"+carPartModel.getPartName()+"所有照片","");
                }
            } else {
                if (carPartModel.getItemModel() != null) {
                    if (CheckNull.checkNotNull(carPartModel.getItemModel().getImgs())) {
                        SensorBuryData.trackClickElement("modify_abnormal_picture",buryPageUrl,getBuryPrefix() + carPartModel.getPartName() + "预览异常照片","");
                        PreCheckViewPhotoActivity.startStandardPreCheckCameraActivity(getActivity(), carPartModel.getItemModel(), mCheckId, mStepId, mRecId, 0);
                    } else {
                        SensorBuryData.trackClickElement("take_abnormal_picture",buryPageUrl,getBuryPrefix() + carPartModel.getPartName() + "拍照","");
                        PreCheckCameraActivity.startStandardPreCheckCameraActivity(getActivity(), carPartModel.getItemModel(), mCheckId, mStepId, mRecId, 0);
                    }
                }
            }
        });
    }

    /**
     * Besides hiding the hint and animation, it stores showPreCheckGuide as false, so later calls
     * to the subclass's initCarBaseView skip the guide.
     */
    protected final void hideGuideAnimation() {
        View exterior_guide = carBaseView.getTextHintView();
        if (exterior_guide != null) {
            exterior_guide.setVisibility(View.GONE);
        }

        mLottieAnimationView = carBaseView.getLottieAnimationView();
        if (mLottieAnimationView != null) {
            mLottieAnimationView.setVisibility(View.GONE);

            if (mLottieAnimationView.isAnimating()) {
                mLottieAnimationView.cancelAnimation();
            }
        }
        viewTransparentOverlay.setVisibility(View.GONE);

        PreferenceUtil.setBoolean(getActivity(), "showPreCheckGuide", false);
    }

    /**
     * Children of the step's latest model, assigned on the background thread in updateCheckingView
     * and read on the main thread when the grid is rebuilt after a delete.
     */
    private List<PreCheckItemModel> itemModelList;

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // The data request passes mCheckId and the step id to the helper; the result arrives in
        // updateCheckingView.
        getItemData(mRecId, mStepId);
    }

    private void getItemData(String recId, String stepId) {
        StandardPreCheckHelper.Companion
                .getInstance()
                .getItemData(getActivity(), mCheckId, stepId, model -> {
                    updateCheckingView(model);
                    return null;
                });
    }

    /**
     * Handle for the latest load pipeline; each updateCheckingView call replaces it.
     */
    private Disposable mDisposable;

    /**
     * A null model does nothing. Otherwise, after 300 ms, initCarBaseView runs on the main thread,
     * then a new thread stores the children (null becomes empty) and pushes each one into the
     * diagram with part index -1. For example, children [A with images, B without] give a grid of
     * [A] with the group visible, while no children give an empty grid with the group hidden.
     */
    public void updateCheckingView(PreCheckItemModel model) {
        if (model != null) {
            mDisposable = Observable.just(1)
                    .delay(300, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(i -> {
                        initCarBaseView();
                    }).observeOn(Schedulers.newThread())
                    .flatMap((Function<Integer, ObservableSource<PreCheckItemModel>>) integer -> {
                        List<PreCheckItemModel> children = model.getChildren();
                        if (children == null) {
                            children = new ArrayList<>();
                        }
                        itemModelList = children;
                        return Observable.fromIterable(children);
                    })
                    .doOnNext(newModel -> {
                        // Every child reaches the diagram before the filter, so parts without
                        // abnormal images are still set.
                        carBaseView.setCarParModelCheckItem(newModel.getKeyName(), -1, newModel, true);
                    }).filter(inModel -> inModel.hasAbnormalImgs())
                    .toList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(resultList -> {
                        // Runs on the main thread after every child has been pushed, so the
                        // diagram refresh sees them all.
                        carBaseView.updateSpecView();
                        if (CheckNull.checkNotNull(resultList)) {
                            groupExceptionImage.setVisibility(View.VISIBLE);
                        } else {
                            groupExceptionImage.setVisibility(View.GONE);
                        }
                        innerCheckExceptionImageListAdapter.setNewData(resultList);

                        // Clears the handle once the result is delivered, so onDestroyView has
                        // nothing left to dispose.
                        if (mDisposable != null && !mDisposable.isDisposed()) {
                            mDisposable.dispose();
                            mDisposable = null;
                        }
                    });
        }
    }

}
