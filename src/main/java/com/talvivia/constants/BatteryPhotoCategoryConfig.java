/*
 * Maps a photo category key to the hint text and the three drawable resources shown for that
 * category in a camera flow. Two static maps hold the per-key entries. Each lookup falls back to a
 * shared default when the key is absent, including a null key, so callers always get a non-null
 * value. Each icon getter goes through getCameraImageRes and reads one field of the result.
 */
package com.talvivia.constants;

import com.talvivia.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 拍照分类的图标和提示文本配置
 * 根据不同的分类名称返回对应的简易图标、选中态图标、指导图和提示文本
 */
public class BatteryPhotoCategoryConfig {

    /**
     * 分类对应的图标资源配置
     */
    public static class CameraImageRes {
        /**
         * Each field is a drawable resource id; cameraGuide is 0 for categories with no guide
         * image, as in DEFAULT_CONFIG.
         */
        public int simpleIcon;
        public int checkedIcon;
        public int cameraGuide;

        public CameraImageRes(int simpleIcon, int checkedIcon, int cameraGuide) {
            this.simpleIcon = simpleIcon;
            this.checkedIcon = checkedIcon;
            this.cameraGuide = cameraGuide;
        }
    }


    // 默认提示文本
    public static final String DEFAULT_TIP_TEXT = "请将边框对准内容区域内再进行拍摄";

    // 分类与提示文本的映射
    public static final Map<String, String> TIP_TEXT_CONFIG = new HashMap<String, String>() {{
        // Keys must match exactly, including case (qrCode versus CarLicense), or getTipText falls
        // back to the default text.
        put("qrCode", "请拍摄电瓶客体二维码");
        put("CarLicense", "请将边框对准内容区域内再进行拍摄");
        put("Installing", "请拍摄新电瓶带包装且包装打开的照片");
        put("batteryPic", "请将边框对准内容区域内再进行拍摄");
        put("deliveryPaper", "请将边框对准内容区域内再进行拍摄");
        put("Finished", "请拍摄电瓶装在车里的照片，保证桩头位置清晰");
        put("InstallingPaper", "请将边框对准内容区域内再进行拍摄");
        put("CarFrame", "请将此框对准车架号位置再进行拍摄");
        put("OriginBattery", "拆旧之前");
        put("scenePic", "请对准收货人或者收货现场等，证明送过电瓶");
        put("electricInstall", "请将边框对准内容区域内再进行拍摄");
    }};

    // 默认图标配置
    public static final CameraImageRes DEFAULT_CONFIG =
            new CameraImageRes(R.drawable.tms_no_must, R.drawable.tms_no_must_check, 0);

    // 分类与图标的映射
    public static final Map<String, CameraImageRes> CAMERA_IMAGE_CONFIG = new HashMap<String, CameraImageRes>() {
        {
            // Several keys share one set of drawables (electricInstall, Installing and batteryPic;
            // InstallingPaper and deliveryPaper), while carSticker and ext1 to ext3 repeat
            // DEFAULT_CONFIG's values explicitly.
            put("qrCode", new CameraImageRes(R.drawable.tms_qr_code, R.drawable.tms_qr_code_check,
                    R.drawable.tms_qr_code_camera));
            put("CarLicense",
                    new CameraImageRes(R.drawable.tms_car_license,
                            R.drawable.tms_car_license_check, R.drawable.tms_car_license_camera));
            put("electricInstall",
                    new CameraImageRes(R.drawable.tms_installing, R.drawable.tms_installing_check,
                            R.drawable.tms_installing_camera));
            put("Installing",
                    new CameraImageRes(R.drawable.tms_installing, R.drawable.tms_installing_check,
                            R.drawable.tms_installing_camera));
            put("Finished",
                    new CameraImageRes(R.drawable.tms_finished, R.drawable.tms_finished_check,
                            R.drawable.tms_finished_camera));
            put("InstallingPaper",
                    new CameraImageRes(R.drawable.tms_installing_paper,
                            R.drawable.tms_installing_paper_check,
                            R.drawable.tms_installing_paper_camera));
            put("CarFrame",
                    new CameraImageRes(R.drawable.tms_car_frame, R.drawable.tms_car_frame_check,
                            R.drawable.tms_car_frame_camera));
            put("carSticker", new CameraImageRes(R.drawable.tms_no_must,
                    R.drawable.tms_no_must_check, 0));
            // OriginBattery has its own icons but reuses the installing guide image.
            put("OriginBattery",
                    new CameraImageRes(R.drawable.tms_origin_battery,
                            R.drawable.tms_origin_battery_check, R.drawable.tms_installing_camera));
            // scenePic has its own icons but a guide id of 0, like the defaults.
            put("scenePic",
                    new CameraImageRes(R.drawable.tms_scene_pic, R.drawable.tms_scene_pic_check,
                            0));
            put("batteryPic",
                    new CameraImageRes(R.drawable.tms_installing, R.drawable.tms_installing_check,
                            R.drawable.tms_installing_camera));
            put("deliveryPaper",
                    new CameraImageRes(R.drawable.tms_installing_paper,
                            R.drawable.tms_installing_paper_check,
                            R.drawable.tms_installing_paper_camera));
            put("ext1", new CameraImageRes(R.drawable.tms_no_must,
                    R.drawable.tms_no_must_check, 0));
            put("ext2", new CameraImageRes(R.drawable.tms_no_must,
                    R.drawable.tms_no_must_check, 0));
            put("ext3", new CameraImageRes(R.drawable.tms_no_must,
                    R.drawable.tms_no_must_check, 0));
        }
    };

    /**
     * 获取分类对应的提示文本
     */
    public static String getTipText(String category) {
        // An unknown or null category returns DEFAULT_TIP_TEXT because HashMap.get yields null for
        // both; for example, carSticker has icons but no text entry, so it gets the default text.
        String tipText = TIP_TEXT_CONFIG.get(category);
        return tipText != null ? tipText : DEFAULT_TIP_TEXT;
    }

    /**
     * 获取分类对应的图标配置
     */
    public static CameraImageRes getCameraImageRes(String category) {
        // For an unknown or null key this returns the shared DEFAULT_CONFIG instance itself, not a
        // copy. Its fields are public and non-final, so writing to a returned object changes it
        // for every later default lookup.
        CameraImageRes res = CAMERA_IMAGE_CONFIG.get(category);
        return res != null ? res : DEFAULT_CONFIG;
    }

    /**
     * 获取简易图标
     */
    public static int getSimpleIcon(String category) {
        // Each icon getter does its own map lookup, so reading all three fields for one key takes
        // three lookups; calling getCameraImageRes once needs only one.
        return getCameraImageRes(category).simpleIcon;
    }

    /**
     * 获取选中态图标
     */
    public static int getCheckedIcon(String category) {
        return getCameraImageRes(category).checkedIcon;
    }

    /**
     * 获取指导图
     */
    public static int getCameraGuide(String category) {
        return getCameraImageRes(category).cameraGuide;
    }
}
