/*
 * Uploads the local images in a list one at a time, skipping entries that already hold network
 * URLs, and writes each returned server URL back onto its model. start runs the tool on a thread
 * pool, but run only posts FINISH, so beginUpload, the dialog and the toasts run on the thread of
 * the Handler's looper. Each upload callback starts the next image through uploadNext.
 * successedNum and uploadedNum count the results, and their difference is reported as the failure
 * count. Completion comes either straight from an upload callback when the last list position has
 * been handled, or through UploadedALL when the scan finds no local image left.
 */
package com.dortemex.android.business.base.toolkit;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.dortemex.android.lib.util.NetworkUtil;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.manager.ThreadPoolManager;
import com.dortemex.android.platform.dialog.ProgressHUD;
import com.dortemex.android.platform.tool.inter.IViewPicAbstractModel;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.hepler.TuHuUpload;
import com.dortemex.android.platform.upload.model.UploadResultResponse;

import java.util.ArrayList;

public class PicUploadTool<M extends IViewPicAbstractModel> implements Runnable {
    /**
     * Handler message codes. FINISH starts the upload, NotifyDialogMessage shows msg.obj as a
     * toast, Uploaded only dismisses the dialog, and UploadedALL dismisses it and calls
     * onUploadCompleted.
     */
    private final static int FINISH = 100;//要求开始上传
    private final static int NotifyDialogMessage = 500;//dialog 显示消息
    private final static int Uploaded = 200;//dialog 关闭
    private final static int UploadedALL = 400;//图片全部都是网络地址，无需上传

    private ProgressHUD uploadIngDialog;
    /**
     * Failures are never stored; they are always derived as uploadedNum - successedNum.
     */
    private int successedNum;//成功上传图片数
    private int uploadedNum;//已经上传的图片数量
    private ArrayList<M> imglist;
    private Activity mactivity;
    private onPicUploadListener onpicUploadListener;
    /**
     * The list position where uploadNext resumes scanning.
     */
    private int uploadingIndex;
    /**
     * 图片上传业务类型
     * 0	店内环境照
     * 1	资质照片，如有
     * 2	反馈类单据类
     */
    private int uploadType;


    public ArrayList<M> getImglist() {
        return imglist;
    }

    public void setImglist(ArrayList<M> list) {
        this.imglist = list;
    }

    public PicUploadTool(Activity activity, int uploadtype, onPicUploadListener listener) {
        uploadType = uploadtype;
        mactivity = activity;
        onpicUploadListener = listener;
        imglist = new ArrayList<>();
    }

    /**
     * The pool thread only posts a message. The real work runs where the Handler was created.
     */
    public static void start(PicUploadTool tool) {
        ThreadPoolManager.getInstance().execute(tool);
    }

    /**
     * 开始上传图片
     */
    private void beginUpload() {
        //检查网络
        if (!NetworkUtil.checkNet(mactivity)) {
            // With no network the method returns early, and the listener is never called.
            ToastUtil.getInstance().showShort(mactivity, "您的网络已断开");
            return;
        }
        /*更新UI，显示上传对话框*/
        showUploading("照片上传中...");
        //重置上传的图片数量
        successedNum = 0;
        uploadedNum = 0;
        // A null or empty list goes straight to UploadedALL, so the listener gets that list with 0
        // failures.
        if (imglist == null) {
            handler.sendEmptyMessage(UploadedALL);
        } else {
            if (imglist.size() > 0) {
                uploadingIndex = 0;
                uploadNext();
            } else if (imglist.size() == 0) {
                handler.sendEmptyMessage(UploadedALL);
            }
        }
    }

    /**
     * 上传下一张图片
     */
    private void uploadNext() {
        boolean has = false;
        // Only the first local image at or after uploadingIndex is uploaded, then the loop breaks,
        // so one upload runs at a time. Example: [net, local, net] starting at 0 skips index 0 and
        // uploads index 1.
        for (int i = uploadingIndex; i < imglist.size(); i++) {
            M in = imglist.get(i);

            // 直接使用网络图片,跳过
            if (in.isNetUrl()) {
                continue;
            }
            uploadingIndex = i;
            // bizTypeCode mapping: 0→0, 1→1, 2→2, 3→1, 4→2, and any other value →1 with a log. No
            // uploadType maps to code 3 here.
            if (uploadType == 0) {//店内环境照
                GetImageUrlNew(imglist.get(i), i, 0);
            } else if (uploadType == 1) {//资质照片，如有
                GetImageUrlNew(imglist.get(i), i, 1);
            } else if (uploadType == 2) {//反馈类单据
                GetImageUrlNew(imglist.get(i), i, 2);
            } else if (uploadType == 3) {
                GetImageUrlNew(imglist.get(i), i, 1);
            } else if (uploadType == 4) {
                GetImageUrlNew(imglist.get(i), i, 2);
            } else {
                LogUtil.e("======== uploadType 未定义 ======");
                GetImageUrlNew(imglist.get(i), i, 1);
                break;
            }
            has = true;
            break;
        }
        if (has) {
            //显示正在上传的图片的数量
            Message msg = Message.obtain();
            msg.what = NotifyDialogMessage;
            // The count is based on uploads finished, not list position. After two uploads it
            // shows "正在上传第3张" even if net images were skipped.
            msg.obj = "正在上传第" + (uploadedNum + 1) + "张";
            handler.sendMessage(msg);
        } else {//表明已经没有要上传的图片了
            // When only network images remain, completion goes through UploadedALL and reports the
            // failed uploads so far.
            handler.sendEmptyMessage(UploadedALL);
        }
    }

