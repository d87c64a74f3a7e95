/*
 * Supplies colors and drawables for the reading menus and applies a process-wide theme to views.
 * Two public static fields, themeTextColor and themeBackgroundColor, hold that theme. A value of 0
 * means "not set", so the apply and tint methods that check them change nothing until a non-zero
 * value is assigned, and resetTheme returns both to 0. The getCurrent* methods read the theme name
 * from ConfigMgr, but the per-theme lookups they call return fixed colors whatever that name is.
 * The remaining methods build GradientDrawable, StateListDrawable and LayerDrawable backgrounds
 * and tint drawables with PorterDuff color filters.
 */
package com.torbedor.iReader.read.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.window.ReadMenuAdapter;

public class ReadThemeUtils {

    /**
     * These are ARGB literals with alpha in the top byte; all are fully opaque (0xff) except
     * THEME_BG_YEJIAN7 at 0xf5.
     */
    public static final int THEME_BG2 = 0xfff5f4f0;
    public static final int TEXT_GRAY = 0xff8b572a;
    public static final int THEME_PAGER = 0xffefd6c0;
    /**
     * Holds the same value as TEXT_GRAY.
     */
    public static final int TEXT_GRAY_DARK = 0xff8b572a;
    public static final int THEME_BG1 = 0xff3a3131;
    public static final int COLOR_TAN = 0xffc9a482;
    public static final int THEME_BG_HUYAN = 0xffcce8cf;
    public static final int COLOR_PLUM = 0xff653c61;
    public static final int THEME_BG3 = 0xff022535;
    public static final int COLOR_SLATE = 0xff788593;
    public static final int THEME_BG_YEJIAN7 = 0xf5181922;
    public static final int COLOR_SILVER = 0xffbababd;
    //透明
    public static final int TRANSPARENT = 0;

    /**
     * Shared mutable theme state read by many apply and tint methods; 0 is treated as unset, so a
     * fully transparent black theme color cannot be expressed.
     */
    public static int themeTextColor = 0;
    public static int themeBackgroundColor = 0;

    /**
     * 设置 TextView 的颜色和透明度
     *
     * @param textView 目标 TextView
     * @param alpha    透明度 (0.0-1.0)
     */
    public static void applyTextAlpha(TextView textView, float alpha) {
        if (textView == null) return;

        // Does not consult themeTextColor; getColorForThemeWithAlpha scales the gray 0xff6b6b6b,
        // so alpha 0.5 gives 0x7f6b6b6b.
        int color = getCurrentColorWithAlpha(alpha);
        textView.setTextColor(color);
    }

    /**
     * 设置 TextView 的颜色和透明度，设置了主题文字颜色时优先使用主题文字颜色
     *
     * @param textView        目标 TextView
     * @param lightThemeColor 未设置主题文字颜色时使用的颜色
     * @param alpha           透明度 (0.0-1.0)
     */
    public static void applyTextColor(TextView textView, int lightThemeColor, float alpha) {
        // Uses themeTextColor when set and the caller's color otherwise; either way alpha scales
        // that color's own alpha.
        if (themeTextColor == 0) {
            textView.setTextColor(withAlpha(lightThemeColor, alpha));
        }else {
            int color = withAlpha(themeTextColor, alpha);
            textView.setTextColor(color);
        }
    }


    /**
     * 给text设置背景
     * @param item
     * @param isSelected
     */
    public static void applyTextBackground(TextView item, boolean isSelected) {
        if (item == null) return;

        // Only the selected state sets a background; an unselected item keeps whatever background
        // it already had.
        if (isSelected) {
            // Draws a transparent fill with a 1dp outline in the current opaque color and 14dp
            // corners.
            item.setBackground(createRoundRectDrawable(TRANSPARENT, getCurrentOpaqueColor(), Util.dipToPixel2(1), Util.dipToPixel2(14)));
        }
        // Runs for both states, so the text follows themeTextColor whenever one is set.
        applyTextColorField(item);
    }

    /**
     * 设置颜色的透明度，如下，假设输入颜色为白色，设置透明度为0.1后
     * Color.WHITE)  // 255, 255, 255,设置透明度为0.1，Alpha通道是255 * 0.1，所以返回的颜色是【25, 255, 255, 255】
     */
    public static int withAlpha(int color, float alpha) {
        // The factor multiplies the existing alpha instead of replacing it, and the cast
        // truncates: THEME_BG_YEJIAN7 (alpha 245) at 0.5 becomes 122.
        int newAlpha = (int) (Color.alpha(color) * alpha);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(newAlpha, red, green, blue);
    }

