/*
 * Provides a form for manually adding an abnormal item to a construction order, or for editing or
 * deleting an existing one. An "errorItemId" of 0 means a new item, so only the result-word groups
 * are fetched; any other id loads the item's details into the form and shows the delete button.
 * Photos and videos are captured through other activities, uploaded, and then appended both to
 * mImgList (which is sent on save) and to the grid adapter, whose last cell is an add tile of type
 * "10000". Voice input fills the tapped text field through a press-and-hold popup, gated by a
 * runtime permission request. On confirm, the form is checked, the selected result-word ids are
 * gathered, and everything is posted in one save request.
 */
package com.dortemex.android.business.checkcar.constructionorder;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.toolkit.TitleBarViewController;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.constructionorder.adapter.ConstructionItemImgAdapter;
import com.dortemex.android.business.checkcar.constructionorder.adapter.ConstructionResultWordAdapter;
import com.dortemex.android.business.checkcar.constructionorder.model.ConstructionErrorDetailModel;
import com.dortemex.android.business.checkcar.constructionorder.model.ConstructionImgVideoModel;
import com.dortemex.android.business.checkcar.constructionorder.model.ConstructionOrderImg;
import com.dortemex.android.business.checkcar.constructionorder.model.ConstructionResultGroupModel;
import com.dortemex.android.business.checkcar.constructionorder.model.ResultWordModel;
import com.dortemex.android.business.checkcar.popup.VoiceInputPopupWindow;
import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack;
import com.dortemex.android.lib.speech.text.IflyrecHelper;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.CountDownUtil;
import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.ScreenUtils;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dialog.EditPicDialog;
import com.dortemex.android.platform.dialog.handler.ProgressDialogHandler;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;
import com.dortemex.android.platform.takephoto.TakeCaptureActivity;
import com.dortemex.android.platform.tool.PreviewPicOrVideoActivity;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.hepler.SinglePicUploadUtil;
import com.dortemex.android.platform.upload.hepler.TuHuUpload;
import com.dortemex.android.platform.upload.model.UploadResultResponse;
import com.dortemex.android.platform.video.recorder.VideoConfigV2;
import com.dortemex.android.platform.video.recorder.VideoRecordActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for its own buttons and for the capture dialog's photo and video
 * buttons, and as the item click listener for both result-word lists.
 */
