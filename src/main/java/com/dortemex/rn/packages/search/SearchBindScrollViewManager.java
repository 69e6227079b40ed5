/*
 * Exposes the header-scrolling view group to React Native under the name SearchView, creating one
 * view per instance and forwarding the keepBottom prop.
 */
package com.dortemex.rn.packages.search;

import android.util.Log;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.view.ReactClippingViewManager;

public class SearchBindScrollViewManager extends ReactClippingViewManager<SearchBindScrollView> {
	public static final String SEARCH_BIND_SCROLL_NAME = "SearchView";

	@Override
	public String getName() {
		return SEARCH_BIND_SCROLL_NAME;
	}

	@Override
	protected SearchBindScrollView createViewInstance(ThemedReactContext reactContext) {
		return new SearchBindScrollView(reactContext);
	}
	
	/**
	 * Passes the raw number on; the view converts it through DensityUtils.dip2px and recomputes
	 * the header limits.
	 */
	@ReactProp(name = "keepBottom")
	public void setKeepBottom(SearchBindScrollView bindScrollView, int num) {
		Log.d("MountViewManager", "keepBottom is " + num);
		bindScrollView.setKeepBottom(num);
	}
}
