/*
 * Computes pixel statistics on a Bitmap to judge image content: one pass sums the red, green and
 * blue channels and counts pixels whose weighted gray value is below a threshold, packing the
 * totals and dimensions into ImageRecognizeObj. That object then feeds isPureColor, which reads
 * the same bitmap again to get per-channel standard deviations, and calGrayRatio, which turns the
 * dark-pixel count into a fraction. The bitmap given to isPureColor must be the one that was
 * measured, since the stored width, height and sums drive its loops and means. Weights and
 * thresholds all come from the caller.
 */
package com.dortemex.android.business.checkcar.online2.helper;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.Log;

/**
 * 图片识别工具
 *
 */
public class ImageRecognitionUtil {

    /**
     * Carries one image's channel totals, dark-pixel count and size from calImgRGBAvg to
     * isPureColor and calGrayRatio.
     */
    public static class ImageRecognizeObj{

        private int rSum;
        private int gSum;
        private int bSum;
        /**
         * Number of pixels whose weighted gray value was strictly below the caller's threshold.
         */
        private int grayCount;
        private int width;
        private int height;

        public ImageRecognizeObj(int rSum, int gSum, int bSum, int grayCount,
                                 int width, int height) {
            this.rSum = rSum;
            this.gSum = gSum;
            this.bSum = bSum;
            this.grayCount = grayCount;
            this.width = width;
            this.height = height;
        }
        public int getrSum() {
            return rSum;
        }

        public void setrSum(int rSum) {
            this.rSum = rSum;
        }

        public int getgSum() {
            return gSum;
        }

        public void setgSum(int gSum) {
            this.gSum = gSum;
        }

        public int getbSum() {
            return bSum;
        }

        public void setbSum(int bSum) {
            this.bSum = bSum;
        }

        public int getGrayCount() {
            return grayCount;
        }

        public void setGrayCount(int grayCount) {
            this.grayCount = grayCount;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    /**
     * 计算各颜色通道像素总和及小于灰度阈值的像素个数
     * @param graySum 灰度阈值
     * @param rr 红色权重
     * @param gg 绿色权重
     * @param bb 蓝色权重
     */
    public static ImageRecognizeObj calImgRGBAvg(Bitmap bitmap, double graySum, double rr, double gg, double bb) {
        // Each sum adds one 0-255 channel value per pixel, so a sum divided by width*height is
        // that channel's mean.
        int rSum = 0;
        int gSum = 0;
        int bSum = 0;
        int grayCount = 0;

        // 计算颜色平均值、小于特定灰度的比例
        // 图片宽度
        int width = bitmap.getWidth();
        // 图片高度
        int height = bitmap.getHeight();

        Log.d("img_rec", "压缩图片宽度: " + width);
        Log.d("img_rec", "压缩图片宽度: " + height);

        // Visits every pixel once, column by column, reading it with getPixel.
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {

                int pixel = bitmap.getPixel(i, j);
                int red = Color.red(pixel);
                int green = Color.green(pixel);
                int blue = Color.blue(pixel);
                // 记录红色处像素总和
                rSum += red;
                // 记录绿色处像素总和
                gSum += green;
                // 记录蓝色处像素总和
                bSum += blue;
                // Gray is the caller-weighted channel sum; weights 0.299, 0.587 and 0.114 on pixel
                // (100, 150, 200) give 29.9 + 88.05 + 22.8 = 140.75, counted only if below
                // graySum.
                double gray = red*rr + green*gg + blue*bb;
                if (gray < graySum) {
                    grayCount++;
                }
            }
        }
        Log.d("img_rec", "rSum: " + rSum);
        Log.d("img_rec", "gSum: " + gSum);
        Log.d("img_rec", "bSum: " + bSum);
        Log.d("img_rec", "grayCount: " + grayCount);

        return new ImageRecognizeObj(rSum,gSum,bSum,grayCount,width,height);
    }

    /**
     * 等比压缩
     */
    private static Bitmap DengBiChangeBitmapSize(Bitmap original, float bitmap_rat) {
        // Scales both sides by the same factor through a Matrix with filtering on; a factor of 0.5
        // turns an 800×600 bitmap into 400×300.
        int bitmapWidth = original.getWidth();
        int bitmapHeight = original.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale(bitmap_rat, bitmap_rat); // 长和宽放大缩小的比例
        Bitmap resizeBitmap = Bitmap.createBitmap(original, 0, 0, bitmapWidth,
                bitmapHeight, matrix, true);
        return resizeBitmap;
    }

    /**
     * 纯度检测
     */
    public static boolean isPureColor(Bitmap bitmap, ImageRecognizeObj imageRecognizeObj,double pureRedNum,double pureGreenNum,double pureBlueNum) {
        // The means come from the sums stored in imageRecognizeObj, so it must have been built
        // from this same bitmap.
        int rSum = imageRecognizeObj.getrSum();
        int gSum = imageRecognizeObj.getgSum();
        int bSum = imageRecognizeObj.getbSum();
        int width = imageRecognizeObj.getWidth();
        int height = imageRecognizeObj.getHeight();

        // 计算红色、绿色、蓝色的平均值
        double redMean = (double) rSum / (width * height);
        double greenMean = (double) gSum / (width * height);
        double blueMean = (double) bSum / (width * height);

        // 计算红色、绿色、蓝色的标准差
        double redStdDev = 0;
        double greenStdDev = 0;
        double blueStdDev = 0;

        // A second full pass adds each pixel's squared distance from the channel mean.
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                int pixel = bitmap.getPixel(i, j);
                int red = Color.red(pixel);
                int green = Color.green(pixel);
                int blue = Color.blue(pixel);

                redStdDev += (red - redMean) * (red - redMean);
                greenStdDev += (green - greenMean) * (green - greenMean);
                blueStdDev += (blue - blueMean) * (blue - blueMean);
            }
        }

        // Dividing by the pixel count gives the population standard deviation; channel values 10
        // and 30 have mean 20, squared distances 100 + 100, variance 100 and deviation 10.
        redStdDev = Math.sqrt(redStdDev / (width * height));
        greenStdDev = Math.sqrt(greenStdDev / (width * height));
        blueStdDev = Math.sqrt(blueStdDev / (width * height));

        // 纯度判断：认为标准差小于指定阈值的就是纯色
        Log.d("img_rec", "红色数量: " + redMean);
        Log.d("img_rec", "绿色数量: " + greenMean);
        Log.d("img_rec", "蓝色数量: " + blueMean);
        Log.d("img_rec", "红色标准差: " + redStdDev);
        Log.d("img_rec", "绿色标准差: " + greenStdDev);
        Log.d("img_rec", "蓝色标准差: " + blueStdDev);

        // All three channels must fall strictly under their own thresholds for the image to count
        // as a pure color.
        return redStdDev < pureRedNum && greenStdDev < pureGreenNum && blueStdDev < pureBlueNum;
    }


    /**
     * 小于灰度阈值的比例
     */
    public static double calGrayRatio(ImageRecognizeObj imageRecognizeObj) {
        int grayCount = imageRecognizeObj.getGrayCount();
        int width = imageRecognizeObj.getWidth();
        int height = imageRecognizeObj.getHeight();
        // Casting before dividing avoids integer division; 250 dark pixels in a 100×10 image give
        // 0.25.
        double grayRatio = grayCount / (double) (width * height);
        Log.d("img_rec", "小于灰度阈值的比例: " + grayRatio);
        return grayRatio;
    }
}
