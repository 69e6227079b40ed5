/*
 * Drives the exterior pre-check screen of a car-wash flow. onCreateView inflates the layout once,
 * reads recId, serviceId and nodeKey from the arguments, then wires views and listeners.
 * Pull-to-refresh asks CarWashHelper for the node status, and handlePreCheckStatus switches
 * between a checking panel, a refusal panel and an embedded report page. In the checking state,
 * getPreCheckDetail loads the item tree and stores the checkId, which drives the guidance bar.
 * updateCheckingView then feeds the items into the car diagram and a two-column list of parts with
 * abnormal photos. Photo deletions snapshot the images, edit the model and save through
 * CarWashHelper, restoring the snapshot if the save fails.
 */
package com.dortemex.android.business.checkcar.wash.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.dialog.LanhuDialogController;
import com.dortemex.android.business.checkcar.precheck.model.PreCheckItemModel;
import com.dortemex.android.business.checkcar.precheck2.PreCheckCameraActivity;
import com.dortemex.android.business.checkcar.precheck2.PreCheckViewPhotoActivity;
import com.dortemex.android.business.checkcar.precheck2.adapter.InnerCheckExceptionImageListAdapter;
import com.dortemex.android.business.checkcar.precheck2.view.CarCheckBaseView;
import com.dortemex.android.business.checkcar.service.IBusinessCheckCarService;
import com.dortemex.android.business.checkcar.wash.helper.CarWashHelper;
import com.dortemex.android.business.checkcar.wash.model.ForceCheckGuidanceItemModel;
import com.dortemex.android.business.checkcar.wash.model.ForceCheckGuidanceModel;
import com.dortemex.android.business.checkcar.zoomlayout.ZoomLayout;
import com.dortemex.android.lib.uikit.dialog.THDialogUtil;
import com.dortemex.android.lib.uikit.smartrefresh.THSmartRefreshLayout;
import com.dortemex.android.lib.uikit.smartrefresh.view.LanHuRefreshFooter;
import com.dortemex.android.lib.uikit.smartrefresh.view.LanHuRefreshHeader;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.android.ContextHolder;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

// 外饰预检查
public class CarWashPreCheckFragment extends CarWashBaseFragment {

    /**
     * Root view kept across view recreation; onCreateView inflates and reads arguments only while
     * this is null, so later calls return the same hierarchy unchanged.
     */
    private View                               view;
    private View                               mForceCheckGuidanceBar;
    private TextView                           mForceCheckGuidanceText;
    private TextView                           mForceCheckGuidanceBtn;
    /**
     * Link for the guidance button. bindForceCheckGuidance sets it, hideForceCheckGuidanceBar
     * clears it, and the button's click listener reads it at click time.
     */
    private String                             mForceCheckGuidanceDocUrl;

    private THSmartRefreshLayout               smartRefreshLayout;
    private View                               viewTransparentOverlay;
    private View                               preCheckCheckingView;
    private View                               preCheckReportContainer;
    private View                               preCheckRefuseView;
    private LottieAnimationView                mLottieAnimationView;
    /**
     * Handle to the delayed pipeline started by updateCheckingView. The pipeline's own final
     * callback disposes it, and onDestroyView disposes it too.
     */
    private Disposable                         mDisposable;
    /**
     * Last status received from a successful query. getPreCheckDetail and queryForceCheckGuidance
     * act only while it equals "PRE_CHECK_CHECKING".
     */
    private String                             mPreCheckStatus;
    /**
     * Check id from the detail response, passed on to the photo preview and camera activities.
     */
    private String                             mCheckId;
    /**
     * Supplied by the host through setViewVisibilityController. handlePreCheckStatus and
     * updateBottomLayout call it without a null check, so it must be set before any status is
     * handled.
     */
    private ViewVisibilityController           mMoreButtonController;
    private LanhuDialogController              lanhuDialogController;

