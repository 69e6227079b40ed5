/*
 * Holds one item in mItem and redraws from it through refresh, which sets the exception text and
 * hands the abnormal images to the three-column grid. Deleting an image edits mItem, reapplies
 * options from the image markers and saves; only a successful save refreshes the page and calls
 * dataChange. Photos taken on the camera page come back as a whole replacement item, which this
 * page shows without saving again. Tapping an image opens the photo viewer, whose result is not
 * handled here.
 */
package com.dortemex.android.business.checkcar.precheck2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.precheck.helper.PreCheckHelper;
import com.dortemex.android.business.checkcar.precheck.model.PreCheckItemModel;
import com.dortemex.android.business.checkcar.precheck2.adapter.PreCheckExceptionImgAdapter;

/**
 * Edits the exception photos of one inner-check item: shows its abnormal photos, deletes one
 * (the item is saved at once), opens one in the photo viewer, or takes more with the pre-check
 * camera. Every saved change tells the pre-check pages that the data changed.
 */
public class PreCheckEditExceptionActivity extends TuhuShopBaseActivity {

    /**
     * Request code for the camera page; onActivityResult ignores every other code.
     */
    private static final int TAKE_PHOTO = 10011;

    private PreCheckItemModel mItem;
    private String mCheckId;
    private String mStepId;
    private String mRecId;
    private PreCheckExceptionImgAdapter mAdapter;

    /**
     * A null context or item starts nothing; the item goes as a Serializable extra, while the
     * camera page takes it as JSON text.
     */
    public static void startActivity(Activity context, PreCheckItemModel item, String checkId, String stepId, String recId) {
        if (context != null && item != null) {
            context.startActivity(new Intent(context, PreCheckEditExceptionActivity.class)
                    .putExtra("preCheckItem", item)
                    .putExtra("checkId", checkId)
                    .putExtra("stepId", stepId)
                    .putExtra("recId", recId));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_checkcar_activity_pre_check_edit_exception);
        mItem = (PreCheckItemModel) getIntent().getSerializableExtra("preCheckItem");
        mCheckId = getIntent().getStringExtra("checkId");
        mStepId = getIntent().getStringExtra("stepId");
        mRecId = getIntent().getStringExtra("recId");
        // Without an item the page closes before any view is wired.
        if (mItem == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_title)).setText(mItem.getDisplayName());
        findViewById(R.id.back).setOnClickListener(v -> finish());
        RecyclerView recyclerView = findViewById(R.id.rv_exception_img);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new PreCheckExceptionImgAdapter();
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.ivDelete) {
                // position is the grid index, which matches the abnormal image list set on the
                // adapter in refresh.
                mItem.removeAbnormalImgAt(position);
                mItem.applyChooseOptionsByImgMarkers();
                save();
            } else if (view.getId() == R.id.ivExcImg) {
                PreCheckViewPhotoActivity.startPreCheckCameraActivity(this, mItem, mCheckId, mStepId, mRecId, position);
            }
        });
        findViewById(R.id.btn_take_photo).setOnClickListener(v ->
                PreCheckCameraActivity.startPreCheckCameraActivity(this, mItem, mCheckId, mStepId, mRecId, TAKE_PHOTO));
        refresh();
    }

    private void refresh() {
        ((TextView) findViewById(R.id.tv_exception_desc)).setText(mItem.getExceptionDesc(3, true));
        mAdapter.setNewData(mItem.getAbnormalImgs());
    }

    private void save() {
        showLoadingView();
        // The third argument turns true once no abnormal image is left, e.g. after deleting the
        // last one; a failed save only drops the loading view.
        PreCheckHelper.Companion.getInstance().saveSingleCheck(this, mItem, !mItem.hasAbnormalImgs(), mCheckId, mStepId, () -> {
            finishLoadView();
            refresh();
            PreCheckHelper.Companion.getInstance().dataChange();
            return null;
        }, () -> {
            finishLoadView();
            return null;
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The instanceof test also covers a missing extra, since instanceof is false for null.
        if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK && data != null
                && data.getSerializableExtra("preCheckItem") instanceof PreCheckItemModel) {
            // The camera page already saved this item, so only the view and the listeners are
            // updated.
            mItem = (PreCheckItemModel) data.getSerializableExtra("preCheckItem");
            refresh();
            PreCheckHelper.Companion.getInstance().dataChange();
        }
    }
}
