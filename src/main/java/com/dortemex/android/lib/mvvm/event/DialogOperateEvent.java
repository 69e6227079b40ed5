/*
 * A mutable description of a dialog that a ViewModel builds and a screen shows. Only msg is fixed
 * at construction; the setters return this so title, button texts and actions can be chained, and
 * every field left unset stays null or false.
 */
package com.dortemex.android.lib.mvvm.event;

import android.content.DialogInterface;

/**
 * A dialog a ViewModel asks for: its message, button texts and actions. The positive action of a
 * one-button notice dismisses the dialog, and finishes the activity when posBtnNeedFinishActivity
 * is set.
 */
public class DialogOperateEvent {

    /** What a dialog button does; it gets the dialog shown. */
    public interface DialogAction {
        void onClick(DialogInterface dialog);
    }

    private String title;
    private String msg;
    private String posText;
    private String negText;
    /**
     * Starts false with the one-argument constructor; the setter can change it after construction,
     * overriding the constructor's value.
     */
    private boolean posBtnNeedFinishActivity;
    /**
     * Null unless set; the event only stores actions and never runs them itself.
     */
    private DialogAction posAction;
    private DialogAction negAction;

    public DialogOperateEvent(String msg) {
        this.msg = msg;
    }

    public DialogOperateEvent(String msg, boolean posBtnNeedFinishActivity) {
        this.msg = msg;
        this.posBtnNeedFinishActivity = posBtnNeedFinishActivity;
    }

    public String getTitle() {
        return title;
    }

    public DialogOperateEvent setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public String getPosText() {
        return posText;
    }

    public DialogOperateEvent setPosText(String posText) {
        this.posText = posText;
        return this;
    }

    public String getNegText() {
        return negText;
    }

    public DialogOperateEvent setNegText(String negText) {
        this.negText = negText;
        return this;
    }

    public boolean isPosBtnNeedFinishActivity() {
        return posBtnNeedFinishActivity;
    }

    public DialogOperateEvent setPosBtnNeedFinishActivity(boolean posBtnNeedFinishActivity) {
        this.posBtnNeedFinishActivity = posBtnNeedFinishActivity;
        return this;
    }

    public DialogAction getPosAction() {
        return posAction;
    }

    public DialogOperateEvent setPosAction(DialogAction posAction) {
        this.posAction = posAction;
        return this;
    }

    public DialogAction getNegAction() {
        return negAction;
    }

    public DialogOperateEvent setNegAction(DialogAction negAction) {
        this.negAction = negAction;
        return this;
    }
}
