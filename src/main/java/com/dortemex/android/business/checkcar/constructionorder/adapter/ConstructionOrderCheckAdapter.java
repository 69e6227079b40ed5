/*
 * Binds each construction-step row: a 1-based step number, the step name, a description followed
 * by an attention note in a second color, a nested list of options, a nested photo list, and a
 * 200-character text box with a voice-input button. Choosing an option or editing the text changes
 * the step's model in place, then asks the IConstructionOrderOperation to re-check completion and
 * submit state. The click and text callbacks call that operation without a null check, so
 * setOperation must run before the user interacts with the list. The checked option's check type
 * decides whether the photo list or the text area is shown.
 */
package com.dortemex.android.business.checkcar.constructionorder.adapter;

import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.constructionorder.inter.IConstructionOrderOperation;
import com.dortemex.android.business.checkcar.constructionorder.model.ConstructionCheckOptionModel;
import com.dortemex.android.business.checkcar.constructionorder.model.ConstructionStepModel;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.android.ContextHolder;
import com.dortemex.android.lib.widget.recyclerview.Decoration;
import com.dortemex.android.lib.widget.recyclerview.XSpacesItemDecoration;

public class ConstructionOrderCheckAdapter extends BaseQuickAdapter<ConstructionStepModel, BaseViewHolder> {
    /**
     * Check-type codes compared with each option's getCheckType(); an option of any other type
     * hides both the photo list and the voice-input area.
     */
    public static final int PHOTO_VIDEO = 1;
    public static final int INPUT_VOICE = 2;
    /**
     * Shared with every nested CheckItemNeedPhotoAdapter created in convert, and used by the
     * click, voice and text callbacks; it is null until setOperation is called.
     */
    private IConstructionOrderOperation operation;

    public void setOperation(IConstructionOrderOperation operation) {
        this.operation = operation;
    }