    /**
     * Page path attached to every analytics click event sent from this screen.
     */
    private final String                       buryPageUrl = "/welcome/preCheck";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            // Inflated with no parent, so the fragment keeps and returns this one view itself
            // rather than attaching it to the container.
            view = LayoutInflater.from(getActivity()).inflate(R.layout.business_checkcar_fragment_car_wash_pre_check,
                                                              null);
            Bundle bundle = getArguments();
            if (null != bundle) {
                mRecId = bundle.getString("recId");
                mServiceId = bundle.getString("serviceId");
                mNodeKey = bundle.getString("nodeKey");
            }
            // Built after the arguments are read because it needs mRecId.
            lanhuDialogController = new LanhuDialogController(getActivity(), mRecId, "carWashConversion");
            // initView must run before bindListener, which uses the zoom layout, zoom buttons,
            // overlay and adapter that initView assigns.
            initView();
            bindListener();
        }
        return view;
    }

    /**
     * Shows the controller's dialog with false. The bottom button passes true and also checks the
     * returned value.
     */
    public void showDialog() {
        if(lanhuDialogController != null){
            lanhuDialogController.showDialog(false);
        }
    }
    /**
     * Factory that stores the three ids as arguments; bigCheckIndexKey is saved under "nodeKey"
     * and read back into mNodeKey in onCreateView.
     */
    public static CarWashPreCheckFragment newInstance(String recId, String serviceId, String bigCheckIndexKey) {
        CarWashPreCheckFragment fragment = new CarWashPreCheckFragment();
        Bundle bundle = new Bundle();
        bundle.putString("recId", recId);
        bundle.putString("serviceId", serviceId);
        bundle.putString("nodeKey", bigCheckIndexKey);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initView() {
        // The guidance views are null-checked everywhere, so layouts without them work.
        mForceCheckGuidanceBar = view.findViewById(R.id.fl_force_check_guidance);
        mForceCheckGuidanceText = view.findViewById(R.id.tv_force_check_guidance);
        mForceCheckGuidanceBtn = view.findViewById(R.id.tv_force_check_guidance_btn);
        if (mForceCheckGuidanceBtn != null) {
            // The click opens whichever link the latest guidance response stored.
            // openGuidanceDocUrl does nothing once the bar has been hidden and the link cleared.
            mForceCheckGuidanceBtn.setOnClickListener(v -> {
                openGuidanceDocUrl(mForceCheckGuidanceDocUrl);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
        smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);

        zlLayout = view.findViewById(R.id.zl_layout);
        tvAdd = view.findViewById(R.id.tv_add);
        tvMinus = view.findViewById(R.id.tv_minus);

        groupExceptionImage = view.findViewById(R.id.group_exception_image);
        RecyclerView rv_exception_image_list = view.findViewById(R.id.rv_exception_image_list);



        // Sets the starting state of the zoom buttons. Plus is enabled while current zoom is below
        // max, minus while it is above min. Disabled buttons also get the lighter grey colour.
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


        // Only pull-down refresh is used; load-more is off. Each pull calls queryNodeStatus, and
        // handlePreCheckStatus ends the refresh animation.
        smartRefreshLayout.setRefreshHeader(new LanHuRefreshHeader(getActivity()));
        smartRefreshLayout.setRefreshFooter(new LanHuRefreshFooter(getActivity()));
        smartRefreshLayout.setEnableLoadmore(false);
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            queryNodeStatus();
        });

        viewTransparentOverlay = view.findViewById(R.id.view_transparent_overlay);
        preCheckCheckingView = view.findViewById(R.id.wash_pre_check_checking_layout);
        preCheckReportContainer = view.findViewById(R.id.container);
        preCheckRefuseView = view.findViewById(R.id.empty_pre_check_refuse);

        // Two-column grid of parts that have abnormal photos; its data comes from
        // updateCheckingView and doDeleteAbnormalImg.
        rv_exception_image_list.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        innerCheckExceptionImageListAdapter = new InnerCheckExceptionImageListAdapter();
        rv_exception_image_list.setAdapter(innerCheckExceptionImageListAdapter);
    }

    private void bindListener() {
        iv_shadow = view.findViewById(R.id.iv_shadow);
        fl_bottom_operate = view.findViewById(R.id.fl_bottom_operate);
        // Bottom action. If the dialog controller exists and showDialog(true) returns false, the
        // handler stops without doGoNestStep; otherwise it proceeds. The click is tracked on both
        // paths.
        view.findViewById(R.id.tb_bottom_operate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lanhuDialogController != null) {
                    if (!lanhuDialogController.showDialog(true)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                }
                doGoNestStep();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });


        // Tapping the overlay dismisses the first-use guide and saves that it was shown.
        viewTransparentOverlay.setOnClickListener((view1) -> {
            hideGuideAnimation();
            SensorsDataAutoTrackHelper.trackViewOnClick(view1);
        });
        // partIndex stays -1 in this list handler, so the car diagram is later updated with index
        // -1. The bounds check ignores positions outside the current data.
        innerCheckExceptionImageListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Integer partIndex = -1;
            if (position > -1 && position < innerCheckExceptionImageListAdapter.getData().size()) {
                PreCheckItemModel preCheckItemModel = innerCheckExceptionImageListAdapter.getData().get(position);
                if (null != preCheckItemModel) {
                    if (view.getId() == R.id.tv_delete) {
                        SensorBuryData.trackClickElement("del_all_abnormal_img", buryPageUrl, getBuryPrefix() +
                                                                                              "预览 - 删除" +
                                                                                              preCheckItemModel.getDisplayName() +
                                                                                              "所有照片", "");
                        // Deleting all photos of a part goes through a confirmation dialog with
                        // imgIndex -1. The single-photo deletes below remove index 0 or 1
                        // directly, with no confirmation.
                        showDeleteAbnormalDialog(preCheckItemModel, preCheckItemModel.getKeyName(), partIndex, -1);
                    } else if (view.getId() == R.id.iv_exception_image_one) {
                        // 预览第一张照片
                        PreCheckViewPhotoActivity.startCarWashPreCheckViewPhotoActivity(getActivity(),
                                                                                        preCheckItemModel, mServiceId,
                                                                                        mRecId, 0, mCheckId);
                    } else if (view.getId() == R.id.fl_exception_image_delete_one) {
                        // Removes the first photo of this part with no confirmation.
                        SensorBuryData.trackClickElement("del_single_abnormal_img", buryPageUrl, getBuryPrefix() +
                                                                                                 "预览 - 删除" +
                                                                                                 preCheckItemModel.getDisplayName() +
                                                                                                 "单张照片", "");
                        // 删除第一张照片
                        doDeleteAbnormalImg(preCheckItemModel, 0, preCheckItemModel.getKeyName(), partIndex);
                    } else if (view.getId() == R.id.iv_exception_image_two) {
                        // 预览第二张照片
                        PreCheckViewPhotoActivity.startCarWashPreCheckViewPhotoActivity(getActivity(),
                                                                                        preCheckItemModel, mServiceId,
                                                                                        mRecId, 1, mCheckId);
                    } else if (view.getId() == R.id.fl_exception_image_delete_two) {
                        // 删除第二张照片
                        SensorBuryData.trackClickElement("del_single_abnormal_img", buryPageUrl, getBuryPrefix() +
                                                                                                 "预览 - 删除" +
                                                                                                 preCheckItemModel.getDisplayName() +
                                                                                                 "单张照片", "");
                        // Removes the second photo of this part with no confirmation.
                        doDeleteAbnormalImg(preCheckItemModel, 1, preCheckItemModel.getKeyName(), partIndex);
                    }
                }
            }
        });

        // Only scale changes matter here, to keep the zoom buttons in step with pinch zooming;
        // scroll and double tap are ignored.
        zlLayout.setZoomLayoutGestureListener(new ZoomLayout.ZoomLayoutGestureListener() {
            @Override
            public void onScrollBegin() {
            }

            @Override
            public void onDoubleTap() {
            }

            @Override
            public void onScale(Float scaleFactor) {
                // Plus stays enabled only while the reported scale is below max. For example, with
                // max 3.0 a scale of 3.0 disables it.
                float max = zlLayout.getMaxZoom();
                if (Float.compare(scaleFactor, max) < 0) {
                    tvAdd.setEnabled(true);
                    tvAdd.setTextColor(ContextCompat.getColor(ContextHolder.getContext(), R.color.business_check_car_color_363D4D));
                } else {
                    tvAdd.setEnabled(false);
                    tvAdd.setTextColor(ContextCompat.getColor(ContextHolder.getContext(), R.color.business_check_car_color_BAC1CF));
                }

                // Minus stays enabled only while the scale is above min. A scale equal to min
                // disables it.
                float min = zlLayout.getMinZoom();
                if (Float.compare(scaleFactor, min) > 0) {
                    tvMinus.setEnabled(true);
                    tvMinus.setTextColor(ContextCompat.getColor(ContextHolder.getContext(), R.color.business_check_car_color_363D4D));
                } else {
                    tvMinus.setEnabled(false);
                    tvMinus.setTextColor(ContextCompat.getColor(ContextHolder.getContext(), R.color.business_check_car_color_BAC1CF));
                }
            }
        });

        // Zooms in by 0.3 around the view centre, clamped to max. For example, zoom 1.9 with max
        // 2.0 gives 2.2, which becomes 2.0. At max, nothing changes and no zoom event is sent.
        tvAdd.setOnClickListener(v -> {
            float zoom = zlLayout.getCurrentZoom();
            float max = zlLayout.getMaxZoom();
            if (Float.compare(zoom, max) < 0) {
                zoom = zoom + 0.3f;
                zlLayout.setScale(Math.min(zoom, max), zlLayout.getWidth() / 2, zlLayout.getHeight() / 2, true);
                SensorBuryData.trackClickElement("zoom_scale_add", buryPageUrl, getBuryPrefix() + "放大", "");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Zooms out by 0.3, clamped to min. For example, 1.2 with min 1.0 gives 0.9, which becomes
        // 1.0. At min, it does nothing.
        tvMinus.setOnClickListener(v -> {
            float zoom = zlLayout.getCurrentZoom();
            float min = zlLayout.getMinZoom();
            if (Float.compare(zoom, min) > 0) {
                zoom = zoom - 0.3f;

                zlLayout.setScale(Math.max(zoom, min), zlLayout.getWidth() / 2, zlLayout.getHeight() / 2, true);
                SensorBuryData.trackClickElement("zoom_scale_minus", buryPageUrl, getBuryPrefix() + "缩小", "");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Asks before deleting. Only the confirm button calls doDeleteAbnormalImg, passing imgIndex,
     * the part key and oldIndex unchanged. Nothing is shown when the model is null or the fragment
     * is detached.
     */
    private void showDeleteAbnormalDialog(PreCheckItemModel preCheckItemModel, String partIndexKey, Integer oldIndex,
                                          int imgIndex) {
        if (null != preCheckItemModel && null != getActivity()) {
            THDialogUtil.showTHDialog(getActivity(), "", "确认删除该部位记录的照片吗？", "取消",
                                      (dialog, button) -> {
                                          dialog.dismiss();
                                      }, "确认", (dialog, button) -> {
                        doDeleteAbnormalImg(preCheckItemModel, imgIndex, partIndexKey, oldIndex);
                        dialog.dismiss();
                    });
        }
    }

    /**
     * 删除图片，
     *
     * @param imgIndex 删除的图片index，-1为全部删除
     */
    private void doDeleteAbnormalImg(PreCheckItemModel preCheckItemModel, int imgIndex, String partIndexKey,
                                     Integer oldIndex) {
        // Snapshots the part's images before any change so a failed save can restore them. The
        // list is reused and cleared on each call, so it holds only the latest deletion.
        if (tempDeleteImgList == null) {
            tempDeleteImgList = new ArrayList<>();
        } else {
            tempDeleteImgList.clear();
        }
        if (CheckNull.checkNotNull(preCheckItemModel.getImgs())) {
            tempDeleteImgList.addAll(preCheckItemModel.getImgs());
        }

        // A negative index clears every photo of the part; otherwise only the photo at that
        // position is removed.
        if (imgIndex < 0) {
            preCheckItemModel.clearAllImgs();
        } else {
            preCheckItemModel.removeAbnormalImgAt(imgIndex);
        }

        // Saving happens only while attached, because the helper and its dialogs need the
        // activity.
        if (null != getActivity()) {
            FragmentActivity activity = getActivity();
            // Recomputes the part's chosen options from the remaining images before saving, so the
            // saved result matches what is left.
            judgeItemStatus(preCheckItemModel, CheckNull.checkNull(preCheckItemModel.getImgs()));
            // The flag passed is true when the part has no images left. On success, the part is
            // redrawn on the diagram. If it has no abnormal images left, the list is rebuilt from
            // itemModelList, keeping only items that still have some, and the group is hidden when
            // none remain. Otherwise the adapter is simply refreshed.
            CarWashHelper.saveSingleCheck(activity, preCheckItemModel, CheckNull.checkNull(preCheckItemModel.getImgs()),
                                          mServiceId, mRecId, () -> {
                        carBaseView.setCarParModelCheckItem(partIndexKey, oldIndex != null ? oldIndex : -1,
                                                            preCheckItemModel, true);

                        if (!preCheckItemModel.hasAbnormalImgs()) {
                            List<PreCheckItemModel> dataList = new ArrayList<>();
                            if (itemModelList != null) {
                                for (PreCheckItemModel itemModel : itemModelList) {
                                    if (itemModel.hasAbnormalImgs()) {
                                        dataList.add(itemModel);
                                    }
                                }
                            }

                            if (CheckNull.checkNotNull(dataList)) {
                                groupExceptionImage.setVisibility(View.VISIBLE);
                            } else {
                                groupExceptionImage.setVisibility(View.GONE);
                            }
                            innerCheckExceptionImageListAdapter.setNewData(dataList);
                        } else {
                            innerCheckExceptionImageListAdapter.notifyDataSetChanged();
                        }
                    }, dialog -> {
                        // Save failed: the snapshot goes back into the model's list, creating the
                        // list if it is null, and the grid is refreshed. If the failure carries
                        // dialog data, the common car-wash dialog is shown.
                        if (preCheckItemModel.getImgs() == null) {
                            preCheckItemModel.setImgs(new ArrayList<>());
                        } else {
                            preCheckItemModel.getImgs().clear();
                        }
                        if (CheckNull.checkNotNull(tempDeleteImgList)) {
                            preCheckItemModel.getImgs().addAll(tempDeleteImgList);
                        }
                        innerCheckExceptionImageListAdapter.notifyDataSetChanged();
                        if (null != dialog) {
                            CarWashHelper.showCarWashCommonDialog(getActivity(), dialog, mRecId, mServiceId, mNodeKey,
                                                                  null, null);
                        }
                    });
        }
    }

    /**
     * Re-applies chosen options from the image markers; a null item is ignored.
     */
    private void judgeItemStatus(PreCheckItemModel itemModel, boolean isAllDelete) {
        if (null != itemModel) {
            itemModel.applyChooseOptionsByImgMarkers();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the pending delayed pipeline so its callbacks don't touch views after they are
        // destroyed, then releases the dialog controller.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }
        if (lanhuDialogController != null) {
            lanhuDialogController.onDestory();
        }
        super.onDestroyView();
    }

    /**
     * The ViewStub is inflated only on first use, because a stub can be inflated once. Later calls
     * reuse carBaseView and only reinstall the click listener.
     */
    private void initCarBaseView() {
        if (carBaseView == null) {
            ViewStub viewStub = view.findViewById(R.id.view_stub_car_exterior_base_view);
            View inflatedView = viewStub.inflate();
            carBaseView = inflatedView.findViewById(R.id.car_exterior_base_view);
        }
        // Deleting a part shows the confirmation dialog with the part's old version index. Tapping
        // a part opens the photo preview at the first image if it has images, otherwise opens the
        // camera.
        carBaseView.setCarPartClickListener((partKey, carPartModel, isCheckDelete) -> {
            if (isCheckDelete) {
                if (null != carPartModel.getItemModel()) {
                    showDeleteAbnormalDialog(carPartModel.getItemModel(), partKey, carPartModel.getOldVersionIndex(),
                                             -1);
                    SensorBuryData.trackClickElement("del_all_abnormal_img", buryPageUrl, getBuryPrefix() + "车部位 - " +
                                                                                          "删除" +
                                                                                          carPartModel.getPartName() +
                                                                                          "所有照片", "");
                }
            } else {
                // 点击预览照片
                if (null != carPartModel.getItemModel()) {
                    if (CheckNull.checkNotNull(carPartModel.getItemModel().getImgs())) {
                        // 查看并修改异常照片
                        SensorBuryData.trackClickElement("modify_abnormal_picture", buryPageUrl, getBuryPrefix() +
                                                                                                 carPartModel.getPartName() +
                                                                                                 "预览异常照片", "");
                        PreCheckViewPhotoActivity.startCarWashPreCheckViewPhotoActivity(getActivity(),
                                                                                        carPartModel.getItemModel(),
                                                                                        mServiceId, mRecId, 0, mCheckId);
                    } else {
                        // 拍摄异常照片
                        SensorBuryData.trackClickElement("take_abnormal_picture", buryPageUrl, getBuryPrefix() +
                                                                                               carPartModel.getPartName() +
                                                                                               "拍照", "");
                        PreCheckCameraActivity.startCarWashPreCheckCameraActivity(getActivity(),
                                                                                  carPartModel.getItemModel(),
                                                                                  mServiceId, mRecId, "", 10001, false,
                                                                                  -1, mCheckId);
                    }
                }
            }
        });
    }

    /**
     * Shows the first-use guide: hint text, playing animation, and the overlay that catches the
     * tap to dismiss it. A false flag hides all of it instead.
     */
    private void handleLottieAnimationView(boolean isShowGuideAnimation) {
        if (isShowGuideAnimation) {
            View textHintView = carBaseView.getTextHintView();
            if (null != textHintView) {
                textHintView.setVisibility(View.VISIBLE);
            }
            mLottieAnimationView = carBaseView.getLottieAnimationView();
            if (mLottieAnimationView != null) {
                mLottieAnimationView.setVisibility(View.VISIBLE);
                mLottieAnimationView.playAnimation();
            }
            viewTransparentOverlay.setVisibility(View.VISIBLE);
        } else {
            hideGuideAnimation();
        }
    }

    /**
     * Hides the guide, cancels the animation if it is still running, and stores false under
     * "showPreCheckGuide".
     */
    private void hideGuideAnimation() {
        View textHintView = carBaseView.getTextHintView();
        if (null != textHintView) {
            textHintView.setVisibility(View.GONE);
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
     * Puts the report page, built by the check-car service from getPreCheckReportUrl, into the
     * container and adds it to the back stack. This runs on each "PRE_CHECK_REPORT" status.
     */
    private void addH5Fragment() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Fragment fragment = THServiceManager.get(IBusinessCheckCarService.class).addH5Fragment(getPreCheckReportUrl());
        transaction.replace(R.id.container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onLazyLoadNew() {
        super.onLazyLoadNew();
    }

    private void queryNodeStatus() {
        // The callback is handlePreCheckStatus, which receives the success flag and status string.
        CarWashHelper.queryNodeStatus(getActivity(), mRecId, mServiceId, mNodeKey, this::handlePreCheckStatus);
    }


    /**
     * Panels are switched only on success with a non-null status. The checking case leaves the
     * guidance bar to getPreCheckDetail; the other known cases hide it. A failed query only ends
     * the refresh and keeps the previous status and panels. updateBottomLayout runs in every case.
     */
    public void handlePreCheckStatus(boolean isSuccess, String preCheckStatus) {
        if (isSuccess) {
            if (preCheckStatus != null) {
                mPreCheckStatus = preCheckStatus;
                switch (preCheckStatus) {
                    // 预检查中
                    case "PRE_CHECK_CHECKING":
                        preCheckReportContainer.setVisibility(View.GONE);
                        preCheckCheckingView.setVisibility(View.VISIBLE);
                        preCheckRefuseView.setVisibility(View.GONE);
                        mMoreButtonController.updateMoreButtonVisibility(View.VISIBLE);
                        getPreCheckDetail(mRecId, mServiceId);
                        if (smartRefreshLayout != null) {
                            smartRefreshLayout.finishRefresh();
                        }
                        break;
                    // 预检查拒绝页面
                    case "PRE_CHECK_REFUSE":
                        hideForceCheckGuidanceBar();
                        preCheckReportContainer.setVisibility(View.GONE);
                        preCheckCheckingView.setVisibility(View.GONE);
                        preCheckRefuseView.setVisibility(View.VISIBLE);
                        mMoreButtonController.updateMoreButtonVisibility(View.GONE);
                        if (smartRefreshLayout != null) {
                            smartRefreshLayout.finishRefresh();
                        }
                        break;
                    // 预检查报告
                    case "PRE_CHECK_REPORT": {
                        hideForceCheckGuidanceBar();
                        addH5Fragment();
                        preCheckReportContainer.setVisibility(View.VISIBLE);
                        preCheckCheckingView.setVisibility(View.GONE);
                        preCheckRefuseView.setVisibility(View.GONE);
                        mMoreButtonController.updateMoreButtonVisibility(View.GONE);
                        if (smartRefreshLayout != null) {
                            smartRefreshLayout.finishRefresh();
                        }
                        break;
                    }
                    // 机电检查
                    case "PRE_CHECK_CHECKING_MOTOR": {
                        hideForceCheckGuidanceBar();
                        if (smartRefreshLayout != null) {
                            smartRefreshLayout.finishRefresh();
                        }
                        break;
                    }
                    default: {
                        hideForceCheckGuidanceBar();
                        break;
                    }
                }
            }
        } else {
            if (smartRefreshLayout != null) {
                smartRefreshLayout.finishRefresh();
            }
        }
        updateBottomLayout();
    }


    /**
     * When isRecordFinishStatus is true, the bottom action bar, its shadow and the host's more
     * button are hidden; otherwise the bar and shadow are shown.
     */
    private void updateBottomLayout() {
        if (isRecordFinishStatus()) {
            iv_shadow.setVisibility(View.GONE);
            fl_bottom_operate.setVisibility(View.GONE);
            mMoreButtonController.updateMoreButtonVisibility(View.GONE);
        } else {
            iv_shadow.setVisibility(View.VISIBLE);
            fl_bottom_operate.setVisibility(View.VISIBLE);
        }
    }

    private String getPreCheckReportUrl() {
        // Uses the release host unless debug is on; in debug, the DebugType value picks one of
        // three other hosts.
        String host = LanHuGlobal.isDebug
                      ? LanHuGlobal.DebugType >= 50 ? "https://shop-ut.example"
                      : LanHuGlobal.DebugType == 49 ? "https://shop-test.example" : "https://shop-work.example"
                      : "https://shop.example";
        // recId is appended to the query string as is.
        return host + "/sale2/#/shopRecord/preCheckSheet?recId=" + mRecId;
    }

    /**
     * GET of the pre-check detail. On success, a checkId is kept and guidance is requested only
     * while still checking; otherwise the bar is hidden. updateCheckingView always runs and
     * ignores a null response. On failure, only a toast is shown.
     */
    private void getPreCheckDetail(String recId, String serviceId) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("recId", recId);
        paramsMap.put("serviceId", serviceId);
        THHttpPlatFormRequest.builder(getActivity(),
                                      getApi(LanHuGlobal.getShopGateWayHost(), R.string.business_check_car_wash_pre_check_detail))
                             .params(paramsMap)
                             .response(new THHttpPlatFormResponse<PreCheckItemModel>() {
                                 @Override
                                 public void success(PreCheckItemModel response) {
                                     if (TextUtils.equals(mPreCheckStatus, "PRE_CHECK_CHECKING") && response != null &&
                                         !TextUtils.isEmpty(response.getCheckId())) {
                                         mCheckId = response.getCheckId();
                                         queryForceCheckGuidance(mCheckId);
                                     } else {
                                         hideForceCheckGuidanceBar();
                                     }
                                     updateCheckingView(response);
                                 }

                                 @Override
                                 public void failed(int code, String msg, String traceId) {
                                     ToastUtil.getInstance().showShort(getActivity(), msg);
                                 }
                             })
                             .build()
                             .get();
    }

    private void queryForceCheckGuidance(String checkId) {
        // Repeats the state checks before sending the request: the status must still be checking,
        // the id non-empty and the bar view present. Otherwise the bar is hidden and no request is
        // sent.
        if (!TextUtils.equals(mPreCheckStatus, "PRE_CHECK_CHECKING") || TextUtils.isEmpty(checkId) ||
            mForceCheckGuidanceBar == null) {
            hideForceCheckGuidanceBar();
            return;
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("checkId", checkId);
        THHttpPlatFormRequest.builder(getActivity(), getApi(LanHuGlobal.getShopGateWayHost(),
                                                            R.string.business_check_car_wash_force_check_guidance))
                             .params(paramsMap)
                             .response(new THHttpPlatFormResponse<ForceCheckGuidanceModel>() {
                                 // Guidance success fills the bar; failure hides it.
                                 @Override
                                 public void success(ForceCheckGuidanceModel response) {
                                     bindForceCheckGuidance(response);
                                 }

                                 @Override
                                 public void failed(int code, String msg, String traceId) {
                                     hideForceCheckGuidanceBar();
                                 }
                             })
                             .build()
                             .get();
    }

    /**
     * Only the first guidance entry is used. A missing list, a null entry or empty guidance text
     * hides the bar.
     */
    private void bindForceCheckGuidance(ForceCheckGuidanceModel response) {
        if (mForceCheckGuidanceBar == null || mForceCheckGuidanceText == null) {
            return;
        }
        if (response == null || !CheckNull.checkNotNull(response.getCheckGuidanceList())) {
            hideForceCheckGuidanceBar();
            return;
        }
        ForceCheckGuidanceItemModel guidanceItem = response.getCheckGuidanceList().get(0);
        if (guidanceItem == null || TextUtils.isEmpty(guidanceItem.getGuidance())) {
            hideForceCheckGuidanceBar();
            return;
        }
        mForceCheckGuidanceDocUrl = guidanceItem.getDocUrl();
        mForceCheckGuidanceText.setText(guidanceItem.getGuidance());
        // The button shows only when both the button name and the link are non-empty. For example,
        // a name with an empty link shows the text but hides the button.
        boolean showBtn = !TextUtils.isEmpty(guidanceItem.getButtonName()) &&
                          !TextUtils.isEmpty(guidanceItem.getDocUrl());
        if (mForceCheckGuidanceBtn != null) {
            if (showBtn) {
                mForceCheckGuidanceBtn.setText(guidanceItem.getButtonName());
                mForceCheckGuidanceBtn.setVisibility(View.VISIBLE);
            } else {
                mForceCheckGuidanceBtn.setText("");
                mForceCheckGuidanceBtn.setVisibility(View.GONE);
            }
        }
        mForceCheckGuidanceBar.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the stored link so the button cannot open an old one, empties the texts and hides the
     * bar and button.
     */
    private void hideForceCheckGuidanceBar() {
        mForceCheckGuidanceDocUrl = null;
        if (mForceCheckGuidanceBar != null) {
            mForceCheckGuidanceBar.setVisibility(View.GONE);
        }
        if (mForceCheckGuidanceText != null) {
            mForceCheckGuidanceText.setText("");
        }
        if (mForceCheckGuidanceBtn != null) {
            mForceCheckGuidanceBtn.setText("");
            mForceCheckGuidanceBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing happens for an empty link or a detached fragment; otherwise the app router opens the
     * link.
     */
    private void openGuidanceDocUrl(String docUrl) {
        if (TextUtils.isEmpty(docUrl) || getActivity() == null) {
            return;
        }
        RouterHelper.goAnyActivityByRouterUrl(getActivity(), docUrl);
    }

    /**
     * After a 300 ms delay, the diagram is inflated and the guide shown on the main thread. The
     * children are then read on a new thread, a null list counting as empty, and each is drawn on
     * the diagram with index -1. Those with abnormal images are collected into one list and
     * returned to the main thread to fill the grid. A null item does nothing.
     */
    public void updateCheckingView(PreCheckItemModel item) {
        if (item != null) {
            mDisposable = Observable.just(1)
				.delay(300, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.doOnNext(aLong -> {
					initCarBaseView();
					handleLottieAnimationView(item.getShowAnimation());
				})
				.observeOn(Schedulers.newThread())
				.flatMap(integer -> {
					List<PreCheckItemModel> itemList = item.getChildren();
					if (itemList == null) {
						itemList = new ArrayList<>();
					}
					// Kept so a later deletion can rebuild the abnormal-photo list from every
					// child.
					itemModelList = itemList;
					return Observable.fromIterable(itemList);
				})
				.doOnNext(itemModel -> carBaseView.setCarParModelCheckItem(itemModel.getKeyName(), -1, itemModel,
				                                                           true))
				.filter(t -> t.hasAbnormalImgs())
				.toList()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(s -> {
					// Runs once with the collected list: refreshes the diagram's spec view, shows
					// the group only when the list is non-empty, and loads the list into the grid.
					carBaseView.updateSpecView();
					if (CheckNull.checkNotNull(s)) {
						groupExceptionImage.setVisibility(View.VISIBLE);
					} else {
						groupExceptionImage.setVisibility(View.GONE);
					}
					innerCheckExceptionImageListAdapter.setNewData(s);
					
					// The pipeline emits a single list, so it disposes itself here after that list
					// is handled.
					if (mDisposable != null && !mDisposable.isDisposed()) {
						mDisposable.dispose();
						mDisposable = null;
					}
				});
        }
    }

	/**
	 * Lets the host control its more button. The fragment asks for VISIBLE only in the checking
	 * state, and GONE for refusal, report, or a finished record.
	 */
	public void setViewVisibilityController(ViewVisibilityController mMoreButtonController) {
		this.mMoreButtonController = mMoreButtonController;
	}

	public interface ViewVisibilityController {
		void updateMoreButtonVisibility(int visibility);
	}

    /**
     * Prefix put before every analytics description on this screen.
     */
    private String getBuryPrefix() {
        return "外饰 - ";
    }



    private final float                        scaleStep               = 0.3f;
    /**
     * Stays null until initCarBaseView inflates the stub.
     */
    private CarCheckBaseView                   carBaseView             = null;
    /**
     * Visible only while at least one part has abnormal photos.
     */
    private View                               groupExceptionImage     = null;
    private ZoomLayout                         zlLayout                = null;
    private TextView                           tvAdd                   = null;
    private TextView                           tvMinus                 = null;
    private View                               iv_shadow               = null;
    private View                               fl_bottom_operate       = null;
    /**
     * The latest children from the detail response, replaced on each updateCheckingView run.
     */
    private List<PreCheckItemModel>            itemModelList;
    private InnerCheckExceptionImageListAdapter innerCheckExceptionImageListAdapter = null;
    /**
     * Images of the part as they were before the latest deletion, used to restore it if the save
     * fails.
     */
    private ArrayList<PreCheckItemModel.ImgModel> tempDeleteImgList;
}
