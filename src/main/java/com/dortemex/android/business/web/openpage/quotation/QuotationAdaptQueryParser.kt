/*
 * Turns a bridge URL's query string into a key-to-value map and builds customer and car models
 * from that map. parseQueryParams runs first, and the other methods read its map through
 * pickQueryValue, which returns the first non-empty value among alternative key names. Each model
 * is first filled from a JSON object carried in one parameter, then non-empty top-level parameters
 * overwrite matching fields. Each parse step catches its own exceptions, so bad input yields empty
 * strings, defaults or partly filled models rather than a throw.
 */
package com.dortemex.android.business.web.openpage.quotation

import android.net.Uri
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dortemex.android.business.base.model.CarBrandModel
import com.dortemex.android.business.base.model.customer.CustomerModel

/**
 * 链接 queryParameters 解析工具
 */
object QuotationAdaptQueryParser {

    @JvmStatic
    fun parseQueryParams(url: String?): LinkedHashMap<String, String> {
        // Entries keep the order that Uri.getQueryParameterNames yields, and keys with an empty
        // value are left out, so a value read from this map is never "".
        val params = LinkedHashMap<String, String>()
        if (TextUtils.isEmpty(url)) return params
        try {
            val uri = Uri.parse(url)
            // Opaque URIs such as mailto: make this call throw, and the catch below then returns
            // the empty map.
            for (key in uri.queryParameterNames ?: return params) {
                // getQueryParameter decodes percent escapes and returns only the first value of a
                // repeated key, so ?a=1&a=2 stores a=1.
                val raw = uri.getQueryParameter(key)
                if (!TextUtils.isEmpty(raw)) {
                    params[key] = raw!!
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * Keys are tried in the order given and the first non-empty value wins; e.g. keys ("vinCode",
     * "vin") with only vin=X present return X. Empty key names are skipped, and a null map or no
     * match returns "".
     */
    @JvmStatic
    fun pickQueryValue(queryParams: Map<String, String>?, vararg keys: String): String {
        if (queryParams == null) return ""
        for (key in keys) {
            if (TextUtils.isEmpty(key)) continue
            val value = queryParams[key]
            if (!TextUtils.isEmpty(value)) return value!!
        }
        return ""
    }

    /**
     * Parses base-10 text as an Int and falls back to defaultValue for null, empty, non-numeric or
     * out-of-range text; e.g. "12.5" and "99999999999" both give the default.
     */
    @JvmStatic
    fun parseInt(raw: String?, defaultValue: Int): Int {
        if (TextUtils.isEmpty(raw)) return defaultValue
        return try {
            raw!!.toInt()
        } catch (e: Exception) {
            defaultValue
        }
    }

    /**
     * 从 user JSON 或 userId 组装 CustomerModel
     */
    @JvmStatic
    fun parseUserModel(queryParams: Map<String, String>): CustomerModel {
        val userModel = CustomerModel()
        val userJson = pickQueryValue(queryParams, "user")
        if (!TextUtils.isEmpty(userJson)) {
            try {
                // A JSON array or malformed text throws here and is caught below, before any field
                // is set.
                val jsonUser = JSON.parseObject(userJson)
                if (jsonUser != null) {
                    // getString returns null for absent names, so missing keys leave these fields
                    // null.
                    userModel.userID = jsonUser.getString("userId")
                    userModel.userName = jsonUser.getString("userName")
                    userModel.userTel = jsonUser.getString("userTel")
                    userModel.userEncryptTel = jsonUser.getString("userEncryptTel")
                    userModel.userMaskTel = jsonUser.getString("userMaskTel")
                    userModel.address = jsonUser.getString("address")
                    userModel.idCard = jsonUser.getString("idCard")
                    userModel.driverLicenseValid = jsonUser.getString("driverLicenseValid")
                    // userType may come as a JSON number or as numeric text, so 2 and "2" both set
                    // 2; "abc" or any other type keeps the model's default.
                    val userTypeObj = jsonUser["userType"]
                    when (userTypeObj) {
                        is Number -> userModel.setUserType(userTypeObj.toInt())
                        is String -> {
                            if (!TextUtils.isEmpty(userTypeObj)) {
                                try {
                                    userModel.setUserType(Integer.parseInt(userTypeObj))
                                } catch (ignored: Exception) {
                                    // keep default
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // A non-empty top-level userId replaces the userId taken from the JSON.
        val userId = pickQueryValue(queryParams, "userId")
        if (!TextUtils.isEmpty(userId)) {
            userModel.userID = userId
        }
        return userModel
    }

    /**
     * 从 carInfo/car JSON 或 carId/tid/vehicleId 组装 CarBrandModel
     */
    @JvmStatic
    fun parseCarModel(queryParams: Map<String, String>): CarBrandModel {
        val carModel = CarBrandModel()
        // carInfo is checked before car, so when both are present only carInfo is parsed.
        val carJson = pickQueryValue(queryParams, "carInfo", "car")
        if (!TextUtils.isEmpty(carJson)) {
            try {
                val jsonCar = JSON.parseObject(carJson)
                if (jsonCar != null) {
                    // firstNonEmpty returns "" rather than null when both names are missing, so
                    // these fields end up empty while the plain getString fields may be null.
                    carModel.brand = firstNonEmpty(
                        jsonCar.getString("brand"),
                        jsonCar.getString("carBrand")
                    )
                    carModel.brandUrl = firstNonEmpty(
                        jsonCar.getString("brandUrl"),
                        jsonCar.getString("carBrandUrl")
                    )
                    carModel.salesName = jsonCar.getString("salesName")
                    carModel.vinCode = firstNonEmpty(jsonCar.getString("vinCode"), jsonCar.getString("VIN"))
                    carModel.vehicle = jsonCar.getString("vehicle")
                    carModel.nian = firstNonEmpty(jsonCar.getString("nian"), jsonCar.getString("year"))
                    carModel.paiLiang = firstNonEmpty(jsonCar.getString("paiLiang"), jsonCar.getString("displacement"))
                    carModel.tid = jsonCar.getString("tid")
                    carModel.vehicleId = jsonCar.getString("vehicleId")
                    carModel.carId = firstNonEmpty(jsonCar.getString("carId"), queryParams["carId"])
                    carModel.carNumber = firstNonEmpty(jsonCar.getString("carPlate"), jsonCar.getString("CarNumber"))
                    // Three mileage spellings are tried in this order, and
                    // parseMileageFromCarModel later reads whichever text was chosen.
                    carModel.totalMileage = firstNonEmpty(
                        jsonCar.getString("totalMileageString"),
                        jsonCar.getString("totalMileage"),
                        jsonCar.getString("TotalMileage")
                    )
                    carModel.tireSizeForSingle = firstNonEmpty(
                        jsonCar.getString("tireSizeForSingle"),
                        jsonCar.getString("tireSize")
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Non-empty top-level carId, tid and vehicleId overwrite what the JSON set; e.g. carInfo
        // with tid A plus ?tid=B leaves tid B.
        val carId = pickQueryValue(queryParams, "carId")
        if (!TextUtils.isEmpty(carId)) {
            carModel.carId = carId
        }
        val tid = pickQueryValue(queryParams, "tid")
        if (!TextUtils.isEmpty(tid)) {
            carModel.tid = tid
        }
        val vehicleId = pickQueryValue(queryParams, "vehicleId")
        if (!TextUtils.isEmpty(vehicleId)) {
            carModel.vehicleId = vehicleId
        }
        return carModel
    }

    /**
     * Returns 0 for a null model, empty mileage or text that is not a whole number; "1200" gives
     * 1200, but "1200km" gives 0.
     */
    @JvmStatic
    fun parseMileageFromCarModel(carModel: CarBrandModel?): Int {
        if (carModel == null || TextUtils.isEmpty(carModel.totalMileage)) return 0
        return parseInt(carModel.totalMileage, 0)
    }

    /**
     * Returns first when it has text, otherwise second, or "" if second is null; an empty first
     * with second "x" gives "x".
     */
    @JvmStatic
    fun firstNonEmpty(first: String?, second: String?): String {
        return if (!TextUtils.isEmpty(first)) first!! else (second ?: "")
    }

    /**
     * Chains the two-argument form from left to right, so ("", null, "z") reduces to ("", "z") and
     * returns "z".
     */
    @JvmStatic
    fun firstNonEmpty(first: String?, second: String?, third: String?): String {
        return firstNonEmpty(firstNonEmpty(first, second), third)
    }
}
