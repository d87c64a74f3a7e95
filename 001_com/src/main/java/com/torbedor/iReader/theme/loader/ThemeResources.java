/*
 * Resolves app resource IDs against a separately loaded theme Resources. Each value getter turns
 * the app resource's full name into a name under THEME_PACKAGE and reads that entry from the
 * theme. It falls back to the context's own Resources when no theme is set, theming is disabled,
 * or the theme lacks the entry. It also keeps a registry of colors (registerColors) whose entry
 * names decide which parsed colors count as themable. parseColorValue, parseDrawable and their
 * helpers walk color-state-list, shape and selector XML and store, per parent resource ID and item
 * position, a ShapeState whose mode bits say which of its colors are registered. Colors must be
 * registered before parsing, because the parsers only test names already in colorEntries, and
 * setThemeResources must be called before any theme value can be returned.
 */
package com.torbedor.iReader.theme.loader;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.util.Xml;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.Util;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ThemeResources {
    /**
     * Package name put in front of the ":type/entry" part of an app resource name, so the theme's
     * Resources can find the same entry with getIdentifier.
     */
    private static final String THEME_PACKAGE = "com.torbedor.theme";
    private Context context;
    /**
     * Resources of the loaded theme, set through setThemeResources; while it is null, the
     * getThemeX value getters read only from the context's Resources.
     */
    private Resources themeResources;
    /**
     * When true, the value getters skip themeResources even if it is set, so the app's own values
     * are returned.
     */
    private boolean disabled = false;

    /**
     * Outer key is the parent resource ID that was parsed; inner key is the position: the item
     * index in a color list or selector, or 0 for a plain color value.
     */
    private SparseArray<SparseArray<ShapeState>> shapeStates = new SparseArray<SparseArray<ShapeState>>();
    /**
     * Registered colors keyed by app resource ID; isRegisteredColorName matches against their
     * entry names, not their IDs.
     */
    private SparseArray<ColorEntry> colorEntries = new SparseArray<ColorEntry>();

    /**
     * Bit flags for ShapeState.mode: parseShape ORs SOLID and STROKE together (both gives 3),
     * while SKIN is set on its own for a plain color or color-list item whose color is registered.
     */
    private static final int MODE_DEFAULT = 0;
    private static final int MODE_SOLID = 1;
    private static final int MODE_STROKE = 2;
    private static final int MODE_SKIN = 4;

    public ThemeResources(Context context) {
        this.context = context;
    }

    /**
     * 根据资源ID获取主题资源ID
     *
     * @param resId 需要获取的资源ID，为0时抛出Resources.NotFoundException
     * @return 主题中同名资源的ID，主题中不存在该资源时返回0
     */
    private int getThemeResourceId(int resId) throws Resources.NotFoundException {
        // A zero ID is rejected with NotFoundException; the value getters catch it and fall back
        // to the app resource.
        if (resId == 0) {
            throw new Resources.NotFoundException("resource id is 0");
        }

        // The name comes from the application's Resources, not this.context; for example
        // "app.pkg:color/title" becomes THEME_PACKAGE + ":color/title".
        String name = IreaderApplication.getInstance().getApplicationContext().getResources().getResourceName(resId);
        try {
            // If the name had no ':', indexOf gives -1 and substring throws; the exception is
            // swallowed and the unchanged app name is looked up instead.
            name = THEME_PACKAGE + name.substring(name.indexOf(":"));
        } catch (Exception e) {

        }
        // With null type and package, getIdentifier parses the fully qualified name; 0 means the
        // theme has no such entry.
        return themeResources.getIdentifier(name, null, null);
    }

    /**
     * 根据资源ID获取主题资源ID
     *
     * @param resource 主题应用加载的资源
     * @param resId    需要获取的资源ID
     * @return 主题中同名资源的ID，resId为0、resource为空或主题中不存在该资源时返回0
     */
    public static int getThemeResourceIdStatic(Resources resource, int resId) {
        // Unlike getThemeResourceId this never throws for resId 0; it returns 0 for a zero ID or
        // missing Resources, so callers holding their own theme Resources can test the result.
        if (resId == 0 || resource == null) {
            return 0;
        }
        String name = IreaderApplication.getInstance().getApplicationContext().getResources().getResourceName(resId);
        try {
            name = THEME_PACKAGE + name.substring(name.indexOf(":"));
        } catch (Exception e) {

        }
        return resource.getIdentifier(name, null, null);
    }

    /**
     * Reads the direct <item> children of a color-state-list root and stores one ShapeState per
     * item under parentResId, at positions 0, 1, 2 in document order. An item gets MODE_SKIN only
     * when its android:color points to a registered color. An item with a literal color gets
     * colorResId 0, getThemeEntryName(0) returns null, so it stays MODE_DEFAULT.
     */
    private void parseColorList(Resources res, XmlPullParser parser, AttributeSet attrs, int parentResId) throws XmlPullParserException, IOException {
        final int innerDepth = parser.getDepth() + 1;
        int depth;
        int type;
        int j = 0;
        // The loop runs until the end tag back at the root's depth or the end of the document;
        // tags at innerDepth or deeper keep it going.
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT && ((depth = parser.getDepth()) >= innerDepth || type != XmlPullParser.END_TAG)) {
            // depth <= innerDepth limits matching to direct children, so tags nested inside an
            // item are ignored.
            if (type == XmlPullParser.START_TAG && depth <= innerDepth && parser.getName().equals("item")) {
                int res2;
                TypedArray a = res.obtainAttributes(attrs, new int[]{android.R.attr.color});
                res2 = a.getResourceId(0, 0);
                int mode = MODE_DEFAULT;
                if (isRegisteredColorName(getThemeEntryName(res2))) {
                    mode = MODE_SKIN;
                }
                a.recycle();
                // The inner array is created on first use; an existing one for the same parent is
                // reused, and items overwrite entries at the same positions.
                SparseArray<ShapeState> shapes = shapeStates.get(parentResId);
                if (shapes == null) {
                    shapes = new SparseArray<ShapeState>(1);
                    shapeStates.put(parentResId, shapes);
                }
                ShapeState shapeState = new ShapeState();
                shapeState.mode = mode;
                shapeState.colorResId = res2;
                shapes.put(j, shapeState);
                // j counts only matched items, so positions follow the item order that the state
                // list uses.
                ++j;
            } // end if
        } // end while
    }

    /**
     * Scans the direct children of a <shape> for <solid> and <stroke>, records their color
     * references, and sets SOLID or STROKE only for registered colors. For example, a registered
     * solid with an unregistered stroke gives mode 1, and both registered gives 3. A shape with
     * neither tag is still stored, with mode 0 and both IDs 0. A repeated tag overwrites the
     * earlier one.
     */
    private void parseShape(Resources res, XmlPullParser parser, AttributeSet attrs, int parentResId, int position) throws XmlPullParserException, IOException {
        final int innerDepth = parser.getDepth() + 1;
        int depth;
        int type;
        ShapeState shapeState = new ShapeState();
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT && ((depth = parser.getDepth()) >= innerDepth || type != XmlPullParser.END_TAG)) {
            if (type != XmlPullParser.START_TAG || depth > innerDepth) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("solid")) {
                TypedArray a = res.obtainAttributes(attrs, new int[]{android.R.attr.color});
                shapeState.colorResId = a.getResourceId(0, 0);
                if (isRegisteredColorName(getThemeEntryName(shapeState.colorResId))) {
                    shapeState.mode |= MODE_SOLID;
                }
                a.recycle();
            } else if (name.equals("stroke")) {
                TypedArray a = res.obtainAttributes(attrs, new int[]{android.R.attr.color});
                shapeState.strokeColorResId = a.getResourceId(0, 0);
                if (isRegisteredColorName(getThemeEntryName(shapeState.strokeColorResId))) {
                    shapeState.mode |= MODE_STROKE;
                }
                a.recycle();
            }
        }
        SparseArray<ShapeState> shapes = shapeStates.get(parentResId);
        if (shapes == null) {
            shapes = new SparseArray<ShapeState>(1);
            shapeStates.put(parentResId, shapes);
        }
        // The state is stored at the given position under the parent, replacing any state already
        // there.
        shapes.put(position, shapeState);
    }

    /**
     * Linear scan over all registered colors, comparing by entry name. A null name never matches a
     * registered entry.
     */
    private boolean isRegisteredColorName(String name) {
        for (int i = 0; i < colorEntries.size(); i++) {
            ColorEntry colorEntry = colorEntries.valueAt(i);
            if (colorEntry.name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resolves resId with references followed. A plain color value stores a single ShapeState at
     * position 0. A value whose string is an .xml file path is parsed as a color state list
     * through parseColorList. Any other string value records nothing.
     */
    private void parseColorValue(Resources res, int resId) {
        TypedValue value = new TypedValue();
        res.getValue(resId, value, true);

        // For a color literal TypedValue.string is empty; value.resourceId is then the ID of the
        // resource that holds the final value after resolving references.
        if (TextUtils.isEmpty(value.string)) {
            int mode = MODE_DEFAULT;
            if (isRegisteredColorName(getThemeEntryName(value.resourceId))) {
                mode = MODE_SKIN;
            }
            SparseArray<ShapeState> shapes = new SparseArray<ShapeState>(1);
            ShapeState shapeState = new ShapeState();
            shapeState.mode = mode;
            shapeState.colorResId = value.resourceId;
            shapes.put(0, shapeState);
            // This replaces any earlier array for resId, while parseColorList adds to an existing
            // one.
            shapeStates.put(resId, shapes);
        } else if (value.string.toString().endsWith(".xml")) {
            try {
                // loadXmlResourceParser is found by name and signature through reflection; any
                // exception from here on ends parsing silently, keeping whatever parseColorList
                // had already stored.
                XmlResourceParser xmlResourceParser = (XmlResourceParser) Util.getMethod(res.getClass(), "loadXmlResourceParser",
                        new Class[]{String.class, int.class, int.class, String.class})
                        .invoke(res, value.string.toString(), resId, value.assetCookie, "colorstatelist");
                AttributeSet attributeSet = Xml.asAttributeSet(xmlResourceParser);
                int type;
                // Skips the prolog and text until the root start tag, which parseColorList needs
                // as its current position.
                while ((type = xmlResourceParser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
                }
                if (type != XmlPullParser.START_TAG) {
                    throw new XmlPullParserException("No start tag found");
                }
                parseColorList(res, xmlResourceParser, attributeSet, resId);
                xmlResourceParser.close();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Loads the drawable that a selector item references (res2), or parentResId when res2 is 0. If
     * it is an XML file, parses it so that its shape is stored under parentResId at the given
     * position. It uses the context's Resources. Non-XML drawables store nothing, and exceptions
     * are printed and swallowed.
     */
    private void parseDrawableItem(int parentResId, int res2, int position) {
        try {
            Resources resource = context.getResources();
            TypedValue value = new TypedValue();
            resource.getValue(res2 == 0 ? parentResId : res2, value, true);

            if (value.string.toString().endsWith(".xml")) {
                XmlResourceParser xmlResourceParser;
                xmlResourceParser = (XmlResourceParser) Util.getMethod(resource.getClass(), "loadXmlResourceParser",
                        new Class[]{String.class, int.class, int.class, String.class})
                        .invoke(context.getResources(), value.string.toString(), res2 == 0 ? parentResId : res2, value.assetCookie, "drawable");
                parseDrawable(context.getResources(), xmlResourceParser, parentResId, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Positions the parser on the root start tag and dispatches on it; attrs wraps the parser, so
     * it always describes the tag that is current. A document without a start tag throws
     * XmlPullParserException.
     */
    public void parseDrawable(Resources res, XmlPullParser parser, int parentResId, int position) throws XmlPullParserException, IOException {
        final AttributeSet attrs = Xml.asAttributeSet(parser);
        int type;
        while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
            // Empty loop
        }
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }
        parseDrawableTag(res, parser, attrs, parentResId, position);
    }

    /**
     * <shape> stores one state at position. <selector> stores its items at their own indices under
     * parentResId and does not use position. Any other root stores nothing.
     */
    public void parseDrawableTag(Resources res, XmlPullParser parser, AttributeSet attrs, int parentResId, int position) throws XmlPullParserException, IOException {
        String type = parser.getName();
        switch (type) {
            case "shape":
                parseShape(res, parser, attrs, parentResId, position);
                break;
            case "selector":
                parseSelector(res, parser, attrs, parentResId);
                break;
            default:
                break;
        }
    }

    /**
     * 将所有已注册颜色的值设为指定值
     *
     * @param mode
     */
    public void setAllColorMode(int mode) {
        // Writes the given value into the color field of every registered entry; refreshColors
        // writes real colors into the same field.
        for (int i = 0; i < colorEntries.size(); i++) {
            ColorEntry colorEntry = colorEntries.valueAt(i);
            colorEntry.color = mode;
        }
    }

    /**********************************************************************************************
     * System Resources Wrapper
     *********************************************************************************************/

    /**
     * 获取Boolean的资源
     *
     * @param resId
     * @return
     */
    public boolean getThemeBoolean(int resId) {
        // Lookup order used by all the value getters: the theme entry when a theme is set and
        // enabled; the app resource when the theme ID is 0 or the theme lookup throws
        // NotFoundException. A failure in the app lookup reaches the caller.
        boolean result = false;
        if (themeResources != null && !disabled) {
            try {
                int id = getThemeResourceId(resId);
                if (id != 0) {
                    result = themeResources.getBoolean(id);
                } else {
                    result = context.getResources().getBoolean(resId);
                }
            } catch (Resources.NotFoundException e) {
                result = context.getResources().getBoolean(resId);
            }
        } else {
            result = context.getResources().getBoolean(resId);
        }
        return result;
    }

    /**
     * 获取color资源
     *
     * @param resId
     * @return
     */
    public int getThemeColor(int resId) {
        // The initial -1 is never returned: every branch either assigns a color or throws from the
        // app lookup.
        int color = -1;
        try {
            if (themeResources != null && !disabled) {
                int localId = getThemeResourceId(resId);
                if (localId != 0) {
                    color = themeResources.getColor(localId);
                } else {
                    color = context.getResources().getColor(resId);
                }
            } else {
                color = context.getResources().getColor(resId);
            }
        } catch (Resources.NotFoundException e) {
            color = context.getResources().getColor(resId);
        }
        return color;
    }

    public ColorStateList getThemeColorStateList(int resId) {
        ColorStateList colorStateList = null;
        boolean appContain = false;
        // appContain is true only when a theme is set and enabled; it chooses between the
        // theme-first path and the app-only path.
        if (themeResources != null && !disabled) {
            appContain = true;
        }

        if (appContain) {
            // resId must be nonzero here, because getThemeResourceId throws for 0 and this call
            // sits outside the try.
            int localId = getThemeResourceId(resId);
            try {
                colorStateList = localId == 0 ? context.getResources().getColorStateList(resId) : themeResources.getColorStateList(localId);
            } catch (Resources.NotFoundException e) {
            }
        } else {
            try {
                colorStateList = context.getResources().getColorStateList(resId);
            } catch (Resources.NotFoundException e) {
            }
        }
        // When no list could be loaded, a one-entry list is built. Its single state spec is {0},
        // which Android's state matching treats as matching every state, so the list acts as the
        // one color from getThemeColor.
        if (colorStateList == null) {
            colorStateList = new ColorStateList(new int[1][1], new int[]{getThemeColor(resId)});
        }
        return colorStateList;
    }

    /**
     * 获取dimen资源
     *
     * @param resId
     * @return
     */
    public int getThemeDimensionPixelSize(int resId) {
        // Same theme-first order as getThemeBoolean; the pixel size is computed by whichever
        // Resources supplies the value.
        int result = 0;
        if (themeResources != null && !disabled) {
            try {
                int id = getThemeResourceId(resId);
                if (id != 0) {
                    result = themeResources.getDimensionPixelSize(id);
                } else {
                    result = context.getResources().getDimensionPixelSize(resId);
                }
            } catch (Resources.NotFoundException e) {
                result = context.getResources().getDimensionPixelSize(resId);
            }
        } else {
            result = context.getResources().getDimensionPixelSize(resId);
        }
        return result;
    }

    /**
     * 获取Drawable资源
     *
     * @param resId
     * @param cached
     * @return
     */
    public Drawable getThemeDrawable(int resId, boolean cached) {
        // Same theme-first order; a theme drawable is created from the theme's own Resources.
        Drawable drawable = null;
        if (themeResources != null && !disabled) {
            try {
                int id = getThemeResourceId(resId);
                if (id != 0) {
                    drawable = themeResources.getDrawable(id);
                } else {
                    drawable = context.getResources().getDrawable(resId);
                }
            } catch (Resources.NotFoundException e) {
                drawable = context.getResources().getDrawable(resId);
            }
        } else {
            drawable = context.getResources().getDrawable(resId);
        }
        return drawable;
    }

    /**
     * The app package is checked first, and the theme package only when the app has no match. With
     * no theme set, the theme lookup throws, the exception is swallowed, and 0 is returned.
     */
    public int getIdentifier(String name, String defType) {
        int resId = 0;
        try {
            resId = context.getResources().getIdentifier(name, defType, context.getPackageName());
        } catch (Exception e) {
        }

        if (resId == 0) {
            try {
                resId = themeResources.getIdentifier(name, defType, THEME_PACKAGE);
            } catch (Exception e) {
            }
        }
        return resId;
    }

    /**
     * 获取int值得资源
     *
     * @param resId Contains the correct identifier for the desired resource.
     * @return 与resId对应的int值，如果获取失败会抛出Resources.NotFoundException这个异常
     */
    public int getThemeInteger(int resId) {
        int result = 0;
        if (themeResources != null && !disabled) {
            try {
                int id = getThemeResourceId(resId);
                if (id != 0) {
                    result = themeResources.getInteger(id);
                } else {
                    result = context.getResources().getInteger(resId);
                }
            } catch (Resources.NotFoundException e) {
                result = context.getResources().getInteger(resId);
            }
        } else {
            result = context.getResources().getInteger(resId);
        }
        return result;
    }

    /**
     * 根据resId获取 resource entry name，应用中找不到时从主题中获取
     *
     * @param resId Contains the correct identifier for the desired resource.
     * @return resId对应的 entry name，resId为0时返回null
     */
    public String getThemeEntryName(int resId) {
        if (resId == 0) {
            return null;
        }

        String result = null;
        try {
            // IDs unknown to the app's Resources, such as IDs that belong to the theme, make this
            // throw, and the name is then taken from themeResources.
            result = context.getResources().getResourceEntryName(resId);
        } catch (Exception e) {
            result = themeResources.getResourceEntryName(resId);
        }
        return result;
    }

    /**
     * 获取String资源
     *
     * @param resId Contains the correct identifier for the desired resource.
     * @return
     */
    public String getThemeString(int resId) {
        String string = null;
        if (themeResources != null && !disabled) {
            try {
                int id = getThemeResourceId(resId);
                if (id != 0) {
                    string = themeResources.getString(id);
                } else {
                    string = context.getResources().getString(resId);
                }
            } catch (Resources.NotFoundException e) {
                string = context.getResources().getString(resId);
            }
        } else {
            string = context.getResources().getString(resId);
        }
        return string;
    }

    /**
     * For each direct <item> child, the item index j is the position. An item with an
     * android:drawable reference is passed to parseDrawableItem, which parses that drawable's XML
     * file. An item without one must have an inline drawable child, which is parsed in place. j
     * grows for every item, even one that stores nothing, so positions stay aligned with the
     * selector's item order.
     */
    public void parseSelector(Resources res, XmlPullParser parser, AttributeSet attrs, int parentResId) throws XmlPullParserException, IOException {
        final int innerDepth = parser.getDepth() + 1;
        int depth;
        int type;
        int j = 0;
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT && ((depth = parser.getDepth()) >= innerDepth || type != XmlPullParser.END_TAG)) {
            if (type != XmlPullParser.START_TAG || depth > innerDepth || !parser.getName().equals("item")) {
                continue;
            }

            TypedArray a = res.obtainAttributes(attrs, new int[]{android.R.attr.drawable});
            // getDrawable is used only to check whether the attribute is present; the resource ID
            // read next is what gets parsed.
            Drawable res2 = a.getDrawable(0);
            int resourceId = a.getResourceId(0, 0);
            a.recycle();

            if (res2 == null) {
                // Skips whitespace text to reach the inline drawable's start tag; anything else
                // breaks the item's contract and throws.
                while ((type = parser.next()) == XmlPullParser.TEXT) {
                }
                if (type != XmlPullParser.START_TAG) {
                    throw new XmlPullParserException(parser.getPositionDescription() + ": <item> tag requires a 'drawable' attribute or " + "child tag defining a drawable");
                }
                // attrs wraps the same parser, so it now describes the inline child tag.
                parseDrawableTag(res, parser, attrs, parentResId, j);
            } else {
                if (resourceId != 0) {
                    parseDrawableItem(parentResId, resourceId, j);
                }
            }
            j += 1;
        }
    }

    /**
     * Recomputes each registered color through getThemeColor, so the stored values follow the
     * current theme and disabled flag.
     */
    public void refreshColors() {
        for (int i = 0; i < colorEntries.size(); i++) {
            ColorEntry entry = colorEntries.valueAt(i);
            entry.color = 0;
            entry.color = getThemeColor(entry.resId);
        }
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setThemeResources(Resources themeResources) {
        this.themeResources = themeResources;
    }

    /**
     * Entries are keyed by resource ID, so registering the same ID again replaces the earlier
     * entry. The entry name, for example "title_text" for a color named that way, is what the
     * parsers match. An ID unknown to the app makes getResourceEntryName throw NotFoundException
     * to the caller.
     */
    public void registerColors(int... colors) {
        for (int i = 0; i < colors.length; i++) {
            ColorEntry colorEntry = new ColorEntry();
            colorEntry.resId = colors[i];
            if (context.getResources() != null) {
                colorEntry.name = context.getResources().getResourceEntryName(colors[i]);
            }
            colorEntries.put(colorEntry.resId, colorEntry);
        }
    }

    /**
     * One registered color: its app resource ID, its entry name used for matching, and the last
     * value stored by refreshColors or setAllColorMode.
     */
    private static class ColorEntry {
        String name;
        int resId;
        int color;
    }

    /**
     * Parsed state of one color or drawable position: MODE_ bits, the solid or item color
     * reference, and the stroke color reference (0 when absent).
     */
    private static class ShapeState {
        int mode;
        int colorResId;
        int strokeColorResId;
    }
}
