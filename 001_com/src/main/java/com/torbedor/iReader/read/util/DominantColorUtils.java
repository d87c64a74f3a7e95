/*
 * Picks a representative color for a bitmap by looking only at its border. extractDominantColor
 * scales the bitmap, gathers the edge pixels with collectPixels and hands them to
 * findDominantColors. That method groups the pixels with clusterColors, measuring distance in YUV
 * via rgbToYuv, orders the groups largest first and averages each one. The largest group's average
 * is returned, and a null bitmap yields a fixed fallback color instead. No state is kept between
 * calls.
 */
package com.torbedor.iReader.read.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DominantColorUtils {
    public interface ColorCallback {
        void onResult(@Nullable PaletteColor extractResult);
    }

    /**
     * Holds a color and a count; extractDominantColor passes 0 as the count on both of its return
     * paths, so only the color carries information from it.
     */
    public static class PaletteColor {
        private int color;
        private int count;

        public PaletteColor(int color, int count) {
            this.color = color;
            this.count = count;
        }

        public int getColor() {
            return color;
        }

        public int getCount() {
            return count;
        }
    }

    public static PaletteColor extractDominantColor(Bitmap src, float percent) {
        if (src == null) {
            return new PaletteColor(Color.parseColor("#fcfcfc"), 0);
        }

        Matrix matrix = new Matrix();
        matrix.postScale(percent, percent);
        // The same factor scales both axes and filtering is off, so the smaller copy samples
        // source pixels without smoothing; percent 0.1 turns a 1000x800 bitmap into 100x80 and
        // cuts the border pixel count roughly tenfold.
        Bitmap bitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // 获取图片边界像素
        List<Integer> allPixels = new ArrayList<>();
        // The four strips split the border so each corner is read once: the top row without its
        // last pixel, the right column without its bottom pixel, the left column from row 1 down,
        // and the bottom row from column 1. A 4x3 bitmap gives 3 + 2 + 2 + 3 = 10 pixels, which
        // equals 2*(4+3) - 4.
        allPixels.addAll(collectPixels(bitmap, 0, 0, width - 1, 1));
        allPixels.addAll(collectPixels(bitmap, width - 1, 0, 1, height - 1));
        allPixels.addAll(collectPixels(bitmap, 0, 1, 1, height - 1));
        allPixels.addAll(collectPixels(bitmap, 1, height - 1, width - 1, 1));

        // 对边界像素进行聚类，找到主色调
        List<Integer> dominantColors = findDominantColors(allPixels);
        // Clusters come back sorted by size, largest first, so index 0 is the average of the
        // biggest group of border pixels.
        return new PaletteColor(dominantColors.get(0), 0);
    }

    // 计算亮度（Y）
    private static float getLuminance(int color) {
        // Y is on the same 0-255 scale as the channels and uses the same weights as the first
        // component of rgbToYuv.
        float[] rgb = toRgbFloats(color);
        // ITU-R BT.601 标准的亮度公式
        return 0.299f * rgb[0] + 0.587f * rgb[1] + 0.114f * rgb[2];
    }

    private static float[] toRgbFloats(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return new float[]{r, g, b};
    }

    /**
     * Euclidean distance between the YUV triples. For two grays U and V are both 128, so the
     * distance is just the Y gap: gray 230 against white gives 25.
     */
    private static float colorDistance(int color1, int color2) {
        float[] yuv1 = rgbToYuv(toRgbFloats(color1));
        float[] yuv2 = rgbToYuv(toRgbFloats(color2));
        return (float) Math.sqrt(Math.pow(yuv1[0] - yuv2[0], 2) +
                Math.pow(yuv1[1] - yuv2[1], 2) +
                Math.pow(yuv1[2] - yuv2[2], 2));
    }

    /**
     * Walks column by column; a width or height of zero or less yields an empty list rather than
     * an error.
     */
    private static List<Integer> collectPixels(Bitmap bitmap, int startX, int startY, int width, int height) {
        List<Integer> pixels = new ArrayList<>();
        for (int x = startX; x < startX + width; x++) {
            for (int y = startY; y < startY + height; y++) {
                pixels.add(bitmap.getPixel(x, y));
            }
        }
        return pixels;
    }

    private static List<Integer> findDominantColors(List<Integer> pixels) {
        // 按颜色距离阈值聚类，找到主色调
        List<List<Integer>> clusters = clusterColors(pixels, 255 * 0.1f); // 阈值为全范围的10%
        // 对聚类结果按照像素数量排序
        Collections.sort(clusters, new Comparator<List<Integer>>() {
            @Override
            public int compare(List<Integer> o1, List<Integer> o2) {
                // Sorts descending by size. Collections.sort is stable, so clusters of equal size
                // keep the order in which their first pixel appeared.
                return o2.size() - o1.size();
            }
        });

        // Averages are added in sorted order, so each index in the result matches the size
        // ranking.
        List<Integer> dominantColors = new ArrayList<>();
        for (List<Integer> cluster : clusters) {
            // 取每个聚类的平均颜色
            dominantColors.add(averageColor(cluster));
        }
        return dominantColors;
    }

    private static int averageColor(List<Integer> colors) {
        // Channels are summed as floats and the means truncated by the int cast, so averaging
        // (250,250,250) and (255,255,255) gives 252.5, stored as 252. Alpha is dropped because
        // Color.rgb yields an opaque color. Every cluster from clusterColors holds at least one
        // pixel, so the size is never 0 here.
        float[] sums = new float[3]; // red, green, blue
        for (int color : colors) {
            float[] rgb = toRgbFloats(color);
            sums[0] += rgb[0];
            sums[1] += rgb[1];
            sums[2] += rgb[2];
        }
        sums[0] /= colors.size();
        sums[1] /= colors.size();
        sums[2] /= colors.size();
        return Color.rgb((int) sums[0], (int) sums[1], (int) sums[2]);
    }

    private static List<List<Integer>> clusterColors(List<Integer> colors, float threshold) {
        List<List<Integer>> clusters = new ArrayList<>();
        for (int color : colors) {
            int j = 0;
            // This is a greedy single pass: each color joins the first cluster whose first member
            // lies under the threshold, or else starts a new one. Only that first member is
            // compared, not the running average, so the result depends on pixel order. With the
            // 25.5 threshold, gray 230 joins a cluster seeded by white (distance 25), while gray
            // 229 (distance 26) starts its own.
            while (j < clusters.size() && colorDistance(clusters.get(j).get(0), color) >= threshold) {
                j++;
            }
            // j now equals the old cluster count, so the add below lands in the cluster just
            // created.
            if (j >= clusters.size()) {
                clusters.add(new ArrayList<Integer>());
            }
            clusters.get(j).add(color);
        }
        return clusters;
    }

    // 检查RGB和YUV的对比规则
    private static boolean isContrastingColor(int color1, int color2) {
        // Both tests must pass: the summed absolute RGB channel differences (at most 765) must
        // reach 500, and the luminance gap must reach 125. Black against white gives 765 and 255
        // and passes. Black against pure red gives 255 and about 76 and fails both.
        float[] rgb1 = toRgbFloats(color1);
        float[] rgb2 = toRgbFloats(color2);
        // RGB对比度
        float rgbContrast = Math.abs(rgb1[0] - rgb2[0]) + Math.abs(rgb1[1] - rgb2[1]) + Math.abs(rgb1[2] - rgb2[2]);
        // YUV中只考虑亮度对比度
        float yContrast = Math.abs(getLuminance(color1) - getLuminance(color2));
        // 定义最小对比度阈值
        float minRgbContrast = 500; // RGB空间的最小对比度
        float minYContrast = 125;   // YUV空间的最小亮度对比度
        // 返回是否同时满足RGB和YUV的最小对比度要求
        return rgbContrast >= minRgbContrast && yContrast >= minYContrast;
    }

    private static float[] rgbToYuv(float[] rgb) {
        // ITU-R BT.601 标准的RGB到YUV的转换公式
        float y = 0.299f * rgb[0] + 0.587f * rgb[1] + 0.114f * rgb[2];
        // The +128 offsets centre U and V: each of their coefficient rows sums to zero, so any
        // gray with r = g = b maps to U = V = 128.
        float u = -0.169f * rgb[0] + -0.331f * rgb[1] + 0.5f * rgb[2] + 128;
        float v = 0.5f * rgb[0] + -0.419f * rgb[1] + -0.081f * rgb[2] + 128;
        return new float[]{y, u, v};
    }
}
