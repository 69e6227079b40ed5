/*
 * Lets the user pick extra inspection packages to add to an online check and submit them, or
 * decline the additions. onCreate first gathers checkId, recId, needRefuse and two item lists from
 * the intent, parsing the lists from JSON extras. When neither list is supplied, it fetches both
 * from the server and builds the views only after a usable response arrives. initView binds the
 * suggested items to a vertical list and the other items to a two-column grid, and the buttons
 * read the chosen flags back from both adapters. Saving or declining each posts checkId to the
 * gateway and routes onward according to the reply.
 */
package com.dortemex.android.business.checkcar.online;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.model.checkcar.OnlineCheckAddItem;
import com.dortemex.android.business.base.model.checkcar.OnlineCheckAddModel;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.router.RouterNavigation;
import com.dortemex.android.business.base.toolkit.TitleBarViewController;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.online.adapter.OnlineCheckAddOtherAdapter;
import com.dortemex.android.business.checkcar.online.adapter.OnlineCheckAddedAdapter;
import com.dortemex.android.business.checkcar.online.model.OnlineCheckPkgPagModel;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.lib.widget.group.recyelerview.decoration.GridSpacingItemDecoration;
import com.dortemex.android.lib.widget.recyclerview.Decoration;
import com.dortemex.android.lib.widget.recyclerview.XSpacesItemDecoration;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlineCheckAddedActivity extends TuhuShopBaseActivity {

	/**
	 * Written by the generated injector straight from the "recId" extra, and read again from the
	 * intent in onCreate if it is still empty.
	 */
	String recId;

	/**
	 * Set only by the generated injector, and forwarded to the H5 report page when declining leads
	 * to the "Report" page.
	 */
	String reportUrl;

	private RecyclerView recycler_suggest;
	private RecyclerView recycler_other;

	private List<OnlineCheckAddItem> suggests;
	private List<OnlineCheckAddItem> others;
	private OnlineCheckAddOtherAdapter mOtherAdapter;
	private OnlineCheckAddedAdapter mSuggestAdapter;
	private QMUIRoundButton qrb_cancel;
	private QMUIRoundButton qrb_add;//保存
	private View line;
	private String checkId;
	/**
	 * When true, cancel asks the server where to go next instead of simply closing the screen.
	 */
	private boolean needRefuse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_check_added);
		RouterHelper.inject(this);
		initTitleBar();
		if (CheckNull.checkNull(checkId)) {
			// checkId comes only from the intent, and both network calls send it as the check
			// identifier.
			checkId = getIntent().getStringExtra("checkId");
		}
		// Defaults to true, so a caller that omits the extra gets the server-driven decline flow
		// on cancel.
		needRefuse = getIntent().getBooleanExtra("needRefuse", true);
		if (TextUtils.isEmpty(recId)) {
			recId = getIntent().getStringExtra("recId");
		}
		String othersJson = getIntent().getStringExtra("others");
		if (CheckNull.checkNotNull(othersJson)) {
            others = JSONObject.parseArray(othersJson, OnlineCheckAddItem.class);
		}
		String suggestsJson = getIntent().getStringExtra("suggests");
		if (CheckNull.checkNotNull(suggestsJson)) {
            suggests = JSONObject.parseArray(suggestsJson, OnlineCheckAddItem.class);
		}
		// With no list passed in, the server request supplies both lists and calls initView
		// itself. Otherwise the views are built at once from the extras.
		if (CheckNull.checkNull(suggests) && CheckNull.checkNull(others)) {
			getSuggestionItems();
		} else {
			initView();
		}
	}

	private void initTitleBar() {
		View view = findViewById(R.id.view_title_bar_ref);
		final TitleBarViewController controller = new TitleBarViewController(view);
		controller.title.setText("新增上检项");
		controller.ll_back.setVisibility(View.VISIBLE);
		controller.ll_back.setOnClickListener(v -> {
			finishTransparent();
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		});
		setTitleBarColor(controller.status_bar, R.color.th_color_white);
	}

	private void initView() {
		recycler_suggest = findViewById(R.id.recycler_suggest);
		recycler_other = findViewById(R.id.recycler_other);
		recycler_suggest.addItemDecoration(new XSpacesItemDecoration(12.f,
				Decoration.TOP));
		// Vertical scrolling is disabled, so this list does not scroll by itself.
		recycler_suggest.setLayoutManager(new LinearLayoutManager(this) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		});
		mSuggestAdapter = new OnlineCheckAddedAdapter();
		mSuggestAdapter.setOnItemClickListener((adapter, view, position) -> {
			// The tap flips the chosen flag on the item at that position in suggests, so a second
			// tap deselects it. The list positions must therefore line up with the adapter rows.
			suggests.get(position).setChoose(!suggests.get(position).isChoose());
			mSuggestAdapter.notifyItemChanged(position);
		});
		recycler_suggest.setAdapter(mSuggestAdapter);
		mSuggestAdapter.setNewData(suggests);
		// Two columns, which matches the span count of the GridLayoutManager below. The spacing is
		// 8dp converted to pixels.
		recycler_other.addItemDecoration(new GridSpacingItemDecoration(2,
				DensityUtils.dip2px(8), false));
		recycler_other.setLayoutManager(new GridLayoutManager(this, 2) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		});
		mOtherAdapter = new OnlineCheckAddOtherAdapter();
		mOtherAdapter.setOnItemClickListener((adapter, view, position) -> {
			// A tap here only ever sets chosen to true, so tapping an item in this grid again does
			// not unselect it.
			others.get(position).setChoose(true);
			mOtherAdapter.notifyItemChanged(position);
		});
		recycler_other.setAdapter(mOtherAdapter);
		mOtherAdapter.setNewData(others);
		//取消
		qrb_cancel = findViewById(R.id.qrb_cancel);
		qrb_cancel.setOnClickListener(v -> {
			// needRefuse picks between the server call that decides the next page and a plain
			// close.
			if (needRefuse) {
				refuseAdd();
			} else {
				finishTransparent();
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		});
		//新增
		qrb_add = findViewById(R.id.qrb_add);
		qrb_add.setOnClickListener(v -> {
			saveData();
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		});
		line = findViewById(R.id.line);
		// The divider shows only when there is at least one suggested item.
		if (suggests != null && suggests.size() != 0) {
			line.setVisibility(View.VISIBLE);
		} else {
			line.setVisibility(View.GONE);

		}
	}

	/**
	 * 保存数据
	 */
	private void saveData() {
		// The request body holds checkId plus the package ids of every chosen item, grid items
		// first and then suggested ones. For example, chosen grid item 5 and chosen suggestion 7
		// give packageIds [5, 7]. Ids that appear in both lists are not merged.
		JSONObject object = new JSONObject();
		object.put("checkId", checkId);
		List<Object> packgeIds = new ArrayList<>();
		for (OnlineCheckAddItem onlineCheckAddItem : mOtherAdapter.getData()) {
			if (onlineCheckAddItem.isChoose()) {
				packgeIds.add(onlineCheckAddItem.getPackageId());
			}
		}
		for (OnlineCheckAddItem onlineCheckAddItem : mSuggestAdapter.getData()) {
			if (onlineCheckAddItem.isChoose()) {
				packgeIds.add(onlineCheckAddItem.getPackageId());
			}
		}
		// With nothing chosen, a toast is shown and no request is sent.
		if (packgeIds.size() == 0) {
			showToast("请至少选择一个项目");
			return;
		}
		object.put("packageIds", packgeIds);

		THHttpPlatFormRequest.builder(this,
				LanHuGlobal.getShopGateWayHost() + getString(R.string.add_suggest_package))
				.response(new THHttpPlatFormResponse<String>() {
					@Override
					public void success(String s) {
						showToast("保存成功！");
						// On success the main check screen opens with the same recId, and this
						// screen finishes so the user does not come back to it.
						Intent intent = new Intent(OnlineCheckAddedActivity.this, OnlineCheckMainActivity.class);
						intent.putExtra("recId", recId);
						startActivity(intent);
						openTransparent();
						finish();
					}

					@Override
					public void failed(int code, String message, String detail) {
						showToast(message);
					}
				}).build().postBody(object);
	}

	/**
	 * 暂不新增上检项，并按返回的页面进行跳转
	 */
	private void refuseAdd() {
		// Sends only checkId. The reply's page value then chooses the next screen.
		JSONObject object = new JSONObject();
		object.put("checkId", checkId);

		THHttpPlatFormRequest.builder(this,
				LanHuGlobal.getShopGateWayHost() + getString(R.string.not_yet_add_sug_pkg))
				.response(new THHttpPlatFormResponse<OnlineCheckPkgPagModel>() {
					@Override
					public void success(OnlineCheckPkgPagModel onlineCheckPkgPagModel) {
						// "Index" returns to the main check screen and finishes this one. "Report"
						// opens the H5 report page in non-preview mode without finishing this
						// screen. Any other page value leaves the user here.
						if (TextUtils.equals("Index", onlineCheckPkgPagModel.getPage())) {
							Intent intent = new Intent(OnlineCheckAddedActivity.this, OnlineCheckMainActivity.class);
							intent.putExtra("recId", recId);
							startActivity(intent);
							openTransparent();
							finish();
						} else if (TextUtils.equals("Report", onlineCheckPkgPagModel.getPage())) {
							RouterNavigation navigation = new RouterNavigation("/h5/appCheckCarOnlineCheckReport");
							navigation.addStringParams("receiveId", recId);
							navigation.addBooleanParam("isNeedCusSign", false);
							navigation.addStringParams("CheckId", checkId);
							navigation.addBooleanParam("isPreview", false);
							navigation.addStringParams("reportUrl", reportUrl);
							navigation.openRouter();
						}
					}

					@Override
					public void failed(int code, String message, String detail) {
						showToast(message);
					}
				}).build().postBody(object);
	}

	/**
	 * Fetches both lists with a GET carrying checkId and way=APPEND. The views are built only when
	 * the reply is non-null and its code is "SUGGEST". In any other case the method returns
	 * silently, leaving the lists unbound and the buttons without handlers.
	 */
	private void getSuggestionItems() {
		Map<String, String> map = new HashMap<>();
		map.put("checkId", checkId);
		map.put("way", "APPEND");

		THHttpPlatFormRequest.builder(this, LanHuGlobal.getShopGateWayHost() + getString(R.string.suggest_package))
				.response(new THHttpPlatFormResponse<OnlineCheckAddModel>() {
					@Override
					public void success(OnlineCheckAddModel onlineCheckAddModel) {
						if (onlineCheckAddModel == null || !TextUtils.equals(onlineCheckAddModel.getCode(), "SUGGEST")) {
							return;
						}
						others = onlineCheckAddModel.getOtherItems();
						suggests = onlineCheckAddModel.getSuggestItems();
						initView();
					}

					@Override
					public void failed(int code, String message, String detail) {
						showToast(message);
					}
				}).build().get(map);
	}
}
