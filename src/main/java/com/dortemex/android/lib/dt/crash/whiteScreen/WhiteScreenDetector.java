/*
 * Decides whether a rendered screen image is blank. It slices a vertical range of the image into
 * horizontal bands of step pixels and samples each band's gray values, keeping their standard
 * deviation and mean. A forward scanner over these band statistics marks runs of low-variance
 * bands as white and skips bands judged dark. Adjacent runs are then merged, and lone single-band
 * runs are dropped. The number, position and coverage of the remaining runs choose the result: one
 * run covering the whole banded height is a white screen, two runs touching top and bottom around
 * content are a sandwich white screen, and anything else is normal. Each convenience overload
 * funnels into the twelve-argument method, and every failure the code checks for comes back as a
 * DetectionResult rather than an exception.
 */
package com.dortemex.android.lib.dt.crash.whiteScreen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dortemex.android.lib.dt.core.log.ThDtLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 白屏检测算法SDK
 *
 * <p>该SDK提供了基于图片算法的白屏检测功能，可以检测图片中是否存在白屏区域，
 * 并分析白屏的覆盖范围和位置信息。支持夹心白屏、全白屏等多种白屏类型的识别。</p>
 *
 * <p><b>功能特性：</b></p>
 * <ul>
 *   <li>支持灰色背景检测</li>
 *   <li>智能识别夹心白屏（上下有内容，中间有白屏）</li>
 *   <li>支持自定义检测区域</li>
 *   <li>提供检测覆盖度百分比计算</li>
 * </ul>
 *
 * <p><b>使用方式：</b></p>
 * <pre>{@code
 * // 基本使用
 * Bitmap image = getViewBitmap(webView);
 * WhiteScreenDetector.DetectionResult result = WhiteScreenDetector.detectWhiteScreen(image, 6.0);
 * if (result.type == WhiteScreenDetector.RESULT_TYPE_WHITE_SCREEN) {
 *     // 检测到白屏
 * }
 * }</pre>
 */
public class WhiteScreenDetector {

    private static final String TAG = "WhiteScreenDetector";

    // 触发类型常量
    public static final int TRIGGER_TYPE_TIMER = 0;        // 定时器触发
    public static final int TRIGGER_TYPE_PAGE_CLOSE = 1;   // 页面关闭触发
    public static final int TRIGGER_TYPE_MANUAL = 2;       // 手动触发
    public static final int TRIGGER_TYPE_FORCE = 3;        // 强制检测
    /**
     * The unknown code has no case of its own in getTriggerTypeDescription and gets the default
     * label; the five-argument overload stamps every run with it.
     */
    public static final int TRIGGER_TYPE_UNKNOWN = 4;       // 未知类型

    /**
     * 检测结果类型常量
     */
    public static final int RESULT_TYPE_WHITE_SCREEN = 0;      // 白屏
    public static final int RESULT_TYPE_SANDWICH_WHITE = 1;    // 夹心白屏
    public static final int RESULT_TYPE_NORMAL_SCREEN = 2;     // 非白屏
    /**
     * Codes 3 and 4 come only from createFailedResult: a null image or view, a zero-sized view, or
     * a bitmap failure give 3, and an invalid scan range gives 4. Codes 0 to 2 come from the band
     * classification.
     */
    public static final int RESULT_TYPE_DETECTION_FAILED = 3;  // 检测失败
    public static final int RESULT_TYPE_PARAMETER_ERROR = 4;   // 参数错误

    // 内部数据结构
    private static class RegionStats {
        /**
         * Population standard deviation and mean of one band's sampled gray values, on a 0 to 255
         * scale; sampleCount is read only by the debug log.
         */
        public double std;
        public double mean;
        public int sampleCount;

        public RegionStats(double std, double mean, int sampleCount) {
            this.std = std;
            this.mean = mean;
            this.sampleCount = sampleCount;
        }
    }

    private static class StatisticsInfo {
        /**
         * Mean, largest and smallest band deviation across all bands, copied into the result for
         * reporting; the classification does not read them.
         */
        public final double meanStd;
        public final double maxStd;
        public final double minStd;

        public StatisticsInfo(double meanStd, double maxStd, double minStd) {
            this.meanStd = meanStd;
            this.maxStd = maxStd;
            this.minStd = minStd;
        }
    }

    /**
     * 算法检测结果
     *
     * <p>包含白屏检测的详细结果信息，包括白屏区域位置、覆盖率等数据。</p>
     */
    public static class DetectionResult {
        public int type;                    // 检测结果类型
        /**
         * Half-open band index pairs [start, end) after merging and filtering, not pixel rows;
         * band i starts at pixel row startY + i * step.
         */
        public List<int[]> whiteRegions = new ArrayList<>(); // 白屏区域列表
        /**
         * Pixel height of each entry in whiteRegions, in the same order, equal to its band count
         * times step.
         */
        public List<Integer> regionHeights = new ArrayList<>(); // 各区域高度
        public double meanStd;              // 平均标准差
        public double maxStd;               // 最大标准差
        public double minStd;               // 最小标准差
        /**
         * On success endY is the image height minus the bottom margin; failure results carry endY
         * 0 whatever the input was.
         */
        public int startY;                  // 检测起始Y坐标
        public int endY;                    // 检测结束Y坐标
        /**
         * Holds the white height in pixels only when a run was found; with no run it holds the
         * whole scanned range endY - startY.
         */
        public int detectedHeight;          // 检测到的白屏高度
        public double std6;                 // 6维标准差
        /**
         * Every result built in this class sets std3 to std6 / 2, the stricter threshold used by
         * the two-band and last-band patterns.
         */
        public double std3;                 // 3维标准差
        /**
         * Assigned only on the path that reaches classification; failure results keep 0.
         */
        public double processingTime;       // 算法处理时间（秒）

