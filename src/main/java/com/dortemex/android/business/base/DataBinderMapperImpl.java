/*
 * Plugs into the data-binding lookup chain without binding anything itself. Both getDataBinder
 * overloads return null and getLayoutId returns 0 for every tag, so lookups fall through to the
 * mappers from collectDependencies. convertBrIdToString knows only id 0, which it maps to "_all";
 * any other id gets null from the SparseArray.
 */
package com.dortemex.android.business.base;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Data-binding mapper of business.base, as the data-binding compiler would make it: the module binds
 * no layouts of its own (BaseMVVMActivity takes its binding from lib.mvvm), so it only names the
 * mappers of the modules it builds on.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * A holder class: its table is filled once, on first use, when convertBrIdToString first touches
   * it.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 2 matches the two mappers, listed in order: baseAdapters, then lib.mvvm.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.dortemex.android.lib.mvvm.DataBinderMapperImpl());
    return result;
  }
}
