/*
 * Base screen for a signature pad: it opens full screen with one of two layouts, binds the shared
 * views and sends taps to overridable hooks. A save tap asks for storage permission, then save()
 * turns the drawn signature into a JPEG on a pool thread, compresses it in place and uploads it
 * from the UI thread. Upload progress, success and failure go to protected hooks that subclasses
 * fill in, and the subclass also picks the layout. A Home-key listener runs from listener setup
 * until onDestroy, which also drops the pending save task from the pool.
 */
package com.dortemex.android.business.base.signboard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.R;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack;
import com.dortemex.android.lib.picture.compress.PicCompressUtil;
import com.dortemex.android.lib.util.BitmapUtil;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.android.HomeListener;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.manager.ThreadPoolManager;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.widget.jk.text.JKRoundTextView;
import com.dortemex.android.lib.widget.textview.ButtonBgUi;
import com.dortemex.android.lib.widget.view.PaintViewV2;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.hepler.TuHuUpload;
import com.dortemex.android.platform.upload.model.UploadResultResponse;

/**
 * 签字板基础Activity：签名后保存为图片并上传
 */

public abstract class TuhuBaseSignActivity extends TuhuShopBaseActivity implements ISignActionDispatch {

    /**
     * Layout choice made by subclasses; each constant carries the id of its layout resource,
     * though onCreate compares the constant itself and uses the resource ids directly.
     */
    public enum LayoutType {
        NORMAL(R.layout.business_base_signboard_layout_sign),
        SPECIAL(R.layout.business_base_signboard_layout_sign2);

        int type;

        LayoutType(int type) {
            this.type = type;
        }
    }

    // 返回键
    protected ImageView back;
    // 已选按钮
    protected ImageView iv_select;
    // 清除签名	清除按钮
    protected ButtonBgUi clear;

    // 标题
    protected TextView tv_title;

    protected TextView tv_name;
    // 保存	工单确认	完工签字
    protected JKRoundTextView save;

    protected LinearLayout ll_count;

    // 查看详情
    protected TextView tv_detail;

    protected TextView tv_tip, tv_tip2;

    protected TextView tv_confirm_num;

    protected View tv_confirm_num_flag;
    // 异常项，待确认项，关注项
    protected TextView tv_abnormal_count, tv_uncheck_count, tv_attention_count;

    protected View tv_abnormal_count_flag, tv_uncheck_count_flag, tv_attention_count_flag;

    protected TextView tire_storage_tag;

    // 最上面显示提示公告的布局
    protected LinearLayout ll_notice;

    // 最上面显示提示公告的内容
    protected TextView tv_notice_text, tv_notice_icon;

    // 最上面显示提示公告进入详情
    protected TextView tv_notice_go_detail;

    protected RelativeLayout rl_relative_layout;

    protected PaintViewV2 mPaintView;

    protected ImageView iv_sign;

    protected RecyclerView recyclerView;

    protected View ll_detail_layout;

    protected String mSignatureUrl;

    protected TextView tv_money;

    /**
     * Bitmap taken from the paint view on the UI thread in save() and then read by the pool task
     * that writes the JPEG.
     */
    private Bitmap bitmap;

    protected View ll_confirm_offer_tips;

    protected TextView tv_confirm_offer_tips;

    /**
     * Save task kept so onDestroy can pull it from the thread pool if it has not run yet.
     */
    private Runnable mRunnable;

    /**
     * Set to true when the Home key is pressed or long-pressed on this screen.
     */
    private boolean hasLeave;


