/*
 * Shows a full-width media option dialog with buttons to take or pick a photo, view it, take or
 * pick a video, pick audio, and cancel. The constructor inflates the layout, finds each view and
 * wires only the cancel button. Callers attach actions through the set...Listener methods and pick
 * which buttons appear, either with the single visibility setters or with the setShowType bit
 * mask. setShowType also records the mask for getType and toggles each option together with its
 * separator line. A PermissionCancelCallback can be stored here and read back by callers.
 */
package com.dortemex.android.platform.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.uikit.dialog.THBaseDialog;
import com.dortemex.android.platform.tool.listener.DownColorTouchListener;

/**
 * 修复图片对话框
 */
public class EditPicDialogUINew extends THBaseDialog {
    public static final int PHOTO = 3;
    public static final int VIDEO = 4;
    private TextView btn_take_photo, btn_pick_photo, btn_view_photo, btn_pick_video,btn_pick_Audio,btn_take_video, btn_cancel;
    /**
     * Separator views paired with the option buttons. setShowType shows or hides each one with its
     * button so that no divider is left standing alone.
     */
    private View btn_take_photo_line, btn_pick_photo_line, btn_pick_video_line,btn_pick_Audio_line,btn_take_video_line;
    private LinearLayout ll_title;
    private TextView tv_title;
    /**
     * The last mask passed to setShowType; it stays 0 until that method is called.
     */
    private int type;

    public PermissionCancelCallback permissionCancelCallback;

