/*
 * Builds the interior car diagram: the constructor inflates the interior layout into this view and
 * then registers fifteen parts, from sun visors and mirror through seats, door panels and roof.
 * For each part initSpecView tags the part image, bubble row and delete label with the part key
 * and attaches two click handlers, and a CarPartModel built from that key, a Chinese name, a plain
 * and a "_red" drawable and five view ids goes into the shared map. On a click a handler reads the
 * tag, looks the model up and calls the listener with isEdit false for the image or bubble and
 * true for the delete label, then reports the click to SensorsData auto-tracking.
 */
package com.dortemex.android.business.checkcar.precheck2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.precheck2.model.CarPartModel;

/**
 * The two-argument constructor lets this view be declared in XML layouts.
 */
public class CarInteriorBaseView extends CarCheckBaseView {

    public CarInteriorBaseView(Context context) {
        this(context, null);
    }

    public CarInteriorBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With a root and attachToRoot true, inflate returns the root itself, so view is this
        // instance and scaleView zooms the whole widget rather than a child.
        view = LayoutInflater.from(context).inflate(R.layout.business_checkcar_layout_car_interior_base_view, this, true);
        // Must follow inflation, since initSpecView finds the part views by id and silently skips
        // any not yet present.
        initCarPartMap();
    }

    /**
     * Each block wires one part and then stores its model; handlers look the model up only when
     * clicked, so putting the model after initSpecView is fine. The key string appears three times
     * per block: the first two, the tag and the map key, must match for clicks to find a model,
     * and the third is what the listener receives as specKey.
     */
    private void initCarPartMap() {
        //左遮阳板
        initSpecView("LeftSunVisor", R.id.car_driving_sun_visor, R.id.ll_car_driving_sun_visor_anomaly, view -> {
            // Inside these lambdas view is the clicked view, shadowing the field of the same name;
            // its tag is the key set by initSpecView.
            Object tagObject = view.getTag();
            if (tagObject != null) {
                // A key missing from the map means no dispatch.
                CarPartModel carPartModel = mCarPartModelMap.get(tagObject.toString());
                // A null listener drops the click silently.
                if (carPartModel != null && mCarPartClickListener != null) {
                    // isEdit false: a tap on the part image or its bubble row.
                    mCarPartClickListener.clickCarPart(carPartModel.getCarPartKey(), carPartModel, false);
                }
            }
            // Reported to SensorsData whether or not the listener was called.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }, R.id.tv_car_driving_sun_visor_delete, view -> {
            // Delete-label handler: same lookup, but dispatches with isEdit true.
            Object tagObject = view.getTag();
            if (tagObject != null) {
                CarPartModel carPartModel = mCarPartModelMap.get(tagObject.toString());
                if (carPartModel != null && mCarPartClickListener != null) {
                    mCarPartClickListener.clickCarPart(carPartModel.getCarPartKey(), carPartModel, true);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // The image, bubble-row and delete ids repeat those given to initSpecView; the fl_ and tag
        // ids are not wired for clicks here. setCarParModelCheckItem later calls setPartName with
        // the item's display name.
        mCarPartModelMap.put("LeftSunVisor", new CarPartModel("LeftSunVisor", "正驾遮阳板", R.drawable.business_checkcar_car_driving_sun_visor, R.drawable.business_checkcar_car_driving_sun_visor_red,
                R.id.car_driving_sun_visor, R.id.fl_car_driving_sun_visor_anomaly, R.id.ll_car_driving_sun_visor_anomaly, R.id.tv_car_driving_sun_visor_tag, R.id.tv_car_driving_sun_visor_delete));

        //车内后视镜
        initSpecView("InteriorMirror", R.id.car_hou_mirror, R.id.ll_car_hou_mirror_anomaly, view -> {
            // Same lookup as the sun-visor handler; only the tag decides which model is reported,
            // so these lambdas behave the same for every part.
            Object tagObject = view.getTag();
            if (tagObject != null) {
                CarPartModel carPartModel = mCarPartModelMap.get(tagObject.toString());
                if (carPartModel != null && mCarPartClickListener != null) {
                    mCarPartClickListener.clickCarPart(carPartModel.getCarPartKey(), carPartModel, false);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }, R.id.tv_car_hou_mirror_delete, view -> {
            // The mirror's delete label dispatches with isEdit true.
            Object tagObject = view.getTag();
            if (tagObject != null) {
                CarPartModel carPartModel = mCarPartModelMap.get(tagObject.toString());
                if (carPartModel != null && mCarPartClickListener != null) {
                    mCarPartClickListener.clickCarPart(carPartModel.getCarPartKey(), carPartModel, true);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // Key InteriorMirror with the car_hou_mirror image, bubble, tag and delete ids; a layout
        // missing any of them loses only that view's updates.
        mCarPartModelMap.put("InteriorMirror", new CarPartModel("InteriorMirror", "车内后视镜", R.drawable.business_checkcar_car_hou_mirror, R.drawable.business_checkcar_car_hou_mirror_red,
                R.id.car_hou_mirror, R.id.fl_car_hou_mirror_anomaly, R.id.ll_car_hou_mirror_anomaly, R.id.tv_car_hou_mirror_tag, R.id.tv_car_hou_mirror_delete));

        //右遮阳板
        initSpecView("RightSunVisor", R.id.car_passenger_visor, R.id.ll_car_passenger_visor_anomaly, view -> {
            // A tap on car_passenger_visor or its bubble row arrives here with tag RightSunVisor.
            Object tagObject = view.getTag();
            if (tagObject != null) {
                CarPartModel carPartModel = mCarPartModelMap.get(tagObject.toString());
                if (carPartModel != null && mCarPartClickListener != null) {
                    mCarPartClickListener.clickCarPart(carPartModel.getCarPartKey(), carPartModel, false);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }, R.id.tv_car_passenger_visor_delete, view -> {
            // Delete label of the right visor; isEdit true.
            Object tagObject = view.getTag();
            if (tagObject != null) {
                CarPartModel carPartModel = mCarPartModelMap.get(tagObject.toString());
                if (carPartModel != null && mCarPartClickListener != null) {
                    mCarPartClickListener.clickCarPart(carPartModel.getCarPartKey(), carPartModel, true);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // The ids use the car_passenger_visor prefix rather than the key name, so ids and key have
        // to be kept in step by hand.
        mCarPartModelMap.put("RightSunVisor", new CarPartModel("RightSunVisor", "副驾遮阳板", R.drawable.business_checkcar_car_passenger_visor, R.drawable.business_checkcar_car_passenger_visor_red,
                R.id.car_passenger_visor, R.id.fl_car_passenger_visor_anomaly, R.id.ll_car_passenger_visor_anomaly, R.id.tv_car_passenger_visor_tag, R.id.tv_car_passenger_visor_delete));

        //仪表盘
        initSpecView("Dashboard", R.id.car_instrument_panel, R.id.ll_car_instrument_panel_anomaly, view -> {
            // Dashboard image or bubble tap; no dispatch if the listener is unset.
            Object tagObject = view.getTag();
            if (tagObject != null) {
                CarPartModel carPartModel = mCarPartModelMap.get(tagObject.toString());
                if (carPartModel != null && mCarPartClickListener != null) {
                    mCarPartClickListener.clickCarPart(carPartModel.getCarPartKey(), carPartModel, false);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }, R.id.tv_car_instrument_panel_delete, view -> {
            // Dashboard delete label; isEdit true.
            Object tagObject = view.getTag();
            if (tagObject != null) {
                CarPartModel carPartModel = mCarPartModelMap.get(tagObject.toString());
                if (carPartModel != null && mCarPartClickListener != null) {
                    mCarPartClickListener.clickCarPart(carPartModel.getCarPartKey(), carPartModel, true);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // Key Dashboard, ids prefixed car_instrument_panel.
        mCarPartModelMap.put("Dashboard", new CarPartModel("Dashboard", "仪表盘", R.drawable.business_checkcar_car_instrument_panel, R.drawable.business_checkcar_car_instrument_panel_red,
                R.id.car_instrument_panel, R.id.fl_car_instrument_panel_anomaly, R.id.ll_car_instrument_panel_anomaly, R.id.tv_car_instrument_panel_tag, R.id.tv_car_instrument_panel_delete));

        //方向盘
        initSpecView("SteeringWheel", R.id.car_steering_wheel, R.id.ll_car_steering_wheel_anomaly, view -> {
            // Steering-wheel image or bubble tap, isEdit false.
            Object tagObject = view.getTag();
            if (tagObject != null) {
                CarPartModel carPartModel = mCarPartModelMap.get(tagObject.toString());
                if (carPartModel != null && mCarPartClickListener != null) {
                    mCarPartClickListener.clickCarPart(carPartModel.getCarPartKey(), carPartModel, false);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }, R.id.tv_car_steering_wheel_delete, view -> {
            // Steering-wheel delete label, isEdit true.
            Object tagObject = view.getTag();
            if (tagObject != null) {
                CarPartModel carPartModel = mCarPartModelMap.get(tagObject.toString());
                if (carPartModel != null && mCarPartClickListener != null) {
                    mCarPartClickListener.clickCarPart(carPartModel.getCarPartKey(), carPartModel, true);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // Key SteeringWheel, ids prefixed car_steering_wheel.
        mCarPartModelMap.put("SteeringWheel", new CarPartModel("SteeringWheel", "方向盘", R.drawable.business_checkcar_car_steering_wheel, R.drawable.business_checkcar_car_steering_wheel_red,
                R.id.car_steering_wheel, R.id.fl_car_steering_wheel_anomaly, R.id.ll_car_steering_wheel_anomaly, R.id.tv_car_steering_wheel_tag, R.id.tv_car_steering_wheel_delete));

        //中控
        initSpecView("MiddleControll", R.id.car_central, R.id.ll_car_central_anomaly, view -> {
            // Centre-console image or bubble tap, looked up by tag MiddleControll.
            Object tagObject = view.getTag();
            if (tagObject != null) {
                CarPartModel carPartModel = mCarPartModelMap.get(tagObject.toString());
                if (carPartModel != null && mCarPartClickListener != null) {
                    mCarPartClickListener.clickCarPart(carPartModel.getCarPartKey(), carPartModel, false);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }, R.id.tv_car_central_delete, view -> {
            // Centre-console delete label, isEdit true.
            Object tagObject = view.getTag();
            if (tagObject != null) {
                CarPartModel carPartModel = mCarPartModelMap.get(tagObject.toString());
                if (carPartModel != null && mCarPartClickListener != null) {
                    mCarPartClickListener.clickCarPart(carPartModel.getCarPartKey(), carPartModel, true);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // The key is spelled MiddleControll; any code that finds this part by key, such as
        // setCarParModelCheckItem callers, must use that exact spelling.
        mCarPartModelMap.put("MiddleControll", new CarPartModel("MiddleControll", "中控", R.drawable.business_checkcar_car_central, R.drawable.business_checkcar_car_central_red,
                R.id.car_central, R.id.fl_car_central_anomaly, R.id.ll_car_central_anomaly, R.id.tv_car_central_tag, R.id.tv_car_central_delete));

        //左前内饰门板
        initSpecView("LeftFrontInterior", R.id.car_zuo_qian_interior_door, R.id.ll_car_zuo_qian_interior_door_anomaly, view -> {
            // Left-front door-panel image or bubble tap, isEdit false.
            Object tagObject = view.getTag();
            if (tagObject != null) {
                CarPartModel carPartModel = mCarPartModelMap.get(tagObject.toString());
                if (carPartModel != null && mCarPartClickListener != null) {
                    mCarPartClickListener.clickCarPart(carPartModel.getCarPartKey(), carPartModel, false);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }, R.id.tv_car_zuo_qian_interior_door_delete, view -> {
            // Left-front door-panel delete label, isEdit true.
            Object tagObject = view.getTag();
            if (tagObject != null) {
                CarPartModel carPartModel = mCarPartModelMap.get(tagObject.toString());
                if (carPartModel != null && mCarPartClickListener != null) {
                    mCarPartClickListener.clickCarPart(carPartModel.getCarPartKey(), carPartModel, true);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // Key LeftFrontInterior, ids prefixed car_zuo_qian_interior_door.
        mCarPartModelMap.put("LeftFrontInterior", new CarPartModel("LeftFrontInterior", "左前内饰门板", R.drawable.business_checkcar_car_zuo_qian_interior_door, R.drawable.business_checkcar_car_zuo_qian_interior_door_red,
                R.id.car_zuo_qian_interior_door, R.id.fl_car_zuo_qian_interior_door_anomaly, R.id.ll_car_zuo_qian_interior_door_anomaly, R.id.tv_car_zuo_qian_interior_door_tag, R.id.tv_car_zuo_qian_interior_door_delete));

        //左前座椅
        initSpecView("LeftFrontChair", R.id.car_zuo_qian_seat, R.id.ll_car_zuo_qian_seat_anomaly, view -> {
            // Left-front seat image or bubble tap, isEdit false.
            Object tagObject = view.getTag();
            if (tagObject != null) {
                CarPartModel carPartModel = mCarPartModelMap.get(tagObject.toString());
                if (carPartModel != null && mCarPartClickListener != null) {
                    mCarPartClickListener.clickCarPart(carPartModel.getCarPartKey(), carPartModel, false);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }, R.id.tv_car_zuo_qian_seat_delete, view -> {
            // Left-front seat delete label, isEdit true.
            Object tagObject = view.getTag();
            if (tagObject != null) {
                CarPartModel carPartModel = mCarPartModelMap.get(tagObject.toString());
                if (carPartModel != null && mCarPartClickListener != null) {
                    mCarPartClickListener.clickCarPart(carPartModel.getCarPartKey(), carPartModel, true);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // Key LeftFrontChair, ids prefixed car_zuo_qian_seat.
        mCarPartModelMap.put("LeftFrontChair", new CarPartModel("LeftFrontChair", "左前座椅", R.drawable.business_checkcar_car_zuo_qian_seat, R.drawable.business_checkcar_car_zuo_qian_seat_red,
                R.id.car_zuo_qian_seat, R.id.fl_car_zuo_qian_seat_anomaly, R.id.ll_car_zuo_qian_seat_anomaly, R.id.tv_car_zuo_qian_seat_tag, R.id.tv_car_zuo_qian_seat_delete));

        //中央扶手箱
        initSpecView("CentralRailBox", R.id.car_central_armrest_box, R.id.ll_car_central_armrest_box_anomaly, view -> {
            // Armrest-box image or bubble tap, looked up by tag CentralRailBox.
            Object tagObject = view.getTag();
            if (tagObject != null) {
                CarPartModel carPartModel = mCarPartModelMap.get(tagObject.toString());
                if (carPartModel != null && mCarPartClickListener != null) {
                    mCarPartClickListener.clickCarPart(carPartModel.getCarPartKey(), carPartModel, false);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }, R.id.tv_car_central_armrest_box_delete, view -> {
            // Armrest-box delete label, isEdit true.
            Object tagObject = view.getTag();
            if (tagObject != null) {
                CarPartModel carPartModel = mCarPartModelMap.get(tagObject.toString());
                if (carPartModel != null && mCarPartClickListener != null) {
                    mCarPartClickListener.clickCarPart(carPartModel.getCarPartKey(), carPartModel, true);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // Key CentralRailBox, ids prefixed car_central_armrest_box, distinct from the car_central
        // ids of MiddleControll.
        mCarPartModelMap.put("CentralRailBox", new CarPartModel("CentralRailBox", "中央扶手箱", R.drawable.business_checkcar_car_central_armrest_box, R.drawable.business_checkcar_car_central_armrest_box_red,
                R.id.car_central_armrest_box, R.id.fl_car_central_armrest_box_anomaly, R.id.ll_car_central_armrest_box_anomaly, R.id.tv_car_central_armrest_box_tag, R.id.tv_car_central_armrest_box_delete));

        //右前座椅
        initSpecView("RightFrontChair", R.id.car_you_qian_seat, R.id.ll_car_you_qian_seat_anomaly, view -> {
            // Right-front seat image or bubble tap, isEdit false.
            Object tagObject = view.getTag();
            if (tagObject != null) {
                CarPartModel carPartModel = mCarPartModelMap.get(tagObject.toString());
                if (carPartModel != null && mCarPartClickListener != null) {
                    mCarPartClickListener.clickCarPart(carPartModel.getCarPartKey(), carPartModel, false);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }, R.id.tv_car_you_qian_seat_delete, view -> {
            // Right-front seat delete label, isEdit true.
            Object tagObject = view.getTag();
            if (tagObject != null) {
                CarPartModel carPartModel = mCarPartModelMap.get(tagObject.toString());
                if (carPartModel != null && mCarPartClickListener != null) {
                    mCarPartClickListener.clickCarPart(carPartModel.getCarPartKey(), carPartModel, true);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // Key RightFrontChair; its view ids use the car_you_qian_seat prefix.
        mCarPartModelMap.put("RightFrontChair", new CarPartModel("RightFrontChair", "右前座椅", R.drawable.business_checkcar_car_zuo_qian_seat, R.drawable.business_checkcar_car_zuo_qian_seat_red,
                R.id.car_you_qian_seat, R.id.fl_car_you_qian_seat_anomaly, R.id.ll_car_you_qian_seat_anomaly, R.id.tv_car_you_qian_seat_tag, R.id.tv_car_you_qian_seat_delete));

        //右前内饰门板
        initSpecView("RightFrontInterior", R.id.car_you_qian_interior_door, R.id.ll_car_you_qian_interior_door_anomaly, view -> {
            // Right-front door-panel image or bubble tap, isEdit false.
            Object tagObject = view.getTag();
            if (tagObject != null) {
                CarPartModel carPartModel = mCarPartModelMap.get(tagObject.toString());
                if (carPartModel != null && mCarPartClickListener != null) {
                    mCarPartClickListener.clickCarPart(carPartModel.getCarPartKey(), carPartModel, false);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }, R.id.tv_car_you_qian_interior_door_delete, view -> {
            // Right-front door-panel delete label, isEdit true.
            Object tagObject = view.getTag();
            if (tagObject != null) {
                CarPartModel carPartModel = mCarPartModelMap.get(tagObject.toString());
                if (carPartModel != null && mCarPartClickListener != null) {
                    mCarPartClickListener.clickCarPart(carPartModel.getCarPartKey(), carPartModel, true);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // Key RightFrontInterior, ids prefixed car_you_qian_interior_door.
        mCarPartModelMap.put("RightFrontInterior", new CarPartModel("RightFrontInterior", "右前内饰门板", R.drawable.business_checkcar_car_you_qian_interior_door, R.drawable.business_checkcar_car_you_qian_interior_door_red,
                R.id.car_you_qian_interior_door, R.id.fl_car_you_qian_interior_door_anomaly, R.id.ll_car_you_qian_interior_door_anomaly, R.id.tv_car_you_qian_interior_door_tag, R.id.tv_car_you_qian_interior_door_delete));

        //左后内饰门板
        initSpecView("LeftBackInterior", R.id.car_zuo_hou_interior_door, R.id.ll_car_zuo_hou_interior_door_anomaly, view -> {
            // Left-rear door-panel image or bubble tap, isEdit false.
            Object tagObject = view.getTag();
            if (tagObject != null) {
                CarPartModel carPartModel = mCarPartModelMap.get(tagObject.toString());
                if (carPartModel != null && mCarPartClickListener != null) {
                    mCarPartClickListener.clickCarPart(carPartModel.getCarPartKey(), carPartModel, false);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }, R.id.tv_car_zuo_hou_interior_door_delete, view -> {
            // Left-rear door-panel delete label, isEdit true.
            Object tagObject = view.getTag();
            if (tagObject != null) {
                CarPartModel carPartModel = mCarPartModelMap.get(tagObject.toString());
                if (carPartModel != null && mCarPartClickListener != null) {
                    mCarPartClickListener.clickCarPart(carPartModel.getCarPartKey(), carPartModel, true);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // Key LeftBackInterior, ids prefixed car_zuo_hou_interior_door.
        mCarPartModelMap.put("LeftBackInterior", new CarPartModel("LeftBackInterior", "左后内饰门板", R.drawable.business_checkcar_car_zuo_hou_interior_door, R.drawable.business_checkcar_car_zuo_hou_interior_door_red,
                R.id.car_zuo_hou_interior_door, R.id.fl_car_zuo_hou_interior_door_anomaly, R.id.ll_car_zuo_hou_interior_door_anomaly, R.id.tv_car_zuo_hou_interior_door_tag, R.id.tv_car_zuo_hou_interior_door_delete));

        //后排座椅
        initSpecView("BackChair", R.id.car_hou_seat, R.id.ll_car_hou_seat_anomaly, view -> {
            // Rear-seat image or bubble tap, looked up by tag BackChair.
            Object tagObject = view.getTag();
            if (tagObject != null) {
                CarPartModel carPartModel = mCarPartModelMap.get(tagObject.toString());
                if (carPartModel != null && mCarPartClickListener != null) {
                    mCarPartClickListener.clickCarPart(carPartModel.getCarPartKey(), carPartModel, false);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }, R.id.tv_car_hou_seat_delete, view -> {
            // Rear-seat delete label, isEdit true.
            Object tagObject = view.getTag();
            if (tagObject != null) {
                CarPartModel carPartModel = mCarPartModelMap.get(tagObject.toString());
                if (carPartModel != null && mCarPartClickListener != null) {
                    mCarPartClickListener.clickCarPart(carPartModel.getCarPartKey(), carPartModel, true);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // Key BackChair, ids prefixed car_hou_seat.
        mCarPartModelMap.put("BackChair", new CarPartModel("BackChair", "后排座椅", R.drawable.business_checkcar_car_hou_seat, R.drawable.business_checkcar_car_hou_seat_red,
                R.id.car_hou_seat, R.id.fl_car_hou_seat_anomaly, R.id.ll_car_hou_seat_anomaly, R.id.tv_car_hou_seat_tag, R.id.tv_car_hou_seat_delete));

        //右后内饰门板
        initSpecView("RightBackInterior", R.id.car_you_hou_interior_door, R.id.ll_car_you_hou_interior_door_anomaly, view -> {
            // Right-rear door-panel image or bubble tap, isEdit false.
            Object tagObject = view.getTag();
            if (tagObject != null) {
                CarPartModel carPartModel = mCarPartModelMap.get(tagObject.toString());
                if (carPartModel != null && mCarPartClickListener != null) {
                    mCarPartClickListener.clickCarPart(carPartModel.getCarPartKey(), carPartModel, false);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }, R.id.tv_car_you_hou_interior_door_delete, view -> {
            // Right-rear door-panel delete label, isEdit true.
            Object tagObject = view.getTag();
            if (tagObject != null) {
                CarPartModel carPartModel = mCarPartModelMap.get(tagObject.toString());
                if (carPartModel != null && mCarPartClickListener != null) {
                    mCarPartClickListener.clickCarPart(carPartModel.getCarPartKey(), carPartModel, true);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // Key RightBackInterior, ids prefixed car_you_hou_interior_door.
        mCarPartModelMap.put("RightBackInterior", new CarPartModel("RightBackInterior", "右后内饰门板", R.drawable.business_checkcar_car_you_hou_interior_door, R.drawable.business_checkcar_car_you_hou_interior_door_red,
                R.id.car_you_hou_interior_door, R.id.fl_car_you_hou_interior_door_anomaly, R.id.ll_car_you_hou_interior_door_anomaly, R.id.tv_car_you_hou_interior_door_tag, R.id.tv_car_you_hou_interior_door_delete));

        //车顶
        initSpecView("Roof", R.id.car_the_roof, R.id.ll_car_the_roof_anomaly, view -> {
            // Roof image or bubble tap, isEdit false.
            Object tagObject = view.getTag();
            if (tagObject != null) {
                CarPartModel carPartModel = mCarPartModelMap.get(tagObject.toString());
                if (carPartModel != null && mCarPartClickListener != null) {
                    mCarPartClickListener.clickCarPart(carPartModel.getCarPartKey(), carPartModel, false);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }, R.id.tv_car_the_roof_delete, view -> {
            // Roof delete label, isEdit true.
            Object tagObject = view.getTag();
            if (tagObject != null) {
                CarPartModel carPartModel = mCarPartModelMap.get(tagObject.toString());
                if (carPartModel != null && mCarPartClickListener != null) {
                    mCarPartClickListener.clickCarPart(carPartModel.getCarPartKey(), carPartModel, true);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // Last part registered; with all fifteen keys distinct the map now holds fifteen entries,
        // and updateSpecView repaints each of them.
        mCarPartModelMap.put("Roof", new CarPartModel("Roof", "车顶", R.drawable.business_checkcar_car_the_roof, R.drawable.business_checkcar_car_the_roof_red,
                R.id.car_the_roof, R.id.fl_car_the_roof_anomaly, R.id.ll_car_the_roof_anomaly, R.id.tv_car_the_roof_tag, R.id.tv_car_the_roof_delete));

    }

}