public class ConstructionOrderAppendActivity extends TuhuShopBaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

  /**
   * Used only as the page path in the tracking events below, never as a request address.
   */
  private final String URL = "/constructProcess/addUnusual";

  /**
   * Stays null on the add path; when set, it is the word-group source that onClick falls back to
   * if mResults is null.
   */
  private ConstructionErrorDetailModel mConstructionErrorDetailModel;
  private EditPicDialog                mSelectPicDialog;

  private Handler mHandler;

  private RecyclerView rv_media;

  /**
   * Request code for the photo capture activity, matched in onActivityResult.
   */
  private final int TAKE_PHOTO = 10001;

  private ConstructionItemImgAdapter mInquiryImgAdapter;

  private RecyclerView                rv_des_result;
  private RecyclerView                rv_idea_result;
  private ConstructionResultWordAdapter mDesResult;
  private ConstructionResultWordAdapter mIdeaResult;

  private EditText et_project_name;
  private EditText et_des;
  private EditText et_idea;

  private QMUIRoundButton qrb_cancel;
  private QMUIRoundButton qrb_delete;
  private QMUIRoundButton qrb_confirm;

  private TextView tv_num1;
  private TextView tv_num2;
  private TextView tv_num3;

  private InputMethodManager imm;

  /**
   * 0 selects add mode throughout: delete is hidden, the confirm text changes, and a different
   * tracking label is used.
   */
  private int mErrorId;//异常项id

  IflyrecHelper iflyrecHelper;
  VoiceInputPopupWindow voiceInputPopupWindow;
  /**
   * Seconds elapsed in the current voice recording; reset by startTimer and shown as mm:ss or
   * hh:mm:ss.
   */
  int time;
  private CountDownUtil        countDownUtil;
  /**
   * hasPermission becomes true only in the voice permission callback; isRequestPermission stops
   * the touch handler from asking again while a request is in flight.
   */
  private boolean              hasPermission;
  private boolean              isRequestPermission;
  private List<ConstructionResultGroupModel> mResults;

  private String projectName;//异常项目名称
  private String received;//recId

  private final int IMAGE = 1; //普通图片
  private final int VIDEO = 0;   //视频

  /**
   * Media entries in the order they were added; the grid adapter keeps one cell per entry at the
   * same index, followed by the add tile, so both lists must be changed together.
   */
  private List<ConstructionImgVideoModel> mImgList = new ArrayList<>();

  /**
   * Bottom offset for the voice popup, so it sits above the navigation bar.
   */
  private int     bottomHeight;

  /**
   * Read from preferences, defaulting to true; it decides whether uploaded local files are deleted
   * on a worker thread or on the calling thread.
   */
  private boolean mChildThreadDelete;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Set before super.onCreate so it is already in place while the base class is being created.
    pageCode = "/workProcess/addItems";
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_construction_order_add);
    mChildThreadDelete = PreferenceUtil.getBoolean(this, "openChildDeleteFile", true);
    // Failures during setup are caught and reported to the usability tracker when one is
    // registered, so the screen still opens; imm and bottomHeight are assigned after this block
    // and are therefore set either way.
    try {
      initIntentData();
      initTitleBar();
      initView();
    } catch (Exception e) {
      e.printStackTrace();
      if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
        THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
      }
    }

    imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
    bottomHeight = ScreenUtils.getNavigationBarHeight(this.getApplicationContext());
  }

  private void initIntentData(){

    mErrorId  = getIntent().getIntExtra("errorItemId",0);
    projectName = getIntent().getStringExtra("projectName");
    received = getIntent().getStringExtra("recId");

  }

  private void initView() {
    tv_num1 = findViewById(R.id.tv_num1);
    tv_num2 = findViewById(R.id.tv_num2);
    tv_num3 = findViewById(R.id.tv_num3);
    initEditView();
    qrb_confirm = findViewById(R.id.qrb_confirm);
    qrb_confirm.setOnClickListener(this);
    qrb_cancel = findViewById(R.id.qrb_cancel);
    qrb_cancel.setOnClickListener(this);
    qrb_delete = findViewById(R.id.qrb_delete);
    qrb_delete.setOnClickListener(this);
    findViewById(R.id.ll_voice_input).setOnClickListener(this);
    findViewById(R.id.ll_voice_input2).setOnClickListener(this);
    findViewById(R.id.ll_voice_input3).setOnClickListener(this);

    rv_media = findViewById(R.id.rv_media);

    // Four equal cells across the screen width minus 56dp of padding; for example, a 1080px screen
    // with 56dp = 168px gives (1080 - 168) / 4 = 228px per cell.
    int imgSize = (ScreenUtils.getScreenWidth(this) - DensityUtils.dp2px(this,56)) / 4;
    mInquiryImgAdapter = new ConstructionItemImgAdapter(imgSize, true);
    // Vertical scrolling is turned off so the grid is laid out at full height inside the page's
    // own scroll view.
    rv_media.setLayoutManager(new GridLayoutManager(this, 4) {
      @Override
      public boolean canScrollVertically() {
        return false;
      }
    });
    rv_media.setAdapter(mInquiryImgAdapter);

    mInquiryImgAdapter.setNewData(getList(mImgList));
    mInquiryImgAdapter.setOnItemChildClickListener((adapter, view, position) -> {
      // The adapter cell and the mImgList entry are removed at the same position, which works only
      // because the two lists share their order; the add tile is last and has no entry in
      // mImgList.
      mInquiryImgAdapter.getData().remove(position);
      mImgList.remove(position);
      mInquiryImgAdapter.notifyItemRemoved(position);
      // 列表已满时没有添加按钮，删除后补回
      if (mInquiryImgAdapter.getData().size() == 9
          && !"10000".equals(mInquiryImgAdapter.getData().get(8).getType())) {
        mInquiryImgAdapter.getData().add(new ConstructionOrderImg("", "10000"));
        mInquiryImgAdapter.notifyDataSetChanged();
      }
    });

    // The add tile opens the capture chooser; any other cell opens the previewer at that position.
    mInquiryImgAdapter.setOnItemClickListener((adapter, view, position) -> {
      if (mInquiryImgAdapter.getData().get(position).getType().equals("10000")) {
        takePhotoOrVideo();
      } else {
        previewPic(mInquiryImgAdapter.getData(),position);
      }
    });

    rv_des_result = findViewById(R.id.rv_des_result);
    mDesResult = new ConstructionResultWordAdapter();
    LinearLayoutManager desManager = new LinearLayoutManager(this);
    desManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    rv_des_result.setLayoutManager(desManager);
    rv_des_result.setAdapter(mDesResult);
    mDesResult.setOnItemClickListener(this);

    rv_idea_result = findViewById(R.id.rv_idea_result);
    mIdeaResult = new ConstructionResultWordAdapter();
    LinearLayoutManager ideaManager = new LinearLayoutManager(this);
    ideaManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    rv_idea_result.setLayoutManager(ideaManager);
    rv_idea_result.setAdapter(mIdeaResult);
    mIdeaResult.setOnItemClickListener(this);


    // Both branches fill the two word lists: add mode fetches the lists directly, while edit mode
    // receives them inside the item detail.
    if (mErrorId == 0){

      qrb_delete.setVisibility(View.GONE);
      qrb_confirm.setText("确认添加");

      getResultWords();

    }else {

      qrb_confirm.setText("保存");

      getData();

    }
  }

  private void initEditView() {
    et_project_name = findViewById(R.id.et_project_name);
    // The counter is refreshed after every change, including programmatic setText calls, so
    // prefilled text also updates it. The tracking call fires on each of these changes too.
    et_project_name.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        SensorBuryData.trackClickElement("voiceInput_click", URL, "施工单 - 异常项 - 语音输入 - 项目", "clickElement");
        tv_num1.setText(s.toString().length() + "/100");
      }
    });
    // The text is set after the watcher is attached, so the counter reflects the prefilled name.
    if (!TextUtils.isEmpty(projectName)){
      et_project_name.setText(projectName);
    }
    et_des = findViewById(R.id.et_des);
    et_des.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        SensorBuryData.trackClickElement("voiceInput_click", URL, "施工单 - 异常项 - 语音输入 - 问题", "clickElement");
        tv_num2.setText(s.toString().length() + "/200");
      }
    });

    et_idea = findViewById(R.id.et_idea);
    et_idea.addTextChangedListener(new TextWatcher() {

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        SensorBuryData.trackClickElement("voiceInput_click", URL, "施工单 - 异常项 - 语音输入 - 建议", "clickElement");
        tv_num3.setText(s.toString().length() + "/200");
      }
    });
  }

  private void initTitleBar() {
    View titleView = findViewById(R.id.title_bar);
    TitleBarViewController mTitleView = new TitleBarViewController(titleView);
    mTitleView.title.setText("手动添加异常项");
    mTitleView.ll_back.setVisibility(View.VISIBLE);
    mTitleView.ll_back.setOnClickListener(v -> {
      finishTransparent();
      SensorsDataAutoTrackHelper.trackViewOnClick(v);
    });
    setTitleBarColor(mTitleView.status_bar, R.color.th_color_white);
  }

  /**
   * Builds the grid cells from media models. Type 1 entries use their first-frame image as the
   * displayed URL and keep the object URL as the second value; all other types show the object URL
   * directly. An empty source list still yields one cell, the add tile.
   */
  private List<ConstructionOrderImg> getList(List<ConstructionImgVideoModel> list) {
    List<ConstructionOrderImg> images = new ArrayList<>();
    for (ConstructionImgVideoModel model : list) {
      if (model.getType() == IMAGE) {
        images.add(new ConstructionOrderImg(model.getVideoFirstImageUrl(), model.getObjUrl(),String.valueOf(model.getType())));
      } else {
        images.add(new ConstructionOrderImg(model.getObjUrl(), "",String.valueOf(model.getType())));
      }
    }
    // The add tile is appended only while there are fewer than 10 media cells; with 10 entries the
    // grid has no add tile.
    if (images.size() < 10) {
      images.add(new ConstructionOrderImg("", "10000"));
    }
    return images;
  }

  /**
   * Loads the existing item for edit mode with a GET request; recId is sent only when it is
   * present.
   */
  private void getData(){
    Map<String,String> params = new HashMap<>();
    params.put("checkItemId",String.valueOf(mErrorId));
    if (CheckNull.checkNotNull(received)){
      params.put("recId",received);
    }
    THHttpPlatFormRequest.builder(this, LanHuGlobal.getShopGateWayHost() + getString(R.string.construction_error_check_item_detail))
        .loadingCanCancel(true)
        .response(new THHttpPlatFormResponse<ConstructionErrorDetailModel>() {
          @Override
          public void success(ConstructionErrorDetailModel response) {
            mConstructionErrorDetailModel = response;
            if (mConstructionErrorDetailModel != null) {
              et_project_name.setText(mConstructionErrorDetailModel.getCheckTitle());
              et_des.setText(mConstructionErrorDetailModel.getCheckResult());
              et_idea.setText(mConstructionErrorDetailModel.getSuggestion());
              // mImgList is replaced by the server's list, so later uploads and deletions act on
              // that list and are what saveErrorItem sends.
              mImgList = mConstructionErrorDetailModel.getImageList();
              mInquiryImgAdapter.setNewData(getList(mImgList));
              // Groups are routed to the description or suggestion list by their type string;
              // groups of any other type are ignored.
              for (int i = 0; i < mConstructionErrorDetailModel.getResultWordGroupList().size(); i++) {
                if (TextUtils.equals(mConstructionErrorDetailModel.getResultWordGroupList().get(i).getType(), "UserDefineItemDescribe")){
                  mDesResult.setNewData(mConstructionErrorDetailModel.getResultWordGroupList().get(i).getResultWordList());
                }else if (TextUtils.equals(mConstructionErrorDetailModel.getResultWordGroupList().get(i).getType(), "UserDefineItemSuggest")){
                  mIdeaResult.setNewData(mConstructionErrorDetailModel.getResultWordGroupList().get(i).getResultWordList());
                }
              }
            }
          }

          @Override
          public void failed(int errorCode, String errorMsg, String errorDetail) {
            showToast(errorMsg);
          }
        }).build().get(params);
  }

  /**
   * Add mode only: requests the describe and suggest word groups, keeps them in mResults for
   * reading selections on confirm, and routes each group to its list by type.
   */
  private void getResultWords(){
    JSONObject params = new JSONObject();
    List<String> type = new ArrayList<>();
    type.add("UserDefineItemDescribe");
    type.add("UserDefineItemSuggest");
    params.put("typeList",type);
    params.put("wordGroup","WORK_PROCESS");
    THHttpPlatFormRequest.builder(this, LanHuGlobal.getShopGateWayHost() + getString(R.string.construction_result_words_list))
        .response(new THHttpPlatFormResponse<List<ConstructionResultGroupModel>>() {
          @Override
          public void success(List<ConstructionResultGroupModel> response) {
            mResults = response;
            if (mResults != null) {
              for (int i = 0; i < mResults.size(); i++) {
                if (TextUtils.equals(mResults.get(i).getType(), "UserDefineItemDescribe")){
                  mDesResult.setNewData(mResults.get(i).getResultWordList());
                }else if (TextUtils.equals(mResults.get(i).getType(), "UserDefineItemSuggest")){
                  mIdeaResult.setNewData(mResults.get(i).getResultWordList());
                }
              }
            }
          }

          @Override
          public void failed(int errorCode, String errorMsg, String errorDetail) {
            showToast(errorMsg);
          }
        }).build().postBody( params);
  }

  /**
   * Deletes the current item, sending recId only when present, and closes the screen on success.
   */
  private void deleteErrorItem(){

    JSONObject params = new JSONObject();
    params.put("checkItemId",mErrorId);
    if (CheckNull.checkNotNull(received)){
      params.put("recId",received);
    }
    THHttpPlatFormRequest.builder(this,LanHuGlobal.getShopGateWayHost() + getString(R.string.construction_delete_error_check_item))
        .loadingCanCancel(true)
        .response(new THHttpPlatFormResponse<Boolean>() {
          @Override
          public void success(Boolean response) {
            showToast("删除成功");
            finishTransparent();
          }

          @Override
          public void failed(int errorCode, String errorMsg, String errorDetail) {
            showToast(errorMsg);
          }
        }).build().postBody( params);
  }

  /**
   * Posts every field together with mImgList and the selected word ids. Unlike the other requests,
   * recId is always put, even when null. On success, the screen closes 500ms after the toast.
   */
  private void saveErrorItem(List<Integer> strings){

    JSONObject params = new JSONObject();
    params.put("checkItemId",mErrorId);
    params.put("suggestion",et_idea.getText().toString());
    params.put("checkTitle",et_project_name.getText().toString());
    params.put("checkResult",et_des.getText().toString());
    params.put("imageList",mImgList);
    params.put("recId",received);
    params.put("resultWordIdList",strings);
    THHttpPlatFormRequest.builder(this,LanHuGlobal.getShopGateWayHost() + getString(R.string.construction_save_error_check_item))
        .loadingCanCancel(true)
        .response(new THHttpPlatFormResponse<Boolean>() {
          @Override
          public void success(Boolean response) {
            showToast("保存成功");
            postDelayed(() -> finishTransparent(),500L);
          }

          @Override
          public void failed(int errorCode, String errorMsg, String errorDetail) {
            showToast(errorMsg);
          }
        }).build().postBody( params);
  }

  /**
   * Uploads a captured photo. On success, the returned imageUrl is recorded as a type 0 entry, and
   * its cell is inserted just before the last cell, where the add tile is.
   */
  private void uploadImgs(String path) {
    new SinglePicUploadUtil(this, path, 3, new SinglePicUploadUtil.onPicUploadListener() {
      @Override
      public void onUploadCompleted(org.json.JSONObject json) {
        String value = json.optString("imageUrl");
        if (!TextUtils.isEmpty(value)) {
          mImgList.add(new ConstructionImgVideoModel(value,0,null));
          mInquiryImgAdapter.getData().add(mInquiryImgAdapter.getData().size() - 1, new ConstructionOrderImg(value,""));
          // After an insert, 11 cells means the grid went past its limit, so the last cell (the
          // add tile) is dropped; for example, 9 photos plus the tile plus a new photo gives 11
          // cells, then 10.
          if (mInquiryImgAdapter.getData().size() >= 11) {
            mInquiryImgAdapter.getData().remove(mInquiryImgAdapter.getData().size() - 1);
          }
          mInquiryImgAdapter.notifyDataSetChanged();
        }
        // The local capture is deleted after both success and failure, because it is never reused
        // once the upload ends.
        if (mChildThreadDelete) {
          FileUtils.deleteFileInWorkerThread(path, null);
        } else {
          FileUtils.deleteFile(path);
        }
      }

      @Override
      public void onUploadFailed(String message) {
        showToast(message);
        if (mChildThreadDelete) {
          FileUtils.deleteFileInWorkerThread(path, null);
        } else {
          FileUtils.deleteFile(path);
        }
      }
    }).uploadPic();
  }

  /**
   * 上传视频
   */
  private void uploadVideo(String path) {
    Map<String, String> header = new HashMap<>();
    try {
      header.put("file", path);
    } catch (Exception e) {
      e.printStackTrace();
      if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
        THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
      }
      return;
    }
    // The progress handler is created on first use and kept; onDestroy clears its queue.
    if (mHandler == null) {
      mHandler = new ProgressDialogHandler(new WeakReference<Activity>(ConstructionOrderAppendActivity.this));
    }
    TuHuUpload.startNotRefreshToken(path, new TuHuUpload.TuHuUploadListener() {
      @Override
      public void Progress(long current, long total) {
        LogUtil.e("Progress  current:" + current + ";total:" + total);
        Message message = Message.obtain();
        message.what = 1;
        // Progress messages use what 1, with the byte count narrowed to int in arg1; success sends
        // 3 and failure sends 2.
        message.arg1 = Long.valueOf(current).intValue();
        mHandler.sendMessage(message);
      }

      @Override
      public void success(final UploadResultResponse response) {
        mHandler.sendEmptyMessage(3);
        if (response != null) {
          // Videos are recorded as type 1, with the host plus frame path as the cover image; the
          // grid cell uses the same insert-before-tile and trim-at-11 steps as photos.
          mImgList.add( new ConstructionImgVideoModel(response.getUrl(),1,response.getDefaultHost()+response.getFrame()));
          mInquiryImgAdapter.getData().add(mInquiryImgAdapter.getData().size() - 1, new ConstructionOrderImg(response.getDefaultHost()+response.getFrame(),response.getUrl(),"1"));
          if (mInquiryImgAdapter.getData().size() >= 11) {
            mInquiryImgAdapter.getData().remove(mInquiryImgAdapter.getData().size() - 1);
          }
          mInquiryImgAdapter.notifyDataSetChanged();
        }

      }

      @Override
      public void failed(
          String response) {

        mHandler.sendEmptyMessage(2);
        showToast(response);
      }
    }, UploadConfig.Type.VIDEO);
  }
  /**
   * 选择添加方式
   */
  private void takePhotoOrVideo() {

    // The chooser is built once and reused. Its photo and video buttons call back into onClick,
    // which handles btn_take_photo and btn_take_video.
    if (mSelectPicDialog == null) {
      mSelectPicDialog = new EditPicDialog(this, R.style.AlertDialogStyle);
      mSelectPicDialog.hideTitle();
      mSelectPicDialog.setVideoView(View.VISIBLE);//设置视频拍摄 显示隐藏
      mSelectPicDialog.setPickPhoto(View.GONE);//设置拾取图片 显示隐藏
      mSelectPicDialog.setView(View.GONE);
      mSelectPicDialog.setRedoListener(this);
      mSelectPicDialog.setVideoListener(this);
    }
    mSelectPicDialog.show();
  }

  /**
   * 跳转到图片预览
   */
  public void previewPic(List<ConstructionOrderImg> list, int position) {
    try {
      ArrayList<ConstructionOrderImg> arrayList = new ArrayList<>();
      arrayList.addAll(list);
      // 只去掉末尾的添加按钮
      if ("10000".equals(list.get(list.size() - 1).getType())) {
        // The removal happens on the copy, so the adapter's own list keeps its add tile.
        arrayList.remove(list.size() - 1);
      }
      Intent intent = new Intent(this, PreviewPicOrVideoActivity.class);
      // The position needs no adjustment, because the tile is always last and tapping it never
      // reaches this method.
      intent.putExtra("defaultIndex", position);
      intent.putExtra("pics", arrayList);
      startActivity(intent);
      openTransparent();
    } catch (Exception e) {
      e.printStackTrace();
      if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
        THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
      }
    }
  }

  /**
   * Each call creates a new one-second counter; inputVoice stops any earlier one through
   * stopCountDown before a new recording starts.
   */
  public void startTimer() {
    time = 0;
    countDownUtil = new CountDownUtil(this, 1000);
    countDownUtil.addTimeListener(new CountDownUtil.OnCountDownListener() {
      @Override
      public void onInterval() {
        time++;
        // The tick increments time on the counter's thread, and the popup is updated on the UI
        // thread, only while the popup is showing.
        runOnUiThread(() -> {
          if (voiceInputPopupWindow != null && voiceInputPopupWindow.isShowing()) {
            voiceInputPopupWindow.updateSpeechTime(countTimer(time));
          }

        });

      }
    });
  }

  /**
   * Formats seconds as mm:ss, or as hh:mm:ss above one hour. For example, 125 gives "02:05" and
   * 3725 gives "01:02:05".
   */
  public String countTimer(int second) {
    String time;
    if (second > 3600) {
      time = formatTime(second / 3600) + ":" + formatTime((second % 3600) / 60) + ":" + formatTime(second % 60);
    } else {
      time = formatTime((second % 3600) / 60) + ":" + formatTime(second % 60);
    }
    return time;
  }

  /**
   * Pads single digits with a leading zero, so 7 becomes "07" and 42 stays "42".
   */
  public String formatTime(int t) {
    if (t < 10) {
      return "0" + t;
    }
    return String.valueOf(t);
  }


  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  /**
   * A new speech helper is made on each call and bound to the given field, so recognised text goes
   * to whichever field's voice button was tapped.
   */
  public void inputVoice(EditText editText){

      iflyrecHelper = new IflyrecHelper(getApplicationContext(), editText, "tuhu_shop");
      iflyrecHelper.initVoice(this);

    // Speech start resets the displayed time and starts counting; speech end cancels any active
    // recording and stops the counter.
    iflyrecHelper.setSpeechListener(new IflyrecHelper.SpeechListener() {
      public void onBeginOfSpeech() {
        //语音转换中
        voiceInputPopupWindow.updateSpeechTime("00:00");

        startTimer();
      }

      public void onEndOfSpeech() {
        if (iflyrecHelper.isRecording()) {
          LogUtil.i(" 取消录音 ");
          iflyrecHelper.cancelRecord();
        }
        //停止计时
        stopCountDown();
      }
    });
    // The popup and its touch handler are made once. The handler always refers to the current
    // iflyrecHelper field, so later calls for other fields are honoured.
    if (voiceInputPopupWindow == null) {
      voiceInputPopupWindow = new VoiceInputPopupWindow(this, new View.OnTouchListener() {

        // Holds the press timestamp on ACTION_DOWN and is then overwritten with the hold duration
        // on ACTION_UP.
        long pressTime = 0;
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
          //先校验录音权限
          if (!hasPermission && !isRequestPermission) {
            // Touches are consumed but ignored until the permission callback sets hasPermission,
            // so the user has to press again after granting.
            isRequestPermission = true;
            requestPermissions();
          }
          if (hasPermission) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
              LogUtil.i("按下");
              pressTime = System.currentTimeMillis();
              iflyrecHelper.setCanRecord(true);
              iflyrecHelper.startRecordTask();
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
              LogUtil.i("松手");
              pressTime = System.currentTimeMillis() - pressTime;
              // Holds shorter than 1200ms cancel the pending record task instead of keeping a
              // recording; for example, an 800ms tap records nothing.
              if (pressTime < 1200) {
                iflyrecHelper.setCanRecord(false);
                iflyrecHelper.cancelRecordTask();
              }
              if (iflyrecHelper.isRecording()) {
                LogUtil.i(" 取消录音 ");
                iflyrecHelper.cancelRecord();
              }
              if (voiceInputPopupWindow != null && voiceInputPopupWindow.isShowing()) {
                voiceInputPopupWindow.dismiss();
              }
            }
          }

          return true;
        }
      });
    }
    // Each call shows the popup again and resets its state, and stopCountDown then stops any
    // counter left from an earlier recording.
    voiceInputPopupWindow.showAtLocation((View) findViewById(R.id.scrollview), Gravity.BOTTOM, 0,bottomHeight);
    voiceInputPopupWindow.initState();
    stopCountDown();
  }
 /**
  * Stops the current counter, if one was started; safe to call before any recording.
  */
 private void stopCountDown(){
   if (countDownUtil != null){
     countDownUtil.stopAll();
   }
}

  /**
   * 获取权限字符串数组
   */
  private static String[] getVoiceInputPermissions() {
    // On API 33 and above, audio media permission replaces the broad storage pair; recording
    // permission is requested in both cases.
    if (Build.VERSION.SDK_INT >= 33) {
      return new String[]{
          Manifest.permission.RECORD_AUDIO,
          Manifest.permission.READ_MEDIA_AUDIO,
      };
    } else {
      return new String[]{
          Manifest.permission.WRITE_EXTERNAL_STORAGE,
          Manifest.permission.READ_EXTERNAL_STORAGE,
          Manifest.permission.RECORD_AUDIO,
      };
    }
  }

  /**
   * 录音、存储、读写权限
   */
  private void requestPermissions() {
    try {
      // The callbacks reset isRequestPermission so the next touch can ask again after a refusal;
      // only a grant sets hasPermission.
      PermissionRequestHelper.request(this, getVoiceInputPermissions(), 8006, "该操作需要录音、存储、读写权限", new IPermissionCallBack() {
        @Override
        public void onHasPermission() {
          // 允许权限
          isRequestPermission = false;
          hasPermission = true;

        }

        @Override
        public void onUserCancelPermission(String... permission) {
          // 拒绝权限
          isRequestPermission = false;
          LogUtil.i("onUserCancelPermission = " + JSON.toJSONString(permission));
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
      if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
        THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
      }
    }
  }

  /**
   * Hides the keyboard only when an input method is active and a view holds focus, because the
   * window token comes from the focused view.
   */
  private void hideSoftInput() {
    if (imm.isActive() && getCurrentFocus() != null) {
      imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  /**
   * Opens capture in photo-only mode with the album turned off; the result comes back under
   * TAKE_PHOTO.
   */
  private void onCameraPermissionAllowed() {
    Intent intent = new Intent(ConstructionOrderAppendActivity.this, TakeCaptureActivity.class);
    intent.putExtra("name", "手动添加异常项");
    intent.putExtra("tap", 2);
    intent.putExtra("type", 7);
    intent.putExtra("needAlbum", false);
    intent.putExtra("needTechId", false); // 拍照不需要获取techId
    startActivityForResult(intent, TAKE_PHOTO);
  }

  private void onVideoPermissionAllowed() {
    // Records for at most 10 (the configured maximum), at a bitrate of 1024×1024 and 15 fps, with
    // compression on; the result comes back under request code 9001.
    VideoRecordActivity.goVideoRecorder(ConstructionOrderAppendActivity.this, 9001, new VideoConfigV2.Builder()
        .setRecordMaxTime(10)//录制最大时长
        .setBitRate(1048576)//视频码率
        .setFrameRate(15)//视频帧率
        .setCachePath("arrive")
        .setNeedCompress(true)//是否需要进行视频压缩
        .build());
  }

  @Override
  public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    // Single choice within a list: every word in the tapped adapter is cleared, and only the
    // tapped one is checked.
    List<ResultWordModel> data = adapter.getData();
    for(ResultWordModel model : data){
      model.setChecked(false);
    }
    data.get(position).setChecked(true);
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onClick(View v) {
    // Every branch falls through to the auto-track call at the end, so all handled clicks are
    // reported.
    int i = v.getId();
    if (i == R.id.ll_voice_input) {
      inputVoice(et_project_name);

    } else if (i == R.id.ll_voice_input2) {
      inputVoice(et_des);
    } else if (i == R.id.ll_voice_input3) {
      inputVoice(et_idea);
    } else if (i == R.id.btn_take_photo) {
      if (mSelectPicDialog != null && mSelectPicDialog.isShowing()) {
        mSelectPicDialog.dismiss();
      }
      // The chooser is dismissed first, so it does not stay open over the permission prompt or the
      // camera.
      PermissionRequestHelper.requestCameraStorage(ConstructionOrderAppendActivity.this, new IPermissionCallBack() {
        @Override
        public void onHasPermission() {
          // 允许权限
          onCameraPermissionAllowed();
        }

        @Override
        public void onUserCancelPermission(String... permission) {
          // 拒绝权限
        }
      });
    } else if (i == R.id.btn_take_video) {
      SensorBuryData.trackClickElement("video_click", URL, "施工单 - 异常项 - 视频录制", "clickElement");
      if (mSelectPicDialog != null && mSelectPicDialog.isShowing()) {
        mSelectPicDialog.dismiss();
      }
      PermissionRequestHelper.requestMedia(ConstructionOrderAppendActivity.this, new IPermissionCallBack() {
        @Override
        public void onHasPermission() {
          // 允许权限
          onVideoPermissionAllowed();
        }

        @Override
        public void onUserCancelPermission(String... permission) {
          // 拒绝权限
        }
      });
    } else if (i == R.id.qrb_confirm) {
      if (mErrorId == 0){
        SensorBuryData.trackClickElement("confirm_add_click", URL, "施工单 - 异常项 - 确认添加", "clickElement");
      }else {
        SensorBuryData.trackClickElement("confirm_add_click", URL, "施工单 - 异常项 - 保存", "clickElement");
      }
      List<Integer> resultIds = new ArrayList<>();
      boolean isSelectDes = false;
      boolean isSelectIdea = false;
      // Ids are read from the group models rather than the adapters, so a selection counts only
      // when the adapters show those same word objects. mResults is preferred; the detail model is
      // used in edit mode.
      if (mResults != null || mConstructionErrorDetailModel != null) {
        List<ConstructionResultGroupModel> list = mResults == null ? mConstructionErrorDetailModel.getResultWordGroupList() : mResults;
        for (ConstructionResultGroupModel group : list) {
          if (group != null) {
            for (ResultWordModel model :  group.getResultWordList()) {
              if (model.isChecked()) {
                resultIds.add(model.getPkId());
              }
            }
          }
        }
      }

      List<ResultWordModel> mDesResultData = mDesResult.getData();
      // A list with words requires at least one checked word, while an empty list counts as
      // satisfied, so a missing word group never blocks saving.
      if (mDesResultData.size() > 0) {
        for(ResultWordModel model : mDesResultData){
          if (model.isChecked()){
            isSelectDes = true;
            break;
          }
        }
      }else {
        isSelectDes = true;
      }


      List<ResultWordModel> mIdeaResultData = mIdeaResult.getData();
      if (mIdeaResultData.size() > 0) {
        for(ResultWordModel model : mIdeaResultData){
          if (model.isChecked()){
            isSelectIdea = true;
            break;
          }
        }
      }else {
        isSelectIdea = true;
      }

      // All three text fields must be non-empty and both word lists satisfied; otherwise nothing
      // is sent and one generic toast is shown.
      if (TextUtils.isEmpty(et_idea.getText().toString())
          || TextUtils.isEmpty(et_project_name.getText().toString())
          || TextUtils.isEmpty(et_des.getText().toString())
          || !isSelectDes
          || !isSelectIdea){
        showToast("请完成必填内容！");
      }else {
        saveErrorItem(resultIds);
      }
    } else if (i == R.id.qrb_delete) {
      SensorBuryData.trackClickElement("delete_click", URL, "施工单 - 异常项 - 删除", "clickElement");
      // No confirmation step: the delete request is sent at once.
      deleteErrorItem();
    } else if (i == R.id.qrb_cancel) {
      SensorBuryData.trackClickElement("confirm_cancel_click", URL, "施工单 - 异常项 - 取消", "clickElement");
      finishTransparent();

    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (null != mHandler) {
      // removeCallbacksAndMessages(null)摧毁所有的Callbacks和Message，后续不再执行
      mHandler.removeCallbacksAndMessages(null);
    }
  }

  @Override
  public void finish() {
    super.finish();
    // Runs after super.finish, so the keyboard is also hidden when the screen closes through any
    // finish path.
    hideSoftInput();
  }

  @Override
  protected void permissionAllowed(int requestCode, String[] permissions) {
    // 是否被批准
    isRequestPermission = false;
    // Base-class permission results: request code 4 continues to the camera and 3 to the recorder;
    // other codes only clear the in-flight flag.
    if (requestCode == 4) {
      onCameraPermissionAllowed();
    } else if (requestCode == 3) {
      onVideoPermissionAllowed();
    }
  }

  @Override
  protected void permissionDenied(int requestCode, String[] permissions) {
    super.permissionDenied(requestCode,permissions);
    // Clears the in-flight flag, so a later touch on the voice popup can request again.
    isRequestPermission = false;
  }



  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled or failed captures are ignored here without any message.
    if (resultCode == RESULT_OK) {
      // 拍照
      if (requestCode == TAKE_PHOTO) {
        // An empty photo path is reported as a capture failure, and no upload starts.
        String mPhotoUrl = data.getStringExtra("photo_path");
        if (!TextUtils.isEmpty(mPhotoUrl)) {
          try {
            uploadImgs(mPhotoUrl);
          } catch (Exception e) {
            e.printStackTrace();
            if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
              THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
            }
          }
        } else {
          showToast("拍照失败");
        }

      } else if (requestCode == 9001) {
        // Only a type matching VIDEO starts an upload; the image branch just logs the paths, and a
        // missing type (-1) does nothing.
        if (data != null) {
          //视频地址
          String videoPath = data.getStringExtra("path");
          //缩略图地址
          String imagePath = data.getStringExtra("imagePath");
          //视频或者图片0 视频 1 图片
          final int type = data.getIntExtra("type", -1);
          if (type == VIDEO) {
            LogUtil.i("视频地址：" + "\n" + videoPath + "\n" + "缩略图地址：" + imagePath);

            //需要上传视频使用下面方法
            uploadVideo(videoPath);
          } else if (type == IMAGE) {
            //图片
            LogUtil.i("图片地址：" + "\n" + imagePath);
          }

        }
      }
    }
  }

}