    /**
     * 带描边的圆角矩形.
     */
    public static Drawable createRoundRectDrawable(int fillColor, int strokeColor, int strokeWidth, float cornerRadius) {
        // Builds a new drawable on every call, so each view gets its own instance.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }


    /**
     * 可选择圆角矩形，选中状态与默认状态使用不同的描边
     */
    public static Drawable createSelectableDrawable(int fillColor, int selectedStrokeColor, int normalStrokeColor, int selectedStrokeWidth, int normalStrokeWidth, float radius) {
        GradientDrawable selectedDrawable = new GradientDrawable();
        selectedDrawable.setColor(fillColor);
        selectedDrawable.setStroke(selectedStrokeWidth, selectedStrokeColor);
        selectedDrawable.setCornerRadius(radius);

        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setColor(fillColor);
        normalDrawable.setStroke(normalStrokeWidth, normalStrokeColor);
        normalDrawable.setCornerRadius(radius);

        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match. The empty state set matches
        // everything, so it must stay last or the selected stroke would never show.
        drawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        drawable.addState(new int[]{}, normalDrawable); // 默认状态
        return drawable;
    }

    /**
     * 创建一个默认样式的Switch开关 Drawable
     */
    public static Drawable createDefaultSwitchDrawable(Context context) {
        // Uses a 20dp size for both track and thumb.
        int size = Util.dipToPixel2(20);
        return createSwitchThumbDrawable(context, size);
    }

    public static Drawable createSwitchThumbDrawable(Context context, int size) {
        StateListDrawable svd = new StateListDrawable();

        // Colors are read from ReadMenuAdapter when the drawable is built, so a later theme change
        // needs a new drawable.
        int trackColor = ReadMenuAdapter.getReadSettingSeekbarBgColor();
        int borderWidth = Util.dipToPixel2(1);

        GradientDrawable trackDrawable = new GradientDrawable();
        trackDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        trackDrawable.setBounds(0, 0, size, size);
        trackDrawable.setColor(trackColor);
        trackDrawable.setSize(size, size);
        trackDrawable.setShape(GradientDrawable.OVAL);

        GradientDrawable thumbDrawable = new GradientDrawable();
        thumbDrawable.setColor(ReadMenuAdapter.getReadSettingSeekbarThumbColor());
        thumbDrawable.setShape(GradientDrawable.OVAL);
        // The thumb's bounds are shifted 1dp right and down relative to the track's.
        thumbDrawable.setBounds(borderWidth, borderWidth, size + borderWidth, size + borderWidth);
        thumbDrawable.setSize(size, size);


        // Both states wrap the same track and thumb instances, so checked and unchecked draw the
        // same layers.
        LayerDrawable checkedDrawable = new LayerDrawable(new Drawable[]{trackDrawable, thumbDrawable});
        LayerDrawable uncheckedDrawable = new LayerDrawable(new Drawable[]{trackDrawable, thumbDrawable});
        svd.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
        svd.addState(new int[]{}, uncheckedDrawable);
        return svd;
    }


    public static Drawable createCheckableDrawable(Context context) {
        StateListDrawable svd = new StateListDrawable();

        GradientDrawable oval1 = new GradientDrawable();
        int borderWidth = Util.dipToPixel2(8);
        int width = Util.dipToPixel2(36);
        int width1 = Util.dipToPixel2(34);
        int height = Util.dipToPixel2(14);
        // The checked state uses this translucent fill with alpha 0xa6.
        oval1.setColor(0xa6ff6f2d); // 半透明色

        oval1.setStroke(borderWidth, context.getResources().getColor(R.color.transparent));
        oval1.setSize(width1, height);
        oval1.setShape(GradientDrawable.RECTANGLE);
        // 设置圆角，半径为 width
        oval1.setCornerRadius(width);

        GradientDrawable oval2 = new GradientDrawable();
        // The unchecked fill is the current background color, read once at build time.
        oval2.setColor(getCurrentBackgroundColor());
        oval2.setStroke(borderWidth, context.getResources().getColor(R.color.transparent));
        oval2.setShape(GradientDrawable.RECTANGLE);
        oval2.setCornerRadius(width);
        oval2.setSize(width1, height);
        oval2.setBounds(0, 0, width, height);

        svd.addState(new int[]{android.R.attr.state_checked}, oval1);
        svd.addState(new int[]{}, oval2);
        return svd;
    }


    /**
     * 获取主题背景色
     */
    public static int getThemeBackgroundColor(String theme) {
        // Uses plain string matching; a null or unknown theme name falls through to the
        // read_menu_bg resource, because equals on a literal returns false for null.
        if ("theme_pager".equals(theme)) {
            return THEME_PAGER;
        } else if ("theme_bg2".equals(theme)) {
            return THEME_BG2;
        } else if ("theme_bg1".equals(theme)) {
            return THEME_BG1;
        } else if ("theme_bg_huyan".equals(theme)) {
            return THEME_BG_HUYAN;
        } else if ("theme_bg_yejian7".equals(theme)) {
            return THEME_BG_YEJIAN7;
        } else if ("theme_bg3".equals(theme)) {
            return THEME_BG3;
        }
        return APP.getResources().getColor(R.color.read_menu_bg);
    }


    /**
     * 获取当前的文本颜色
     */
    public static int getCurrentTextColor() {
        // The theme name is read on each call, but getTextColorForTheme returns 0xfff7f7f7
        // whatever the name.
        String theme = ConfigMgr.getInstance().getReadConfig().mUseTheme;
        return getTextColorForTheme(theme);
    }

    /**
     * 获取当前的背景色
     */
    public static int getCurrentBackgroundColor() {
        // Likewise, getBackgroundColorForTheme returns 0xffe9dcc5 for any theme.
        String theme = ConfigMgr.getInstance().getReadConfig().mUseTheme;
        return getBackgroundColorForTheme(theme);
    }

    /**
     * 获取当前的不透明颜色
     */
    public static int getCurrentOpaqueColor() {
        // A factor of 1.0 keeps the base color's 0xff alpha unchanged.
        return getCurrentColorWithAlpha(1.0f);
    }

    /**
     * 获取当前主题颜色
     *
     * @param alpha 透明度
     */
    public static int getCurrentColorWithAlpha(float alpha) {
        String theme = ConfigMgr.getInstance().getReadConfig().mUseTheme;
        return getColorForThemeWithAlpha(theme, alpha);
    }

    // 根据主题获取颜色
    public static int getColorForThemeWithAlpha(String theme, float alpha) {
        // The theme argument is not consulted; every theme gets this gray, scaled by alpha.
        int textColor = 0xff6b6b6b; // 默认颜色


        return withAlpha(textColor, alpha);
    }

    // 根据主题获取颜色
    public static int getTextColorForTheme(String theme) {
        int textColor = 0xfff7f7f7; // 默认颜色

        return textColor;
    }

    public static int getBackgroundColorForTheme(String theme) {
        int backgroundColor = 0xffe9dcc5;

        return backgroundColor;
    }

    /**
     * 设置了主题背景色时，将其设为 view 的背景色.
     *
     * @param view 需要变换颜色的view
     */
    public static void applyBackgroundColor(View view) {
        // When no background color is set, the view's background is left as is rather than
        // cleared.
        if (themeBackgroundColor != 0 && view != null) {
            view.setBackgroundColor(themeBackgroundColor);
        }
    }

    /**
     * 设置了主题背景色时，按透明度设为 view 的背景色
     *
     * @param view  目标视图
     * @param alpha 透明度 (0.0-1.0)
     */
    public static void applyBackgroundColorAlpha(View view, float alpha) {
        if (themeBackgroundColor != 0 && view != null) {
            // The theme background's own alpha is multiplied by the factor, as in withAlpha.
            view.setBackgroundColor(withAlpha(themeBackgroundColor, alpha));
        }
    }

    /**
     * 设置了主题文字颜色时，用它给drawable染色
     *
     * @param drawable 要染色的Drawable
     * @return 染色后的Drawable
     */
    public static Drawable applyTintFilter(Drawable drawable) {
        // With no theme text color, or a null drawable, the argument is returned untouched. SRC_IN
        // keeps only the drawable's alpha shape and fills it entirely with the tint.
        if (themeTextColor != 0 && drawable != null) {
            // mutate 避免影响共享同一状态的其他 Drawable
            drawable = drawable.mutate();

            // 使用 SRC_IN 模式进行染色
            drawable.setColorFilter(themeTextColor, PorterDuff.Mode.SRC_IN);
        }
        return drawable;
    }

    /**
     * 给图标上色，支持自定义颜色
     *
     * @param drawable 要上色的图标
     * @param color    目标颜色
     * @return 上色后的图标
     */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        // Tints regardless of themeTextColor; a null drawable gives null.
        if (drawable == null) return null;

        // mutate 避免影响共享同一状态的其他 Drawable
        drawable = drawable.mutate();

        // 使用 SRC_IN 模式进行染色
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        return drawable;
    }

