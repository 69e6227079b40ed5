/*
 * Shows the customer requirements gathered during a pre-check step as a two-column grid, with a
 * free-text remark field, and sends each change to the shop gateway. On first visible load,
 * refresh fetches the requirement list and remark; if an INSTALL_ORDER item exists, it then
 * fetches the orders that can be bound and attaches them to that item before handing the list to
 * the adapter. Ticking or unticking an item posts an update and reloads the list. The remark is
 * saved when the keyboard hides or the fragment pauses, but only if it differs from the last saved
 * text. The previous and next buttons hand control back to the hosting IPreCheckDetailOperate
 * activity, and next first confirms the requirements on the server.
 */
package com.dortemex.android.business.checkcar.precheck5.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.precheck5.adapter.PreCheckCustomerDescriptionAdapter;
import com.dortemex.android.business.checkcar.precheck5.inter.IPreCheckDetailOperate;
import com.dortemex.android.business.checkcar.precheck5.model.CustomerRequireBindOrderModel;
import com.dortemex.android.business.checkcar.precheck5.model.CustomerRequireDetailModel;
import com.dortemex.android.business.checkcar.precheck5.model.CustomerRequireItemModel;
import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.dialog.THDialog;
import com.dortemex.android.lib.uikit.dialog.model.THDialogButtonModel;
import com.dortemex.android.lib.uikit.textarea.THTextArea;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dispatch.listener.IDispatchOneResultCallback;
import com.dortemex.android.platform.dispatch.welcome.IWelcomeComponentDispatch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Network callbacks replace mCustomerRequireList wholesale, and mBindOrderList is copied onto the
 * INSTALL_ORDER item, so the adapter always shows whatever list the last detail fetch returned.
 */
public class PreCheckCustomerDescriptionFragment extends PreBaseFragment {
    private View mView;
    private THTextArea mTaOtherRemark;
    private RecyclerView mRvCustomerDescription;
    private LinearLayout mLlBottomButtonView;
    private ImageView mIvBottomButtonShadow;
    private THTextView mTvCustomerSelectNumber;
    private List<CustomerRequireItemModel> mCustomerRequireList;
    private List<CustomerRequireBindOrderModel> mBindOrderList;
    private PreCheckCustomerDescriptionAdapter mPreCheckCustomerDescriptionAdapter;
    /**
     * Remark text last known to be on the server, set by refresh and by a successful type 2
     * update; saveRemark compares against it to skip redundant requests. Starts as "" so an empty
     * field counts as unchanged.
     */
    private String mRemarkText = "";

