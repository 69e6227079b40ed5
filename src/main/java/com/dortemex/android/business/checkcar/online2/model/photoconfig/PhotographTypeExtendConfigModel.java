/*
 * Holds the extra text and dialog content for a photograph type: click prompts and dialogs for the
 * tyre pressure, repair and tread photos and the clutch feeler photo, a blocking continue-use
 * dialog, an example-image dialog, the notice shown when the photo count reaches its maximum, and
 * example-image hints. Two nested holders carry the dialog content. DialogTextModel has only a
 * title and a body, while NeedShowDialogModel adds an image URL and click text. The nested classes
 * are static, so they can be created without an outer instance, and every class here is
 * Serializable so the whole tree can be passed as one object.
 */
package com.dortemex.android.business.checkcar.online2.model.photoconfig;

import java.io.Serializable;
import java.util.List;

public class PhotographTypeExtendConfigModel implements Serializable {

    /**
     * 胎压，补胎，胎面拍照，显示的文案信息
     */
    private String toHubAndBrakeClickText;
    /**
     * 安全维度，离合器拍照，显示的文案信息
     */
    private String toFeelerClickText;
    /**
     * 安全维度，离合器拍照，弹框显示的内容信息
     */
    private NeedShowDialogModel feelerDialog;
    /**
     * 影响安全，胎压，补胎，胎面拍照，弹框显示的内容信息
     */
    private NeedShowDialogModel toHubAndBrakeDialog;
    /**
     * 需要拦截弹框信息
     */
    private NeedShowDialogModel continuedUseDialog;
    /**
     * 范例图弹框的相关文案
     */
    private NeedShowDialogModel exampleImageDialog;
    /**
     * 达到拍照最大值时，无法继续拍照的提示数据
     * 轮胎拍照类型配置：达到拍照最大值时，无法继续拍照的提示数据
     */
    private DialogTextModel reachedMaxNumberText;
    /**
     * 范例图相关提示，目前仅轮胎拍照类型配置
     */
    private List<String> imgClickText;

    /**
     * The hub-and-brake text goes with toHubAndBrakeDialog, and the feeler text goes with
     * feelerDialog. The getters do not link them, so callers must pick the matching pair.
     */
    public String getToHubAndBrakeClickText() {
        return toHubAndBrakeClickText;
    }

    public void setToHubAndBrakeClickText(String toHubAndBrakeClickText) {
        this.toHubAndBrakeClickText = toHubAndBrakeClickText;
    }

    public String getToFeelerClickText() {
        return toFeelerClickText;
    }

    public void setToFeelerClickText(String toFeelerClickText) {
        this.toFeelerClickText = toFeelerClickText;
    }

    public NeedShowDialogModel getFeelerDialog() {
        return feelerDialog;
    }

    public void setFeelerDialog(NeedShowDialogModel feelerDialog) {
        this.feelerDialog = feelerDialog;
    }

    public NeedShowDialogModel getToHubAndBrakeDialog() {
        return toHubAndBrakeDialog;
    }

    public void setToHubAndBrakeDialog(NeedShowDialogModel toHubAndBrakeDialog) {
        this.toHubAndBrakeDialog = toHubAndBrakeDialog;
    }

    public NeedShowDialogModel getContinuedUseDialog() {
        return continuedUseDialog;
    }

    public void setContinuedUseDialog(NeedShowDialogModel continuedUseDialog) {
        this.continuedUseDialog = continuedUseDialog;
    }

    public DialogTextModel getReachedMaxNumberText() {
        return reachedMaxNumberText;
    }

    public void setReachedMaxNumberText(DialogTextModel reachedMaxNumberText) {
        this.reachedMaxNumberText = reachedMaxNumberText;
    }

    public NeedShowDialogModel getExampleImageDialog() {
        return exampleImageDialog;
    }

    public void setExampleImageDialog(NeedShowDialogModel exampleImageDialog) {
        this.exampleImageDialog = exampleImageDialog;
    }

    /**
     * Returned as stored, not copied. Its comment limits it to the tyre photograph type.
     */
    public List<String> getImgClickText() {
        return imgClickText;
    }

    public void setImgClickText(List<String> imgClickText) {
        this.imgClickText = imgClickText;
    }

    /**
     * A title and body pair, used here only for reachedMaxNumberText. Unlike NeedShowDialogModel,
     * it has no image or click text.
     */
    static public class DialogTextModel implements Serializable {

        /**
         * 标题文案
         */
        private String titleText;
        /**
         * 内容文案
         */
        private String contentText;

        public String getTitleText() {
            return titleText;
        }

        public void setTitleText(String titleText) {
            this.titleText = titleText;
        }

        public String getContentText() {
            return contentText;
        }

        public void setContentText(String contentText) {
            this.contentText = contentText;
        }
    }

    /**
     * Fuller dialog content, used for the feeler, hub-and-brake, continue-use and example-image
     * dialogs. Any field may be null, so code that builds a dialog from it must cope with a
     * missing image, title or click text.
     */
    static public class NeedShowDialogModel implements Serializable {
        /**
         * 文案图片
         */
        private String imgUrl;
        /**
         * 点击文案
         */
        private String clickText;
        /**
         * 标题信息
         */
        private String title;
        /**
         * 内容信息
         */
        private String content;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getClickText() {
            return clickText;
        }

        public void setClickText(String clickText) {
            this.clickText = clickText;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

}
