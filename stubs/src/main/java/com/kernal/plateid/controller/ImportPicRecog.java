package com.kernal.plateid.controller;

import android.content.Context;

/**
 * Stand-in for the Kernal plate recognition SDK's picture recogniser
 * (com.kernal.plateid.controller.ImportPicRecog), which no registry serves. There is no recognition
 * engine here: every picture is answered, on the caller's thread, with no plate found (an empty
 * result), the engine's answer for a picture without a readable plate.
 */
public class ImportPicRecog {
    private static ImportPicRecog instance;

    public static synchronized ImportPicRecog getInstance(Context context) {
        if (instance == null) {
            instance = new ImportPicRecog();
        }
        return instance;
    }

    public void recogPicResults(String picPath, ResultCallBack callBack) {
        if (callBack != null) {
            callBack.getRecognizePlateResult(new String[0]);
        }
    }

    public interface ResultCallBack {
        void getRecognizePlateResult(String[] recogPlateResult);
    }
}