    /**
     * 设置了主题文字颜色时，按透明度给图标着色
     *
     * @param drawable 要上色的图标
     * @param alpha    透明度 (0.0-1.0)
     */
    public static void tintDrawableAlpha(Drawable drawable, float alpha) {
        // Unlike the other tint helpers, this one does not mutate first and uses SRC_ATOP instead
        // of SRC_IN. SRC_ATOP paints the translucent color over the drawable's opaque areas, so at
        // alpha 0.5 part of the original color still shows through.
        if (themeTextColor != 0 && drawable != null) {
            drawable.setColorFilter(
                    withAlpha(themeTextColor, alpha),
                    PorterDuff.Mode.SRC_ATOP
            );
        }
    }


    public static void resetTheme() {
        // After this, every method that checks these fields stops changing views until the fields
        // are assigned again.
        themeTextColor = 0;
        themeBackgroundColor = 0;
    }

    /**
     * 给ImageView的drawable染色
     *
     * @param imageView 要染色的ImageView
     */
    public static void applyImageTint(ImageView imageView) {
        if (themeTextColor != 0 && imageView != null) {
            // Filters the ImageView's own drawable in place; the returned reference is not needed
            // here.
            Drawable drawable = imageView.getDrawable();
            applyTintFilter(drawable);
        }
    }

