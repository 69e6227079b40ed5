/*
 * Shows a bottom sheet for adding check items. It fetches grouped items from the server and
 * flattens them into a left group list and a two-column right grid with a header row per group,
 * and it keeps the two lists scrolled in step. Each tap is saved at once through
 * OnlineCheckHelper.saveItem, and local checked flags and group counts change only after that save
 * reports success. setData must run before binding, since the request and every click read its
 * fields. On destroy it compares current checks against a first-load snapshot and reports ADD,
 * DELETE or NO_CHANGE to the callback.
 */
package com.dortemex.android.business.checkcar.online2.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.config.CheckCarInit;
import com.dortemex.android.business.checkcar.config.UrlManagerForOnlineCheck;
import com.dortemex.android.business.checkcar.online2.CheckCarSearchActivity;
import com.dortemex.android.business.checkcar.online2.OnlineCheckManualAddActivityV2;
import com.dortemex.android.business.checkcar.online2.adapter.LeftAdapter;
import com.dortemex.android.business.checkcar.online2.adapter.RightAdapter;
import com.dortemex.android.business.checkcar.online2.helper.OnlineCheckHelper;
import com.dortemex.android.business.checkcar.online2.inter.IGetItemListCallBack;
import com.dortemex.android.business.checkcar.online2.inter.ISelectCheckItemCallBack;
import com.dortemex.android.business.checkcar.online2.model.SelectItemModel;
import com.dortemex.android.business.checkcar.online2.repository.RepositorySelectItem;
import com.dortemex.android.business.checkcar.view.MyUtils;
import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.dialog.base.ViewHolder;
import com.dortemex.android.lib.uikit.button.THButton;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.lib.util.ScreenUtils;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.UuidUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dialog.THCommonDialog;
import com.dortemex.android.platform.dialog.THDialogHelper;
import com.dortemex.android.platform.dialog.config.MsgConfig;
import com.dortemex.android.platform.dialog.config.TitleConfig;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectCheckItemDialog extends BaseDialog {

    /**
     * Host activity from setData. The request, toasts, dialogs and the intents started from this
     * dialog all use it.
     */
    private Activity context;
    RecyclerView leftRecyclerView;
    RecyclerView rightRecyclerView;
    private LeftAdapter leftAdapter;
    private RightAdapter rightAdapter;

    /**
     * When true, unchecking a row that was checked on first load asks for confirmation first, and
     * that removal is then recorded in flagPosition.
     */
    private boolean needNotice;

    private String targetId;
    private String checkId;
    /**
     * Sent as targetType unless needAllCheckData is set, and used as the saved item type in
     * addItem and deleteItem.
     */
    private int dialogType;

    private RepositorySelectItem repositorySelectItem;


    /**
     * Offsets that give each group index i its relation ids. Content rows and their left group get
     * 100000 + i, while header and add-button rows get 10000 + i. addItem and deleteItem match a
     * right row to its left group by this id, so group 3 pairs on 100003.
     */
    private final int contentOriginalRelationId = 100000;
    private final int titleOriginalRelationId = 10000;

    /**
     * Snapshot of the right list holding each row's originalChecked. It is taken on the first load
     * and extended on each reload, and handleSelectCheckItemCallBack and the clear confirmation
     * compare against it by index.
     */
    List<SelectItemModel.ItemList> originalList;
    /**
     * 在右侧列表中被清除的原已选项位置
     */
    private List<Integer> flagPosition = new ArrayList<>();

    ISelectCheckItemCallBack selectCheckItemCallBack;

    /**
     * True until a reload from onActivityResult. It decides whether handleItemList retakes the
     * snapshot or extends it.
     */
    private boolean isFirst;
    /**
     * Raw server groups from the last response; initData and getRightItemList read them by index.
     */
    private List<SelectItemModel> selectItemModelList;

    /**
     * Builds the dialog at full width, anchored at the bottom, with a height of 550dp that is cut
     * to three quarters of a shorter screen. The caller must still call setData before showing it.
     */
    public static SelectCheckItemDialog newInstance() {
        SensorBuryData.trackShowElement("loaded_show", "/onlineCheckV2/addCheck", "添加检查项页 - 加载", "showElement");
        SelectCheckItemDialog selectCheckItemDialog = new SelectCheckItemDialog();
        Bundle mBundle = new Bundle();

        int width = WindowManager.LayoutParams.MATCH_PARENT;

        int screenHeight = ScreenUtils.getScreenHeight(UuidUtil.getApplicationContext());
        int commonHeight = DensityUtils.dip2px(550f);
        int height;
        // Division happens first, so a 1001 px screen that is shorter than 550dp gives 1001 / 4 *
        // 3 = 750 px.
        if (screenHeight < commonHeight) {
            height = screenHeight / 4 * 3;
        } else {
            height = commonHeight;
        }

        int layoutId = R.layout.business_checkcar_layout_select_check_item;
        selectCheckItemDialog.configs(width, layoutId, width, height, LayoutIndexs.Bottom, mBundle);
        return selectCheckItemDialog;
    }

    /**
     * Stores the arguments and resets isFirst, so the next load takes a fresh snapshot. recId is
     * only forwarded to the manual-add screen.
     */
    public void setData(Activity activity, int dialogType, String targetId, String checkId, String recId, boolean needAllCheckData, boolean needNotice, ISelectCheckItemCallBack selectCheckItemCallBack) {
        this.isFirst = true;
        this.context = activity;
        this.dialogType = dialogType;
        this.targetId = targetId;
        this.checkId = checkId;
        this.recId = recId;
        this.needAllCheckData = needAllCheckData;
        this.needNotice = needNotice;
        this.selectCheckItemCallBack = selectCheckItemCallBack;
    }

    /**
     * Wires search, close and confirm, then starts the item request; both lists are built only
     * when the response reaches handleItemList.
     */
    private void initViewData(ViewHolder holder) {

        RelativeLayout rl_search = holder.getView(R.id.rl_search);
        rl_search.setOnClickListener(
                v -> {
                    SensorBuryData.trackClickElement("search_click", "/onlineCheckV2/addCheck", "添加检查项页 - 搜索", "clickelement");
                    if (context != null) {
                        Intent intent = new Intent(context, CheckCarSearchActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("checkId", checkId);
                        bundle.putString("targetId", targetId);
                        bundle.putInt("targetType", dialogType);
                        bundle.putBoolean("needAllCheckData", needAllCheckData);
                        intent.putExtras(bundle);
                        // An OK result from the search screen makes onActivityResult reload the
                        // list.
                        startActivityForResult(intent, SelectCheckItemDialog.REQUEST_REFRESH);
                    }
                }
        );
        leftRecyclerView = holder.getView(R.id.rv_sort_left);
        rightRecyclerView = holder.getView(R.id.rv_sort_right);

        TextView tv_select_check_item_dialog_title = holder.getView(R.id.tv_select_check_item_dialog_title);
        tv_select_check_item_dialog_title.setText("添加检查项");

        ImageView iv_select_check_item_dialog_close = holder.getView(R.id.iv_select_check_item_dialog_close);
        iv_select_check_item_dialog_close.setOnClickListener(
                v -> {
                    SensorBuryData.trackClickElement("close_click", "/onlineCheckV2/addCheck", "添加检查项页 - 关闭", "clickelement");
                    SelectCheckItemDialog.this.dismiss();
                }
        );
        THButton btn_bclsci_confirm = holder.getView(R.id.btn_bclsci_confirm);
        // Confirm only dismisses, because each selection was already saved when tapped and the
        // outcome is reported from onDestroy.
        btn_bclsci_confirm.setOnClickListener(
                v -> {
                    SensorBuryData.trackClickElement("confirm_btn_click", "/onlineCheckV2/addCheck", "添加检查项页 - 确定", "clickelement");
                    SelectCheckItemDialog.this.dismiss();
                }
        );
        getItemList(this::handleItemList);
    }


    /**
     * Reporting here means close and confirm, which both just dismiss, reach the same report.
     */
    @Override
    public void onDestroy() {
        handleSelectCheckItemCallBack();
        super.onDestroy();
    }

    /**
     * Result flags of the comparison; only handleSelectCheckItemCallBack sets them.
     */
    private boolean hasNewItemChecked;
    private boolean hasNewItemUnChecked;

    /**
     * Walks the right list by index against originalList. A row now checked that was not
     * originally checked gives ADD at once. A row that was originally checked and is now unchecked
     * sets the DELETE flag, but the scan continues so that a later ADD still wins. A row whose
     * state matches but whose index is in flagPosition was cleared with confirmation and then
     * rechecked, so it also counts as ADD. With no such rows the result is NO_CHANGE, and nothing
     * is reported if originalList was never set.
     */
    private void handleSelectCheckItemCallBack() {
        if (CheckNull.checkNotNull(originalList)) {
            for (int i = 0; i < repositorySelectItem.getRightList().size(); i++) {
                if (repositorySelectItem.getRightList().get(i).checked != originalList.get(i).originalChecked) {
                    if (repositorySelectItem.getRightList().get(i).checked) {
                        hasNewItemChecked = true;
                        break;
                    } else {
                        hasNewItemUnChecked = true;
                    }
                } else {
                    if (flagPosition.contains(i)) {
                        hasNewItemChecked = true;
                        break;
                    }
                }
            }
            if (hasNewItemChecked) {
                selectCheckItemCallBack.onSelectCheckItemCallBack("ADD");
            } else if (hasNewItemUnChecked) {
                selectCheckItemCallBack.onSelectCheckItemCallBack("DELETE");
            } else {
                selectCheckItemCallBack.onSelectCheckItemCallBack("NO_CHANGE");
            }
        }
    }

    /**
     * Rebuilds the left group list with a fresh adapter over repositorySelectItem; handleItemList
     * calls it after every load.
     */
    private void updateLeftRecyclerView() {
        leftRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Change animations are off so that the notifyItemChanged calls from count updates redraw
        // rows in place instead of cross-fading them.
        RecyclerView.ItemAnimator itemAnimator = leftRecyclerView.getItemAnimator();
        if (itemAnimator != null) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        leftAdapter = new LeftAdapter();
        leftAdapter.setNewData(repositorySelectItem.getLeftList());
        leftAdapter.setListData(repositorySelectItem.getLeftList());
        leftRecyclerView.setAdapter(leftAdapter);
        leftAdapter.setOnItemClickListener(
                (adapter, view, position) -> onClickLeftItem(position)
        );


    }

    /**
     * Request code shared by the search and manual-add screens; an OK result from either one
     * triggers a reload.
     */
    public static final int REQUEST_REFRESH = 1001;

    /**
     * Builds the two-column right grid and its handlers. The handlers read the
     * repositorySelectItem field at click time, so after a reload they act on the new list.
     */
    private void updateRightRecyclerView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // Item rows (viewType 1) and the add button (viewType 2) take one span each, so items
            // sit two per row under a full-width header.
            @Override
            public int getSpanSize(int position) {
                // 分组标题占满一行
                return repositorySelectItem.getRightList().get(position).viewType == 0 ? 2 : 1;


            }
        });
        rightRecyclerView.setLayoutManager(gridLayoutManager);

        rightAdapter = new RightAdapter(repositorySelectItem.getRightList(), dialogType);
        rightRecyclerView.setAdapter(rightAdapter);
        rightAdapter.setOnItemClickListener(
                (adapter, view, position) -> {
                    if (CheckNull.checkNull(repositorySelectItem) || CheckNull.checkNull(repositorySelectItem.getRightList()) || CheckNull.checkNull(repositorySelectItem.getRightList().get(position)))
                        return;
                    // On an item row, an explicitly disabled item only shows the toast, whatever
                    // its state. Otherwise the tap toggles the row through deleteItem or addItem.
                    if (repositorySelectItem.getRightList().get(position).viewType == 1) {
                        final SelectItemModel.ItemList data = repositorySelectItem.getRightList().get(position);
                        if (CheckNull.checkNotNull(data.enable) && !data.enable) {
                            //点击取消必检项，toast 提示 “必检项不可取消”
                            ToastUtil.getInstance().showCommonToast(SelectCheckItemDialog.this.context, "必检项不可取消");
                            return;
                        }
                        if (repositorySelectItem.getRightList().get(position).checked) {
                            // 当前为已选状态

                            if (needNotice && originalList.get(position).originalChecked && !flagPosition.contains(position)) {
                                // Confirmation is needed only when notice is on, the row was
                                // checked on first load and it has not already been cleared once.
                                // Confirming passes recordFlag true, so the index is kept in
                                // flagPosition.
                                SensorBuryData.trackClickElement("clear_select_check_click", "/onlineCheckV2/addCheck", "添加检查项页 - 清除选择项 - 清除", "clickelement");
                                THDialogHelper.showTHDialog(SelectCheckItemDialog.this.context, null,
                                        "是否清除该选择项\n清除后该选项已编辑的内容将被清空", true,
                                        "清除该项", dialog12 -> {
                                            SensorBuryData.trackClickElement("clear_select_check_click", "/onlineCheckV2/addCheck", "添加检查项页 - 清除选择项 - 确认清除", "clickelement");
                                            deleteItem(data, position, true);
                                            dialog12.dismiss();
                                        }, "取消", dialog1 -> {
                                            SensorBuryData.trackClickElement("clear_select_check_click", "/onlineCheckV2/addCheck", "添加检查项页 - 清除选择项 - 取消", "clickelement");
                                            dialog1.dismiss();
                                        });


                            } else {
                                // Only the analytics differ by kind: type 9 is a custom item, more
                                // than one checkItemList entry is a package, and anything else is
                                // a single item. A failure while tracking is logged and reported
                                // but does not stop the removal.
                                try {
                                    if (CheckNull.checkNotNull(repositorySelectItem.getRightList().get(position).type) && repositorySelectItem.getRightList().get(position).type == 9) {
                                        //是自定义检查项
                                        SensorBuryData.trackClickElement("select_custom_check_item_click", "/onlineCheckV2/addCheck", "添加检查项页 - 选择自定义检查项 - 取消", "clickelement");
                                    } else if (CheckNull.checkNotNull(repositorySelectItem.getRightList().get(position).checkItemList) && repositorySelectItem.getRightList().get(position).checkItemList.size() > 1) {
                                        //是选择检查包
                                        SensorBuryData.trackClickElement("select_check_package_click", "/onlineCheckV2/addCheck", "添加检查项页 - 选择检查包 - 取消", "clickelement");
                                    } else {
                                        //是检查项
                                        SensorBuryData.trackClickElement("select_check_item_click", "/onlineCheckV2/addCheck", "添加检查项页 - 选择检查项 - 取消", "clickelement");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                                        THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
                                    }
                                }
                                // No confirmation was shown here, so the index is not added to
                                // flagPosition.
                                deleteItem(data, position, false);
                            }

                        } else {
                            // 当前为未选状态
                            try {
                                if (CheckNull.checkNotNull(repositorySelectItem.getRightList().get(position).type) && repositorySelectItem.getRightList().get(position).type == 9) {
                                    //是自定义检查项
                                    SensorBuryData.trackClickElement("select_custom_check_item_click", "/onlineCheckV2/addCheck", "添加检查项页 - 选择自定义检查项 - 选中", "clickelement");
                                } else if (CheckNull.checkNotNull(repositorySelectItem.getRightList().get(position).checkItemList) && repositorySelectItem.getRightList().get(position).checkItemList.size() > 1) {
                                    //是选择检查包
                                    SensorBuryData.trackClickElement("select_check_package_click", "/onlineCheckV2/addCheck", "添加检查项页 - 选择检查包 - 选中", "clickelement");
                                } else {
                                    //是检查项
                                    SensorBuryData.trackClickElement("select_check_item_click", "/onlineCheckV2/addCheck", "添加检查项页 - 选择检查项 - 选中", "clickelement");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                                    THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
                                }
                            }
                            // The row turns checked only after the save succeeds.
                            addItem(data, position);
                        }
                    } else if (repositorySelectItem.getRightList().get(position).viewType == 2) {
                        // viewType 2 is the add button that is appended only to type 9 groups. It
                        // opens the manual-add screen, and an OK result from that screen reloads
                        // the list.
                        SensorBuryData.trackClickElement("add_custom_check_click", "/onlineCheckV2/addCheck", "添加检查项页 - 添加自定义检查项", "clickelement");
                        //添加检查项按钮
                        Intent intent = new Intent(context, OnlineCheckManualAddActivityV2.class);
                        intent.putExtra("checkId", checkId);
                        intent.putExtra("recId", recId);
                        intent.putExtra("targetId", targetId);
                        // targetType is sent as a string here, unlike the int sent to the search
                        // screen.
                        intent.putExtra("targetType", dialogType + "");
                        startActivityForResult(intent, REQUEST_REFRESH);
                    }

                }
        );

        // Detail icon: shows the row's checkItemList, one entry per line, under the row's name in
        // a dialog that can be cancelled.
        rightAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.iv_other_check_item_detail) {
                //点击的是信息icon
                if (!CheckNull.checkNull(repositorySelectItem) && !CheckNull.checkNull(repositorySelectItem.getRightList()) && !CheckNull.checkNull(repositorySelectItem.getRightList().get(position))) {
                    if (!CheckNull.checkNull(repositorySelectItem.getRightList().get(position).checkItemList)) {
                        List<String> infos = repositorySelectItem.getRightList().get(position).checkItemList;
                        StringBuilder builder = new StringBuilder();
                        // A newline goes only between entries, so entries a and b become a,
                        // newline, b, with no trailing break.
                        for (int i = 0; i < infos.size(); i++) {
                            builder.append(infos.get(i));
                            if (i != infos.size() - 1) {
                                builder.append("\n");
                            }
                        }
                        //弹出提示框
                        THCommonDialog dialog = THCommonDialog.newInstance()
                                .setTitle(repositorySelectItem.getRightList().get(position).name)
                                .setMsg(builder.toString())
                                .setPositiveButton("知道了", new THCommonDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(BaseDialog dialog) {
                                        dialog.dismiss();
                                    }
                                })
                                .setCancel(true);
                        // Message and title use black text with the align codes and sizes returned
                        // below: 14 for the message and 16 for the title.
                        dialog.setMsgConfig(new MsgConfig() {
                            @Override
                            public int color() {
                                return context.getResources().getColor(R.color.th_color_black);
                            }

                            @Override
                            public int align() {
                                return 5;
                            }

                            @Override
                            public int size() {
                                return 14;
                            }

                        });
                        dialog.setTitleConfig(new TitleConfig() {
                            @Override
                            public int color() {
                                return context.getResources().getColor(R.color.th_color_black);
                            }

                            @Override
                            public int align() {
                                return 4;
                            }

                            @Override
                            public int size() {
                                return 16;
                            }

                        });
                        dialog.show();
                    }
                }

            }
        });
        // Makes the left selection follow the group whose header reaches the top of the grid.
        rightRecyclerView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        onScrollRightListScrolled();
                    }
                }
        );
    }

    private String recId;
    private boolean needAllCheckData;

    /**
     * Saves a selection with operation 1. The item type is 9 when all check data is used and
     * dialogType otherwise. Only on success is the row checked and redrawn with the checkbox id as
     * change payload, and the left group with the same relationId gains one count. A failed save
     * changes nothing locally.
     */
    private void addItem(SelectItemModel.ItemList data, int position) {
        int qualifyCheckItemType = needAllCheckData ? 9 : dialogType;
        OnlineCheckHelper.getInstance().saveItem(context, 1, data.type, data.id, data.sv, checkId, targetId, qualifyCheckItemType, recordSuccess -> {
            if (recordSuccess) {
                //修改项目状态
                repositorySelectItem.getRightList().get(position).checked = true;
                rightAdapter.setData(position, repositorySelectItem.getRightList().get(position));
                rightAdapter.notifyItemChanged(position, R.id.cb_recommend_check_item);
                //修改左侧列表选中数
                for (int i = 0; i < repositorySelectItem.getLeftList().size(); i++) {
                    if (repositorySelectItem.getLeftList().get(i).relationId == repositorySelectItem.getRightList().get(position).relationId) {
                        repositorySelectItem.getLeftList().get(i).checkCount++;
                        leftAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        });
    }


    /**
     * Mirror of addItem, using operation 0 and item type 100 when all check data is used. On
     * success it records the index in flagPosition if recordFlag is set, unchecks the row and
     * lowers the group count, never below zero. A failed save leaves the row and counts as they
     * were.
     */
    private void deleteItem(SelectItemModel.ItemList data, int position, boolean recordFlag) {
        int qualifiedCheckItemType = needAllCheckData ? 100 : dialogType;
        OnlineCheckHelper.getInstance().saveItem(
                context, 0, data.type, data.id, data.sv, checkId, targetId,
                qualifiedCheckItemType,
                recordSuccess -> {
                    if (recordSuccess) {
                        // 修改项目状态
                        if (recordFlag) {
                            if (flagPosition == null) {
                                flagPosition = new ArrayList<>();
                            }
                            flagPosition.add(position);
                        }
                        repositorySelectItem.getRightList().get(position).checked = false;
                        rightAdapter.setData(position, repositorySelectItem.getRightList().get(position));
                        rightAdapter.notifyItemChanged(position, R.id.cb_recommend_check_item);
                        for (int i = 0; i < repositorySelectItem.getLeftList().size(); i++) {
                            if (repositorySelectItem.getLeftList().get(i).relationId == repositorySelectItem.getRightList().get(position).relationId) {
                                {
                                    if (repositorySelectItem.getLeftList().get(i).checkCount > 0) {
                                        repositorySelectItem.getLeftList().get(i).checkCount--;
                                    }
                                    leftAdapter.notifyItemChanged(i);
                                    break;
                                }
                            }
                        }
                    }
                }
        );
    }


    /**
     * Highlights and centers the tapped group, then scrolls the grid so that the group's start
     * index from repositorySelectItem's index map sits at the top with offset 0. A missing map or
     * entry leaves the grid where it is.
     */
    private void onClickLeftItem(int position) {
        leftAdapter.setSelectedPosition(position);
        // 居中显示
        MyUtils.moveToMiddle(leftRecyclerView, position);

        GridLayoutManager gridLayoutManager = (GridLayoutManager) rightRecyclerView.getLayoutManager();
        if (gridLayoutManager != null) {
            Map<Integer, Integer> indexMapList = repositorySelectItem.getIndexMap();
            if (indexMapList != null) {
                Integer startIndex = indexMapList.get(position);
                if (startIndex != null) {
                    gridLayoutManager.scrollToPositionWithOffset(startIndex, 0);
                }
            }
        }
    }

    /**
     * Content rows get position -1 in getRightItemList and the add button is built with -1 too. So
     * the left list moves to a group index only when a header row is the first visible item.
     */
    private void onScrollRightListScrolled() {
        GridLayoutManager gridLayoutManager = (GridLayoutManager) rightRecyclerView.getLayoutManager();
        if (gridLayoutManager != null) {
            int mFirstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
            SelectItemModel.ItemList itemList = repositorySelectItem.getRightList().get(mFirstVisibleItemPosition);
            int groupPosition = itemList.position;
            if (groupPosition != -1) {
                //居中处理
                MyUtils.moveToMiddle(leftRecyclerView, groupPosition);
                //还要设置对应选中状态
                leftAdapter.setSelectedPosition(groupPosition);
            }
        }
    }


    /**
     * BaseDialog calls this once the layout exists; a null holder skips all setup.
     */
    @Override
    public void bindData(ViewHolder holder) {
        if (holder != null) {
            initViewData(holder);
        }
    }


    /**
     * Requests the groups with a GET and no loading indicator. A null body or a failure is
     * ignored, so the lists keep their previous contents and callBack is not called.
     */
    private void getItemList(IGetItemListCallBack callBack){
        Map<String, String> params = new HashMap<>(3);
        params.put("checkId", checkId);
        params.put("targetId", targetId);
        // 需要全量检查项数据时不传targetType
        if (!needAllCheckData) {
            params.put("targetType", dialogType + "");
        }

        // The endpoint comes from the online-check URL manager, and the same manager decides below
        // whether the swimlane header is added.
        THHttpPlatFormRequest.THHttpPlatFormRequestBuilder requestBuilder = THHttpPlatFormRequest.builder(context, ((UrlManagerForOnlineCheck) CheckCarInit.getInstance().getUrlManager(1)).getAddCheckItemList())
                .params(params)
                .loading(false)
                .response(new THHttpPlatFormResponse<List<SelectItemModel>>() {
                    @Override
                    public void success(List<SelectItemModel> selectItemModelList) {

                        if (selectItemModelList == null){
                            return;
                        }
                        callBack.onGetItemListCallBack(selectItemModelList);
                    }

                    @Override
                    public void failed(int code, String msg, String encryptedData) {
                    }
                });
        if (((UrlManagerForOnlineCheck) CheckCarInit.getInstance().getUrlManager(1)).isOpenSwimLane()) {
            requestBuilder.addHeader("orion_swimlane","zhuque-online-check");
        }
        requestBuilder.build().get();


    }


    /**
     * Flattens the groups: the right list is every group's rows in order. The left list holds one
     * SelectItemModel per non-null group, carrying its checkCount, rows, name, type and relationId
     * 100000 + i. A null group is skipped on both sides, so left indices can then differ from the
     * i used in the ids.
     */
    private void initData() {
        List<SelectItemModel> resultData = new ArrayList<>();
        List<SelectItemModel.ItemList> rightList = new ArrayList<>();
        for (int i = 0; i < selectItemModelList.size(); i++) {
            List<SelectItemModel.ItemList> itemList = getRightItemList(i);
            if (!CheckNull.checkNull(itemList)) {
                rightList.addAll(itemList);
                resultData.add(
                        new SelectItemModel(
                                selectItemModelList.get(i).checkCount,
                                itemList,
                                selectItemModelList.get(i).name,
                                selectItemModelList.get(i).type,
                                i + contentOriginalRelationId
                        )
                );
            }
        }
        repositorySelectItem = new RepositorySelectItem(resultData, rightList);
    }

    /**
     * Returns a header, then the group's items, then an add button for type 9 groups, or null for
     * a null group. The items are the server objects themselves, set in place to position -1,
     * viewType 1 and the group's content relationId. For example, type 9 group 2 with three items
     * yields five rows: a header with id 10002, items with 100002, and a button with 10002.
     */
    private List<SelectItemModel.ItemList> getRightItemList(int i) {
        if (CheckNull.checkNull(selectItemModelList.get(i))) {
            return null;
        }
        List<SelectItemModel.ItemList> tempList = new ArrayList<>();
        // 分组标题项
        tempList.add(new SelectItemModel.ItemList(i, selectItemModelList.get(i).name, 0, titleOriginalRelationId + i));
        List<SelectItemModel.ItemList> itemList = selectItemModelList.get(i).itemList;
        for (int j = 0; j < itemList.size(); j++) {
            itemList.get(j).position = -1;
            itemList.get(j).viewType = 1;
            itemList.get(j).relationId = contentOriginalRelationId + i;
            tempList.add(itemList.get(j));
        }
        if (selectItemModelList.get(i).type == 9) {
            tempList.add(new SelectItemModel.ItemList(-1, "添加检查项", 2, titleOriginalRelationId + i));
        }
        return tempList;
    }

    /**
     * On the first load the new right list itself becomes originalList, with each row's
     * originalChecked copied from checked. After a reload originalList is still the old list, and
     * rows are inserted at its last index, each marked as not originally checked. For example,
     * with old size 10 and new size 12, length is 9 and new rows 9 and 10 are each inserted at
     * index 9, pushing the old last entry to index 11.
     */
    private void handleItemList(List<SelectItemModel> list){
        selectItemModelList = list;

        initData();
        if (isFirst) {
            originalList = repositorySelectItem.getRightList();
            for (int i = 0; i < originalList.size(); i++) {
                originalList.get(i).originalChecked = originalList.get(i).checked;
            }
        } else {
            int length = originalList.size() - 1;
            for (int i = length; i < repositorySelectItem.getRightList().size() - 1; i++) {
                SelectItemModel.ItemList model = repositorySelectItem.getRightList().get(i);
                model.originalChecked = false;
                originalList.add(length, model);
            }
        }

        updateLeftRecyclerView();
        updateRightRecyclerView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data){
        super.onActivityResult(requestCode,resultCode, data);
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case REQUEST_REFRESH:
                    isFirst = false;
                    getItemList(this::handleItemList);
                    break;
            }

        }
    }
}
