/*
 * Runs the screen for creating or editing a manually added check item. The user types a title, a
 * result and a handling suggestion, picks one handling tag from a list fetched from the server,
 * and attaches up to three photos. The form is then posted to a create or a modify endpoint.
 * onCreate reads the intent extras, builds the views and then fetches the tag list; in edit mode
 * it first seeds the fields, tag and photos and keeps copies of the originals. Every text change,
 * tag pick, photo add or photo removal recomputes whether the confirm button is enabled. Photos
 * live in two lists kept in the same order: mImgList holds the models that are submitted, and the
 * adapter's data holds display rows plus a trailing add-button row of type "10000".
 */
package com.dortemex.android.business.checkcar.online2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.toolkit.TitleBarViewController;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.config.CheckCarInit;
import com.dortemex.android.business.checkcar.config.UrlManagerForOnlineCheck;
import com.dortemex.android.business.checkcar.constructionorder.model.ConstructionImgVideoModel;
import com.dortemex.android.business.checkcar.constructionorder.model.ConstructionOrderImg;
import com.dortemex.android.business.checkcar.online2.adapter.ManuallyAddCheckItemImgAdapter;
import com.dortemex.android.business.checkcar.online2.adapter.OnlineResultWordAdapter;
import com.dortemex.android.business.checkcar.online2.model.OnlineResultInfo;
import com.dortemex.android.business.checkcar.online2.takephoto.OnlineTakePhotoVerticalActivityV2;
import com.dortemex.android.business.checkcar.online2.takephoto.model.OnlineTakePhotoModel;
import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack;
import com.dortemex.android.lib.uikit.button.THButton;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.lib.util.ScreenUtils;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.widget.recyclerview.FlowLayoutManagerV2;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;
import com.dortemex.android.platform.tool.PreviewPicOrVideoActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 上检-手动添加检测项-2.0
 */
public class OnlineCheckManualAddActivityV2 extends TuhuShopBaseActivity {
    /**
     * Values passed in by the intent in edit mode; prefix is shown and submitted as the check
     * result text.
     */
    private String itemTitle;
    private String prefix;
    private String suggestion;
    /**
     * Chooses between the create and edit rules for the confirm button, and between the create and
     * modify endpoints on submit.
     */
    boolean isEdit;
    /**
     * checkId goes into both requests, recId is handed to the camera screen, and targetId and
     * targetType are sent only when creating.
     */
    private String checkId, recId, targetId, targetType;
    /**
     * Sent as the "id" field when editing.
     */
    String pkId;
    /**
     * Edit-mode snapshots that judgeQrbConfirmStatusForEdit compares with the current input to
     * decide whether anything changed.
     */
    private String originalSuggestion = "";
    private String originalTitle = "";
    private String originalResult = "";
    /**
     * Upper-cased copy of resultCodes taken in edit mode; it stays null when no code was passed.
     */
    private String originalSelectTag;
    private EditText et_check_project_title;
    private EditText et_check_project_result;
    private EditText et_check_project_suggestion;
    private THButton btn_aaocmn_confirm;
    private OnlineResultWordAdapter onlineResultWordAdapter;

    /**
     * resultCodes is the tag code from the intent; selectTag is the code of the currently chosen
     * tag, and an empty value blocks submission.
     */
    private String resultCodes;
    private String selectTag;