    /**
     * 给ImageView的drawable染色，支持透明度设置
     *
     * @param imageView 要染色的ImageView
     * @param alpha     透明度 (0.0-1.0)
     */
    public static void applyImageTintAlpha(ImageView imageView, float alpha) {
        if (imageView == null) return;

        // A null drawable, or no theme text color, is handled inside tintDrawableAlpha, which then
        // does nothing.
        Drawable drawable = imageView.getDrawable();
        tintDrawableAlpha(drawable, alpha);
    }

    /**
     * 给ImageView上色，支持自定义颜色
     *
     * @param imageView 要上色的ImageView
     * @param color     目标颜色
     */
    public static void tintImage(ImageView imageView, int color) {
        if (imageView == null) return;

        // Tints with the given color whether or not a theme is set.
        Drawable drawable = imageView.getDrawable();
        tintDrawable(drawable, color);
    }

    /**
     * 给 View 设置圆角边框背景，支持自定义颜色
     *
     * @param lightModeColor 边框颜色
     */
    public static void applyRoundedBackground(View view, int lightModeColor) {
        // Guarded by themeTextColor even though the stroke uses the caller's color, so without a
        // theme text color no background is set. The stroke width 2 is in pixels, not dp.
        if (themeTextColor != 0 && view != null) {
            int backgroundColor = TRANSPARENT;
            int strokeColor = lightModeColor;
            int strokeWidth = 2;
            int cornerRadius = APP.getResources().getDimensionPixelSize(R.dimen.dp_16);

            Drawable background = createRoundRectDrawable(backgroundColor, strokeColor, strokeWidth, cornerRadius);
            view.setBackgroundDrawable(background);
        }
    }

    /**
     * 给 View 设置选中状态的圆角背景
     */
    public static void applySelectedBackground(View view) {
        if (themeTextColor != 0 && view != null) {
            int backgroundColor = TRANSPARENT;
            int selectedStrokeColor = APP.getResources().getColor(R.color.color_common_text_accent);
            // The unselected outline is the theme text color at a quarter of its alpha, so an
            // opaque color's alpha of 255 becomes 63.
            int normalStrokeColor = withAlpha(themeTextColor, 0.25f); // 普通状态使用半透明颜色
            int selectedStrokeWidth = APP.getResources().getDimensionPixelSize(R.dimen.shape_selected_stroke_width);
            // This is 2 raw pixels, while the selected width comes from a dimension resource.
            int normalStrokeWidth = 2;
            int cornerRadius = APP.getResources().getDimensionPixelSize(R.dimen.dp_16);

            Drawable background = createSelectableDrawable(
                    backgroundColor,
                    selectedStrokeColor,
                    normalStrokeColor,
                    selectedStrokeWidth,
                    normalStrokeWidth,
                    cornerRadius
            );

            view.setBackgroundDrawable(background);
        }
    }

    /**
     * 给文字染颜色
     */
    public static void applyTextColorField(TextView textView) {
        // Applies the theme text color at full strength, with no alpha scaling.
        if (themeTextColor != 0 && textView != null) {
            textView.setTextColor(themeTextColor);
        }
    }
}