    /**
     * Decides which layout onCreate inflates: NORMAL gives the first signboard layout, any other
     * value the second.
     */
    protected abstract LayoutType getLayoutType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title removal and full-screen flags are set before setContentView; a failure here is
        // logged and reported to the usability tracker, when that service is registered, instead
        // of stopping the screen.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
            if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
            }
        }
        if (getLayoutType() == LayoutType.NORMAL) {
            setContentView(R.layout.business_base_signboard_layout_sign);
        } else {
            setContentView(R.layout.business_base_signboard_layout_sign2);
        }
        // The order matters: getData runs before any view is bound, so subclasses can load their
        // input first, and initListener needs the views found by initView. An exception in one
        // step skips all the steps after it, and it is only reported.
        try {
            getData();
            initView();
            initListener();
            initLogic();
            buryData();
        } catch (Exception e) {
            e.printStackTrace();
            if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
            }
        }
    }

    /**
     * Hook called last in onCreate setup; empty here.
     */
    protected void buryData() {

    }

    /**
     * Hook called after listeners are wired, so subclasses can fill the bound views; empty here.
     */
    protected void initLogic() {

    }

    /**
     * Hook called before views are bound; empty here.
     */
    protected void getData() {

    }

    private HomeListener mHomeListener;

    /**
     * Shows a warning toast and sets hasLeave on both short and long Home presses; the listener is
     * stopped in onDestroy.
     */
    private void initHomeListener() {
        mHomeListener = new HomeListener(this);
        mHomeListener.setOnHomeBtnPressListener(new HomeListener.OnHomeBtnPressLitener() {
            @Override
            public void onHomeBtnPress() {
                showToast("请不要按Home键离开本页面！");
                hasLeave = true;
            }

            @Override
            public void onHomeBtnLongPress() {
                showToast("请不要按Home键离开本页面！");
                hasLeave = true;
            }
        });
        mHomeListener.start();
    }

    /**
     * Binds every shared view by id. Views that a layout lacks come back null, which is why the
     * listeners below check each one before use.
     */
    private void initView() {
        recyclerView = findViewById(R.id.recyclerView);

        iv_select = findViewById(R.id.iv_select);

        tv_confirm_offer_tips = findViewById(R.id.tv_confirm_offer_tips);

        ll_detail_layout = findViewById(R.id.ll_detail_layout);

        ll_confirm_offer_tips = findViewById(R.id.ll_confirm_offer_tips);

        tv_money = (TextView) findViewById(R.id.tv_money);
        iv_sign = findViewById(R.id.iv_sign);

        back = findViewById(R.id.back);

        clear = findViewById(R.id.clear);

        save = findViewById(R.id.save);

        // The save button background takes the primary color string from SignBoardInit, parsed by
        // Color.parseColor.
        save.getDelegate().setBackgroundColor(Color.parseColor(SignBoardInit.getInstance().getPrimaryColor()));

        tv_title = findViewById(R.id.tv_title);

        tv_name = findViewById(R.id.tv_name);

        tv_confirm_num = findViewById(R.id.tv_confirm_num);

        tire_storage_tag = findViewById(R.id.tire_storage_tag);

        tv_confirm_num_flag = findViewById(R.id.tv_confirm_num_flag);

        tv_abnormal_count = findViewById(R.id.tv_abnormal_count);

        tv_uncheck_count = findViewById(R.id.tv_uncheck_count);

        tv_attention_count = findViewById(R.id.tv_attention_count);

        tv_abnormal_count_flag = findViewById(R.id.tv_abnormal_count_flag);

        tv_uncheck_count_flag = findViewById(R.id.tv_uncheck_count_flag);

        tv_attention_count_flag = findViewById(R.id.tv_attention_count_flag);

        tv_tip = findViewById(R.id.tv_tip);

        tv_tip2 = findViewById(R.id.tv_tip2);

        tv_name = findViewById(R.id.tv_name);

        ll_count = findViewById(R.id.ll_count);

        tv_detail = findViewById(R.id.tv_detail);

        // 最上面显示提示公告的布局
        ll_notice = (LinearLayout) findViewById(R.id.ll_bbsls_notice);

        // 最上面显示提示公告的内容
        tv_notice_icon = (TextView) findViewById(R.id.tv_bbsls_notice_icon);

        tv_notice_text = (TextView) findViewById(R.id.tv_bbsls_notice_text);

        // 最上面显示提示公告的进入详情
        tv_notice_go_detail = (TextView) findViewById(R.id.tv_bbsls_notice_go_detail);

        rl_relative_layout = findViewById(R.id.rl_bbslst_relative_layout);

        mPaintView = findViewById(R.id.pv_paintView_normal);

        tv_detail.setTextColor(Color.parseColor(SignBoardInit.getInstance().getPrimaryColor()));

        // Channel 0 gets one right-arrow drawable and every other channel value gets the other,
        // drawn at the end of the detail text.
        if (CheckNull.checkNotNull(tv_detail)) {
            // 按应用渠道选择箭头图标
            if (SignBoardInit.getInstance().getAppChannel() == 0) {
                tv_detail.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.drawable.business_base_signboard_icon_zq_right), null);
            } else {
                tv_detail.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.drawable.business_base_signboard_icon_lh_right), null);
            }
        }


    }

    /**
     * Each tap is forwarded to an overridable hook and then reported to Sensors Data click
     * tracking; the Home listener is started at the end.
     */
    private void initListener() {
        if (CheckNull.checkNotNull(iv_select)) {
            iv_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSelectClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        if (CheckNull.checkNotNull(tv_detail)) {
            tv_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OnClickDetail();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        if (CheckNull.checkNotNull(back)) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        if (CheckNull.checkNotNull(save)) {
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtil.i("clickSave");
                    // 防止两次连续点击
                    if (isFastClick()) {
                        LogUtil.i("click too fast，return");
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    onSaveClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        if (CheckNull.checkNotNull(clear)) {
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reset();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        if (CheckNull.checkNotNull(tv_notice_go_detail)) {
            tv_notice_go_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OnClickDetail();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        initHomeListener();
    }

    /**
     * Hook for the select icon; empty here.
     */
    protected void onSelectClick() {
        // override me
    }

    /**
     * save() only runs once storage permission is granted; if the user refuses, nothing happens
     * and the screen stays open.
     */
    protected void onSaveClick() {
        PermissionRequestHelper.requestStorage(this, new IPermissionCallBack() {
            @Override
            public void onHasPermission() {
                save();
            }

            @Override
            public void onUserCancelPermission(String... permissions) {

            }
        });
    }

    /**
     * Hook shared by the detail text and the notice "go detail" text; empty here.
     */
    protected void OnClickDetail() {
    }

    /**
     * Saving has two paths. If the existing-signature image is visible, the screen returns
     * RESULT_OK with signChange false and closes without uploading. Otherwise the paint view must
     * report a drawing, and the image goes on to a file path and then to upload.
     */
    @Override
    public void save() {
        LogUtil.i("saveSign");
        boolean hasdraw = false;
        if (CheckNull.checkNotNull(iv_sign) && iv_sign.getVisibility() == View.VISIBLE) {
            Intent intent = new Intent();
            intent.putExtra("signChange", false);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }

        if (mPaintView != null) {
            bitmap = mPaintView.getBitmap(null);
            hasdraw = mPaintView.isHasdraw();
        }

        // With no strokes the user is asked to sign and nothing is written.
        if (!hasdraw) {
            showToast("请签名");
            return;
        }

        // FileUtils builds a file path with the "arrive" name part and a .jpg suffix; an empty
        // result stops the save with a failure toast.
        final String path = FileUtils.generatePath(this, "arrive", ".jpg");

        if (TextUtils.isEmpty(path)) {
            showToast("保存图片失败");
            return;
        }
        try {
            LogUtil.i("saveSign mRunnable");
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("saveSign mRunnable run");
                    // Writes the bitmap as a JPEG at quality 100; an empty returned path means the
                    // write failed, and the failure toast is then posted to the UI thread.
                    String path1 = BitmapUtil.saveBitmapToJpeg(bitmap, path, 100);
                    if (!TextUtils.isEmpty(path1)) {

                        // Compresses the file onto the same path. If compression fails, the
                        // uncompressed JPEG at the original path is uploaded instead, so an upload
                        // is still attempted.
                        PicCompressUtil.compress(path, path, new PicCompressUtil.CompressCallBack() {
                            @Override
                            public void OnResult(boolean success, String destPicPath) {
                                LogUtil.i("signUrl = " + destPicPath);
                                String uploadPath;
                                if (success) {
                                    uploadPath = destPicPath;
                                } else {
                                    uploadPath = path;
                                }
                                // The upload starts on the UI thread because uploadSign shows the
                                // loading state before starting the transfer.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        uploadSign(uploadPath);
                                    }
                                });
                            }
                        });

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast("保存图片失败");
                            }
                        });
                        LogUtil.i("保存图片失败");
                    }
                }
            };
            ThreadPoolManager.getInstance().execute(mRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the save task from the pool and clears the field; errors from the pool are only
     * printed.
     */
    private void clearRunnable() {
        try {
            if (mRunnable != null) {
                ThreadPoolManager.getInstance().remove(mRunnable);
                mRunnable = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the existing-signature image so the next save takes the drawing path, then shows a
     * cleared, empty pad that accepts strokes.
     */
    @Override
    public void reset() {
        iv_sign.setVisibility(View.GONE);
        setProperties(View.VISIBLE, false, true, true);
    }

    protected void setPaintText(String hinttext) {
        LogUtil.i("TuhuBaseSignActivity - setPaintText: " + hinttext);
        if (mPaintView != null) {
            mPaintView.setHintText(hinttext);
        }
    }

    /**
     * Arguments go to the paint view in order: visibility, drawn flag, clear request and whether
     * drawing is allowed. Nothing happens when the layout has no paint view.
     */
    protected void setProperties(int signVisiable, boolean hasdraw, boolean clear, boolean iscandraw) {
        LogUtil.i("TuhuBaseSignActivity - setProperties start");
        if (mPaintView != null) {
            mPaintView.setVisibility(signVisiable);
            mPaintView.setHasdraw(hasdraw);
            mPaintView.clear(clear);
            mPaintView.setIscandraw(iscandraw);
        }
    }

    /**
     * Shows loading, then uploads the file as an image of the shop-order type without refreshing
     * the token. Each listener callback is passed on to the matching protected hook, and the local
     * path is passed along on success and failure.
     */
    private void uploadSign(final String path) {
        loading();
        TuHuUpload.startNotRefreshToken(path, new TuHuUpload.TuHuUploadListener() {
            @Override
            public void Progress(long current, long total) {
                uploadProgress(current, total);
            }

            @Override
            public void success(UploadResultResponse result) {
                uploadSuccess(result, path);
            }

            @Override
            public void failed(String message) {
                uploadFail(message, path);
            }
        }, UploadConfig.Type.IMG, UploadConfig.UploadBizType.shoporder);
    }

    /**
     * Hook for upload progress as bytes sent against total; empty here.
     */
    protected void uploadProgress(long current, long total) {

    }

    /**
     * Hook given the upload result and the local file path; empty here.
     */
    protected void uploadSuccess(UploadResultResponse result, String path) {

    }

    /**
     * Hook given the failure message and the local file path; empty here.
     */
    protected void uploadFail(String message, String path) {

    }

    /**
     * Stops the Home listener and removes any save task that has not run, so no new write starts
     * after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHomeListener != null) {
            mHomeListener.stop();
        }
        clearRunnable();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back-key down the screen starts finishTransparent, and the event still goes on to the
        // default handling afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finishTransparent();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The on-screen back icon closes the screen the same way as the hardware back key.
     */
    protected void onBackClick() {
        finishTransparent();
    }

}
