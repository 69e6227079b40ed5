/*
 * Focus-gain, focus-loss and after-text-change callbacks with empty defaults, so subclasses
 * override only the events they need.
 */
package com.dortemex.android.platform.widget.group.inputeditlayout;

public abstract class EditChangedListener {

    //获得焦点
    public void onFocus(){
        
    }

    //失去焦点
    public void onLoseFocus(){

    }

    /**
     * 在输入框中文本输入完毕后回调
     * @param editorContent
     */
    public void onAfterTextChanged(String editorContent){
        
    }
}