    public EditPicDialogUINew(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.platform_dialog_pic_viewor_redo_dialog_new_ui);
        Window win = getWindow();
        // Clearing the decor view's padding lets the MATCH_PARENT width below reach the window
        // edges instead of stopping at any default padding.
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);

        btn_take_photo = (TextView) findViewById(R.id.btn_take_photo);
        btn_pick_photo = (TextView) findViewById(R.id.btn_pick_photo);
        btn_view_photo = (TextView) findViewById(R.id.btn_view_photo);
        btn_pick_video = (TextView) findViewById(R.id.btn_pick_video);
        btn_pick_Audio = (TextView) findViewById(R.id.btn_pick_Audio);

        btn_take_video = (TextView) findViewById(R.id.btn_take_video);
        btn_take_photo_line = findViewById(R.id.btn_take_photo_line);
        btn_pick_photo_line = findViewById(R.id.btn_pick_photo_line);

        btn_pick_video_line = findViewById(R.id.btn_pick_video_line);
        btn_pick_Audio_line = findViewById(R.id.btn_pick_Audio_line);

        btn_take_video_line = findViewById(R.id.btn_take_video_line);

        btn_cancel = (TextView) findViewById(R.id.btn_cancel);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        // Default cancel behavior. A view keeps only one click listener, so setCancelListener
        // replaces this one, and the replacement must dismiss the dialog itself if that is wanted.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // One listener instance is shared by the buttons it is set on below.
        DownColorTouchListener listner = new DownColorTouchListener();
        //重拍
        btn_take_photo.setOnTouchListener(listner);
        //重新选择图片
        btn_pick_photo.setOnTouchListener(listner);
        //浏览
        btn_view_photo.setOnTouchListener(listner);
        //选择视频
        btn_pick_video.setOnTouchListener(listner);
        //选择音频
        btn_pick_Audio.setOnTouchListener(listner);
        //取消
        btn_cancel.setOnTouchListener(listner);


    }

    /**
     * 显示标题
     */
    public void showTitle(String s) {
        tv_title.setText(s);
        ll_title.setVisibility(View.VISIBLE);
    }

    public void hideTitle() {
        ll_title.setVisibility(View.GONE);
    }

    /**
     * These visibility setters take View.VISIBLE, View.INVISIBLE or View.GONE and change only the
     * button, not its separator line, unlike setShowType.
     */
    public void setView(int visibility) {
        btn_view_photo.setVisibility(visibility);
    }

    public void setPickPhoto(int visibility) {
        btn_pick_photo.setVisibility(visibility);
    }

    public void setVideoView(int visibility) {
        btn_take_video.setVisibility(visibility);
    }

    public void setPickVideo(int visibility) {
        btn_pick_video.setVisibility(visibility);
    }

    //选择音频
    public void setPickAudio(int visibility) {
        btn_pick_Audio.setVisibility(visibility);
    }

    public void setTakePhoto(int visibility) {
        btn_take_photo.setVisibility(visibility);
    }

    /**
     * Attaches the action for the take-photo button.
     */
    public void setRedoListener(View.OnClickListener onClickListener) {
        btn_take_photo.setOnClickListener(onClickListener);
    }

    //录制视频
    public void setVideoListener(View.OnClickListener onClickListener) {
        btn_take_video.setOnClickListener(onClickListener);
    }

    //选择视频
    public void setPickVideoListener(View.OnClickListener onClickListener) {
        btn_pick_video.setOnClickListener(onClickListener);
    }

    //选择音频文件
    public void setPickAudioListener(View.OnClickListener onClickListener) {
        btn_pick_Audio.setOnClickListener(onClickListener);
    }

    public void setViewListener(View.OnClickListener onClickListener) {
        btn_view_photo.setOnClickListener(onClickListener);
    }

    public void setSelectPicListener(View.OnClickListener onClickListener) {
        btn_pick_photo.setOnClickListener(onClickListener);
    }

    /**
     * Replaces the default dismissing listener set in the constructor.
     */
    public void setCancelListener(View.OnClickListener onClickListener) {
        btn_cancel.setOnClickListener(onClickListener);
    }

    /**
     * Each bit enables one option and its separator: 1 pick photo, 2 take photo, 4 take video, 8
     * pick video, 16 pick audio. For example, type 5 (1 | 4) shows pick photo and take video and
     * hides the other three. The view and cancel buttons keep whatever visibility they had.
     */
    public void setShowType(int type) {
        this.type = type;
        btn_pick_photo.setVisibility((type & 1) == 1 ? View.VISIBLE : View.GONE);
        btn_take_photo.setVisibility((type & 2) == 2 ? View.VISIBLE : View.GONE);
        btn_take_video.setVisibility((type & 4) == 4 ? View.VISIBLE : View.GONE);
        btn_pick_video.setVisibility((type & 8) == 8 ? View.VISIBLE : View.GONE);
        btn_pick_Audio.setVisibility((type & 16) == 16 ? View.VISIBLE : View.GONE);

        btn_pick_photo_line.setVisibility((type & 1) == 1 ? View.VISIBLE : View.GONE);
        btn_take_photo_line.setVisibility((type & 2) == 2 ? View.VISIBLE : View.GONE);
        btn_take_video_line.setVisibility((type & 4) == 4 ? View.VISIBLE : View.GONE);
        btn_pick_video_line.setVisibility((type & 8) == 8 ? View.VISIBLE : View.GONE);
        btn_pick_Audio_line.setVisibility((type & 16) == 16 ? View.VISIBLE : View.GONE);
    }

    /**
     * Changes only three buttons, leaves all separator lines as they were, and does not update the
     * stored type.
     */
    public void showAlbumAndVideo() {
        btn_pick_photo.setVisibility(View.VISIBLE);
        btn_take_photo.setVisibility(View.GONE);
        btn_take_video.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the mask last given to setShowType, which can differ from the visibility the buttons
     * have after later setter calls.
     */
    public int getType() {
        return type;
    }

    /**
     * 判断取消权限申请的接口。
     */
    public interface PermissionCancelCallback {
        void permissionCancel();
    }

    public PermissionCancelCallback getPermissionCancelCallback() {
        return permissionCancelCallback;
    }

    public void setPermissionCancelCallback(PermissionCancelCallback permissionCancelCallback) {
        this.permissionCancelCallback = permissionCancelCallback;
    }


}
