/*
 * Selection state and text values for one pre-check option.
 */
package com.dortemex.android.business.checkcar.wash.model;

import java.util.ArrayList;
import java.util.List;

public class CarWashPreCheckOptionModel {
    private boolean chosen=false;
    //是否需要拍照
    private boolean needPhoto=false;
    private String optionSv=null;
    private String optionContent=null;
    private String optionType=null;
    /**
     * Starts empty, not null, while the other object fields start null.
     */
    private List<String> resultWords=new ArrayList<>();
    private String textValue=null;

}