    @Override
    public void run() {
        handler.sendEmptyMessage(FINISH);//请求主线程执行上传图片
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the tool, which
     * decides where beginUpload and the UI calls run.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case FINISH:
                    beginUpload();
                    break;
                case NotifyDialogMessage:
                    //显示或者正在上传第2张
                    ToastUtil.getInstance().showShort(mactivity, (String) msg.obj);
                    break;
                case Uploaded:
                    dismissUploadDialog();
                    //已经上传完毕,取消dialog
                    break;
                case UploadedALL:
                    dismissUploadDialog();
                    if (onpicUploadListener != null) {
                        // A list made up only of network images reports 0 failures here.
                        onpicUploadListener.onUploadCompleted(imglist, uploadedNum - successedNum);
                    }
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Reuses one dialog and only changes its message on later calls. Nothing is shown once the
     * activity is finishing.
     */
    private void showUploading(String iofo) {
        try {
            if (uploadIngDialog == null) {
                uploadIngDialog = new ProgressHUD(mactivity, iofo);
            } else {
                uploadIngDialog.setMessage(iofo);
            }
            if (!mactivity.isFinishing()) {
                uploadIngDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissUploadDialog() {
        try {
            if (uploadIngDialog != null && uploadIngDialog.isShowing()) {
                uploadIngDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Turns bizTypeCode into the upload service type. A code outside 0 to 3 leaves type null.
     */
    private void GetImageUrlNew(M img, final int position, int bizTypeCode) {
        UploadConfig.UploadBizType type = null;
        switch (bizTypeCode) {
            case 0:
                type = UploadConfig.UploadBizType.shopimage;
                break;
            case 1:
                type = UploadConfig.UploadBizType.certificates;
                break;
            case 2:
                type = UploadConfig.UploadBizType.shopfeedback;
                break;
            case 3:
                type = UploadConfig.UploadBizType.shoporder;
                break;
        }

        // img.getUrl() is the local source path that is uploaded.
        TuHuUpload.startNotRefreshToken(
                img.getUrl()
                , new TuHuUpload.TuHuUploadListener() {
                    @Override
                    public void Progress(long totalSize, long offset) {

                    }

                    @Override
                    public void success(UploadResultResponse result) {
                        // Counted before the try, so the upload counts as done even if the later
                        // steps throw.
                        uploadedNum++;

                        try {
                            LogUtil.i("上传返回结果 " + result.getPath());

                            int p = position;
                            successedNum++;

                            String ServerLocation = result.getDefaultHost() + result.getPath();
                            LogUtil.i("上传成功 " + img.getUrl() + ", 网络地址：" + ServerLocation);
                            // 这里修改了给出的url
                            imglist.get(p).setNetUrl(ServerLocation);
                            imglist.get(p).setNetUrl(true);//表示是网络图片

                            onpicUploadListener.onUploadProgress("图片上传成功" + successedNum + "张");

                            //通知dialog 正在上传第二张图片
                            Message msg = Message.obtain();
                            msg.what = NotifyDialogMessage;
                            msg.obj = "图片上传成功" + successedNum + "张,失败" + (uploadedNum - successedNum) + "张";
                            handler.sendMessage(msg);
                            //判断上传是否完成
                            if (p == imglist.size() - 1) {
                                LogUtil.i("全部上传成功 ");
                                handler.sendEmptyMessage(Uploaded);

                                //回调，返回整个Object List
                                onpicUploadListener.onUploadCompleted(imglist, uploadedNum - successedNum);
                            }//上传完成
                            else {
                                //上传下一张
                                uploadNext();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void failed(String message) {
                        LogUtil.i("上传失败 " + img.getUrl() + ", 失败原因" + message);
                        onpicUploadListener.onUploadProgress("图片上传失败1张");
                        uploadedNum++;
                        //判断上传是否完成

                        if (position == imglist.size() - 1) {
                            handler.sendEmptyMessage(Uploaded);
                            //上传完成的回调，有错误
                            onpicUploadListener.onUploadCompleted(imglist, uploadedNum - successedNum);

                        } else {
                            //跳过失败的图片，上传下一张
                            uploadingIndex = position + 1;
                            uploadNext();
                        }
                    }
                },
                UploadConfig.Type.IMG,
                type);
    }


    /**
     * 过程回调，放在中间或者完成表示所有图片上传完毕
     * successedNum 上传成功的图片
     * NetUrl 转成网络图片list
     *
     * @param <M>
     */
    public interface onPicUploadListener<M extends IViewPicAbstractModel> {
        /**
         * Receives a short status text after each image, whether it succeeded or failed.
         */
        void onUploadProgress(String message);

        /**
         * failureNum is uploadedNum - successedNum at the moment of completion.
         */
        void onUploadCompleted(ArrayList<M> list, int failureNum);
    }
}
