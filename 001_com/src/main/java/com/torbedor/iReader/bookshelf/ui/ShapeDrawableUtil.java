package com.torbedor.iReader.bookshelf.ui;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class ShapeDrawableUtil {
    /**
     * 创建ColorStateList
     *
     * @param normal 未启用状态的颜色
     * @param select 启用状态的颜色
     */
    public static ColorStateList createColorStateList(int normal, int select) {
        // The order matters: ColorStateList takes the first state that matches. The enabled state
        // is listed first, and the empty state matches anything else (disabled).
        int[] _Color = new int[]{select, normal};
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_enabled};
        states[1] = new int[]{};
        return new ColorStateList(states, _Color);
    }

    /**
     * 创建不同角设置不同半径的矩形形状
     *
     * @param lt         左上角
     * @param rt         右上角
     * @param rb         右下角
     * @param lb         左下角
     * @param fillColors 填充颜色
     */
    public static Drawable createCornersDrawable(float lt, float rt, float rb, float lb, int fillColors) {
        return createCornersStrokeDrawable(0, 0, lt, rt, rb, lb, fillColors);
    }

    /**
     * 创建统一圆角的形状
     *
     * @param radius     半径
     * @param fillColors 填充颜色
     */
    public static Drawable createRadiusDrawable(float radius, int fillColors) {
        return createRadiusStrokeDrawable(0, 0, radius, fillColors);
    }

    /**
     * 创建有边框的形状
     *
     * @param strokeWidth 边框宽度
     * @param strokeColor 边框颜色
     * @param lt          左上角
     * @param rt          右上角
     * @param rb          右下角
     * @param lb          左下角
     * @param fillColors  填充颜色
     */
    public static Drawable createCornersStrokeDrawable(int strokeWidth, int strokeColor, float lt, float rt, float rb,
                                                       float lb, int fillColors) {
        // GradientDrawable takes x and y radii per corner, so each radius is repeated: lt,lt then
        // rt,rt, and so on.
        float[] radiusCorners = {lt, lt, rt, rt, rb, rb, lb, lb};
        return createCornerRadiiDrawable(strokeWidth, strokeColor, radiusCorners, fillColors);
    }

    /**
     * 有边框，设置统一圆角的
     *
     * @param strokeWidth 边框宽度
     * @param strokeColor 边框颜色
     * @param radius      半径
     * @param fillColors  填充颜色
     */
    public static Drawable createRadiusStrokeDrawable(int strokeWidth, int strokeColor, float radius, int fillColors) {
        // A stroke width of 0 means no visible border; the fill-only helpers rely on this.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(radius);
        shape.setColor(fillColors);
        shape.setStroke(strokeWidth, strokeColor);
        return shape;
    }


    /**
     * 创建有边框且各角半径自定义的形状
     *
     * @param strokeWidth   边框宽度
     * @param strokeColor   边框颜色
     * @param radiusCorners 8个值，按左上、右上、右下、左下的顺序，每个角两个值
     * @param fillColors    填充颜色
     */
    public static Drawable createCornerRadiiDrawable(int strokeWidth, int strokeColor, float[] radiusCorners, int fillColors) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // The array must have at least 8 values, in the order top-left, top-right, bottom-right,
        // bottom-left, as x/y pairs.
        shape.setCornerRadii(radiusCorners);
        shape.setColor(fillColors);
        shape.setStroke(strokeWidth, strokeColor);
        return shape;
    }

    /**
     * 创建无边框且各角半径自定义的形状
     *
     * @param radiusCorners 8个值，按左上、右上、右下、左下的顺序，每个角两个值
     * @param fillColors    填充颜色
     */

    public static Drawable createCornerRadiiFillDrawable(float[] radiusCorners, int fillColors) {
        return createCornerRadiiDrawable(0, 0, radiusCorners, fillColors);
    }


}
