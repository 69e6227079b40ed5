/*
 * Fixes the setup order of every step page: the subclass layout is inflated without attaching it,
 * then initViews gets the root view, bindListener runs next and initData runs last. Listeners can
 * therefore use views found in initViews, and data loading can count on the listeners being in
 * place. The abstract update, check, save and result methods form the interface the detail
 * activity drives on each page, and saveCheck reports completion through its saveBack callback.
 * Unless a page overrides them, updateVersionView does nothing and both version queries return
 * false.
 */
package com.dortemex.android.business.checkcar.precheck2.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortemex.android.business.base.view.fragment.BaseFragment;
import com.dortemex.android.business.checkcar.precheck.model.PreCheckItemModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * One step page of the pre-check detail (customer description, watch face, inner and exterior
 * checks): it inflates getLayoutId, then runs initViews, bindListener and initData once the view
 * exists. PreCheckDetailActivity hands each page its item, saves it and passes photo results on.
 * Pages without old and new versions keep the defaults of the version switch.
 */
public abstract class PreCheckBaseFragment extends BaseFragment {

    protected abstract int getLayoutId();

    protected abstract void initViews(Context context, View root);

    protected abstract void bindListener();

    protected abstract void initData();

    public abstract void updateItemContent(PreCheckItemModel itemModel, String stepId, String checkId, String recId);

    /**
     * Both update overloads are abstract, so every page implements the plate-region variant even
     * if it ignores that value.
     */
    public abstract void updateItemContent(PreCheckItemModel itemModel, String stepId, String checkId, String recId, String plateNoRegion);

    public abstract void checkContent();

    public abstract void saveCheck(String checkId, String stepId, String recId, Function0<Unit> saveBack);

    public abstract void onResult(int requestCode, int resultCode, Intent data);

    public void updateVersionView() {
    }

    public boolean getCanChangeVersion() {
        return false;
    }

    public boolean getIsNewVersion() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(getContext(), view);
        bindListener();
        initData();
    }
}