    public ConstructionOrderCheckAdapter() {
        super(R.layout.item_construction_order_check);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ConstructionStepModel item) {
        helper.setText(R.id.tv_step, String.valueOf(helper.getAdapterPosition() + 1));
        helper.setText(R.id.tv_step_name, item.getDisplayName());
        QMUISpanTouchFixTextView span = helper.getView(R.id.span);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The color split falls at the description's length: a 10-character description with a
        // 4-character note gets the first color on characters 0 to 9 and the second on 10 to 13.
        builder.append(item.getDisplayDes())
                .append(item.getAttention());
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#6E7681")),
                0,
                item.getDisplayDes().length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#F95355")),
                item.getDisplayDes().length(),
                builder.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        span.setText(builder);
        RecyclerView recyclerView = helper.getView(R.id.rv_item_options);
        // A fresh option adapter is made on each bind, so its click listener captures this bind's
        // item and holder.
        ConstructionOptionAdapter constructionOptionAdapter = new ConstructionOptionAdapter();
        // Turning off vertical scrolling makes the nested list lay out all its rows inside the
        // item and leaves scrolling to the outer list.
        recyclerView.setLayoutManager(new LinearLayoutManager(ContextHolder.getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Outcomes of a click: an unchecked option is selected only in the first step, or when the
        // previous step is complete. Clicking in a later step whose previous step is incomplete
        // shows a toast, whether or not the option is checked. Clicking an already-checked option
        // otherwise does nothing.
        constructionOptionAdapter.setOnItemClickListener((adapter, view, position) -> {
            //第一步可以直接选中，其他步骤需要上一步施工项目全部完成才可以选中
            if (!item.getCheckSubItemList().get(position).isChecked()
                    && (helper.getAdapterPosition() == 0 || operation.judgeProjectComplete(helper.getAdapterPosition() - 1, true))) {
                // Every option is cleared before the clicked one is set, so the clicked option
                // ends up the only checked one in this step.
                for (ConstructionCheckOptionModel subItem : item.getCheckSubItemList()) {
                    subItem.setChecked(false);
                }
                item.getCheckSubItemList().get(position).setChecked(true);
                constructionOptionAdapter.notifyDataSetChanged();
                // Once the selection has changed, this step's completion is re-checked, then the
                // submit state. Rebinding the row runs convert again so initView shows the area
                // for the new option's type.
                operation.judgeProjectComplete(helper.getAdapterPosition(), true);
                operation.judgeSubmitState();
                notifyItemChanged(helper.getAdapterPosition());
            } else if (helper.getAdapterPosition() != 0 && !operation.judgeProjectComplete(helper.getAdapterPosition() - 1, true)) {
                ToastUtil.getInstance().showShort(ContextHolder.getContext(), "请完成上一步施工项目");
            }
        });
        recyclerView.setAdapter(constructionOptionAdapter);
        // Recycled views keep their decorations, so without this check the top spacing would be
        // added again on every bind.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new XSpacesItemDecoration(8.0F, Decoration.TOP));
        }
        constructionOptionAdapter.setNewData(item.getCheckSubItemList());
        CheckItemNeedPhotoAdapter checkItemNeedPhotoAdapter = new CheckItemNeedPhotoAdapter();
        // The photo adapter gets this step's position as its parent index, along with the shared
        // operation.
        checkItemNeedPhotoAdapter.setParentIndex(helper.getAdapterPosition());
        checkItemNeedPhotoAdapter.setOperation(operation);
        RecyclerView rvPhotos = helper.getView(R.id.rv_item_photos);
        rvPhotos.setLayoutManager(new LinearLayoutManager(ContextHolder.getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rvPhotos.setAdapter(checkItemNeedPhotoAdapter);
        checkItemNeedPhotoAdapter.setNewData(item.getImageGroupList());
        EditText editText = helper.getView(R.id.et_project_name);
        // A recycled row still carries the watcher of the step it showed before. It is removed
        // before this step's text is set, and this step's own watcher is added after initView, so
        // typing and voice input always reach this step and no other.
        if (editText.getTag() instanceof MyListener) {
            editText.removeTextChangedListener((MyListener) editText.getTag());
            editText.setTag(null);
        }
        helper.getView(R.id.rl_voice_input).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not when the row was bound.
                operation.inputVoice(editText, helper.getAdapterPosition());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Both areas start hidden, and initView reveals at most one of them; if no option is
        // checked, both stay hidden.
        helper.setGone(R.id.rv_item_photos, false);
        helper.setGone(R.id.rl_voice_input, false);
        initView(helper, editText, item);
        // The watcher keeps the position as it was at this bind, and uses it when it reports
        // completion.
        MyListener myListener = new MyListener(helper, item, helper.getAdapterPosition());
        editText.addTextChangedListener(myListener);
        editText.setTag(myListener);
    }

    /**
     * Colors the row's rounded background and step-number text from item.isComplete(). It then
     * finds the first checked option and shows the area that matches its type. A null editText
     * skips the text and counter reset; afterTextChanged passes null because calling setText there
     * would fire the watcher again.
     */
    private void initView(BaseViewHolder helper, EditText editText, ConstructionStepModel item) {
        QMUIRoundButtonDrawable qmuiRoundButtonDrawable = (QMUIRoundButtonDrawable) ((QMUIRoundLinearLayout) helper.getView(R.id.qrl_item)).getBackground();
        if (item.isComplete()) {
            qmuiRoundButtonDrawable.setBgData(
                    ContextCompat.getColorStateList(ContextHolder.getContext(), R.color.th_lanhu_head_colors));
            qmuiRoundButtonDrawable.setStrokeData(1,
                    ContextCompat.getColorStateList(ContextHolder.getContext(), R.color.th_lanhu_head_colors));
            helper.setTextColor(R.id.tv_step, Color.parseColor("#FFFFFF"));
        } else {
            qmuiRoundButtonDrawable.setBgData(
                    ContextCompat.getColorStateList(ContextHolder.getContext(), R.color.color_DADCE0));
            qmuiRoundButtonDrawable.setStrokeData(1,
                    ContextCompat.getColorStateList(ContextHolder.getContext(), R.color.color_DADCE0));
            helper.setTextColor(R.id.tv_step, Color.parseColor("#A3AAB4"));
        }
        // Only the first checked option counts; the loop breaks once it is found.
        for (int plus = 0; plus < item.getCheckSubItemList().size(); plus++) {
            if (item.getCheckSubItemList().get(plus).isChecked()) {
                //找到了选中了的项目
                if (item.getCheckSubItemList().get(plus).getCheckType() == INPUT_VOICE) {
                    if (editText != null) {
                        String textValue = item.getCheckSubItemList().get(plus).getTextValue();
                        // A missing value becomes an empty string, so the counter reads "0/200"
                        // instead of failing on length().
                        if (TextUtils.isEmpty(textValue)) {
                            textValue = "";
                        }
                        editText.setText(textValue);
                        helper.setText(R.id.tv_num, textValue.length() + "/200");
                    }
                    helper.setGone(R.id.rv_item_photos, false);
                    helper.setGone(R.id.rl_voice_input, true);
                } else if (item.getCheckSubItemList().get(plus).getCheckType() == PHOTO_VIDEO) {
                    helper.setGone(R.id.rv_item_photos, true);
                    helper.setGone(R.id.rl_voice_input, false);
                } else {
                    helper.setGone(R.id.rv_item_photos, false);
                    helper.setGone(R.id.rl_voice_input, false);
                }
                break;
            }
        }
    }

    /**
     * Text watcher bound to a single step. It saves edits into that step's checked voice-input
     * option and refreshes the counter, the completion state and the row style.
     */
    class MyListener implements TextWatcher {
        BaseViewHolder helper;
        ConstructionStepModel item;
        int position;

        private MyListener(BaseViewHolder helper, ConstructionStepModel item, int position) {
            this.helper = helper;
            this.item = item;
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            EditText editText = helper.getView(R.id.et_project_name);
            TextView tvNum = helper.getView(R.id.tv_num);
            // Pasting 205 characters, for example, resets the text to the first 200 and returns
            // before anything is saved.
            if (s.toString().length() > 200) {
                // setText triggers this callback again with the truncated text
                editText.setText(s.toString().substring(0, 200));
                return;
            }
            // The text is stored only when the checked option has the INPUT_VOICE type; if a photo
            // option is checked, nothing is saved.
            for (int j = 0; j < item.getCheckSubItemList().size(); j++) {
                if (item.getCheckSubItemList().get(j).isChecked()) {
                    if (item.getCheckSubItemList().get(j).getCheckType() == INPUT_VOICE) {
                        item.getCheckSubItemList().get(j).setTextValue(editText.getText().toString());
                    }
                }
            }
            tvNum.setText(s.toString().length() + "/200");
            editText.setSelection(s.toString().length());
            // Completion is re-checked for the position captured at bind time, then the submit
            // state. initView then refreshes the row's colors without touching the text.
            operation.judgeProjectComplete(position, false);
            operation.judgeSubmitState();
            initView(helper, null, item);
        }
    }
}
