/*
 * Screen for manually adding a check item to an online vehicle check, or editing one. onCreate
 * reads the intent extras first, then builds the views, so that edit mode can prefill the title,
 * result, suggestion, photo count and severity tag. The user picks one of three severity tags
 * (selectTag), which repaints the buttons and decides whether a suggestion is required. Photos
 * reach imgList in three ways: camera capture and then upload, the list returned by the preview
 * screen, and EventBus events. The confirm button validates the inputs and posts a JSON body to
 * either the add endpoint or the edit endpoint. The activity registers with EventBus in onCreate
 * and unregisters in onDestroy.
 */
package com.dortemex.android.business.checkcar.online;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.eventmodel.BaseEvent;
import com.dortemex.android.business.base.toolkit.TitleBarViewController;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.android.ContextHolder;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dispatch.main.IMainDispatch;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;
import com.dortemex.android.platform.takephoto.TakeCaptureActivity;
import com.dortemex.android.platform.upload.hepler.SinglePicUploadUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OnlineCheckManualAddActivity extends TuhuShopBaseActivity {
    /**
     * Input fields for the title, result and suggestion; their text watchers warn at 15, 20 and 50
     * characters, and the trimmed text is what the requests send.
     */
    private EditText     et_check_project_title;
    private EditText     et_check_project_result;
    private EditText     et_check_project_suggestion;
    /**
     * 紧急处理
     */
    private QMUIRoundButton qrb_handler;
    /**
     * 建议跟进
     */
    private QMUIRoundButton qrb_follow;
    /**
     * 状态良好
     */
    private QMUIRoundButton qrb_good_condition;
    /**
     * Holds "URGENCY", "SUGGEST", "GOOD_CONDITION", or is empty or null before a choice is made;
     * it is sent as resultWordCode, and any value other than GOOD_CONDITION makes the suggestion
     * mandatory.
     */
    private String       selectTag;
    /**
     * Row that acts as the photo entry point: it opens the preview when images exist and the
     * camera otherwise.
     */
    private LinearLayout ll_phone_num;
    private TextView     tv_photo_num;
    private TextView     tv_suggest_required_tag;
    /**
     * Sent in both the add and the edit request bodies; recId is only passed to the capture
     * screen.
     */
    private String       checkId;
    private String       recId;
    /**
     * Only filled in edit mode and only sent by the edit request; getInt yields 0 if the extra is
     * absent.
     */
    int          pkId;
    private String       itemTitle;
    private String       prefix;
    private String       suggestion;
    /**
     * Edit-mode codes that initView scans to preselect a tag; the first recognised code wins.
     */
    private ArrayList<String> resultCodes;
    /**
     * Request code for the capture screen; the preview screen uses the literal 8011, so both must
     * stay distinct in onActivityResult.
     */
    private final int           TAKE_PHOTO = 10001;
    /**
     * Image URLs collected for the request; it can become null when edit-mode extras or the
     * preview result lack a list, so every use checks for null first.
     */
    private ArrayList<String> imgList    = new ArrayList<>();
    private IMainDispatch     mMainDispatch;
    /**
     * Read from preferences with a default of true; it chooses between deleting the local photo on
     * a worker thread or inline after an upload.
     */
    private boolean mChildThreadDelete;
    boolean isEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_online_check_v3_manually);
        // Registration must pair with the unregister in onDestroy, or the bus keeps a reference to
        // the finished activity.
        EventBus.getDefault().register(this);
        mMainDispatch = THServiceManager.get(IMainDispatch.class);
        // Extras are read before initView because initView prefills the fields and the tag from
        // isEdit, itemTitle, prefix, suggestion and resultCodes.
        if (getIntent().getExtras() != null) {
            isEdit = getIntent().getExtras().getBoolean("isEdit", false);
            checkId = getIntent().getExtras().getString("checkId");
            recId = getIntent().getExtras().getString("recId");
            if (isEdit) {
                // Replaces the empty initial list, so a missing "errorImages" extra leaves imgList
                // null.
                imgList = (ArrayList<String>) getIntent().getExtras().get("errorImages");
                resultCodes = (ArrayList<String>) getIntent().getExtras().get("resultCodes");
                itemTitle = getIntent().getExtras().getString("itemTitle");
                prefix = getIntent().getExtras().getString("prefix");
                pkId = getIntent().getExtras().getInt("pkId");
                suggestion = getIntent().getExtras().getString("suggestion");
                onShowTrack("loaded_show", "查看 - 加载");
            } else {
                onShowTrack("loaded_show", "添加 - 加载");
            }
        }
        initTitleBar();
        initView();
        // onPause dereferences imm, so it must be assigned here during onCreate.
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mChildThreadDelete = PreferenceUtil.getBoolean(this, "openChildDeleteFile", true);
    }

    private void initTitleBar() {
        View viewRef = findViewById(R.id.view_title_bar_ref);
        TitleBarViewController titleBarViewController = new TitleBarViewController(viewRef);
        titleBarViewController.title.setText("手动添加检查项");
        titleBarViewController.ll_back.setVisibility(View.VISIBLE);
        // Back only tracks the click and finishes; unlike a successful edit, it sets no result.
        titleBarViewController.ll_back.setOnClickListener(v -> {
            SensorBuryData.trackClickElement("create_project_back_click", "/onlineCheck", "上检页 - 手建项目 - 返回", "");
            finishTransparent();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        setTitleBarColor(titleBarViewController.status_bar, R.color.th_color_white);
    }

    private void initView() {
        et_check_project_title = findViewById(R.id.et_check_project_title);
        et_check_project_result = findViewById(R.id.et_check_project_result);
        et_check_project_suggestion = findViewById(R.id.et_check_project_suggestion);
        //判断标题长度
        et_check_project_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only warns: the toast fires on each change while the length is at or above 15,
                // and the text is left as it is.
                String content = et_check_project_title.getText().toString();
                if (content.length() >= 15) {
                    showToast("检查项标题最多15个字");
                }
            }
        });
        //判断检查结果长度
        et_check_project_result.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same warning pattern, with a limit of 20 characters for the result.
                String content = et_check_project_result.getText().toString();
                if (content.length() >= 20) {
                    showToast("检查结果最多20个字");
                }
            }
        });
        //判断建议的长度
        et_check_project_suggestion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same warning pattern, with a limit of 50 characters for the suggestion.
                String content = et_check_project_suggestion.getText().toString();
                if (content.length() >= 50) {
                    showToast("处理意见最多50个字");
                }
            }
        });
        qrb_handler = findViewById(R.id.qrb_handler);
        qrb_follow = findViewById(R.id.qrb_follow);
        qrb_good_condition = findViewById(R.id.qrb_good_condition);
        ll_phone_num = findViewById(R.id.ll_phone_num);
        tv_photo_num = findViewById(R.id.tv_photo_num);
        // Each tag button only stores its code and then repaints all three buttons through
        // updateSelectTag, so exactly one appears selected.
        qrb_handler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTag = "URGENCY";
                updateSelectTag();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        qrb_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTag = "SUGGEST";
                updateSelectTag();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        qrb_good_condition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTag = "GOOD_CONDITION";
                updateSelectTag();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ll_phone_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickTrack("unusual_photograph_click", "异常拍照");
                // With at least one image, the preview screen opens under request code 8011 so the
                // user can manage the list; if mMainDispatch is null, the tap does nothing. With
                // no images, the camera flow starts.
                if (imgList != null && imgList.size() > 0) {
                    if (mMainDispatch != null) {
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("picList", imgList);
                        bundle.putString("checkItemName", "手动添加检查项目");
                        bundle.putBoolean("isReadOnly", false);
                        bundle.putString("baseUrl", "");
                        mMainDispatch.goOnlineCheckAbnormalPicPreviewActivity(OnlineCheckManualAddActivity.this, bundle, 8011);
                    }
                } else {
                    takePhoto();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        QMUIRoundButton qrb_confirm = findViewById(R.id.qrb_confirm);
        qrb_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order (title, result, tag, suggestion) and stop at the
                // first failure; each early return still reports the click to the Sensors helper.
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
                // The suggestion is required unless the tag is GOOD_CONDITION. For example,
                // SUGGEST with a blank suggestion shows a toast, while GOOD_CONDITION with a blank
                // one passes and sends "".
                if (!TextUtils.equals(selectTag, "GOOD_CONDITION") && et_check_project_suggestion.getText().toString().trim().length() == 0) {
                    showToast("请填写处理意见后提交");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                SensorBuryData.trackClickElement("create_project_ok_click", "/onlineCheck", "上检页 - 手建项目 - 确认", "");
                // isEdit picks the endpoint: editing also sends pkId and sets RESULT_OK on
                // success.
                if (isEdit) {
                    editDIYCheckProject();
                } else {
                    addDIYCheckProject();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_suggest_required_tag = findViewById(R.id.tv_suggest_required_tag);
        // Edit prefill: the result field takes the "prefix" extra, and the confirm label changes
        // to a save wording.
        if (isEdit) {
            et_check_project_title.setText(itemTitle);
            et_check_project_result.setText(prefix);
            et_check_project_suggestion.setText(suggestion);
            qrb_confirm.setText("确认保存");
            if (imgList != null) {
                tv_photo_num.setText("异常拍照" + imgList.size() + "张");
            } else {
                tv_photo_num.setText("异常拍照0张");
            }
            if (resultCodes != null && resultCodes.size() > 0) {
                // The scan goes in list order and compares case-insensitively, skipping null and
                // unknown entries. For example, ["foo", "suggest", "Urgency"] yields SUGGEST.
                for (int i = 0; i < resultCodes.size(); i++) {
                    if (resultCodes.get(i) != null) {
                        LogUtil.i("标签 " + resultCodes.get(i));
                        if ("Urgency".equalsIgnoreCase(resultCodes.get(i))) {
                            selectTag = "URGENCY";
                            break;
                        } else if ("GoodCondition".equalsIgnoreCase(resultCodes.get(i))) {
                            selectTag = "GOOD_CONDITION";
                            break;
                        } else if ("Suggest".equalsIgnoreCase(resultCodes.get(i))) {
                            selectTag = "SUGGEST";
                            break;
                        }
                    }
                }
                // Only repaints when a code matched, so updateSelectTag never switches on a null
                // selectTag, which would throw a NullPointerException.
                if (!TextUtils.isEmpty(selectTag)) {
                    updateSelectTag();
                }
            }
        }
    }

    private void takePhoto() {
        // Asks for camera and storage permission; on grant it launches capture, and a denial
        // leaves the screen unchanged.
        PermissionRequestHelper.requestCameraStorage(this, new IPermissionCallBack() {

            @Override
            public void onHasPermission() {
                LogUtil.e("onHasPermission 已经相机授权");
                onCameraPermissionAllowed();
            }

            @Override
            public void onUserCancelPermission(String... deniedPermission) {
            }
        });
    }

    @Override
    protected void permissionAllowed(int permissionCode, String[] permissions) {
        // Grants delivered through the base activity's callback with code 4 also launch capture.
        if (permissionCode == 4) {
            onCameraPermissionAllowed();
        }
    }

    private void onCameraPermissionAllowed() {
        Intent intent = new Intent(getApplicationContext(), TakeCaptureActivity.class);
        intent.putExtra("name", "手动添加检查项目");
        intent.putExtra("tap", 2);
        intent.putExtra("type", 7);
        intent.putExtra("needTechId", true);
        intent.putExtra("recId", recId);
        intent.putExtra("immersive", true);
        // Passes the current count and a cap of 5 to the capture screen; with 3 images already,
        // num is 3.
        intent.putExtra("num", imgList == null ? 0 : imgList.size());
        intent.putExtra("maxValue", 5);
        // The returned photo path is handled in onActivityResult under TAKE_PHOTO, which then
        // uploads it.
        startActivityForResult(intent, TAKE_PHOTO);
    }

    private void updateSelectTag() {
        // Each case paints the chosen button in its own colour and the other two in gray, and
        // shows the "required" marker only for URGENCY and SUGGEST, matching the confirm check.
        // Callers must not pass null, since a switch on a null String throws.
        switch (selectTag) {
            case "URGENCY":
                tv_suggest_required_tag.setVisibility(View.VISIBLE);
                setQMUIButtonState(qrb_handler, R.color.text_home_num_color,
                        R.color.color_FEE3E4,
                        R.color.text_home_num_color);
                setQMUIButtonState(qrb_follow, R.color.color_BABFC6,
                        R.color.color_F6F6F7,
                        R.color.th_color_gray);
                setQMUIButtonState(qrb_good_condition, R.color.color_BABFC6,
                        R.color.color_F6F6F7,
                        R.color.th_color_gray);
                break;
            case "SUGGEST":
                tv_suggest_required_tag.setVisibility(View.VISIBLE);
                setQMUIButtonState(qrb_handler, R.color.color_BABFC6,
                        R.color.color_F6F6F7,
                        R.color.th_color_gray);
                setQMUIButtonState(qrb_follow, R.color.th_color_light_orange,
                        R.color.tip_bg,
                        R.color.th_color_light_orange);
                setQMUIButtonState(qrb_good_condition, R.color.color_BABFC6,
                        R.color.color_F6F6F7,
                        R.color.th_color_gray);
                break;
            case "GOOD_CONDITION":
                tv_suggest_required_tag.setVisibility(View.GONE);
                setQMUIButtonState(qrb_handler, R.color.color_BABFC6,
                        R.color.color_F6F6F7,
                        R.color.th_color_gray);
                setQMUIButtonState(qrb_follow, R.color.color_BABFC6,
                        R.color.color_F6F6F7,
                        R.color.th_color_gray);
                setQMUIButtonState(qrb_good_condition, R.color.th_color_light_green,
                        R.color.color_E5F7F3,
                        R.color.th_color_light_green);
                break;
            default:
                // An unknown value is reset to "", so the confirm check treats it as no selection.
                selectTag = "";
                tv_suggest_required_tag.setVisibility(View.GONE);
                setQMUIButtonState(qrb_handler, R.color.color_BABFC6,
                        R.color.color_F6F6F7,
                        R.color.th_color_gray);
                setQMUIButtonState(qrb_follow, R.color.color_BABFC6,
                        R.color.color_F6F6F7,
                        R.color.th_color_gray);
                setQMUIButtonState(qrb_good_condition, R.color.color_BABFC6,
                        R.color.color_F6F6F7,
                        R.color.th_color_gray);
                break;
        }
    }

    public void setQMUIButtonState(QMUIRoundButton qmuiRoundButton, int textColor, int backgroundColor, int strokeColor) {
        // Assumes the button's background is a QMUIRoundButtonDrawable, otherwise the cast throws;
        // it sets the fill and a 1-pixel stroke from colour state lists, then the text colour.
        QMUIRoundButtonDrawable drawable = (QMUIRoundButtonDrawable) qmuiRoundButton.getBackground();
        drawable.setBgData(ContextHolder.getContext().getResources().getColorStateList(backgroundColor));
        drawable.setStrokeData(1, ContextHolder.getContext().getResources().getColorStateList(strokeColor));
        qmuiRoundButton.setTextColor(ContextCompat.getColor(this, textColor));
    }

    /**
     * 手建检查项目
     */
    private void addDIYCheckProject() {
        // The body carries the trimmed field texts and the tag code; "images" is only added when
        // the list is non-empty, so the key is absent otherwise.
        JSONObject params = new JSONObject();
        params.put("checkId", checkId);
        params.put("checkResult", et_check_project_result.getText().toString().trim());
        params.put("checkTitle", et_check_project_title.getText().toString().trim());
        params.put("resultWordCode", selectTag);
        params.put("suggestion", et_check_project_suggestion.getText().toString().trim());
        if (imgList != null && imgList.size() > 0) {
            params.put("images", JSONArray.toJSON(imgList));
        }
        // The URL is the shop gateway host joined with a path from string resources; on success
        // the screen finishes without setting a result, and on failure it shows the server
        // message.
        THHttpPlatFormRequest request = THHttpPlatFormRequest.builder(this, LanHuGlobal.getShopGateWayHost() + getString(R.string.save_customize_check_items))
                .response(new THHttpPlatFormResponse<String>() {
                    @Override
                    public void success(String data) {
                        showToast("提交成功");
                        finishTransparent();
                    }

                    @Override
                    public void failed(int code, String message, String detail) {
                        showToast(message);
                    }
                }).build();
        request.postBody(params);
    }

    /**
     * 编辑检查项目
     */
    private void editDIYCheckProject() {
        JSONObject params = new JSONObject();
        params.put("checkId", checkId);
        // pkId identifies the existing item; apart from it, the body matches the add request.
        params.put("pkId", pkId);
        params.put("checkResult", et_check_project_result.getText().toString().trim());
        params.put("checkTitle", et_check_project_title.getText().toString().trim());
        params.put("resultWordCode", selectTag);
        params.put("suggestion", et_check_project_suggestion.getText().toString().trim());
        if (imgList != null && imgList.size() > 0) {
            params.put("images", JSONArray.toJSON(imgList));
        }
        THHttpPlatFormRequest request = THHttpPlatFormRequest.builder(this, LanHuGlobal.getShopGateWayHost() + getString(R.string.edit_customize_check_items))
                .response(new THHttpPlatFormResponse<Boolean>() {
                    @Override
                    public void success(Boolean data) {
                        showToast("编辑成功");
                        // RESULT_OK tells the launching screen that the edit was saved.
                        setResult(RESULT_OK);
                        finishTransparent();
                    }

                    @Override
                    public void failed(int code, String message, String detail) {
                        showToast(message);
                    }
                }).build();
        request.postBody(params);
    }

    //异常拍照回显图片
    @Subscribe
    public void onErrorImgChange(BaseEvent baseEvent) {
        // Receives every BaseEvent posted on the default bus while registered; it creates the list
        // if it is null, appends getMsg(), and refreshes the photo count.
        if (imgList == null) {
            imgList = new ArrayList<>();
        }
        imgList.add(baseEvent.getMsg());
        tv_photo_num.setText("异常拍照" + imgList.size() + "张");
    }

    InputMethodManager imm;

    /**
     * 上传图片，完成后删除本地文件
     */
    private void uploadImgs(final String localUrl) {
        // Uploads a single local photo; the returned "imageUrl" is appended only when it is
        // non-empty, so a response without it leaves the count unchanged.
        new SinglePicUploadUtil(this, localUrl,
                3, new SinglePicUploadUtil.onPicUploadListener() {
            @Override
            public void onUploadCompleted(org.json.JSONObject imgInfo) {
                String imgUrl = imgInfo.optString("imageUrl");
                if (!TextUtils.isEmpty(imgUrl)) {
                    LogUtil.i("imgUrl " + imgUrl);
                    if (imgList == null) {
                        imgList = new ArrayList<>();
                    }
                    imgList.add(imgUrl);
                    tv_photo_num.setText("异常拍照" + imgList.size() + "张");
                }
                // The local file is deleted after both success and failure, and the flag read in
                // onCreate picks worker-thread or inline deletion.
                if (mChildThreadDelete) {
                    FileUtils.deleteFileInWorkerThread(localUrl, null);
                } else {
                    FileUtils.deleteFile(localUrl);
                }
            }

            @Override
            public void onUploadFailed(String message) {
                showToast(message);
                if (mChildThreadDelete) {
                    FileUtils.deleteFileInWorkerThread(localUrl, null);
                } else {
                    FileUtils.deleteFile(localUrl);
                }
            }
        }).uploadPic();
    }

    @Override
    public void onPause() {
        // Hides the soft keyboard from the focused view before pausing, so it does not stay open
        // over the next screen.
        if (imm.isActive() && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored entirely.
        if (resultCode == RESULT_OK) {
            if (requestCode == 8011) {
                Bundle bundle = data.getExtras();
                // The preview's list replaces imgList wholesale, deletions included; if it returns
                // no list, imgList becomes null and the label keeps its old count.
                imgList = bundle.getStringArrayList("picList");
                if (imgList != null) {
                    tv_photo_num.setText("异常拍照" + imgList.size() + "张");
                }
            } else if (requestCode == TAKE_PHOTO) {
                // An empty photo path shows a failure toast; otherwise the upload runs, and any
                // exception thrown while starting it is logged and reported when the usability
                // dispatcher exists.
                String image_path = data.getStringExtra("photo_path");
                if (!TextUtils.isEmpty(image_path)) {
                    try {
                        uploadImgs(image_path);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                            THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
                        }
                    }
                } else {
                    showToast("拍照失败");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so no more BaseEvents reach this activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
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
