/*
 * Drives a three-level province, city and district picker whose lists are fetched page by page
 * from the shop gateway. Each list is requested with the parent region's id, 0 for the top level.
 * When a response arrives, the picker's reported level decides where it goes: the province list,
 * the city map keyed by the selected province, or the district map keyed by the selected city.
 * Item clicks record the picked region and request its children. An empty child list, or a confirm
 * click, ends the selection and sends the joined names and the deepest picked id to the result
 * callback.
 */
package com.dortemex.android.business.base.toolkit

import android.app.Activity
import android.view.View

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dortemex.android.business.base.LanHuGlobal
import com.dortemex.android.business.base.R
import com.dortemex.android.lib.util.CheckNull
import com.dortemex.android.lib.util.log.LogUtil
import com.dortemex.android.platform.THHttpPlatFormRequest
import com.dortemex.android.platform.THHttpPlatFormResponse
import com.dortemex.android.platform.widget.picker.PickerView
import com.dortemex.android.platform.widget.picker.inter.OnPickerClickListener
import com.dortemex.android.platform.widget.picker.model.PickerData
import com.dortemex.android.platform.widget.picker.model.Region

class AddressSelector(var activity: Activity) {
    /**
     * Null means provinces have not loaded yet; a level 1 label click uses this to choose between
     * refetching and reusing the cached list.
     */
    private var mProvinceDatas: ArrayList<Region>? = null//省列表数据
    /**
     * Cities are cached per province Region; level 2 item clicks index into the list stored under
     * the currently selected province.
     */
    private val mCitisDatasMap: HashMap<Region, List<Region>> = HashMap()//将地区直接存储到省对应的map中
    private val mDistrictDatasMap: HashMap<Region, List<Region>> = HashMap() //将地区直接存储到市对应的map中
    private var resultListener: ((address: String, regionID: String) -> Unit)? = null //回调结果
    /**
     * Both hooks are still null while init runs, so the first getRegion(0) request never reports
     * loading or done, even if they are registered later.
     */
    private var loading: (() -> Unit)? = null
    private var done: (() -> Unit)? = null
    val data = PickerData()
    val pickerView = PickerView(activity, data)
    init {
        // mProvinceDatas is still null here, so firstDatas starts empty until a level 1 response
        // reassigns it.
        data.firstDatas = mProvinceDatas
        data.secondDatas = mCitisDatasMap
        data.thirdDatas = mDistrictDatasMap
        pickerView.setOnPickerClickListener(object : OnPickerClickListener {
            override fun onPickerLabelClick(currentLevel: Int) {
                try {
                    when (currentLevel) {
                        1 -> if (mProvinceDatas == null) {//本地未获取
                            getRegion(0)
                        } else {
                            data.firstDatas = mProvinceDatas
                            pickerView.update(mProvinceDatas)
                        }
                        // Levels 2 and 3 always refetch the selected parent's children rather than
                        // reading the cached maps.
                        2 -> {
                            getRegion(pickerView.getmFirstRegion().getProvinceId())
                        }
                        3 -> {
                            getRegion(pickerView.getmSecondRegion().getProvinceId())
                        }
                        else -> {
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onPickerItemClick(currentLevel: Int, clickPosition: Int) {
                try {
                    when (currentLevel) {
                        1 -> {
                            //刷新下级地区
                            pickerView.setmFirstRegion(mProvinceDatas!![clickPosition])//记录当前选中省
                            getRegion(mProvinceDatas!![clickPosition].getProvinceId())
                        }
                        2 -> {
                            // The click is ignored when the current province has no cached cities;
                            // an out-of-range clickPosition throws and is only printed by the
                            // catch below.
                            if (mCitisDatasMap[pickerView.getmFirstRegion()] == null) return
                            pickerView.setmSecondRegion(mCitisDatasMap[pickerView.getmFirstRegion()]!![clickPosition]) //记录当前点击的市
                            getRegion(pickerView.getmSecondRegion().getProvinceId())
                        }
                        3 -> {
                            if (mDistrictDatasMap[pickerView.getmSecondRegion()] == null) return
                            pickerView.setmThirdRegion(mDistrictDatasMap[pickerView.getmSecondRegion()]!![clickPosition]) //记录当前点击的区
                            getRegion(pickerView.getmThirdRegion().getProvinceId())
                        }
                        else -> {
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onPickerConfirmClick(currentLevel: Int) {
                try {
                    // Names are joined with no separator, and the id is the deepest selected
                    // level; for example, confirming at level 2 gives province name + city name
                    // with the city's id. The picker is dismissed even when no listener is set.
                    if (CheckNull.checkNotNull(resultListener)){
                        resultListener?.invoke(
                            when (currentLevel) {
                                1 -> pickerView.getmFirstRegion().getRegionName()
                                2 -> pickerView.getmFirstRegion().getRegionName() + pickerView.getmSecondRegion().getRegionName()
                                3 -> pickerView.getmFirstRegion().getRegionName() + pickerView.getmSecondRegion().getRegionName() + pickerView.getmThirdRegion().getRegionName()
                                else -> ""
                            },
                            when (currentLevel) {
                                1 -> pickerView.getmFirstRegion().getRegionID().toString()
                                2 -> pickerView.getmSecondRegion().getRegionID().toString()
                                3 -> pickerView.getmThirdRegion().getRegionID().toString()
                                else -> ""
                            }
                        )
                    }
                    pickerView.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        // The top-level list is requested with parent id 0 only after the click listener is
        // attached, so clicks made later can rely on it.
        getRegion(0)
    }



    /**
     * LanHuGlobal.getShopGateWayHost()+getString(R.string.business_base_get_province_or_city_list)
     * @param provinceID
     */
    private fun getRegion(provinceID: Int) {
        // Each request's response is routed by pickerView.getCurrentLevel() at the time it
        // arrives, not by the level that made the request, so a response that comes back after the
        // user moves on is stored under the picker's new level.
        loading?.invoke()
        val map = HashMap<String, String>()
        map["provinceId"] = provinceID.toString() + ""
        THHttpPlatFormRequest.builder(
            null,
            LanHuGlobal.getShopGateWayHost() + activity.getString(R.string.business_base_get_province_or_city_list)
        ).response(object : THHttpPlatFormResponse<JSONObject?>() {
            override fun success(respInfo: JSONObject?) {
                done?.invoke()
                respInfo?.let {
                    // The array is serialised again and then parsed, which turns each JSON entry
                    // into a Region.
                    val regions = JSON.parseArray(
                        JSON.toJSONString(it.getJSONArray("regionList")),
                        Region::class.java
                    )
                    if (regions.size > 0) {
                        when (pickerView.getCurrentLevel()) {
                            1 -> {
                                mProvinceDatas = ArrayList()
                                mProvinceDatas!!.addAll(regions)
                                data.firstDatas = mProvinceDatas
                                if (pickerView.isShowing)
                                    pickerView.update(regions)
                            }
                            2 -> {
                                pickerView.showLabelTips()
                                // The cities are cached under whichever province is selected when
                                // the response lands.
                                mCitisDatasMap[pickerView.getmFirstRegion()] = regions
                                pickerView.update(regions)
                            }
                            3 -> {
                                pickerView.showLabelTips()
                                mDistrictDatasMap[pickerView.getmSecondRegion()] = regions
                                pickerView.update(regions)
                            }
                            else -> {
                            }
                        }
                    } else {
                        // 选择最后一级
                        val currentLevel = pickerView.getCurrentLevel()
                        // An empty list means the chosen region has no children, and the picker's
                        // level is one past the last pick. For example, level 3 yields province +
                        // city names with the city's id and closes the picker. Level 2 yields the
                        // province name and id but leaves the picker open.
                        when (currentLevel) {
                            3 -> pickerView.dismiss()
                            4 -> pickerView.dismiss()
                        }
                        val name: String = when (currentLevel) {
                            2 -> pickerView.getmFirstRegion()
                                .getRegionName()
                            3 -> pickerView.getmFirstRegion()
                                .getRegionName() + pickerView.getmSecondRegion().getRegionName()
                            4 -> pickerView.getmFirstRegion()
                                .getRegionName() + pickerView.getmSecondRegion()
                                .getRegionName() + pickerView.getmThirdRegion().getRegionName()
                            else -> ""
                        }
                        val regionID: String = when (currentLevel) {
                            2 -> pickerView.getmFirstRegion()
                                .getRegionID().toString()
                            3 -> pickerView.getmSecondRegion()
                                .getRegionID().toString()
                            4 -> pickerView.getmThirdRegion()
                                .getRegionID().toString()
                            else -> ""
                        }
                        if (CheckNull.checkNotNull(resultListener))
                        resultListener?.invoke(name,regionID)
                    }
                }

            }

            // On failure the picker steps back one level and clears its list. Level 1 instead
            // restores the cached provinces, which are still null if the first load failed.
            override fun failed(code: Int, errorMessage: String, data: String) {
                done?.invoke()
                LogUtil.i("获取不到数据")
                when (pickerView.getCurrentLevel()) {
                    1 -> {
                        pickerView.setCurrentLevel(1)
                        pickerView.update(mProvinceDatas)
                    }
                    2 -> {
                        pickerView.setCurrentLevel(1)
                        pickerView.update(null)
                    }
                    3 -> {
                        pickerView.setCurrentLevel(2)
                        pickerView.update(null)
                    }
                    4 -> {
                        pickerView.setCurrentLevel(3)
                        pickerView.update(null)
                    }
                    else -> {
                    }
                }
            }
        }).build().get(map)
    }

    /**
     * All three setters only store a callback. Only the result listener affects requests already
     * in flight; see the note on the loading hook for the initial fetch.
     */
    fun resultListener(resultListener: (address: String, regionID: String) -> Unit) {
        this.resultListener = resultListener
    }
    fun showLoading(loading: () -> Unit) {
        this.loading = loading
    }
    fun done(done: () -> Unit) {
        this.done = done
    }

    fun show(view: View) {
        // Opening is skipped while the picker is already showing, and the empty view is hidden
        // after each real show.
        if (!pickerView.isShowing) {
            pickerView.show(view)
            pickerView.emptyViewVisibility(View.GONE)
        }
    }

}