        // 触发和时间相关信息
        public int triggerType;             // 触发类型
        public double pageOpenDuration;     // 页面打开时长（秒）
        public Date triggerTime;            // 触发时间

        /**
         * 将检测结果转换为格式化的JSON字符串
         *
         * @return JSON格式的字符串表示
         */
        public String toJSONString() {
            // Each field is written under its own name, with type and trigger given both as a
            // label and as a numeric code. org.json throws JSONException for a NaN or infinite
            // double such as pageOpenDuration; this method then returns "{}" rather than a partial
            // object.
            try {
                JSONObject json = new JSONObject();

                // 检测结果基本信息
                json.put("type", getTypeDescription());
                json.put("typeCode", type);

                // 白屏区域信息
                json.put("whiteRegions", whiteRegions);
                json.put("regionHeights", regionHeights);

                // 统计信息
                json.put("meanStd", meanStd);
                json.put("maxStd", maxStd);
                json.put("minStd", minStd);

                // 检测范围信息
                json.put("startY", startY);
                json.put("endY", endY);
                json.put("detectedHeight", detectedHeight);

                // 算法参数
                json.put("std6", std6);
                json.put("std3", std3);

                // 性能信息
                json.put("processingTime", processingTime);

                // 触发信息
                json.put("triggerType", getTriggerTypeDescription());
                json.put("triggerTypeCode", triggerType);
                json.put("pageOpenDuration", pageOpenDuration);
                // A null triggerTime is written as 0, so the key is always present.
                json.put("triggerTime", triggerTime != null ? triggerTime.getTime() : 0L); // 时间戳

                return json.toString(2); // 使用2个空格缩进
            } catch (JSONException e) {
                ThDtLog.e(TAG, "JSON序列化失败: " + e.getMessage());
                return "{}";
            }
        }

        /**
         * Returns the same labels as the private static getTypeDescription at the end of the
         * class, which the log uses before any result object exists.
         */
        public String getTypeDescription() {
            switch (type) {
                case RESULT_TYPE_WHITE_SCREEN: return "白屏";
                case RESULT_TYPE_SANDWICH_WHITE: return "夹心白屏";
                case RESULT_TYPE_NORMAL_SCREEN: return "非白屏";
                case RESULT_TYPE_DETECTION_FAILED: return "检测失败";
                case RESULT_TYPE_PARAMETER_ERROR: return "参数错误";
                default: return "未知类型";
            }
        }

        /**
         * TRIGGER_TYPE_UNKNOWN has no case and shares the default label with any out-of-range
         * code.
         */
        public String getTriggerTypeDescription() {
            switch (triggerType) {
                case TRIGGER_TYPE_TIMER: return "定时器触发";
                case TRIGGER_TYPE_PAGE_CLOSE: return "页面关闭触发";
                case TRIGGER_TYPE_MANUAL: return "手动触发";
                case TRIGGER_TYPE_FORCE: return "强制检测";
                default: return "未知类型";
            }
        }

    }

    /**
     * 默认参数的便捷检测方法
     *
     * @param image 输入的Bitmap图片
     * @return 检测结果
     */
    public static DetectionResult detectWhiteScreen(Bitmap image) {
        // Same as the five-argument form over the whole image with threshold 6.0 and 30-pixel
        // bands. That form in turn supplies coverage 0.4, dark mean 100, sample ratio 0.5, at
        // least 100 samples per band and an unknown trigger stamped at call time.
        return detectWhiteScreen(image, 0, 0, 6.0, 30); // 默认检测整张图片，步长为30
    }

    /**
     * 自定义阈值的便捷检测方法
     *
     * <p>使用默认的检测区域，允许自定义标准差阈值。</p>
     *
     * @param image 输入的Bitmap图片，不能为null
     * @param std6  6维标准差阈值，用于判定白屏的敏感度
     * @return 检测结果对象
     */
    public static DetectionResult detectWhiteScreen(Bitmap image, double std6) {
        return detectWhiteScreen(image, 0, 0, std6, 30); // 默认检测整张图片，步长为30
    }

