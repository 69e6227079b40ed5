/*
 * Process-wide singleton, created lazily through the holder class, that stores the dialog
 * processor BaseMvvmActivity uses. getiDialogProcessor returns null until setDialogProcessor is
 * called, and the setter returns this for chaining.
 */
package com.dortemex.android.lib.mvvm;

import com.dortemex.android.lib.mvvm.listener.dialog.IDialogProcessor;

/**
 * 持有全局对话框处理器的单例
 */
public class MvvmInit {
    private static class Singleton {
        public static final MvvmInit INSTANCE = new MvvmInit();
    }

    public static MvvmInit getInstance() {
        return Singleton.INSTANCE;
    }

    private IDialogProcessor iDialogProcessor;

    public MvvmInit setDialogProcessor(IDialogProcessor iDialogProcessor) {
        this.iDialogProcessor = iDialogProcessor;
        return this;
    }

    public IDialogProcessor getiDialogProcessor() {
        return iDialogProcessor;
    }
}
