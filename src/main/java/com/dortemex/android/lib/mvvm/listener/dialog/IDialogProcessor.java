package com.dortemex.android.lib.mvvm.listener.dialog;

import android.app.Activity;

import com.dortemex.android.lib.mvvm.event.DialogOperateEvent;

/**
 * The app-wide dialog maker that MvvmInit holds: BaseMvvmActivity hands it the dialogs its
 * ViewModel asks for.
 */
public interface IDialogProcessor {

    /** A notice with one button, which runs the event's positive action. */
    void showOneButtonDialog(DialogOperateEvent operateEvent);

    /** A message dialog shown over the given activity. */
    void showDialog(DialogOperateEvent operateEvent, Activity activity);
}