    /**
     * 自定义检测区域的便捷检测方法
     *
     * <p>使用默认的检测阈值，允许自定义检测区域。</p>
     *
     * @param image    输入的Bitmap图片，不能为null
     * @param startY   检测区域起始Y坐标，从0开始
     * @param endYGray 检测区域下边距，从底部向上偏移的像素数
     * @return 检测结果对象
     */
    public static DetectionResult detectWhiteScreen(Bitmap image, int startY, int endYGray) {
        // endYGray is a margin from the bottom, so (image, 0, 100) on a 2000-pixel-high image
        // scans rows 0 to 1899.
        return detectWhiteScreen(image, startY, endYGray, 6.0, 30); // 默认检测整张图片，步长为30
    }

    /**
     * 完整参数的主方法（支持所有可配置参数）
     *
     * @param image            输入的Bitmap图片
     * @param startY           检测区域起始Y坐标，必须小于endY
     * @param endYGray         检测区域下边距，从底部向上偏移的像素数
     * @param std6             6维标准差阈值，用于判定白屏的敏感度
     * @param step             检测步长，控制采样区域的密度
     * @param coverageRatio    夹心白屏覆盖率阈值，范围0.0-1.0
     * @param maxMeanGray      偏暗判定的平均灰度阈值
     * @param sampleRatio      采样比例
     * @param minSamples       每个区域的最小采样点数
     * @param triggerType      触发类型
     * @param pageOpenDuration 页面打开时长（秒）
     * @param triggerTime      触发时间
     * @return 检测结果对象，包含检测类型和详细信息
     */
    public static DetectionResult detectWhiteScreen(Bitmap image, int startY, int endYGray, double std6,
                                                   int step, double coverageRatio, double maxMeanGray,
                                                   double sampleRatio, int minSamples, int triggerType,
                                                   double pageOpenDuration, Date triggerTime) {
        // 记录开始时间
        long startTime = System.currentTimeMillis();

        // A null image counts as a detection failure, not a parameter error, and returns before
        // any timing is taken.
        if (image == null) {
            return createFailedResult(RESULT_TYPE_DETECTION_FAILED, startY, 0, std6, triggerType, pageOpenDuration, triggerTime);
        }

        int imageHeight = image.getHeight();
        int imageWidth = image.getWidth();
        // endY is exclusive: a 1920-pixel image with endYGray 120 is scanned up to row 1799. A
        // margin larger than the height makes endY negative, and the check below rejects it.
        int endY = imageHeight - endYGray; // 计算实际检测的结束Y坐标

        // 算法开始日志
        ThDtLog.d(TAG, "📊 算法开始检测 - 图片尺寸: " + imageWidth + "x" + imageHeight +
                ", 检测区域: " + startY + "-" + endY);

        // 参数合法性校验：确保起始位置小于结束位置
        if (startY < 0 || endYGray < 0 || startY >= endY) {
            // A negative start, a negative margin, or a start at or below the bottom cut all
            // return a parameter error.
            return createFailedResult(RESULT_TYPE_PARAMETER_ERROR, startY, 0, std6, triggerType, pageOpenDuration, triggerTime);
        }

        // 计算各区域统计
        long statsStart = System.currentTimeMillis();
        // Band i covers rows startY + i * step up to startY + (i + 1) * step; both this debug loop
        // and the classifier rely on that mapping.
        List<RegionStats> regionStats = calculateSegmentStats(image, startY, endY, step, sampleRatio, minSamples);
        long statsTime = System.currentTimeMillis() - statsStart;

        // 统计计算完成日志
        ThDtLog.d(TAG, "📈 区域统计计算完成 - 耗时: " + String.format("%.3f", statsTime/1000.0) + "秒, 区域数量: " + regionStats.size());

        // 输出区域详细信息用于调试
        ThDtLog.d(TAG, "📊 各区域详细数据:");
        // This loop only logs. Its dark test uses the classifier's rule, but the outcome here does
        // not affect the result.
        for (int i = 0; i < regionStats.size(); i++) {
            RegionStats stats = regionStats.get(i);
            int regionStart = startY + i * step;
            int regionEnd = startY + (i + 1) * step;
            String colorInfo = isDarkRegion(stats.std, stats.mean, std6, maxMeanGray) ? "偏暗" : "正常";
            ThDtLog.d(TAG, "  区域[" + i + "]: 像素位置[" + regionStart + "-" + regionEnd + "], " +
                  "均值=" + String.format("%.2f", stats.mean) + ", " +
                  "标准差=" + String.format("%.2f", stats.std) + ", " +
                  "采样数=" + stats.sampleCount + ", " +
                  "状态=" + colorInfo);
        }

        // 基于统计结果进行检测
        long detectionStart = System.currentTimeMillis();
        // The classifier sees only the band statistics, never the bitmap, so its decisions depend
        // on std and mean values alone.
        DetectionResult result = detectWhiteScreenFromStats(regionStats, startY, endY, std6, step, coverageRatio, maxMeanGray, triggerType, pageOpenDuration, triggerTime);
        long detectionTime = System.currentTimeMillis() - detectionStart;

        // 白屏检测完成日志
        ThDtLog.d(TAG, "🔍 白屏检测完成 - 耗时: " + String.format("%.3f", detectionTime/1000.0) + "秒");

        // 算法总耗时日志
        long totalTime = System.currentTimeMillis() - startTime;
        ThDtLog.d(TAG, "⏱️ 算法总耗时: " + String.format("%.3f", totalTime/1000.0) + "秒");

        // 设置处理时间（转换为秒）
        result.processingTime = totalTime / 1000.0;

        // processingTime covers statistics, logging and classification, measured in wall-clock
        // milliseconds and stored as seconds.
        return result;
    }

