/*
 * Models one photo item whose picture can be held in two forms: a legacy result string, or a newer
 * image list where the first entry's URL is the photo. setResult writes the string and mirrors it
 * into the first list entry, and clearPhoto empties both forms. getResult and getNodeName read
 * with fallbacks, so display code can use one accessor whichever form the data filled. Only the
 * first list entry is read or updated here.
 */
package com.dortemex.android.business.checkcar.takephoto.model;

import com.dortemex.android.lib.util.CheckNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ItemResultListModel implements Serializable {

    /**
     * 项目名称
     */
    private String itemName;

    private List<WorkItemImageModel> imageList;

    /**
     * 网络结果
     * 其中的图片属于旧数据结构
     */
    private String result;


    /**
     * 节点名称
     */
    private String nodeName;

    private String itemSv;


    private String nodeInputId;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemSv() {
        return itemSv;
    }

    public void setItemSv(String itemSv) {
        this.itemSv = itemSv;
    }

    public List<WorkItemImageModel> getImageList() {
        return imageList;
    }

    public void setImageList(List<WorkItemImageModel> imageList) {
        this.imageList = imageList;
    }

    /**
     * itemName wins whenever CheckNull reports it present, so setNodeName has no visible effect
     * while itemName is set.
     */
    public String getNodeName() {
        //兼容节点名
        if (CheckNull.checkNotNull(itemName)) {
            return itemName;
        } else {
            return this.nodeName;
        }
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getNodeInputId() {
        return nodeInputId;
    }

    public void setNodeInputId(String nodeInputId) {
        this.nodeInputId = nodeInputId;
    }

    /**
     * @return 是否已拍摄过新照片(有网络url地址)
     */
    public boolean hasRnPhoto() {
        // A list whose first entry is null or has no URL counts as having no new-format photo.
        if (CheckNull.checkNull(imageList) || imageList.isEmpty()) {
            return false;
        } else {
            WorkItemImageModel workItemImageModel = this.imageList.get(0);
            return workItemImageModel != null && CheckNull.checkNotNull(workItemImageModel.getUrl());
        }
    }

    /**
     * @return 是否已拍摄过旧的照片(有网络url地址)
     */
    public boolean hasLegacyPhoto() {
        return CheckNull.checkNotNull(this.result);
    }

    /**
     * @return 新照片地址
     */
    public String getRnPhotoUrl() {
        // Returns an empty string instead of null when there is no new-format photo, so callers
        // can pass the result on without a null check.
        if (!hasRnPhoto()) {
            return "";
        } else {
            WorkItemImageModel workItemImageModel = this.imageList.get(0);
            return workItemImageModel.getUrl();
        }
    }

    /**
     * @return 旧照片地址
     */
    public String getLegacyPhotoUrl() {
        if (CheckNull.checkNotNull(this.result)) {
            return this.result;
        } else {
            return "";
        }
    }

    /**
     * 兼容方法
     */
    public String getResult() {
        // Lookup order: a present legacy result wins, then the first image-list URL, then the raw
        // result field, which may be null. For example, result null with imageList [url A] returns
        // A.
        if (CheckNull.checkNotNull(result)) {
            return result;
        } else {
            if (CheckNull.checkNotNull(imageList) && !imageList.isEmpty()) {
                WorkItemImageModel workItemImageModel = this.imageList.get(0);
                if (workItemImageModel != null && CheckNull.checkNotNull(workItemImageModel.getUrl())) {
                    return workItemImageModel.getUrl();
                }
            }
            return this.result;
        }
    }

    /**
     * @param result 图片结果
     */
    public void setResult(String result) {
        // The field is set first and then the list is synced. A present value creates the list if
        // needed, then appends an entry or overwrites the first entry's URL. An absent value
        // empties the whole list, including any entries after the first.
        this.result = result;
        if (CheckNull.checkNotNull(result)) {
            if (this.imageList == null) {
                this.imageList = new ArrayList<>();
            }
            if (this.imageList.isEmpty()) {
                WorkItemImageModel model = new WorkItemImageModel();
                model.setUrl(result);
                this.imageList.add(model);
            } else {
                // A null first entry is left alone, so in that case the URL is stored only in
                // result.
                if (this.imageList.get(0) != null) {
                    this.imageList.get(0).setUrl(result);
                }
            }
        } else {
            if (this.imageList != null) {
                this.imageList.clear();
            }
        }
    }

    /**
     * 清除照片
     */
    public void clearPhoto() {
        // Gives the same end state as setResult with a null argument: result is nulled and the
        // list is emptied, while the list object itself is kept.
        this.result = null;
        if (this.imageList != null) {
            this.imageList.clear();
        }
    }

}
