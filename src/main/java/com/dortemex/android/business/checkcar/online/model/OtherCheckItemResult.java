package com.dortemex.android.business.checkcar.online.model;

import com.dortemex.android.business.checkcar.threecheck.model.XDCResultModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 检查项的其他结果：检查项的异常图片（checkItemMainId + images），蓄电池检测结果
 * （检测码 code、是否选中 hasBeChosen），以及 XDC 检测详情页回传的结果（结果词、结果值、结果条数与结果列表）。
 */
public class OtherCheckItemResult implements Serializable {
    private int checkItemMainId;
    private List<String> images;
    private String code;
    private boolean hasBeChosen;
    private List<OnlineCheckResultWordsModel> words = new ArrayList<>();
    private String result;
    private int num;
    private List<XDCResultModel> resultList;

    public int getCheckItemMainId() {
        return checkItemMainId;
    }

    public void setCheckItemMainId(int checkItemMainId) {
        this.checkItemMainId = checkItemMainId;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isHasBeChosen() {
        return hasBeChosen;
    }

    public void setHasBeChosen(boolean hasBeChosen) {
        this.hasBeChosen = hasBeChosen;
    }

    public List<OnlineCheckResultWordsModel> getWords() {
        return words;
    }

    public void setWords(List<OnlineCheckResultWordsModel> words) {
        this.words = words;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public List<XDCResultModel> getResultList() {
        return resultList;
    }

    public void setResultList(List<XDCResultModel> resultList) {
        this.resultList = resultList;
    }
}