    /**
     * The record id and step id go into the arguments bundle, and onCreateView copies them into
     * the inherited mRecId and mStepId that every request and step callback uses.
     */
    public static PreCheckCustomerDescriptionFragment newInstance(String recId,String stepId){
        PreCheckCustomerDescriptionFragment fragment = new PreCheckCustomerDescriptionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("recId",recId);
        bundle.putString("stepId",stepId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private final String buryPageUrl = "/welcome/preCheck";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        // The inflated view is kept in mView, so when the fragment's view is recreated the same
        // tree is returned and initView and bindListener do not register listeners a second time.
        if (mView == null) {
            mView = LayoutInflater.from(getActivity()).inflate(R.layout.business_checkcar_fragment_pre_customer_description, null);
            Bundle bundle = getArguments();
            if (bundle != null) {
                mRecId = bundle.getString("recId");
                mStepId = bundle.getString("stepId");
            }
            initView();
            bindListener();
        }
        return mView;
    }

    private void initView() {
        mTvCustomerSelectNumber = mView.findViewById(R.id.tv_bcfpcd_customer_select_number);
        mTaOtherRemark = mView.findViewById(R.id.ta_bcfpcd_other_remark);
        mRvCustomerDescription = mView.findViewById(R.id.rv_bcfpcd_customer_description_list);
        mLlBottomButtonView = mView.findViewById(R.id.ll_bcfpcd_bottom_button);
        mIvBottomButtonShadow = mView.findViewById(R.id.iv_bcfpcd_button_shadow);
        // While the keyboard is shown the bottom buttons and their shadow are GONE; they come back
        // on hide or on any other event. Hiding the keyboard also triggers saveRemark, so the
        // remark is pushed each time editing ends.
        mTaOtherRemark.setOnKeyboardStateChangedListener(event -> {
            switch (event) {
                case THTextArea.KEYBOARD_STATE_SHOW:{
                    if (mIvBottomButtonShadow != null && mLlBottomButtonView != null && mTaOtherRemark != null) {
                        mIvBottomButtonShadow.setVisibility(View.GONE);
                        mLlBottomButtonView.setVisibility(View.GONE);
                        // An empty remark gets its cursor placed at position 0 when the keyboard
                        // opens.
                        if (mTaOtherRemark.getEditText().isEmpty()) {
                            mTaOtherRemark.setEditTextSelection(0);
                        }
                    }
                    break;
                }
                case THTextArea.KEYBOARD_STATE_HIDE:{
                    if (mIvBottomButtonShadow != null && mLlBottomButtonView != null) {
                        mIvBottomButtonShadow.setVisibility(View.VISIBLE);
                        mLlBottomButtonView.setVisibility(View.VISIBLE);
                    }
                    saveRemark();
                    break;
                }
                default:{
                    if (mIvBottomButtonShadow != null && mLlBottomButtonView != null) {
                        mIvBottomButtonShadow.setVisibility(View.VISIBLE);
                        mLlBottomButtonView.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }
        });
        mRvCustomerDescription.setLayoutManager(new LinearLayoutManager(getContext()));
        // Vertical scrolling is turned off, so the grid does not scroll on its own inside the
        // page.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // Every span lookup reads the current mCustomerRequireList, so the adapter data and this
        // list must stay the same instance. For example, with items [A, INSTALL_ORDER, B] the
        // install item takes both columns on its own row, while A and B take one column each.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                if (CheckNull.checkNotNull(mCustomerRequireList)
                        && CheckNull.checkNotNull(mCustomerRequireList.get(i))
                        &&"INSTALL_ORDER".equals(mCustomerRequireList.get(i).getCode())
                ) {
                    return 2;
                }else {
                    return 1;
                }
            }
        });
        mRvCustomerDescription.setLayoutManager(gridLayoutManager);
        mPreCheckCustomerDescriptionAdapter = new PreCheckCustomerDescriptionAdapter();
        // Two checkbox ids are handled together; isCommonTag records whether the tap came from the
        // common-item layout or from the order-item layout, which decides how the list is reloaded
        // after the update.
        mPreCheckCustomerDescriptionAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            int id = view1.getId();
            if (id == R.id.cbv_bcicdc_check_box || id == R.id.cbv_bcicdo_check_box) {
                if (CheckNull.checkNull(mCustomerRequireList) && CheckNull.checkNull(mCustomerRequireList.get(position))) {
                    return;
                }
                CustomerRequireItemModel customerRequireItemModel = mCustomerRequireList.get(position);
                final boolean isCommonTag = id == R.id.cbv_bcicdc_check_box;
                // Unticking an item goes through a warning dialog and sends operateType 1; ticking
                // sends operateType 0 with no dialog. In both paths the detail is fetched again
                // afterwards, because updateCustomerRequire also runs its callback on failure.
                if (customerRequireItemModel.isChoose()) {
                    List<THDialogButtonModel> buttonModels = new ArrayList<>();
                    buttonModels.add(new THDialogButtonModel("暂不取消", (dialog, buttonModel) -> dialog.dismiss()));
                    buttonModels.add(new THDialogButtonModel("确认取消", (dialog, buttonModel) -> {
                        dialog.dismiss();
                        updateCustomerRequire(1, customerRequireItemModel.getId(), responseBodyModel -> getCustomerRequireDetail(new IDispatchOneResultCallback<CustomerRequireDetailModel>() {
                            @Override
                            public void callback(CustomerRequireDetailModel model) {
                                // After an order-item change, the bindable orders are fetched
                                // again, with autoBind set to the install item's new state. After
                                // a common-item change, the cached mBindOrderList is put back onto
                                // the freshly loaded install item, since the new list no longer
                                // carries it.
                                if (!isCommonTag) {
                                    getPreCheckReceiveOrders(isInstallOrderTagChoose());
                                } else {
                                    addOrderList();
                                    if (mPreCheckCustomerDescriptionAdapter != null) {
                                        mPreCheckCustomerDescriptionAdapter.setNewData(mCustomerRequireList);
                                    }
                                }
                            }
                        }));
                    }));
                    // The dialog text depends on the tag kind: for common items it says linked
                    // mandatory check items will be deleted; for the order item it also says the
                    // linked orders will be unbound.
                    String content = "“" + customerRequireItemModel.getName() + "”是客户勾选的诉求，取消前请与客户沟通确认，"
                            + (isCommonTag ? "取消后关联的上检必检项将被删除。" : "取消后预检环节关联的订单将取消关联、上检必检项将被删除。");

                    new THDialog()
                            .setTitleText("取消客户诉求？").setTitleColor(THColor.getInstance().getOrange500())
                            .setIconColor(THColor.getInstance().getOrange500()).setIconText(getActivity().getResources().getString(com.dortemex.android.lib.uikit.R.string.uikit_icon_mianxing_jinggao))
                            .setContentLongText(content).setButtonList(buttonModels).show(getActivity());
                } else {
                    updateCustomerRequire(0, customerRequireItemModel.getId(), responseBodyModel -> getCustomerRequireDetail(new IDispatchOneResultCallback<CustomerRequireDetailModel>() {
                        @Override
                        public void callback(CustomerRequireDetailModel model) {

                            if (!isCommonTag) {
                                getPreCheckReceiveOrders(isInstallOrderTagChoose());
                            } else {
                                addOrderList();
                                if (mPreCheckCustomerDescriptionAdapter != null) {
                                    mPreCheckCustomerDescriptionAdapter.setNewData(mCustomerRequireList);
                                }
                            }
                        }
                    }));
                }
            } else if (id == R.id.tv_bcicdo_bind_order) {
                if (CheckNull.checkNotNull(mCustomerRequireList) && position >= 0 && position < mCustomerRequireList.size()) {
                    CustomerRequireItemModel customerRequireItemModel = mCustomerRequireList.get(position);
                    if (customerRequireItemModel.isChoose()) {
                        // The dispatch service is looked up at tap time, and nothing happens when
                        // no implementation is registered.
                        IWelcomeComponentDispatch iWelcomeComponentDispatch = THServiceManager.get(IWelcomeComponentDispatch.class);
                        if (null != iWelcomeComponentDispatch) {
                            iWelcomeComponentDispatch.goToArriveRelationOrderActivity(getActivity(), mRecId);
                        }
                    }
                }
            }
        });
        mRvCustomerDescription.setAdapter(mPreCheckCustomerDescriptionAdapter);
    }

    private void bindListener() {
        // The previous button asks the host activity to step back from mStepId, but only if the
        // activity implements IPreCheckDetailOperate; otherwise only the keyboard is hidden.
        mView.findViewById(R.id.tb_bcfpcd_pre_operate).setOnClickListener(v -> {
            if (getActivity() instanceof IPreCheckDetailOperate) {
                ((IPreCheckDetailOperate) getActivity()).backToPreStep(mStepId);
            }
            hideSoftInput();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mView.findViewById(R.id.tb_bcfpcd_next_operate).setOnClickListener(v -> {
            // Only the first INSTALL_ORDER item is checked, and only when it is ticked. It counts
            // as not bound when its bind list fails CheckNull.checkNull. Any other state goes
            // straight to confirmCustomerRequire.
            boolean isNotBindOrder = false;
            if (CheckNull.checkNotNull(mCustomerRequireList)) {
                for (CustomerRequireItemModel item : mCustomerRequireList) {
                    if("INSTALL_ORDER".equals(item.getCode())&& item.isChoose()){
                        isNotBindOrder = CheckNull.checkNull(item.getBindOrderList());
                        break;
                    }
                }
            }
            if(isNotBindOrder){
                List<THDialogButtonModel> list = new ArrayList<>();
                // Choosing not to bind confirms as things stand; choosing to bind opens the
                // relation-order screen and does not confirm, so the step does not advance.
                list.add(new THDialogButtonModel("暂不关联", (dialog, buttonModel) -> {
                    dialog.dismiss();
                    confirmCustomerRequire();
                }));
                list.add(new THDialogButtonModel("关联订单", (dialog, buttonModel) -> {
                    dialog.dismiss();
                    IWelcomeComponentDispatch iWelcomeComponentDispatch = THServiceManager.get(IWelcomeComponentDispatch.class);
                    if (null != iWelcomeComponentDispatch) {
                        iWelcomeComponentDispatch.goToArriveRelationOrderActivity(getActivity(), mRecId);
                    }
                }));

                new THDialog().setTitleText("未关联订单").setTitleColor(THColor.getInstance().getOrange500())
                        .setIconColor(THColor.getInstance().getOrange500()).setIconText(getActivity().getResources().getString(com.dortemex.android.lib.uikit.R.string.uikit_icon_mianxing_jinggao))
                        .setContentText("客户诉求包含“安装线上订单”，但您未关联任何订单")
                        .setButtonList(list).show(getActivity());
            }else{
                confirmCustomerRequire();
            }
            // The dialog or the confirm request has already started at this point, and the
            // keyboard is hidden in either case.
            hideSoftInput();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Returns the ticked state of the first INSTALL_ORDER item, or false when no such item exists
     * or the list fails CheckNull.checkNotNull.
     */
    private boolean isInstallOrderTagChoose() {
        if (CheckNull.checkNotNull(mCustomerRequireList)) {
            for (CustomerRequireItemModel item : mCustomerRequireList) {
                if ("INSTALL_ORDER".equals(item.getCode())) {
                    return item.isChoose();
                }
            }
        }
        return false;
    }

    /**
     * Counts the ticked items and shows either the "no selection" string or the count formatted
     * into an HTML string resource. For example, two ticked items out of five turn into the format
     * argument "2".
     */
    private void updateSelectNumber() {
        int selectNumber = 0;
        if (CheckNull.checkNotNull(mCustomerRequireList)) {
            for (CustomerRequireItemModel item : mCustomerRequireList) {
                if (item.isChoose()) {
                    selectNumber++;
                }
            }
        }
        mTvCustomerSelectNumber.setText(
                selectNumber == 0 ? getResources().getString(R.string.business_check_car_precheck_customer_no_select) : Html.fromHtml(
                        getResources().getString(R.string.business_check_car_precheck_customer_select_number, String.valueOf(selectNumber))));
    }


    /**
     * Fetches the requirement detail for mRecId with a GET. On success with a non-null model it
     * replaces mCustomerRequireList, refreshes the counter and then runs successCallBack. A null
     * model or a failure leaves the list as it was and never runs the callback; failures only show
     * a toast.
     */
    private void getCustomerRequireDetail(final IDispatchOneResultCallback<CustomerRequireDetailModel> successCallBack) {

        Map<String, String> params = new HashMap<>();
        params.put("recId", mRecId);

        THHttpPlatFormRequest.builder(getActivity(), LanHuGlobal.getShopGateWayHost() + getResources().getString(R.string.business_check_car_customer_require_detail))
                .params(params)
                .response(new THHttpPlatFormResponse<CustomerRequireDetailModel>() {
                    @Override
                    public void success(CustomerRequireDetailModel customerRequireDetailModel) {
                        if (customerRequireDetailModel != null) {
                            mCustomerRequireList = customerRequireDetailModel.getCustomerRequires();
                            updateSelectNumber();
                            if (successCallBack != null) {
                                successCallBack.callback(customerRequireDetailModel);
                            }
                        }
                    }

                    @Override
                    public void failed(int code, String msg, String arg0) {
                        showToast(msg);
                    }
                })

                .build().get();
    }

    /**
     * Posts recId together with autoBind, where autoBind is the install item's ticked state. A
     * non-null result is stored and attached only if the requirement list is present.
     */
    private void getPreCheckReceiveOrders(boolean isChoose) {
        JSONObject params = new JSONObject();
        params.put("recId", mRecId);
        params.put("autoBind", isChoose);
        THHttpPlatFormRequest.builder(getActivity(), LanHuGlobal.getShopGateWayHost() + getResources().getString(R.string.business_check_car_precheck_receive_orders))
                .response(new THHttpPlatFormResponse<List<CustomerRequireBindOrderModel>>() {
                    @Override
                    public void success(List<CustomerRequireBindOrderModel> customerRequireBindOrderModelList) {
                        if (customerRequireBindOrderModelList != null && CheckNull.checkNotNull(mCustomerRequireList)) {
                            mBindOrderList = customerRequireBindOrderModelList;
                            addOrderList();
                        }
                        // The adapter is refreshed on both success and failure, so the grid is
                        // redrawn even when the order fetch fails, keeping whatever bind list the
                        // install item already had.
                        if (mPreCheckCustomerDescriptionAdapter != null) {
                            mPreCheckCustomerDescriptionAdapter.setNewData(mCustomerRequireList);
                        }
                    }

                    @Override
                    public void failed(int code, String msg, String arg0) {
                        showToast(msg);
                        if (mPreCheckCustomerDescriptionAdapter != null) {
                            mPreCheckCustomerDescriptionAdapter.setNewData(mCustomerRequireList);
                        }
                    }
                })

                .build().postBody(params);
    }

    /**
     * Sends the current remark text with the record id. Only a successful response moves the host
     * activity on via doNextStep; a failure shows the message and leaves the user on this step.
     */
    private void confirmCustomerRequire() {

        Map<String, String> params = new HashMap<>();
        params.put("customerRequireRemark", mTaOtherRemark.getEditText());
        params.put("recId", mRecId);

        THHttpPlatFormRequest.builder(getActivity(), LanHuGlobal.getShopGateWayHost() + getResources().getString(R.string.business_check_car_customer_require_confirm))
                .params(params)
                .response(new THHttpPlatFormResponse<String>() {
                    @Override
                    public void success(String recId) {
                        if (getActivity() instanceof IPreCheckDetailOperate) {
                            ((IPreCheckDetailOperate) getActivity()).doNextStep(mStepId);
                        }
                    }

                    @Override
                    public void failed(int code, String msg, String arg0) {
                        showToast(msg);
                    }
                })

                .build().postBody();
    }

    /**
     * operateType selects the change: 0 and 1 send customerRequireId (used here for ticking and
     * unticking), 2 sends the remark text, and any other value sends only recId and operateType.
     * The request runs without the loading indicator.
     */
    private void updateCustomerRequire(int operateType, int customerRequireId, final IDispatchOneResultCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("recId", mRecId);
        params.put("operateType", String.valueOf(operateType));
        switch (operateType) {
            case 0:
            case 1:
                params.put("customerRequireId", String.valueOf(customerRequireId));
                break;
            case 2:
                if (mTaOtherRemark != null) {
                    params.put("customerRequireRemark", mTaOtherRemark.getEditText());
                }
                break;
            default:
        }

        THHttpPlatFormRequest.builder(getActivity(), LanHuGlobal.getShopGateWayHost() + getResources().getString(R.string.business_check_car_customer_require_update))
                .params(params)
                .loading(false)
                .response(new THHttpPlatFormResponse<String>() {
                    @Override
                    public void success(String recId) {
                        // callback gets the response string on success and the error message on
                        // failure, so callers such as the tick handlers reload the list either
                        // way.
                        if (callback != null) {
                            callback.callback(recId);
                        }
                        // mRemarkText is updated only after the server accepts a type 2 update. If
                        // saving fails, the next saveRemark sees a difference and tries again.
                        if (operateType == 2 && mTaOtherRemark != null) {
                            mRemarkText = mTaOtherRemark.getEditText();
                        }
                    }

                    @Override
                    public void failed(int code, String msg, String arg0) {
                        showToast(msg);
                        if (callback != null) {
                            callback.callback(msg);
                        }
                    }
                })

                .build().postBody();
    }

    /**
     * Does nothing when the field matches the last saved text. For example, after refresh loads a
     * null remark, both the field and mRemarkText are "", so hiding the keyboard without typing
     * sends no request.
     */
    public void saveRemark() {
        if (mTaOtherRemark != null && mTaOtherRemark.getEditText().equals(mRemarkText)) {
            return;
        }
        // No callback is passed, so saving the remark does not reload the list.
        updateCustomerRequire(2, 0, null);
    }

    private void refresh() {
        // Runs only after a successful detail fetch that returned a model, so the remark field and
        // mRemarkText are always set together from the same server value.
        getCustomerRequireDetail(customerRequireDetailModel -> {
            String remark = customerRequireDetailModel.getCustomerRequireRemark();
            // A remark that fails CheckNull.checkNotNull is treated as "", so both the field and
            // the saved-text marker agree, and saveRemark sees no change.
            if (!CheckNull.checkNotNull(remark)) {
                remark = "";
            }
            mRemarkText = remark;
            mTaOtherRemark.setEditText(remark);
            boolean flag = false;
            boolean isInstallOrderTag = false;
            if (CheckNull.checkNotNull(mCustomerRequireList)) {
                for (CustomerRequireItemModel item : mCustomerRequireList) {
                    if ("INSTALL_ORDER".equals(item.getCode())) {
                        flag = true;
                        isInstallOrderTag = item.isChoose();
                        break;
                    }
                }
            }
            // When the list contains an INSTALL_ORDER item, drawing the grid waits for
            // getPreCheckReceiveOrders, which updates the adapter itself. Without such an item,
            // the list is handed over right away.
            if (flag) {
                getPreCheckReceiveOrders(isInstallOrderTag);
            }else if (mPreCheckCustomerDescriptionAdapter != null) {
                mPreCheckCustomerDescriptionAdapter.setNewData(mCustomerRequireList);
            }
        });
    }

    /**
     * Puts mBindOrderList on the first INSTALL_ORDER item only. When mBindOrderList fails
     * CheckNull.checkNotNull, the item keeps whatever bind list came with it.
     */
    private void addOrderList() {
        if (CheckNull.checkNotNull(mCustomerRequireList)) {
            if (CheckNull.checkNotNull(mBindOrderList)) {
                for (CustomerRequireItemModel item : mCustomerRequireList) {
                    if ("INSTALL_ORDER".equals(item.getCode())) {
                        item.setBindOrderList(mBindOrderList);
                        break;
                    }
                }
            }
        }
    }

    /**
     * The keyboard is hidden through the window token of the activity's focused view, so nothing
     * happens while no view has focus or the input method is inactive.
     */
    private void hideSoftInput() {
        if (getContext().getSystemService(Context.INPUT_METHOD_SERVICE) instanceof InputMethodManager) {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive() && getActivity().getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        refresh();
    }

    @Override
    public void doSave() {
        super.doSave();
        hideSoftInput();
    }

    @Override
    public void onPause() {
        super.onPause();
        hideSoftInput();
        saveRemark();
    }
}
