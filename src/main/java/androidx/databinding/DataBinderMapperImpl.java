/*
 * Builds the merged mapper's list when it is constructed. Six modules are added by package name.
 * The mvvm module is added as an instance made right here, so its mapper class must exist when
 * this class is compiled.
 */
package androidx.databinding;

/**
 * The app's merged data-binding mapper, which DataBindingUtil loads by this name (the data-binding
 * compiler makes it for an app). It names the mapper of every module that has bound layouts; one
 * whose class is not in the build is skipped when looked up.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {

  DataBinderMapperImpl() {
    addMapper("com.dortemex.android.business.checkcar");
    addMapper("com.dortemex.android.business.ability");
    addMapper("com.dortemex.android.business.baseline");
    addMapper("com.dortemex.android.business.base");
    addMapper("com.dortemex.android.lib.baseline");
    addMapper("com.dortemex.android.lib.permission");
    addMapper(new com.dortemex.android.lib.mvvm.DataBinderMapperImpl());
  }
}