    private ManuallyAddCheckItemImgAdapter mManuallyAddCheckItemImgAdapter;
    /**
     * Taken from the chosen tag's getErrorWord; when true the suggestion must be non-empty and the
     * required marker is shown.
     */
    private boolean mSuggestRequired;
    private TextView tv_suggest_required_tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_online_check_manually_new);
        // Without extras the screen stays in create mode with null ids.
        if (getIntent().getExtras() != null) {
            isEdit = getIntent().getExtras().getBoolean("isEdit", false);
            checkId = getIntent().getExtras().getString("checkId");
            recId = getIntent().getExtras().getString("recId");
            targetId = getIntent().getExtras().getString("targetId");
            targetType = getIntent().getExtras().getString("targetType");
            if (isEdit) {
                // Each URL from errorImages becomes a model of type 0, the non-video branch in
                // getList.
                imgList = (ArrayList<String>) getIntent().getExtras().get("errorImages");

                if (CheckNull.checkNotNull(imgList)) {
                    for (int imgCount = 0; imgCount < imgList.size(); imgCount++) {
                        mImgList.add(new ConstructionImgVideoModel(imgList.get(imgCount), 0, null));
                    }
                }
                // The same model instances are shared with mImgList, so an untouched photo still
                // passes the contains check during edit comparison.
                mOriginalImgList.addAll(mImgList);

                resultCodes = getIntent().getExtras().getString("resultCodes");
                itemTitle = getIntent().getExtras().getString("itemTitle");
                prefix = getIntent().getExtras().getString("prefix");
                pkId = getIntent().getExtras().getString("pkId");

                suggestion = getIntent().getExtras().getString("suggestion");
                originalTitle = itemTitle;
                originalResult = prefix;
                originalSuggestion = suggestion;
                onShowTrack("loaded_show", "查看 - 加载");
            } else {
                onShowTrack("loaded_show", "添加 - 加载");
            }
        }
        // initView must run after the extras are read because it prefills the fields from them.
        // The tag request comes last because its callback uses the adapter and views built in
        // initView.
        initTitleBar();
        initView();
        // Kept so onPause can hide the keyboard.
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        getResultWordInfoList();
    }

    private void initTitleBar() {
        View titleRef = findViewById(R.id.view_title_bar_ref);

        TitleBarViewController titleBarViewController = new TitleBarViewController(titleRef);
        titleBarViewController.title.setText("自定义新建检查项");
        titleBarViewController.ll_back.setVisibility(View.VISIBLE);
        // Records the back click, then closes the screen without submitting.
        titleBarViewController.ll_back.setOnClickListener(v -> {
            SensorBuryData.trackClickElement("create_project_back_click", "/onlineCheck",
                    "上检页 - 手建项目 - 返回", "");
            finishTransparent();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        setTitleBarColor(titleBarViewController.status_bar, R.color.th_color_white);
    }

    private void initView() {

        mEmptyView = (QMUIEmptyView) findViewById(R.id.empty_view);

        et_check_project_title = (EditText) findViewById(R.id.et_check_project_title);
        et_check_project_result = (EditText) findViewById(R.id.et_check_project_result);
        et_check_project_suggestion = (EditText) findViewById(R.id.et_check_project_suggestion);
        // Each watcher toasts once the text reaches its limit (15 for the title, 20 for the
        // result, 50 for the suggestion) and then recomputes the confirm button.
        et_check_project_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // For example, typing the 15th character gives length 15, which triggers the title
                // toast.
                if (et_check_project_title.getText().toString().length() >= 15) {
                    showToast("检查项标题最多15个字");
                }
                setQrbConfirmState();
            }
        });

        et_check_project_result.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (et_check_project_result.getText().toString().length() >= 20) {
                    showToast("检查结果最多20个字");
                }
                setQrbConfirmState();
            }
        });
        et_check_project_suggestion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (et_check_project_suggestion.getText().toString().length() >= 50) {
                    showToast("处理意见最多50个字");
                }
                setQrbConfirmState();
            }
        });

        RecyclerView rv_img = findViewById(R.id.rv_img);

        // Cell width is the screen width minus 56dp of spacing, split over four columns. For
        // example, a 1080px screen at density 3 loses 168px, giving (1080-168)/4 = 228px per cell.
        int mWidth = (ScreenUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 56)) / 4;
        mManuallyAddCheckItemImgAdapter = new ManuallyAddCheckItemImgAdapter(mWidth, true);
        // The grid never scrolls by itself; three photos plus the add button fit in one
        // four-column row.
        rv_img.setLayoutManager(new GridLayoutManager(this, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rv_img.setAdapter(mManuallyAddCheckItemImgAdapter);
        // getList converts the seeded models and appends the add button when there are fewer than
        // three photos.
        mManuallyAddCheckItemImgAdapter.setNewData(getList(mImgList));
        // The child click removes the photo at the same position from both lists. Positions line
        // up because the images keep the same order in both lists and the add button is always
        // last.
        mManuallyAddCheckItemImgAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            mManuallyAddCheckItemImgAdapter.getData().remove(position);
            mImgList.remove(position);
            mManuallyAddCheckItemImgAdapter.notifyItemRemoved(position);
            // With three photos the add button was removed, so dropping to two re-appends it.
            // Going from two to one keeps the existing button and needs no append.
            if (mImgList.size() == 2) {
                mManuallyAddCheckItemImgAdapter.getData().add(new ConstructionOrderImg("","10000"));
                mManuallyAddCheckItemImgAdapter.notifyDataSetChanged();
            }
            setQrbConfirmState();
        });
        mManuallyAddCheckItemImgAdapter.setOnItemClickListener((adapter, view, position) -> {
            // A row of type "10000" is the add button and opens the camera; any other row opens
            // the preview.
            if(mManuallyAddCheckItemImgAdapter.getData().get(position).getType().equals("10000")){//添加按钮
                takePhotoOrVideo();
            } else {
                previewPic(mManuallyAddCheckItemImgAdapter.getData(), position);
            }
        });

        RecyclerView rv_result_words = findViewById(R.id.rv_result_words);
        rv_result_words.setLayoutManager(new FlowLayoutManagerV2());
        onlineResultWordAdapter = new OnlineResultWordAdapter();
        rv_result_words.setAdapter(onlineResultWordAdapter);
        onlineResultWordAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The bounds check ignores clicks whose position no longer exists in the tag list.
            if (position >= 0 && position < onlineResultWordAdapter.getData().size()) {
                onlineResultWordAdapter.updateSelectedPosition(position);
                OnlineResultInfo onlineResultInfo = onlineResultWordAdapter.getData().get(position);
                selectTag = onlineResultInfo.getCode();
                mSuggestRequired = onlineResultInfo.getErrorWord();
                updateSelectTag();
                setQrbConfirmState();
            }
        });

        btn_aaocmn_confirm = (THButton) findViewById(R.id.btn_aaocmn_confirm);
        // The checks repeat the create-mode enable rules and show a toast naming the first missing
        // input. Each early return still reports the click to the tracker before leaving.
        btn_aaocmn_confirm.setOnClickListener(v -> {
            if (et_check_project_title.getText().toString().trim().length() == 0) {
                showToast("请填写检查标题后提交");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (et_check_project_result.getText().toString().trim().length() == 0) {
                showToast("请填写检查结果后提交");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (TextUtils.isEmpty(selectTag)) {
                showToast("请选择处理标签");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (mSuggestRequired) {
                if (et_check_project_suggestion.getText().toString().trim().length() == 0) {
                    showToast("请填写处理意见后提交");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
            }
            SensorBuryData.trackClickElement("create_project_ok_click", "/onlineCheck",
                    "上检页 - 手建项目 - 确认", "");
            // The mode set in onCreate picks the endpoint: modify when editing, create otherwise.
            if (isEdit) {
                editDIYCheckProject();
            } else {
                addDIYCheckProject();
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        tv_suggest_required_tag = (TextView) findViewById(R.id.tv_suggest_required_tag);
        // Prefilling runs after the confirm button is assigned, because each setText fires a
        // watcher that updates the button. selectTag is set afterwards, so the tag-based state
        // settles only when the tag list arrives.
        if (isEdit) {
            et_check_project_title.setText(itemTitle);
            et_check_project_result.setText(prefix);
            et_check_project_suggestion.setText(suggestion);
            btn_aaocmn_confirm.setText("确认");
            if(resultCodes != null){
                LogUtil.i("标签 "+resultCodes);
                // Upper-cased with Locale.US so the result does not depend on the device language;
                // the tag list match ignores case anyway.
                selectTag = resultCodes.toUpperCase(Locale.US);
                originalSelectTag = selectTag;
            }
        }
    }

    /**
     * 获取处理标签
     */
    private void getResultWordInfoList() {
        // Shows the page loading view. On failure a retry button calls this same method again.
        showLoadingView();
        THHttpPlatFormRequest.builder(OnlineCheckManualAddActivityV2.this,
                LanHuGlobal.getShopGateWayHost() + getString(R.string.business_check_car_online_result_info_list))
                .loading(false).response(new THHttpPlatFormResponse<List<OnlineResultInfo>>() {
            @Override
            public void success(List<OnlineResultInfo> response) {
                // Skips UI work if the screen is already closing when the response arrives.
                if (OnlineCheckManualAddActivityV2.this.isFinishing()) {
                    return;
                }
                finishLoadView();

                OnlineResultInfo onlineResultInfo;
                // In edit mode the tag whose code matches selectTag, ignoring case, is marked
                // selected before the data is set. Its required flag then updates the marker and
                // the button.
                if (isEdit) {
                    if(CheckNull.checkNotNull(response)){
                        for (int i = 0; i < response.size(); i++) {
                            onlineResultInfo = response.get(i);
                            if (onlineResultInfo != null && onlineResultInfo.getCode().equalsIgnoreCase(selectTag)) {
                                onlineResultWordAdapter.setSelectedPosition(i);
                                mSuggestRequired = onlineResultInfo.getErrorWord();

                                updateSelectTag();
                                setQrbConfirmState();
                                break;
                            }
                        }
                    }
                }
                onlineResultWordAdapter.setNewData(response);
            }

            @Override
            public void failed(int errorCode, String errorMsg, String traceId) {
                if (OnlineCheckManualAddActivityV2.this.isFinishing()) {
                    return;
                }
                showToast(errorMsg);
                failedLoadView("获取数据失败", errorMsg, "点击重试", v -> {
                    getResultWordInfoList();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
        }).build().get();
    }

    /**
     * Shows the required marker only while the chosen tag demands a suggestion.
     */
    private void updateSelectTag() {
        if (mSuggestRequired) {
            tv_suggest_required_tag.setVisibility(View.VISIBLE);
        } else {
            tv_suggest_required_tag.setVisibility(View.GONE);
        }
    }

    /**
     * The result is applied to both the enabled look and clickability, so a disabled button
     * ignores taps.
     */
    private void setQrbConfirmState() {
        if (isEdit) {
            btn_aaocmn_confirm.setButtonEnable(judgeQrbConfirmStatusForEdit());
            btn_aaocmn_confirm.setClickable(judgeQrbConfirmStatusForEdit());
        } else {
            btn_aaocmn_confirm.setButtonEnable(judgeQrbConfirmStatusForCreate());
            btn_aaocmn_confirm.setClickable(judgeQrbConfirmStatusForCreate());
        }
    }

    /**
     * The button is enabled only when the trimmed title and result are non-empty, a tag is chosen,
     * and, if required, the trimmed suggestion is non-empty. For example, a title of "  " trims to
     * empty and gives false.
     */
    private boolean judgeQrbConfirmStatusForCreate() {
        if (et_check_project_title.getText().toString().trim().length() == 0) {
            return false;
        }
        if (et_check_project_result.getText().toString().trim().length() == 0) {
            return false;
        }
        if (TextUtils.isEmpty(selectTag)) {
            return false;
        }
        if (mSuggestRequired) {
            return et_check_project_suggestion.getText().toString().trim().length() == 0 ? false : true;
        }
        return true;
    }

    /**
     * 判断编辑时，确认按钮是否启用。
     */
    private boolean judgeQrbConfirmStatusForEdit() {
        if (et_check_project_title.getText().toString().trim().length() == 0) {
            return false;
        }
        if (et_check_project_result.getText().toString().trim().length() == 0) {
            return false;
        }
        // A required suggestion alone decides the result here; otherwise any difference from the
        // originals enables the button.
        if (mSuggestRequired) {
            return et_check_project_suggestion.getText().toString().trim().length() == 0 ? false : true;
        } else {
            //未修改时不可提交

            if (!TextUtils.equals(originalTitle,et_check_project_title.getText().toString())){
                return true;
            }
            if (!TextUtils.equals(originalResult,et_check_project_result.getText().toString())){
                return true;
            }
            if (!TextUtils.equals(originalSelectTag,selectTag)){
                return true;
            }
            if (!TextUtils.equals(originalSuggestion,et_check_project_suggestion.getText().toString())){
                return true;
            }
            // A different photo count counts as a change, for example deleting one of three seeded
            // photos gives 2 against 3. With equal counts, any photo not among the original
            // instances is also a change.
            if(mImgList != null && mOriginalImgList != null) {
                if (mImgList.size() != mOriginalImgList.size()) {
                    return true;
                } else {
                    for (ConstructionImgVideoModel img : mImgList) {
                            if(!mOriginalImgList.contains(img)){
                                return true;
                            }
                    }
                }
            }

            // Reaching this point means every earlier comparison matched, so an unmodified form
            // keeps the button disabled.
            if (!TextUtils.equals(originalSuggestion, et_check_project_suggestion.getText().toString())) {
                return true;
            } else {
                return false;
            }

        }
    }

    @Override
    protected void permissionAllowed(int requestCode, String[] perms) {
        // Request code 4 is routed to the camera launch; other codes are ignored.
        switch (requestCode) {
            case 4:
                onCameraPermissionAllowed();
                break;
        }
    }

    InputMethodManager imm;

    @Override
    public void onPause() {
        // Hides the soft keyboard of the focused view before the screen pauses.
        if (imm.isActive() && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        super.onPause();
    }

    /**
     * 添加自定义检查项
     */
    private void addDIYCheckProject() {
        // Builds the create body from trimmed inputs, the chosen tag code and the target
        // identifiers.
        JSONObject params = new JSONObject();
        params.put("checkId", checkId);
        params.put("checkResult", et_check_project_result.getText().toString().trim());
        params.put("checkTitle", et_check_project_title.getText().toString().trim());
        params.put("resultWordCode", selectTag);
        params.put("suggestion", et_check_project_suggestion.getText().toString().trim());
        params.put("targetId", targetId);
        params.put("targetType", targetType);

        // imgList is reused as a scratch list of photo URLs. The "images" key is left out entirely
        // when there are no photos.
        if(imgList == null)
            imgList = new ArrayList<>();
        imgList.clear();
        if (mImgList != null && mImgList.size() > 0) {
            for (int imgCount = 0; imgCount < mImgList.size(); imgCount++) {
                imgList.add(mImgList.get(imgCount).getObjUrl());
            }
            params.put("images", JSONObject.toJSON(imgList));
        }

        THHttpPlatFormRequest.THHttpPlatFormRequestBuilder builder = THHttpPlatFormRequest.builder(
                OnlineCheckManualAddActivityV2.this,
                ((UrlManagerForOnlineCheck) CheckCarInit.getInstance().getUrlManager(1)).getCreateDefinedItems())
                .loading(true).loadingCanCancel(true).response(new THHttpPlatFormResponse<String>() {
                    @Override
                    public void failed(int errorCode, String errorMsg, String traceId) {
                        showToast(errorMsg);
                    }

                    // On success the caller receives RESULT_OK and the screen closes. On failure
                    // the server message is toasted and the form stays open.
                    @Override
                    public void success(String response) {
                        showToast("提交成功");
                        setResult(Activity.RESULT_OK);
                        finishTransparent();
                    }
                });
        // When the URL manager reports the lane switch is on, a fixed routing header is added to
        // the request.
        if (((UrlManagerForOnlineCheck) CheckCarInit.getInstance().getUrlManager(1)).isOpenSwimLane()) {
            builder.addHeader("orion_swimlane", "zhuque-online-check");
        }
        builder.build().postBody(params);
    }

    /**
     * 编辑自定义检查项
     */
    private void editDIYCheckProject() {
        // Unlike create, this body carries the item "id" and leaves out targetId and targetType.
        JSONObject params = new JSONObject();
        params.put("checkId", checkId);
        params.put("checkResult", et_check_project_result.getText().toString().trim());
        params.put("checkTitle", et_check_project_title.getText().toString().trim());
        params.put("id", pkId + "");
        params.put("resultWordCode", selectTag);
        params.put("suggestion", et_check_project_suggestion.getText().toString().trim());


        // Same URL collection as in create: imgList is cleared and refilled from mImgList.
        if(imgList == null)
            imgList = new ArrayList<>();
        imgList.clear();
        if (mImgList != null && mImgList.size() > 0) {
            for (int imgCount = 0; imgCount < mImgList.size(); imgCount++) {
                imgList.add(mImgList.get(imgCount).getObjUrl());
            }
            params.put("images", JSONObject.toJSON(imgList));
        }

        THHttpPlatFormRequest.THHttpPlatFormRequestBuilder builder = THHttpPlatFormRequest.builder(
                OnlineCheckManualAddActivityV2.this,
                ((UrlManagerForOnlineCheck) CheckCarInit.getInstance().getUrlManager(1)).getModifyDefinedItems())
                .loading(true).loadingCanCancel(true).response(new THHttpPlatFormResponse<String>() {
                    @Override
                    public void success(String response) {
                        showToast("编辑成功");
                        setResult(Activity.RESULT_OK);
                        finishTransparent();
                    }

                    @Override
                    public void failed(int errorCode, String errorMsg, String traceId) {
                        showToast(errorMsg);
                    }
                });
        if (((UrlManagerForOnlineCheck) CheckCarInit.getInstance().getUrlManager(1)).isOpenSwimLane()) {
            builder.addHeader("orion_swimlane", "zhuque-online-check");
        }
        builder.build().postBody(params);
    }

    // ------------------相机相关------------------------

    private final int TAKE_PHOTO = 10001;
    /**
     * A single model is created lazily and reconfigured before each camera launch.
     */
    private OnlineTakePhotoModel mOnlineTakePhotoModel;
    /**
     * This list is shared by several steps: the edit-mode error images, the URL scratch list used
     * on submit, and the camera model's image list.
     */
    private ArrayList<String> imgList = new ArrayList<>();

    /**
     * The camera result comes back to onActivityResult under the TAKE_PHOTO request code.
     */
    private void onCameraPermissionAllowed() {
        if (mOnlineTakePhotoModel == null) {
            mOnlineTakePhotoModel = new OnlineTakePhotoModel();
        }
        updateTakeOrViewPhotoModel();
        Intent intent = new Intent(this, OnlineTakePhotoVerticalActivityV2.class); //竖屏的
        intent.putExtra("takePhotoModel", mOnlineTakePhotoModel);
        intent.putExtra("recId", recId);
        startActivityForResult(intent, TAKE_PHOTO);
    }

    private void updateTakeOrViewPhotoModel() {
        if (mOnlineTakePhotoModel == null) {
            mOnlineTakePhotoModel = new OnlineTakePhotoModel();
        }
        // Each launch asks for one photo, with the abnormal tag required and added automatically.
        mOnlineTakePhotoModel.setMaxPhotoCount(1);
        mOnlineTakePhotoModel.setRequiredTag(true);
        mOnlineTakePhotoModel.setAutoAddTag(true);
        mOnlineTakePhotoModel.setTagName(getString(R.string.business_check_car_has_abnormal));
        mOnlineTakePhotoModel.setRequiredFocusTagHint(getString(R.string.business_check_car_aim_focus_take_photo));
        if (imgList == null) {
            imgList = new ArrayList<>();
        }
        // Cleared so the camera model starts each launch with no images.
        imgList.clear();
        mOnlineTakePhotoModel.setImageList(imgList);
    }

    private final int MAX_VALUE = 1;
    /**
     * Models submitted on save, kept in the same order as the image rows in the adapter.
     */
    private List<ConstructionImgVideoModel> mImgList = new ArrayList<>();
    private List<ConstructionImgVideoModel> mOriginalImgList = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PHOTO:
                    if (data != null) {
                        try {
                            OnlineTakePhotoModel takePhotoModel = (OnlineTakePhotoModel) data.getSerializableExtra("takePhotoModel");
                            // The last entry of the returned list is treated as the new photo; for
                            // a one-photo result that is index 0.
                            int position = takePhotoModel.getImageList().size() - 1;//新添加的图片索引
                            String imgPath = takePhotoModel.getImageList().get(position);

                            //把新拍的照片拿到集合
                            if(!TextUtils.isEmpty(imgPath)){
                                mImgList.add(new ConstructionImgVideoModel(imgPath, 0, null));
                                // Inserted just before the last row, the add button, so the button
                                // stays at the end.
                                mManuallyAddCheckItemImgAdapter.getData().add(mManuallyAddCheckItemImgAdapter.getData().size() - 1, new ConstructionOrderImg(imgPath, ""));

                                //已满三张，移除按钮
                                if(mManuallyAddCheckItemImgAdapter.getData().size() >= 4){
                                    mManuallyAddCheckItemImgAdapter.getData().remove(mManuallyAddCheckItemImgAdapter.getData().size() - 1);
                                }
                                mManuallyAddCheckItemImgAdapter.notifyDataSetChanged();
                            }
                            setQrbConfirmState();
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (THServiceManager.get(ITrackUsabilityDispatch.class)!=null){
                                THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e,"");
                            }
                        }
                    }
                    break;
                case 8011:
                    // A result under code 8011 replaces imgList with its "picList" extra.
                    imgList = data.getExtras().getStringArrayList("picList");
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * A video model (type 1) shows its first-frame image and carries its object URL as the second
     * value; other models show the object URL. An add-button row is appended when there are fewer
     * than three items, so two photos give three rows.
     */
    private List<ConstructionOrderImg> getList(List<ConstructionImgVideoModel> imgVideoModels) {
        List<ConstructionOrderImg> constructionOrderImgs = new ArrayList<>();
        for (ConstructionImgVideoModel temp : imgVideoModels) {
            if (temp.getType() == 1) {
                constructionOrderImgs.add(new ConstructionOrderImg(temp.getVideoFirstImageUrl(), temp.getObjUrl(), String.valueOf(temp.getType())));
            } else {
                constructionOrderImgs.add(new ConstructionOrderImg(temp.getObjUrl(), "", String.valueOf(temp.getType())));
            }
        }

        //最多只支持三张, 小于三张的，要有按钮
        if(constructionOrderImgs.size() < 3){
            constructionOrderImgs.add(new ConstructionOrderImg("","10000"));
        }
        return constructionOrderImgs;
    }


    /**
     * 拍摄照片
     */
    private void takePhotoOrVideo() {
        // Opens the camera only once camera and storage permission are granted; if the user
        // cancels, nothing happens.
        PermissionRequestHelper.requestCameraStorage(this, new IPermissionCallBack() {
            @Override
            public void onHasPermission() {
                onCameraPermissionAllowed();
            }

            @Override
            public void onUserCancelPermission(String... strings) {

            }
        });
    }

    /**
     * 图片预览
     *
     * @param objUrls
     * @param position
     */
    public void previewPic(List<ConstructionOrderImg> objUrls, int position) {
        // Copies the rows and drops the add button, which sits last when present, so the preview
        // shows photos only. The clicked position is still valid because add-button clicks go to
        // the camera instead.
        try {
            ArrayList<ConstructionOrderImg> previewList = new ArrayList<>();
            previewList.addAll(objUrls);
            for(int i=0; i< objUrls.size();i++){
                if(objUrls.get(i).getType().equals("10000")){
                    previewList.remove(objUrls.size() - 1);
                    break;
                }
            }
            Intent intent = new Intent(this, PreviewPicOrVideoActivity.class);
            intent.putExtra("defaultIndex", position);
            intent.putExtra("pics", previewList);
            startActivity(intent);
            openTransparent();
        } catch (Exception e) {
            e.printStackTrace();
            if (THServiceManager.get(ITrackUsabilityDispatch.class)!=null){
                THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e,"");
            }
        }
    }

    @Override
    public String getTrackPrefixName() {
        return "手动添加检测项 - ";
    }

    @Override
    public String getTrackUrl() {
        return "/onlineCheck/addbyHand";
    }
}