    /**
     * 高级接口，提供更完整的参数控制和结果分析
     *
     * @param image         输入的Bitmap图片
     * @param startY        检测起始Y坐标
     * @param endYGray      检测区域下边距，从底部向上偏移的像素数
     * @param std6          6维标准差阈值
     * @param step          步长
     * @return 完整的检测结果，包含详细的白屏信息
     */
    public static DetectionResult detectWhiteScreen(Bitmap image, int startY, int endYGray, double std6, int step) {
        // pageOpenDuration is 0 and the trigger time is the moment of this call; only the
        // twelve-argument form carries real trigger data.
        return detectWhiteScreen(image, startY, endYGray, std6, step, 0.4, 100.0, 0.5, 100, TRIGGER_TYPE_UNKNOWN, 0.0, new Date());
    }

    /**
     * 从View直接检测白屏的便捷方法
     *
     * @param view 要检测的View
     * @return 检测结果
     */
    public static DetectionResult detectWhiteScreenFromView(View view) {
        if (view == null) {
            return createFailedResult(RESULT_TYPE_DETECTION_FAILED, 0, 0, 6.0, TRIGGER_TYPE_UNKNOWN, 0.0, new Date());
        }

        // 检查View是否有有效的测量尺寸
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            // A view that has not been laid out has zero width or height, and Bitmap.createBitmap
            // rejects zero dimensions, so this returns before allocating.
            ThDtLog.w(TAG, "View尺寸为0，无法进行检测");
            return createFailedResult(RESULT_TYPE_DETECTION_FAILED, 0, 0, 6.0, TRIGGER_TYPE_UNKNOWN, 0.0, new Date());
        }

