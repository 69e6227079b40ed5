/*
 * Builds a car-exterior inspection diagram as a custom view extending CarCheckBaseView. The
 * constructor inflates a fixed layout into this view, looks up a hint view and a Lottie animation
 * view, and then calls initCarPartMap. That method creates two shared click listeners. For each of
 * 31 parts it passes a string key, view ids and those listeners to initSpecView, and stores a
 * CarPartModel under the same key in mCarPartModelMap. On a tap, each listener reads the view's
 * tag and looks the model up by the tag's string form. It then forwards the result to
 * mCarPartClickListener, with a flag separating a part tap (false) from a delete tap (true).
 */
package com.dortemex.android.business.checkcar.precheck2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.precheck2.model.CarPartModel;

/**
 * 车身外部基础视图
 */
public class CarExteriorBaseView extends CarCheckBaseView {
    
    /**
     * Constructor for use from code. It passes a null AttributeSet so that all inflation and map
     * setup stay in the two-argument constructor and run exactly once.
     */
    public CarExteriorBaseView(Context context) {
        this(context, null);
    }

    /**
     * Does all of this view's setup. attrs is null when reached through the one-argument form and
     * is forwarded unchanged to the base class.
     */
    public CarExteriorBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With a non-null root and attachToRoot true, LayoutInflater adds the inflated children
        // under this view and returns the root itself. So view ends up referring to this
        // container, and the findViewById calls below search the whole inflated tree.
        view = LayoutInflater.from(context).inflate(R.layout.business_checkcar_layout_car_exterior_base_view, this, true);
        pv_text_hint = view.findViewById(R.id.pv_text_hint);
        // The explicit cast throws ClassCastException at runtime if the element with this id is
        // not a LottieAnimationView. An id absent from the layout yields null instead.
        lottieAnimationView = (LottieAnimationView) view.findViewById(R.id.lav_guide_animation);
        // Must come after the inflate call, because the ids given to initSpecView and stored in
        // every CarPartModel refer to views in the layout inflated just above.
        initCarPartMap(context);
    }
    
    /**
     * Fills mCarPartModelMap and registers each exterior part with initSpecView. The key string is
     * written three times per part: in the initSpecView call, as the first CarPartModel argument,
     * and in the put. The listeners only resolve a model when a view's tag, as a string, equals a
     * map key, so keep all three copies of a key identical when editing.
     */
    private void initCarPartMap(Context context) {
        // One listener instance serves every part. It holds no part of its own and learns which
        // part was tapped only from the tapped view's tag.
        final View.OnClickListener carPartClickListener = v -> {
            Object obj = v.getTag();
            // A view without a tag is skipped with no callback, but the analytics call at the end
            // still runs for it.
            if (null != obj) {
                // toString means any tag object works as long as its string form equals a key. For
                // example, a tag "Roof" resolves to the model put under "Roof" further down. An
                // unknown string yields null and falls through the guard below.
                CarPartModel carPartModel = mCarPartModelMap.get(obj.toString());
                // Both guards are needed. The tag may name no registered part, and
                // mCarPartClickListener may not have been set yet; in either case the tap is
                // dropped without error.
                if (null != carPartModel && null != mCarPartClickListener) {
                    // 点击车部件
                    mCarPartClickListener.clickCarPart(carPartModel.getCarPartKey(), carPartModel, false);
                }
            }
            // Reports the click to the Sensors Data auto-track helper whether or not a part
            // callback fired. It runs after the callback, so an exception thrown from clickCarPart
            // would skip the tracking.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        };
        // Given to initSpecView together with each part's delete id. It performs the same tag
        // lookup as the part listener, and the only difference is the true flag passed to
        // clickCarPart, which lets the receiver tell a delete request from a plain selection.
        final View.OnClickListener carPartDeleteListener = v -> {
            Object obj = v.getTag();
            if (null != obj) {
                // Goes through the same map as the part listener, so a delete control's tag must
                // carry the same key as its part for the callback to receive that part's model.
                CarPartModel carPartModel = mCarPartModelMap.get(obj.toString());
                if (null != carPartModel && null != mCarPartClickListener) {
                    // 点击删除车部件
                    mCarPartClickListener.clickCarPart(carPartModel.getCarPartKey(), carPartModel, true);
                }
            }
            // As with the part listener, delete taps are tracked even when the tag is missing or
            // the lookup fails.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        };

        // region "左前保险杠"
        initSpecView("LeftFrontBumper", R.id.car_zuo_qian_bumper, R.id.ll_car_zuo_qian_bumper_anomaly,
                carPartClickListener, R.id.tv_car_zuo_qian_bumper_delete, carPartDeleteListener);
        // 左前保险杠
        CarPartModel leftFrontBumper = new CarPartModel("LeftFrontBumper", "左前保险杠",
                R.drawable.business_checkcar_car_zuo_qian_bumper, R.drawable.business_checkcar_car_zuo_qian_bumper_red,
                R.id.car_zuo_qian_bumper,
                R.id.fl_car_zuo_qian_bumper_anomaly,
                R.id.ll_car_zuo_qian_bumper_anomaly,
                R.id.tv_car_zuo_qian_bumper_tag,
                R.id.tv_car_zuo_qian_bumper_delete);
        // CarPartModel takes the key, a display label, a normal and a _red drawable, then five
        // view ids: the part, an fl_ and an ll_ anomaly id, a tag id and a delete id. The part,
        // ll_ and delete ids are the same ones just given to initSpecView, so a layout id renamed
        // in one call must be renamed in the other.
        mCarPartModelMap.put("LeftFrontBumper", leftFrontBumper);
        
        // endregion

        // region "左后保险杠"
        initSpecView("LeftRearBumper", R.id.car_zuo_hou_bumper, R.id.ll_car_zuo_hou_bumper_anomaly,
                carPartClickListener, R.id.tv_car_zuo_hou_bumper_delete, carPartDeleteListener);
        // 左后保险杠
        CarPartModel leftRearBumper = new CarPartModel("LeftRearBumper", "左后保险杠",
                R.drawable.business_checkcar_car_zuo_hou_bumper, R.drawable.business_checkcar_car_zuo_hou_bumper_red,
                R.id.car_zuo_hou_bumper,
                R.id.fl_car_zuo_hou_bumper_anomaly,
                R.id.ll_car_zuo_hou_bumper_anomaly,
                R.id.tv_car_zuo_hou_bumper_tag,
                R.id.tv_car_zuo_hou_bumper_delete);

        // Every key in this method is used once, so no put replaces an earlier model, and a lookup
        // for "LeftRearBumper" never returns the front bumper's model.
        mCarPartModelMap.put("LeftRearBumper", leftRearBumper);
        // endregion

        // region "左前翼子板"
        initSpecView("LeftFrontFender", R.id.car_zuo_qian_yi_zi_ban, R.id.ll_car_zuo_qian_yi_zi_ban_anomaly,
                carPartClickListener, R.id.tv_car_zuo_qian_yi_zi_ban_delete, carPartDeleteListener);
        // 左前翼子板
        CarPartModel leftFrontFender = new CarPartModel("LeftFrontFender", "左前翼子板",
                R.drawable.business_checkcar_car_zuo_qian_yi_zi_ban, R.drawable.business_checkcar_car_zuo_qian_yi_zi_ban_red,
                R.id.car_zuo_qian_yi_zi_ban,
                R.id.fl_car_zuo_qian_yi_zi_ban_anomaly,
                R.id.ll_car_zuo_qian_yi_zi_ban_anomaly,
                R.id.tv_car_zuo_qian_yi_zi_ban_tag,
                R.id.tv_car_zuo_qian_yi_zi_ban_delete);

        // Like every panel here, the fender pairs a plain drawable with a _red variant of the same
        // name. Nothing in this method chooses between the two; both are only stored in the model.
        mCarPartModelMap.put("LeftFrontFender", leftFrontFender);
        // endregion

        // region "左前轮"
        initSpecView("FrontLeftHub", R.id.car_zuo_qian_lun, R.id.ll_car_zuo_qian_lun_anomaly,
                carPartClickListener, R.id.tv_car_zuo_qian_lun_delete, carPartDeleteListener);
        // 左前轮
        CarPartModel frontLeftHub = new CarPartModel("FrontLeftHub", "左前轮",
                R.drawable.business_checkcar_car_che_lun, R.drawable.business_checkcar_car_che_lun_red,
                R.id.car_zuo_qian_lun,
                R.id.fl_car_zuo_qian_lun_anomaly,
                R.id.ll_car_zuo_qian_lun_anomaly,
                R.id.tv_car_zuo_qian_lun_tag,
                R.id.tv_car_zuo_qian_lun_delete);

        // The front-left wheel uses the shared che_lun drawables that all four wheel entries
        // reuse. The wheels therefore differ only in key, label and view ids, and changing that
        // drawable changes every wheel.
        mCarPartModelMap.put("FrontLeftHub", frontLeftHub);
        // endregion

        // region "左后轮"
        initSpecView("LeftHub", R.id.car_zuo_hou_lun, R.id.ll_car_zuo_hou_lun_anomaly,
                carPartClickListener, R.id.tv_car_zuo_hou_lun_delete, carPartDeleteListener);
        // 左后轮
        CarPartModel leftRearHub = new CarPartModel("LeftHub", "左后轮",
                R.drawable.business_checkcar_car_che_lun, R.drawable.business_checkcar_car_che_lun_red,
                R.id.car_zuo_hou_lun,
                R.id.fl_car_zuo_hou_lun_anomaly,
                R.id.ll_car_zuo_hou_lun_anomaly,
                R.id.tv_car_zuo_hou_lun_tag,
                R.id.tv_car_zuo_hou_lun_delete);

        // The rear-left wheel's key is "LeftHub" even though its local variable is leftRearHub.
        // Anything that matches this part by key must use "LeftHub" exactly.
        mCarPartModelMap.put("LeftHub", leftRearHub);
        // endregion

        // region "左后门"
        initSpecView("LeftRearDoor", R.id.car_zuo_hou_men, R.id.ll_car_zuo_hou_men_anomaly,
                carPartClickListener, R.id.tv_car_zuo_hou_men_delete, carPartDeleteListener);
        // 左后门
        CarPartModel leftRearDoor = new CarPartModel("LeftRearDoor", "左后门",
                R.drawable.business_checkcar_car_zuo_hou_men, R.drawable.business_checkcar_car_zuo_hou_men_red,
                R.id.car_zuo_hou_men,
                R.id.fl_car_zuo_hou_men_anomaly,
                R.id.ll_car_zuo_hou_men_anomaly,
                R.id.tv_car_zuo_hou_men_tag,
                R.id.tv_car_zuo_hou_men_delete);

        // The listeners resolve models by key at tap time, not by the order of these puts, so
        // regions can be reordered without changing which model a tag finds.
        mCarPartModelMap.put("LeftRearDoor", leftRearDoor);
        // endregion

        // region "左后翼子板"
        initSpecView("LeftRearFender", R.id.car_zuo_hou_yi_zi_ban, R.id.ll_car_zuo_hou_yi_zi_ban_anomaly,
                carPartClickListener, R.id.tv_car_zuo_hou_yi_zi_ban_delete, carPartDeleteListener);
        // 左后翼子板
        CarPartModel leftRearFender = new CarPartModel("LeftRearFender", "左后翼子板",
                R.drawable.business_checkcar_car_zuo_hou_yi_zi_ban, R.drawable.business_checkcar_car_zuo_hou_yi_zi_ban_red,
                R.id.car_zuo_hou_yi_zi_ban,
                R.id.fl_car_zuo_hou_yi_zi_ban_anomaly,
                R.id.ll_car_zuo_hou_yi_zi_ban_anomaly,
                R.id.tv_car_zuo_hou_yi_zi_ban_tag,
                R.id.tv_car_zuo_hou_yi_zi_ban_delete);

        // A tap whose tag reads "LeftRearFender" passes this model object to clickCarPart,
        // together with the value of its getCarPartKey.
        mCarPartModelMap.put("LeftRearFender", leftRearFender);
        // endregion

        // region "左裙边"
        initSpecView("LeftSkirt", R.id.car_zuo_qun_bian, R.id.ll_car_zuo_qun_bian_anomaly,
                carPartClickListener, R.id.tv_car_zuo_qun_bian_delete, carPartDeleteListener);
        // 左裙边
        CarPartModel leftSkirt = new CarPartModel("LeftSkirt", "左裙边",
                R.drawable.business_checkcar_car_zuo_qun_bian, R.drawable.business_checkcar_car_zuo_qun_bian_red,
                R.id.car_zuo_qun_bian,
                R.id.fl_car_zuo_qun_bian_anomaly,
                R.id.ll_car_zuo_qun_bian_anomaly,
                R.id.tv_car_zuo_qun_bian_tag,
                R.id.tv_car_zuo_qun_bian_delete);

        // A part added to the layout needs all three steps of a region (initSpecView, new
        // CarPartModel, put) before the listeners can resolve it.
        mCarPartModelMap.put("LeftSkirt", leftSkirt);
        // endregion

        // region "左前门"
        initSpecView("LeftFrontDoor", R.id.car_zuo_qian_men, R.id.ll_car_zuo_qian_men_anomaly,
                carPartClickListener, R.id.tv_car_zuo_qian_men_delete, carPartDeleteListener);
        // 左前门
        CarPartModel leftFrontDoor = new CarPartModel("LeftFrontDoor", "左前门",
                R.drawable.business_checkcar_car_zuo_qian_men, R.drawable.business_checkcar_car_zuo_qian_men_red,
                R.id.car_zuo_qian_men,
                R.id.fl_car_zuo_qian_men_anomaly,
                R.id.ll_car_zuo_qian_men_anomaly,
                R.id.tv_car_zuo_qian_men_tag,
                R.id.tv_car_zuo_qian_men_delete);

        // The left front door's resources use qian_men, the front counterpart of the hou_men names
        // in the left rear door region.
        mCarPartModelMap.put("LeftFrontDoor", leftFrontDoor);
        // endregion

        // region "左前灯"
        initSpecView("LeftFlashLight", R.id.car_zuo_qian_deng, R.id.ll_car_zuo_qian_deng_anomaly,
                carPartClickListener, R.id.tv_car_zuo_qian_deng_delete, carPartDeleteListener);
        // 左前灯
        CarPartModel leftFlashLight = new CarPartModel("LeftFlashLight", "左前灯",
                R.drawable.business_checkcar_car_zuo_qian_deng, R.drawable.business_checkcar_car_zuo_qian_deng_red,
                R.id.car_zuo_qian_deng,
                R.id.fl_car_zuo_qian_deng_anomaly,
                R.id.ll_car_zuo_qian_deng_anomaly,
                R.id.tv_car_zuo_qian_deng_tag,
                R.id.tv_car_zuo_qian_deng_delete);

        // Headlights use the FlashLight key suffix. Their resource and id names use qian_deng,
        // while the tail lights below use hou_deng and hou_che_deng.
        mCarPartModelMap.put("LeftFlashLight", leftFlashLight);
        // endregion

        // region "右前灯"
        initSpecView("RightFlashLight", R.id.car_you_qian_deng, R.id.ll_car_you_qian_deng_anomaly,
                carPartClickListener, R.id.tv_car_you_qian_deng_delete, carPartDeleteListener);
        // 右前灯
        CarPartModel rightFlashLight = new CarPartModel("RightFlashLight", "右前灯",
                R.drawable.business_checkcar_car_you_qian_deng, R.drawable.business_checkcar_car_you_qian_deng_red,
                R.id.car_you_qian_deng,
                R.id.fl_car_you_qian_deng_anomaly,
                R.id.ll_car_you_qian_deng_anomaly,
                R.id.tv_car_you_qian_deng_tag,
                R.id.tv_car_you_qian_deng_delete);

        // The right headlight mirrors the left one just above; the two differ only in the you/zuo
        // part of each name and in the key.
        mCarPartModelMap.put("RightFlashLight", rightFlashLight);
        // endregion

        // region "前保险杠"
        initSpecView("FrontBumper", R.id.car_qian_bao_xian_gang, R.id.ll_car_qian_bao_xian_gang_anomaly,
                carPartClickListener, R.id.tv_car_qian_bao_xian_gang_delete, carPartDeleteListener);
        // 前保险杠
        CarPartModel frontBumper = new CarPartModel("FrontBumper", "前保险杠",
                R.drawable.business_checkcar_car_qian_bao_xian_gang, R.drawable.business_checkcar_car_qian_bao_xian_gang_red,
                R.id.car_qian_bao_xian_gang,
                R.id.fl_car_qian_bao_xian_gang_anomaly,
                R.id.ll_car_qian_bao_xian_gang_anomaly,
                R.id.tv_car_qian_bao_xian_gang_tag,
                R.id.tv_car_qian_bao_xian_gang_delete);

        // A centre front bumper exists alongside LeftFrontBumper and RightFrontBumper, each with
        // its own key and ids, so a tap resolves to exactly one of the three.
        mCarPartModelMap.put("FrontBumper", frontBumper);
        // endregion

        // region "前引擎盖"
        initSpecView("Hood", R.id.car_qian_che_gai, R.id.ll_car_qian_che_gai_anomaly,
                carPartClickListener, R.id.tv_car_qian_che_gai_delete, carPartDeleteListener);
        // 前引擎盖
        CarPartModel hood = new CarPartModel("Hood", "前引擎盖外观",
                R.drawable.business_checkcar_car_qian_che_gai, R.drawable.business_checkcar_car_qian_che_gai_red,
                R.id.car_qian_che_gai,
                R.id.fl_car_qian_che_gai_anomaly,
                R.id.ll_car_qian_che_gai_anomaly,
                R.id.tv_car_qian_che_gai_tag,
                R.id.tv_car_qian_che_gai_delete);

        // The label has a 外观 suffix that the region title lacks, as do both windshields and both
        // tail lights. Code that compares labels must use the full strings passed here.
        mCarPartModelMap.put("Hood", hood);
        // endregion

        // region "前挡风玻璃"
        initSpecView("FrontWindShield", R.id.car_qian_che_chuang, R.id.ll_car_qian_che_chuang_anomaly,
                carPartClickListener, R.id.tv_car_qian_che_chuang_delete, carPartDeleteListener);
        // 前挡风玻璃
        CarPartModel frontWindShield = new CarPartModel("FrontWindShield", "前挡风玻璃外观",
                R.drawable.business_checkcar_car_qian_bo_li, R.drawable.business_checkcar_car_qian_bo_li_red,
                R.id.car_qian_che_chuang,
                R.id.fl_car_qian_che_chuang_anomaly,
                R.id.ll_car_qian_che_chuang_anomaly,
                R.id.tv_car_qian_che_chuang_tag,
                R.id.tv_car_qian_che_chuang_delete);

        // The drawables use bo_li names but the view ids use che_chuang, so the two name families
        // for this part cannot be derived from each other.
        mCarPartModelMap.put("FrontWindShield", frontWindShield);
        // endregion

        // region "车顶"
        initSpecView("Roof", R.id.car_che_ding, R.id.ll_car_che_ding_anomaly,
                carPartClickListener, R.id.tv_car_che_ding_delete, carPartDeleteListener);
        // 车顶
        CarPartModel roof = new CarPartModel("Roof", "车顶",
                R.drawable.business_checkcar_car_che_ding, R.drawable.business_checkcar_car_che_ding_red,
                R.id.car_che_ding,
                R.id.fl_car_che_ding_anomaly,
                R.id.ll_car_che_ding_anomaly,
                R.id.tv_car_che_ding_tag,
                R.id.tv_car_che_ding_delete);

        // As in every region, the first id passed to initSpecView is also the fifth CarPartModel
        // argument, here car_che_ding.
        mCarPartModelMap.put("Roof", roof);
        // endregion
        
        // region "后挡风玻璃"
        initSpecView("RearWindShield", R.id.car_hou_bo_li, R.id.ll_car_hou_bo_li_anomaly,
                carPartClickListener, R.id.tv_car_hou_bo_li_delete, carPartDeleteListener);
        // 后挡风玻璃
        CarPartModel rearWindShield = new CarPartModel("RearWindShield", "后挡风玻璃外观",
                R.drawable.business_checkcar_car_hou_bo_li, R.drawable.business_checkcar_car_hou_bo_li_red,
                R.id.car_hou_bo_li,
                R.id.fl_car_hou_bo_li_anomaly,
                R.id.ll_car_hou_bo_li_anomaly,
                R.id.tv_car_hou_bo_li_tag,
                R.id.tv_car_hou_bo_li_delete);

        // Unlike the front windshield, the rear one uses hou_bo_li for both its drawables and its
        // view ids.
        mCarPartModelMap.put("RearWindShield", rearWindShield);
        // endregion

        // region "后备箱盖"
        initSpecView("TrunkLid", R.id.car_hou_che_gai, R.id.ll_car_hou_che_gai_anomaly,
                carPartClickListener, R.id.tv_car_hou_che_gai_delete, carPartDeleteListener);
        // 后备箱盖
        CarPartModel trunkLid = new CarPartModel("TrunkLid", "后备箱盖",
                R.drawable.business_checkcar_car_hou_che_gai, R.drawable.business_checkcar_car_hou_che_gai_red,
                R.id.car_hou_che_gai,
                R.id.fl_car_hou_che_gai_anomaly,
                R.id.ll_car_hou_che_gai_anomaly,
                R.id.tv_car_hou_che_gai_tag,
                R.id.tv_car_hou_che_gai_delete);

        // The trunk lid uses hou_che_gai names, the rear counterpart of the hood's qian_che_gai,
        // under the key "TrunkLid".
        mCarPartModelMap.put("TrunkLid", trunkLid);
        // endregion

        // region "左后视镜"
        initSpecView("LeftRearviewMirror", R.id.car_zuo_hou_shi_jing, R.id.ll_car_zuo_hou_shi_jing_anomaly,
                carPartClickListener, R.id.tv_car_zuo_hou_shi_jing_delete, carPartDeleteListener);
        // 左后视镜
        CarPartModel leftRearviewMirror = new CarPartModel("LeftRearviewMirror", "左后视镜",
                R.drawable.business_checkcar_car_zuo_hou_shi_jing, R.drawable.business_checkcar_car_zuo_hou_shi_jing_red,
                R.id.car_zuo_hou_shi_jing,
                R.id.fl_car_zuo_hou_shi_jing_anomaly,
                R.id.ll_car_zuo_hou_shi_jing_anomaly,
                R.id.tv_car_zuo_hou_shi_jing_tag,
                R.id.tv_car_zuo_hou_shi_jing_delete);

        // Mirrors use hou_shi_jing names for both drawables and ids, so this left entry and the
        // right one below differ only in zuo/you and the key.
        mCarPartModelMap.put("LeftRearviewMirror", leftRearviewMirror);
        // endregion

        // region "右后视镜"
        initSpecView("RightRearviewMirror", R.id.car_you_hou_shi_jing, R.id.ll_car_you_hou_shi_jing_anomaly,
                carPartClickListener, R.id.tv_car_you_hou_shi_jing_delete, carPartDeleteListener);
        // 右后视镜
        CarPartModel rightRearviewMirror = new CarPartModel("RightRearviewMirror", "右后视镜",
                R.drawable.business_checkcar_car_you_hou_shi_jing, R.drawable.business_checkcar_car_you_hou_shi_jing_red,
                R.id.car_you_hou_shi_jing,
                R.id.fl_car_you_hou_shi_jing_anomaly,
                R.id.ll_car_you_hou_shi_jing_anomaly,
                R.id.tv_car_you_hou_shi_jing_tag,
                R.id.tv_car_you_hou_shi_jing_delete);

        // Registered under "RightRearviewMirror", the right-side partner of the entry just above.
        mCarPartModelMap.put("RightRearviewMirror", rightRearviewMirror);
        // endregion

        // region "后保险杠"
        initSpecView("RearBumper", R.id.car_hou_bao_xian_gang, R.id.ll_car_hou_bao_xian_gang_anomaly,
                carPartClickListener, R.id.tv_car_hou_bao_xian_gang_delete, carPartDeleteListener);
        // 后保险杠
        CarPartModel rearBumper = new CarPartModel("RearBumper", "后保险杠",
                R.drawable.business_checkcar_car_hou_bao_xian_gang, R.drawable.business_checkcar_car_hou_bao_xian_gang_red,
                R.id.car_hou_bao_xian_gang,
                R.id.fl_car_hou_bao_xian_gang_anomaly,
                R.id.ll_car_hou_bao_xian_gang_anomaly,
                R.id.tv_car_hou_bao_xian_gang_tag,
                R.id.tv_car_hou_bao_xian_gang_delete);

        // The centre rear bumper's resources use hou_bao_xian_gang, separate from the
        // LeftRearBumper and RightRearBumper entries that use the bumper suffix.
        mCarPartModelMap.put("RearBumper", rearBumper);
        // endregion

        // region "左后尾灯"
        initSpecView("LeftRearTailLight", R.id.car_zuo_hou_che_deng, R.id.ll_car_zuo_hou_che_deng_anomaly,
                carPartClickListener, R.id.tv_car_zuo_hou_che_deng_delete, carPartDeleteListener);
        // 左后尾灯
        CarPartModel leftRearTailLight = new CarPartModel("LeftRearTailLight", "左后尾灯外观",
                R.drawable.business_checkcar_car_zuo_hou_deng, R.drawable.business_checkcar_car_zuo_hou_deng_red,
                R.id.car_zuo_hou_che_deng,
                R.id.fl_car_zuo_hou_che_deng_anomaly,
                R.id.ll_car_zuo_hou_che_deng_anomaly,
                R.id.tv_car_zuo_hou_che_deng_tag,
                R.id.tv_car_zuo_hou_che_deng_delete);

        // The view ids use che_deng while the drawables use plain deng. The right tail light below
        // has the same split, so id and drawable names must be edited separately.
        mCarPartModelMap.put("LeftRearTailLight", leftRearTailLight);
        // endregion

        // region "右后尾灯"
        initSpecView("RightRearTailLight", R.id.car_you_hou_che_deng, R.id.ll_car_you_hou_che_deng_anomaly,
                carPartClickListener, R.id.tv_car_you_hou_che_deng_delete, carPartDeleteListener);
        // 右后尾灯
        CarPartModel rightRearTailLight = new CarPartModel("RightRearTailLight", "右后尾灯外观",
                R.drawable.business_checkcar_car_you_hou_deng, R.drawable.business_checkcar_car_you_hou_deng_red,
                R.id.car_you_hou_che_deng,
                R.id.fl_car_you_hou_che_deng_anomaly,
                R.id.ll_car_you_hou_che_deng_anomaly,
                R.id.tv_car_you_hou_che_deng_tag,
                R.id.tv_car_you_hou_che_deng_delete);

        // Registered under "RightRearTailLight". Its label carries the same 外观 suffix as its left
        // counterpart.
        mCarPartModelMap.put("RightRearTailLight", rightRearTailLight);
        // endregion

        // region "右前保险杠"
        initSpecView("RightFrontBumper", R.id.car_you_qian_bumper, R.id.ll_car_you_qian_bumper_anomaly,
                carPartClickListener, R.id.tv_car_you_qian_bumper_delete, carPartDeleteListener);
        // 右前保险杠
        CarPartModel rightFrontBumper = new CarPartModel("RightFrontBumper", "右前保险杠",
                R.drawable.business_checkcar_car_you_qian_bumper, R.drawable.business_checkcar_car_you_qian_bumper_red,
                R.id.car_you_qian_bumper,
                R.id.fl_car_you_qian_bumper_anomaly,
                R.id.ll_car_you_qian_bumper_anomaly,
                R.id.tv_car_you_qian_bumper_tag,
                R.id.tv_car_you_qian_bumper_delete);

        // The right front bumper uses you_qian_bumper for every resource, matching the
        // zuo_qian_bumper pattern of the first region.
        mCarPartModelMap.put("RightFrontBumper", rightFrontBumper);
        // endregion

        // region "右后保险杠"
        initSpecView("RightRearBumper", R.id.car_you_hou_bumper, R.id.ll_car_you_hou_bumper_anomaly,
                carPartClickListener, R.id.tv_car_you_hou_bumper_delete, carPartDeleteListener);
        // 右后保险杠
        CarPartModel rightRearBumper = new CarPartModel("RightRearBumper", "右后保险杠",
                R.drawable.business_checkcar_car_you_hou_bumper, R.drawable.business_checkcar_car_you_hou_bumper_red,
                R.id.car_you_hou_bumper,
                R.id.fl_car_you_hou_bumper_anomaly,
                R.id.ll_car_you_hou_bumper_anomaly,
                R.id.tv_car_you_hou_bumper_tag,
                R.id.tv_car_you_hou_bumper_delete);

        // The right rear bumper completes the four corner bumper entries; each has its own key, so
        // none shadows the centre bumpers.
        mCarPartModelMap.put("RightRearBumper", rightRearBumper);
        // endregion

        // region "右前翼子板"
        initSpecView("RightFrontFender", R.id.car_you_qian_yi_zi_ban, R.id.ll_car_you_qian_yi_zi_ban_anomaly,
                carPartClickListener, R.id.tv_car_you_qian_yi_zi_ban_delete, carPartDeleteListener);
        // 右前翼子板
        CarPartModel rightFrontFender = new CarPartModel("RightFrontFender", "右前翼子板",
                R.drawable.business_checkcar_car_you_qian_yi_zi_ban, R.drawable.business_checkcar_car_you_qian_yi_zi_ban_red,
                R.id.car_you_qian_yi_zi_ban,
                R.id.fl_car_you_qian_yi_zi_ban_anomaly,
                R.id.ll_car_you_qian_yi_zi_ban_anomaly,
                R.id.tv_car_you_qian_yi_zi_ban_tag,
                R.id.tv_car_you_qian_yi_zi_ban_delete);

        // The right front fender mirrors LeftFrontFender, with yi_zi_ban names and a _red drawable
        // variant.
        mCarPartModelMap.put("RightFrontFender", rightFrontFender);
        // endregion

        // region "右前轮"
        initSpecView("FrontRightHub", R.id.car_you_qian_lun, R.id.ll_car_you_qian_lun_anomaly,
                carPartClickListener, R.id.tv_car_you_qian_lun_delete, carPartDeleteListener);
        // 右前轮
        CarPartModel frontRightHub = new CarPartModel("FrontRightHub", "右前轮",
                R.drawable.business_checkcar_car_che_lun, R.drawable.business_checkcar_car_che_lun_red,
                R.id.car_you_qian_lun,
                R.id.fl_car_you_qian_lun_anomaly,
                R.id.ll_car_you_qian_lun_anomaly,
                R.id.tv_car_you_qian_lun_tag,
                R.id.tv_car_you_qian_lun_delete);

        // The front-right wheel reuses the che_lun drawables. Its key follows the Front-prefixed
        // pattern of "FrontLeftHub", unlike the rear wheels.
        mCarPartModelMap.put("FrontRightHub", frontRightHub);
        // endregion

        // region "右裙边"
        initSpecView("RightSkirt", R.id.car_you_qun_bian, R.id.ll_car_you_qun_bian_anomaly,
                carPartClickListener, R.id.tv_car_you_qun_bian_delete, carPartDeleteListener);
        // 右裙边
        CarPartModel rightSkirt = new CarPartModel("RightSkirt", "右裙边",
                R.drawable.business_checkcar_car_you_qun_bian, R.drawable.business_checkcar_car_you_qun_bian_red,
                R.id.car_you_qun_bian,
                R.id.fl_car_you_qun_bian_anomaly,
                R.id.ll_car_you_qun_bian_anomaly,
                R.id.tv_car_you_qun_bian_tag,
                R.id.tv_car_you_qun_bian_delete);

        // The right skirt mirrors LeftSkirt, with qun_bian names and its own key.
        mCarPartModelMap.put("RightSkirt", rightSkirt);
        // endregion

        // region "右前门"
        initSpecView("RightFrontDoor", R.id.car_you_qian_men, R.id.ll_car_you_qian_men_anomaly,
                carPartClickListener, R.id.tv_car_you_qian_men_delete, carPartDeleteListener);
        // 右前门
        CarPartModel rightFrontDoor = new CarPartModel("RightFrontDoor", "右前门",
                R.drawable.business_checkcar_car_you_qian_men, R.drawable.business_checkcar_car_you_qian_men_red,
                R.id.car_you_qian_men,
                R.id.fl_car_you_qian_men_anomaly,
                R.id.ll_car_you_qian_men_anomaly,
                R.id.tv_car_you_qian_men_tag,
                R.id.tv_car_you_qian_men_delete);

        // The right front door uses you_qian_men names under the key "RightFrontDoor".
        mCarPartModelMap.put("RightFrontDoor", rightFrontDoor);
        // endregion

        // region "右后门"
        initSpecView("RightRearDoor", R.id.car_you_hou_men, R.id.ll_car_you_hou_men_anomaly,
                carPartClickListener, R.id.tv_car_you_hou_men_delete, carPartDeleteListener);
        // 右后门
        CarPartModel rightRearDoor = new CarPartModel("RightRearDoor", "右后门",
                R.drawable.business_checkcar_car_you_hou_men, R.drawable.business_checkcar_car_you_hou_men_red,
                R.id.car_you_hou_men,
                R.id.fl_car_you_hou_men_anomaly,
                R.id.ll_car_you_hou_men_anomaly,
                R.id.tv_car_you_hou_men_tag,
                R.id.tv_car_you_hou_men_delete);

        // The right rear door uses you_hou_men names under the key "RightRearDoor".
        mCarPartModelMap.put("RightRearDoor", rightRearDoor);
        // endregion

        // region "右后翼子板"
        initSpecView("RightRearFender", R.id.car_you_hou_yi_zi_ban, R.id.ll_car_you_hou_yi_zi_ban_anomaly,
                carPartClickListener, R.id.tv_car_you_hou_yi_zi_ban_delete, carPartDeleteListener);
        // 右后翼子板
        CarPartModel rightRearFender = new CarPartModel("RightRearFender", "右后翼子板",
                R.drawable.business_checkcar_car_you_hou_yi_zi_ban, R.drawable.business_checkcar_car_you_hou_yi_zi_ban_red,
                R.id.car_you_hou_yi_zi_ban,
                R.id.fl_car_you_hou_yi_zi_ban_anomaly,
                R.id.ll_car_you_hou_yi_zi_ban_anomaly,
                R.id.tv_car_you_hou_yi_zi_ban_tag,
                R.id.tv_car_you_hou_yi_zi_ban_delete);

        // The right rear fender mirrors LeftRearFender, using you_hou_yi_zi_ban for its drawables
        // and ids.
        mCarPartModelMap.put("RightRearFender", rightRearFender);
        // endregion

        // region "右后轮"
        initSpecView("Hub", R.id.car_you_hou_lun, R.id.ll_car_you_hou_lun_anomaly,
                carPartClickListener, R.id.tv_car_you_hou_lun_delete, carPartDeleteListener);
        // 右后轮
        CarPartModel rightRearHub = new CarPartModel("Hub", "右后轮",
                R.drawable.business_checkcar_car_che_lun, R.drawable.business_checkcar_car_che_lun_red,
                R.id.car_you_hou_lun,
                R.id.fl_car_you_hou_lun_anomaly,
                R.id.ll_car_you_hou_lun_anomaly,
                R.id.tv_car_you_hou_lun_tag,
                R.id.tv_car_you_hou_lun_delete);

        // The rear-right wheel is keyed "Hub", with no side or position in the key, while its ids
        // use you_hou_lun. This is the last of the 31 puts; afterwards the map holds one model per
        // key registered in this method.
        mCarPartModelMap.put("Hub", rightRearHub);
        // endregion
    }
}