        Bitmap bitmap = null;
        try {
            // 创建Bitmap
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The view tree is drawn on the calling thread, which Android expects to be the thread
            // that owns the view. Unpainted areas stay fully transparent.
            view.draw(canvas);

            // 直接返回检测结果
            return detectWhiteScreen(bitmap);
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch to become
            // a failure result.
            ThDtLog.e(TAG, "内存不足，无法创建Bitmap: " + e.getMessage());
            return createFailedResult(RESULT_TYPE_DETECTION_FAILED, 0, 0, 6.0, TRIGGER_TYPE_UNKNOWN, 0.0, new Date());
        } catch (Exception e) {
            ThDtLog.e(TAG, "View转Bitmap失败: " + e.getMessage());
            return createFailedResult(RESULT_TYPE_DETECTION_FAILED, 0, 0, 6.0, TRIGGER_TYPE_UNKNOWN, 0.0, new Date());
        } finally {
            // 确保Bitmap被回收
            if (bitmap != null && !bitmap.isRecycled()) {
                // The return value is computed before finally runs, so detection has finished
                // reading the bitmap before it is recycled; the result keeps no reference to it.
                bitmap.recycle();
            }
        }
    }

    // 辅助方法：创建失败结果（带触发信息）
    private static DetectionResult createFailedResult(int type, int startY, int endY, double std6,
                                                     int triggerType, double pageOpenDuration, Date triggerTime) {
        // The region lists stay empty, the statistics and processingTime stay 0, and std3 follows
        // the success path as half of std6.
        DetectionResult result = new DetectionResult();
        result.type = type;
        result.startY = startY;
        result.endY = endY;
        result.std6 = std6;
        result.std3 = std6 / 2;
        result.triggerType = triggerType;
        result.pageOpenDuration = pageOpenDuration;
        result.triggerTime = triggerTime;
        return result;
    }

    // 计算各区域统计信息
    private static List<RegionStats> calculateSegmentStats(Bitmap image, int startY, int endY, int step, double sampleRatio, int minSamples) {
        // Returns one entry per full band, top to bottom; the list is empty when the range is
        // shorter than one step.
        List<RegionStats> stats = new ArrayList<>();

        int imageHeight = image.getHeight();
        int imageWidth = image.getWidth();

        // 参数校验
        startY = Math.max(0, startY);
        // Clamping keeps getPixel inside the bitmap even if a caller passes a range past its
        // edges.
        endY = Math.min(imageHeight, endY);

        for (int y = startY; y < endY; y += step) {
            // Trailing rows that do not fill a band are ignored. With startY 0, endY 100 and step
            // 30 the bands are rows 0-29, 30-59 and 60-89, and rows 90-99 never count.
            int actualStep = Math.min(step, endY - y);
            // 遇到高度不足step的不完整区域时结束统计
            if (actualStep < step) {
                // 记录被忽略的不完整区域信息
                ThDtLog.d(TAG, "  ⏭️ 忽略不完整区域: 起始位置=" + y +
                      ", 实际高度=" + actualStep + " < 标准高度=" + step);
                break;
            }

            // 收集区域内的像素灰度值进行采样
            List<Double> grayValues = new ArrayList<>();
            int totalPixels = actualStep * imageWidth;
            // Caps the samples per band. A 1080-wide bitmap with step 30 has 32400 pixels, ratio
            // 0.5 gives 16200, and minSamples only raises caps smaller than itself.
            int maxSamples = Math.max(minSamples, (int)(totalPixels * sampleRatio));

            // 使用网格采样
            int strideY = Math.max(1, totalPixels / maxSamples);

            int sampledCount = 0;
            for (int iy = y; iy < y + actualStep && sampledCount < maxSamples; iy++) {
                // Rows are visited in order until the cap is hit, while columns advance by width
                // divided by the integer square root of the cap. For 16200 the root is 127 and
                // 1080 / 127 is 8, so 135 columns per row and 4050 samples over 30 rows, below the
                // cap.
                for (int x = 0; x < imageWidth && sampledCount < maxSamples; x += Math.max(1, imageWidth / (int)Math.sqrt(maxSamples))) {
                    if (sampledCount >= maxSamples) break;

                    int pixel = image.getPixel(x, iy);
                    // Alpha is discarded, so a fully transparent pixel stored as 0 reads as black,
                    // gray 0.
                    int r = (pixel >> 16) & 0xFF;
                    int g = (pixel >> 8) & 0xFF;
                    int b = pixel & 0xFF;
                    // Weighted luma on a 0 to 255 scale: pure white gives 255 and pure black 0.
                    double gray = 0.299 * r + 0.587 * g + 0.114 * b;
                    grayValues.add(gray);
                    sampledCount++;
                }
            }

            // 计算统计量
            double std = calculateStd(grayValues);
            double mean = calculateMean(grayValues);

            stats.add(new RegionStats(std, mean, grayValues.size()));
        }

        return stats;
    }

    // 基于统计数据进行检测
    private static DetectionResult detectWhiteScreenFromStats(List<RegionStats> regionStats, int startY, int endY, double std6, int step, double coverageRatio, double maxMeanGray, int triggerType, double pageOpenDuration, Date triggerTime) {
        // Classification works on band indices alone; pixels come back only through step when
        // heights and coverage are computed.
        long methodStartTime = System.currentTimeMillis();
        int nRegions = regionStats.size();

        // 白屏区域检测
        List<int[]> whiteRegions = new ArrayList<>();
        int i = 0;

        // 白屏区域检测开始日志
        long whiteRegionStart = System.currentTimeMillis();

        // The scan only moves forward, so recorded runs never overlap and arrive in ascending
        // order. The patterns are tried in order, and the first match consumes its bands.
        while (i < nRegions) {
            // 检查当前区域是否偏暗 - 如果是深色背景，直接跳过
            if (i < nRegions) {
                // Only the band at i is tested for darkness; later bands used by a pattern are
                // compared by std alone. With the defaults, a flat band of mean 140 and std 2 is
                // dark through the third rule and skipped, while pure white (mean 255, std 0) is
                // not.
                double currentStd = regionStats.get(i).std;
                double currentMean = regionStats.get(i).mean;
                boolean isCurrentDark = isDarkRegion(currentStd, currentMean, std6, maxMeanGray);
                if (isCurrentDark) {
                    i++; // 跳过偏暗区域
                    continue;
                }
            }

            // Pattern 1: 严格白屏（连续三个区域 std < std6）
            if (i + 2 < nRegions &&
                regionStats.get(i).std < std6 &&
                regionStats.get(i + 1).std < std6 &&
                regionStats.get(i + 2).std < std6) {
                // Runs are half-open: [i, i+3) covers bands i, i+1 and i+2.
                whiteRegions.add(new int[]{i, i + 3});
                i += 3;
            }
            // Pattern 2: 夹心白屏核心条件（std < std6/2）
            else if (i + 1 < nRegions &&
                    regionStats.get(i).std < std6 / 2 &&
                    regionStats.get(i + 1).std < std6 / 2) {
                // Two bands qualify anywhere only under the stricter threshold std6 / 2, which is
                // 3.0 by default.
                whiteRegions.add(new int[]{i, i + 2});
                i += 2;
            }
            // 末尾两个区域（std < std6）
            else if (i + 1 == nRegions - 1 &&
                    regionStats.get(i).std < std6 &&
                    regionStats.get(i + 1).std < std6) {
                // Here i + 2 equals nRegions, so the three-band pattern could not fit; the final
                // two bands need only the ordinary threshold.
                whiteRegions.add(new int[]{i, i + 2});
                i += 2;
            }
            // Pattern 3: 只处理向下延伸的区域（屏幕底部区域）
            else if (i == nRegions - 1 &&
                    regionStats.get(i).std < std6 / 2) {
                // A lone last band needs the stricter threshold and yields a one-band run, which
                // the merge step may later drop.
                whiteRegions.add(new int[]{i, i + 1});
                i++;
            }
            else {
                i++;
            }
        }

        // 白屏区域检测完成日志
        long whiteRegionTime = System.currentTimeMillis() - whiteRegionStart;
        ThDtLog.d(TAG, "  🔍 白屏区域检测完成 - 耗时: " + String.format("%.3f", whiteRegionTime/1000.0) + "秒" +
              ", 检测到区域: " + whiteRegions.size() + "个");

        // 合并重叠区域并计算每个区域的高度
        List<int[]> mergedRegions = mergeOverlappingRegions(whiteRegions);

        // 计算每个合并后区域的高度
        List<Integer> regionHeights = new ArrayList<>();
        for (int[] region : mergedRegions) {
            int startRegionIndex = region[0];
            int endRegionIndex = region[1];
            // 每个region高度为step，转换为像素坐标
            int heightInPixels = (endRegionIndex - startRegionIndex) * step;
            regionHeights.add(heightInPixels);
        }
        StatisticsInfo statsInfo = calculateStatisticsInfo(regionStats);

        // 检测结果类型判定
        int detectionType = RESULT_TYPE_NORMAL_SCREEN; // 默认为非白屏

        // Three or more separate runs are never classified as white.
        if (mergedRegions.size() > 2) {
            // 超过2个白屏区域，直接判为非白屏
            detectionType = RESULT_TYPE_NORMAL_SCREEN;
            ThDtLog.d(TAG, "  ❌ 检测到超过2个白屏区域，直接判定为非白屏");
        } else if (mergedRegions.size() == 2) {
            // 2个区域时：判断上面是否占据顶部（startRegionIndex == 0），下面是否占据底部（endRegionIndex >= nRegions）且覆盖度超过阈值
            int totalWhiteHeightForSandwich = calculateTotalHeight(regionHeights);
            // The denominator is the banded height nRegions * step, not endY - startY, so a
            // trailing partial band is left out of coverage.
            double screenHeightForSandwich = nRegions * step;
            double sandwichCoverageRatio = totalWhiteHeightForSandwich / screenHeightForSandwich;

            // 检测中间区域是否有中心点或上半视屏
            boolean containsCenter = !isIndexInWhiteRegions(nRegions / 2, mergedRegions);
            // True when any band in the top third lies outside the white runs; for 10 bands it
            // checks indices 0 to 2.
            boolean containsUpper = hasContentInUpperRegion(nRegions, mergedRegions);

            // 夹心白屏必须同时满足上下两侧边界
            int firstRegionStart = mergedRegions.get(0)[0];  // 第一个区域的起始索引
            int secondRegionEnd = mergedRegions.get(1)[1];   // 第二个区域的结束索引
            boolean topBoundary = (firstRegionStart == 0);       // 上边界：第一个区域从0开始
            boolean bottomBoundary = (secondRegionEnd >= nRegions);  // 下边界：第二个区域到达底部或超过

            // Example with 10 bands of 30 pixels: runs [0,3) and [6,10) reach both edges and band
            // 5 is content. Coverage is 210 / 300 = 0.70, which meets the default 0.4, so the
            // result is a sandwich.
            if (topBoundary && bottomBoundary && (containsCenter || containsUpper)) {
                // 满足覆盖度阈值时，判定为夹心白屏
                if (sandwichCoverageRatio >= coverageRatio) {
                    detectionType = RESULT_TYPE_SANDWICH_WHITE;
                    ThDtLog.d(TAG, "  ✅ 2个白屏区域：上面白屏占据顶部(起始索引: " + firstRegionStart + " == 0)，" +
                          "下面白屏占据底部(结束索引: " + secondRegionEnd + " >= " + nRegions + ")，" +
                          "中间内容包含中心点或在上部区域，覆盖度: " + String.format("%.2f", sandwichCoverageRatio*100) + "% >= " + String.format("%.1f", coverageRatio*100) + "%，判定为夹心白屏");
                } else {
                    detectionType = RESULT_TYPE_NORMAL_SCREEN;
                    ThDtLog.d(TAG, "  ❌ 2个白屏区域：上面白屏占据顶部，下面白屏占据底部，中间内容包含中心点或在上部区域，但覆盖度: " + String.format("%.2f", sandwichCoverageRatio*100) + "% < " + String.format("%.1f", coverageRatio*100) + "%，判定为非白屏");
                }
            } else {
                detectionType = RESULT_TYPE_NORMAL_SCREEN;
                if (!topBoundary) {
                    ThDtLog.d(TAG, "  ❌ 2个白屏区域：上面白屏未占据顶部(起始索引: " + firstRegionStart + " != 0)，不满足夹心白屏要求，判定为非白屏");
                } else if (!bottomBoundary) {
                    ThDtLog.d(TAG, "  ❌ 2个白屏区域：下面白屏未占据底部(结束索引: " + secondRegionEnd + " < " + nRegions + ")，不满足夹心白屏要求，判定为非白屏");
                } else {
                    // 双侧边界满足，但内容不满足条件
                    ThDtLog.d(TAG, "  ❌ 2个白屏区域：上面白屏占据顶部，下面白屏占据底部，但中间内容不包含中心点或在上部区域，不满足夹心白屏要求，判定为非白屏");
                }
            }
        } else if (mergedRegions.size() == 1) {
            // 检查白屏覆盖度
            double totalWhiteHeight = regionHeights.get(0); // 单个区域时直接取第一个元素
            // Heights come in whole bands, so 0.99 requires the run to cover every band unless
            // there are at least 100 bands. With 10 bands, [0,9) gives 0.90 and stays normal,
            // while [0,10) gives 1.00 and is white.
            double screenHeight = nRegions * step;
            double coverageRatioValue = totalWhiteHeight / screenHeight;

            if (coverageRatioValue >= 0.99) { // 99%覆盖度
                detectionType = RESULT_TYPE_WHITE_SCREEN;
                ThDtLog.d(TAG, "  ✅ 单白屏区域覆盖度: " + String.format("%.2f", coverageRatioValue*100) + "% >= 99%，判定为白屏");
            } else {
                detectionType = RESULT_TYPE_NORMAL_SCREEN;
                ThDtLog.d(TAG, "  ❌ 单白屏区域覆盖度: " + String.format("%.2f", coverageRatioValue*100) + "% < 99%，判定为非白屏");
            }
        }

        // 计算实际的检测高度
        int actualDetectedHeight;
        if (mergedRegions.isEmpty()) {
            // With nRegions 0 (range shorter than one step) no run can exist, so the result is
            // normal and this branch reports the full range.
            actualDetectedHeight = endY - startY; // 未检测到白屏时，应设为检测区域的全高度
        } else if (mergedRegions.size() == 1) {
            actualDetectedHeight = regionHeights.get(0); // 使用单个区域的高度
        } else {
            actualDetectedHeight = calculateTotalHeight(regionHeights); // 多个区域时使用总高度
        }

        // 检测结果判定日志
        long methodTime = System.currentTimeMillis() - methodStartTime;
        ThDtLog.d(TAG, "  🎯 检测结果判定: " + getTypeDescription(detectionType) +
              " - 方法总耗时: " + String.format("%.3f", methodTime/1000.0) + "秒");

        // 计算总检测高度（像素坐标）
        int totalDetectionHeight = endY - startY;
        ThDtLog.d(TAG, "  📏 检测高度计算: 检测区域总高度=" + totalDetectionHeight +
              ", 白屏区域高度=" + actualDetectedHeight);

        // The lists are handed over directly; whiteRegions holds the same arrays the merge step
        // edited in place.
        DetectionResult result = new DetectionResult();
        result.type = detectionType;
        result.whiteRegions = mergedRegions;
        result.regionHeights = regionHeights;
        result.meanStd = statsInfo.meanStd;
        result.maxStd = statsInfo.maxStd;
        result.minStd = statsInfo.minStd;
        result.startY = startY;
        result.endY = endY;
        result.detectedHeight = actualDetectedHeight; // 实际检测到的白屏像素坐标高度
        result.std6 = std6;
        result.std3 = std6 / 2;
        result.triggerType = triggerType;
        result.pageOpenDuration = pageOpenDuration;
        result.triggerTime = triggerTime;

        return result;
    }

    // 合并重叠或相邻的白屏区域
    private static List<int[]> mergeOverlappingRegions(List<int[]> regions) {
        // Null or empty input yields a fresh empty list, so callers can always call size on the
        // result.
        if (regions == null || regions.isEmpty()) {
            return new ArrayList<>();
        }

        // 过滤掉无效的区域
        List<int[]> validRegions = new ArrayList<>();
        for (int[] region : regions) {
            // Entries with fewer than two elements are skipped, so the index reads below cannot
            // fail.
            if (region != null && region.length >= 2) {
                validRegions.add(region);
            }
        }

        if (validRegions.isEmpty()) {
            return new ArrayList<>();
        }

        // 按起始索引排序
        Collections.sort(validRegions, new Comparator<int[]>() {
            @Override
            public int compare(int[] a, int[] b) {
                return Integer.compare(a[0], b[0]);
            }
        });

        List<int[]> merged = new ArrayList<>();
        merged.add(validRegions.get(0));

        for (int i = 1; i < validRegions.size(); i++) {
            int[] current = validRegions.get(i);
            int[] lastMerged = merged.get(merged.size() - 1);

            // The <= treats touching half-open runs as mergeable, since [0,3) ends exactly where
            // [3,5) begins. The merged array is widened in place.
            if (current[0] <= lastMerged[1]) {
                // 合并相邻或重叠的区域
                merged.get(merged.size() - 1)[1] = Math.max(lastMerged[1], current[1]);
            } else {
                merged.add(current);
            }
        }

        // 执行第二轮过滤：移除宽度不足以形成夹心白屏的区域
        List<int[]> finalRegions = new ArrayList<>();
        for (int[] region : merged) {
            int regionSize = region[1] - region[0];
            // 如果区域大小小于2个步长，则忽略
            // 但是，只有当它不是屏幕顶部第一个区域时才过滤
            if (regionSize < 2 && region[0] > 0) {
                // A single-band run survives only at index 0. A one-band run from the last-band
                // pattern therefore stays only when it has already joined the run before it.
                ThDtLog.d(TAG, "  🚫 过滤掉孤立小区域: [" + region[0] + "-" + region[1] + "], 大小: " + regionSize);
                continue;
            }
            finalRegions.add(region);
        }

        return finalRegions;
    }



    /**
     * 检查索引是否落在白屏区域内
     */
    private static boolean isIndexInWhiteRegions(int i, List<int[]> whiteRegions) {
        // 检查输入参数
        if (whiteRegions == null || whiteRegions.isEmpty()) {
            return false;
        }

        for (int[] region : whiteRegions) {
            if (region == null || region.length < 2) {
                continue;
            }
            // Half-open bounds: index 3 is outside [0,3) but inside [3,5).
            if (i >= region[0] && i < region[1]) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查上部1/3区域是否有非白屏内容
     */
    private static boolean hasContentInUpperRegion(int nRegions, List<int[]> whiteRegions) {
        // Integer division: with fewer than three bands upperEnd is 0, and the method returns
        // false.
        int upperEnd = nRegions / 3; // 检测上部1/3区域

        for (int i = 0; i < upperEnd; i++) {
            if (!isIndexInWhiteRegions(i, whiteRegions)) {
                return true; // 上部区域有非白屏内容
            }
        }
        return false;
    }

    // 计算总像素高度
    private static int calculateTotalHeight(List<Integer> regionHeights) {
        // No regions means zero white height.
        if (regionHeights == null || regionHeights.isEmpty()) {
            return 0;
        }

        int totalHeight = 0;
        for (int height : regionHeights) {
            totalHeight += height;
        }
        return totalHeight;
    }

    // 计算统计信息
    private static StatisticsInfo calculateStatisticsInfo(List<RegionStats> regionStats) {
        // An empty list yields zeros instead of NaN from dividing by zero.
        if (regionStats == null || regionStats.isEmpty()) {
            return new StatisticsInfo(0.0, 0.0, 0.0);
        }

        double meanStdSum = 0;
        double maxStd = Double.NEGATIVE_INFINITY;
        double minStd = Double.POSITIVE_INFINITY;

        for (RegionStats stats : regionStats) {
            meanStdSum += stats.std;
            if (stats.std > maxStd) {
                maxStd = stats.std;
            }
            if (stats.std < minStd) {
                minStd = stats.std;
            }
        }

        double meanStd = meanStdSum / regionStats.size();

        // 处理边界情况
        if (maxStd == Double.NEGATIVE_INFINITY) {
            maxStd = 0.0;
        }
        if (minStd == Double.POSITIVE_INFINITY) {
            minStd = 0.0;
        }

        return new StatisticsInfo(meanStd, maxStd, minStd);
    }

    // 计算标准差
    private static double calculateStd(List<Double> data) {
        // Fewer than two samples give 0, and the squared deviations are divided by n rather than n
        // - 1, which is the population form.
        if (data.size() <= 1) return 0;

        double mean = calculateMean(data);
        double sum = 0;

        for (double value : data) {
            sum += (value - mean) * (value - mean);
        }

        return Math.sqrt(sum / data.size());
    }

    // 计算均值
    private static double calculateMean(List<Double> data) {
        // An empty list gives 0 rather than NaN, so a band without samples reads as black and
        // flat.
        if (data.isEmpty()) return 0;

        double sum = 0;
        for (double value : data) {
            sum += value;
        }

        return sum / data.size();
    }

    /**
     * 检测区域是否偏暗
     *
     * 采用多重判定标准，更好地区分真正白屏和深色背景：
     * 1. 标准差低于阈值且平均值低于阈值
     * 2. 平均值低于阈值的一半
     * 3. 标准差低于阈值的一半且平均值低于阈值的1.5倍
     *
     * @param std 当前区域标准差
     * @param mean 当前区域平均值
     * @param std6 阈值
     * @param maxMeanGray 平均值阈值
     * @return 是否为偏暗区域
     */
    private static boolean isDarkRegion(double std, double mean, double std6, double maxMeanGray) {
        // 平坦且亮度低
        boolean isFlatAndDark = std < std6 && mean < maxMeanGray;

        // 亮度很低
        boolean isVeryDark = mean < maxMeanGray * 0.5;

        // 非常平坦且亮度偏低
        boolean isVeryFlatAndDim = std < std6 * 0.5 && mean < maxMeanGray * 1.5;

        // 满足任一条件即可判定为偏暗区域
        return isFlatAndDark || isVeryDark || isVeryFlatAndDim;
    }

    // 获取类型描述
    private static String getTypeDescription(int type) {
        // Returns the same labels as DetectionResult.getTypeDescription and serves only the
        // classifier's log line.
        switch (type) {
            case RESULT_TYPE_SANDWICH_WHITE: return "夹心白屏";
            case RESULT_TYPE_NORMAL_SCREEN: return "非白屏";
            case RESULT_TYPE_WHITE_SCREEN: return "白屏";
            case RESULT_TYPE_PARAMETER_ERROR: return "参数错误";
            case RESULT_TYPE_DETECTION_FAILED: return "检测失败";
            default: return "未知类型";
        }
    }
}
