/*
 * A LayoutInflater factory that builds views itself: it asks the delegate factory first, then uses
 * reflection with constructors cached per tag name. For tags carrying a themeMode attribute in the
 * theme namespace, it also records which attributes reference themable resources. Each such view's
 * attributes go into a ThemeAttrGroup keyed by the view's hashCode and holding only a weak
 * reference to it. Views that implement OnThemeChangedListener are kept as weak listeners. During
 * inflation, a non-default theme whose mode bits overlap the view's mode is applied at once.
 * Later, notifyThemeChanged re-applies every group and listener, and release tears them down.
 */
package com.torbedor.iReader.theme.loader;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.theme.base.ThemeFragmentActivity;
import com.torbedor.iReader.theme.entity.AttrFactory;
import com.torbedor.iReader.theme.entity.ThemeAttr;
import com.torbedor.iReader.theme.entity.ThemeAttrGroup;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ThemeViewFactory implements LayoutInflater.Factory2 {

    /**
     * Attributes read through a view's style; enableDyncDimen selects this longer array, which
     * adds size and padding to the themable attributes.
     */
    private static final int[] DYNAMIC_THEME_ATTRS = {android.R.attr.textColor, android.R.attr.background, android.R.attr.src, android.R.attr.layout_width,
            android.R.attr.layout_height, android.R.attr.paddingTop, android.R.attr.paddingBottom, android.R.attr.colorControlActivated};
    private static final int[] THEME_ATTRS = {android.R.attr.textColor, android.R.attr.background, android.R.attr.src, android.R.attr.colorControlActivated};
    private static final Class<?>[] CONSTRUCTOR_SIGNATURE = new Class[]{Context.class, AttributeSet.class};
    /**
     * Static and shared by every factory. It is keyed by the tag name as written, so once an
     * unqualified name resolves under one prefix, that constructor is reused for later lookups of
     * the name.
     */
    public static final HashMap<String, Constructor<? extends View>> CONSTRUCTOR_MAP = new HashMap<String, Constructor<? extends View>>();
    public LayoutInflater layoutInflater;
    /**
     * needed for the Theme color processing
     */
    private HashMap<Integer, ThemeAttrGroup> themeViews = new HashMap<Integer, ThemeAttrGroup>();
    /**
     * Weak references let listener views be collected. WeakReference keeps identity equality, so
     * adding the same listener twice makes two entries.
     */
    private HashSet<WeakReference<OnThemeChangedListener>> themeListeners = new HashSet<WeakReference<OnThemeChangedListener>>();
    private LayoutInflater.Factory delegateFactory = null;
    private static final String[] WIDGET_PACKAGE_PREFIXES = new String[] {
            "android.widget.",
            "android.webkit.",
            "android.app.",
            "android.view."
    };
    /**
     * One argument array reused for every reflective construction, so view creation must not run
     * on several threads at once.
     */
    final Object[] constructorArgs = new Object[2];

    /**
     * Main-looper handler used to apply dimension attributes shortly after inflation.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public ThemeViewFactory(LayoutInflater inflater, LayoutInflater.Factory delegateFactory) {
        layoutInflater = inflater;
        this.delegateFactory = delegateFactory;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // The parent is ignored; both factory entry points share one path.
        return onCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        View created = null;
        if (delegateFactory != null) {
            created = delegateFactory.onCreateView(name, context, attrs);
        }
        // themeMode is read before creation because it decides both the fallback creation and
        // whether the attributes are recorded.
        final String themeMode = attrs.getAttributeValue("http://schemas.android.com/android/theme", "themeMode");

        if (created == null) {
            // Unqualified names are tried under each prefix in order until one constructs; for
            // example "TextView" resolves as "android.widget.TextView".
            if (-1 == name.indexOf('.')) {
                for (String prefix : WIDGET_PACKAGE_PREFIXES) {
                    try {
                        created = createViewByName(name, prefix, context, attrs);
                    } catch (Exception e) {
                    }
                    if (created != null) {
                        break;
                    }
                }
            } else {
                created = createViewByName(name, null, context, attrs);
            }
        }

        // Tags without themeMode return whatever exists, possibly null, which leaves creation to
        // LayoutInflater itself.
        if (TextUtils.isEmpty(themeMode)) {
            return created;
        }

        if (created == null) {
            created = createViewFallback(context, name, attrs);
        }

        if (created == null) {
            return null;
        }

        int mode = 0;

        // Mode bits: color = 1, night = 2, skin = 4, all = 7
        String[] modeStrs = themeMode.split("\\|");
        // Tokens are ORed together: "night|skin" gives 2|4 = 6. "all" sets 7, and later tokens
        // cannot change it. Unknown tokens are ignored.
        for (int i = 0; i < modeStrs.length; ++i) {
            if ("night".equals(modeStrs[i])) {
                mode = mode | 2;
            } else if ("color".equals(modeStrs[i])) {
                mode = mode | 1;
            } else if ("skin".equals(modeStrs[i])) {
                mode = mode | 4;
            } else if ("all".equals(modeStrs[i])) {
                mode = 7;
            }
        }

        parseThemeAttrs(context, attrs, created, mode);

        // A listener view is notified at once when the current non-default theme shares a mode bit
        // with it, so it starts out themed.
        if (created instanceof OnThemeChangedListener) {
            OnThemeChangedListener changedListener = (OnThemeChangedListener) created;
            themeListeners.add(new WeakReference<OnThemeChangedListener>(changedListener));
            if (!ThemeManager.getInstance().isDefaultTheme()) {
                if ((ThemeManager.getInstance().getThemeMode() & mode) != 0) {
                    changedListener.onThemeChanged(true);
                }
            }
        }

        return created;
    }

    /**
     * Creates the view through a cached constructor, loading the class with the given package prefix if needed.
     *
     * @return the created view, or null if it could not be created
     */
    private View createViewByName(String name, String packagePrefix, Context context, AttributeSet attrs) {
        // The cache lookup uses the bare name, so a hit skips loading and does not depend on
        // packagePrefix.
        Constructor<? extends View> cachedCtor = CONSTRUCTOR_MAP.get(name);

        try {
            if (cachedCtor == null) {
                // Classes are loaded through the application's class loader; asSubclass throws for
                // non-View classes, and the catch below turns that into a null result.
                Class<? extends View> clazz = IreaderApplication.getInstance().getClassLoader().loadClass(packagePrefix != null ? packagePrefix + name : name).asSubclass(View.class);
                cachedCtor = clazz.getConstructor(CONSTRUCTOR_SIGNATURE);
                cachedCtor.setAccessible(true);
                CONSTRUCTOR_MAP.put(name, cachedCtor);
            }
            Object[] constructorArgs = this.constructorArgs;
            constructorArgs[0] = context;
            constructorArgs[1] = attrs;
            View view = cachedCtor.newInstance(constructorArgs);
            // A ViewStub gets this factory's inflater for inflating its layout later; the setter
            // exists from API 16.
            if (view instanceof ViewStub) {
                ViewStub viewStub = (ViewStub) view;
                if (Build.VERSION.SDK_INT >= 16) {
                    viewStub.setLayoutInflater(layoutInflater);
                }
            }
            return view;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Last attempt, used only for themed tags, through LayoutInflater.createView. "View" is tried
     * under android.view first, and other unqualified names under android.widget and then
     * android.webkit. A ThemeFragmentActivity context also receives the inflater. Any exception
     * gives null.
     */
    private View createViewFallback(Context context, String name, AttributeSet attrs) {
        try {
            View view;
            if (-1 == name.indexOf('.')) {
                if ("View".equals(name)) {
                    view = layoutInflater.createView(name, "android.view.", attrs);
                } else {
                    view = null;
                }
                if (view == null) {
                    view = layoutInflater.createView(name, "android.widget.", attrs);
                }
                if (view == null) {
                    view = layoutInflater.createView(name, "android.webkit.", attrs);
                }
            } else {
                view = layoutInflater.createView(name, null, attrs);
            }
            if (context instanceof ThemeFragmentActivity) {
                ThemeFragmentActivity activity = (ThemeFragmentActivity) context;
                activity.setlayoutInflater(layoutInflater);
            }
            return view;
        } catch (Exception e) {
            return null;
        }
    }

    private void parseThemeAttrs(Context context, AttributeSet attrs, View view, int mode) {
        List<ThemeAttr> themeAttrs = new ArrayList<ThemeAttr>();
        // A missing enableDyncDimen attribute counts as false, which keeps size and padding
        // attributes out.
        boolean enableDyncDimen = attrs.getAttributeBooleanValue("http://schemas.android.com/android/theme", "enableDyncDimen", false);
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String attrName = attrs.getAttributeName(i);
            String attrValue = attrs.getAttributeValue(i);
            if (attrName.equals("style")) {
                TypedArray a = context.obtainStyledAttributes(attrs, enableDyncDimen ? DYNAMIC_THEME_ATTRS : THEME_ATTRS);
                for (int j = 0; j < a.length(); j++) {
                    // getIndex returns the position within the requested array, which the switch
                    // below maps to a name.
                    int index = a.getIndex(j);
                    // The case numbers are positions in DYNAMIC_THEME_ATTRS, except that index 3 of
                    // THEME_ATTRS is colorControlActivated; reordering either array changes which
                    // name each index receives.
                    switch (index) {
                        case 0:
                            attrName = "textColor";
                            break;
                        case 1:
                            attrName = "background";
                            break;
                        case 2:
                            attrName = "src";
                            break;
                        case 3:
                            attrName = enableDyncDimen ? "layout_width" : "colorControlActivated";
                            break;
                        case 4:
                            attrName = "layout_height";
                            break;
                        case 5:
                            attrName = "paddingTop";
                            break;
                        case 6:
                            attrName = "paddingBottom";
                            break;
                        case 7:
                            attrName = "colorControlActivated";
                            break;
                    }
                    try {
                        int resourceId = a.getResourceId(index, 0);
                        // Attributes set to literal values resolve to 0 and are skipped, because
                        // only resource references can be themed.
                        if (resourceId != 0 && AttrFactory.isSupportedAttr(attrName, enableDyncDimen)) {
                            ThemeAttr themeAttr = AttrFactory.get(context, attrName, resourceId);
                            if (themeAttr != null) {
                                themeAttr.mode = mode;
                                themeAttrs.add(themeAttr);
                            }
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
                a.recycle();
            } else if (AttrFactory.isSupportedAttr(attrName, enableDyncDimen) && attrValue.startsWith("@")) {
                try {
                    // A compiled reference such as "@2131034112" becomes the ID 2131034112; a
                    // non-numeric value throws NumberFormatException, which is printed and
                    // skipped.
                    int id = Integer.parseInt(attrValue.substring(1));
                    ThemeAttr themeAttr = AttrFactory.get(context, attrName, id);
                    if (themeAttr != null) {
                        themeAttr.mode = mode;
                        themeAttrs.add(themeAttr);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            } else if ("dyncVisible".equals(attrName) && attrValue.startsWith("@")) {
                try {
                    // The prefix is cut by the length of "@integer/", so "@integer/item_vis" looks
                    // up "item_vis" as an integer in the app package.
                    int id = context.getResources().getIdentifier(attrValue.substring("@integer/".length()), "integer", context.getPackageName());
                    ThemeAttr themeAttr = AttrFactory.get(context, attrName, id);
                    if (themeAttr != null) {
                        themeAttr.mode = mode;
                        themeAttrs.add(themeAttr);
                    }

                    int vis = ThemeManager.getInstance().getInteger(id);
                    // Only 0, 4 and 8, the values of View.VISIBLE, INVISIBLE and GONE, are
                    // applied; other values leave visibility unchanged.
                    if (vis == 0 || vis == 4 || vis == 8) {
                        view.setVisibility(vis);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            } else if ("dyncBackground".equals(attrName) && attrValue.startsWith("@")) {
                try {
                    // Same name-based lookup as dyncVisible, cutting "@string/" and resolving a
                    // string resource.
                    int id = context.getResources().getIdentifier(attrValue.substring("@string/".length()), "string", context.getPackageName());
                    ThemeAttr themeAttr = AttrFactory.get(context, attrName, id);
                    if (themeAttr != null) {
                        themeAttr.mode = mode;
                        themeAttrs.add(themeAttr);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        if (themeAttrs.size() > 0) {
            final ThemeAttrGroup themeAttrGroup = new ThemeAttrGroup();
            themeAttrGroup.viewRef = new WeakReference<View>(view);
            themeAttrGroup.attrs = themeAttrs;
            themeAttrGroup.mode = mode;
            // A group is stored only when something themable was found; a later view with the same
            // hashCode replaces it.
            themeViews.put(view.hashCode(), themeAttrGroup);

            ThemeManager singleton = ThemeManager.getInstance();
            if (!singleton.isDefaultTheme() && (singleton.getThemeMode() & mode) != 0) {
                // Attributes are applied during inflation when the theme is not default and shares
                // a mode bit. Dimension attributes are posted 5 ms later on the main looper, not
                // applied inline.
                themeAttrGroup.applyOnInflate(false);
                if (enableDyncDimen && themeAttrGroup.hasDimenAttrs()) {
                    final boolean immediate = false;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            themeAttrGroup.applyDimenAttrs(immediate);
                        }
                    }, 5);
                }
            }
        }
    }

    /**
     * 动态修改皮肤属性
     *
     * @param context   上下文
     * @param view      需要应用皮肤属性的View
     * @param attrName  属性名
     * @param attrValue 属性值
     */
    public void applyThemeAttr(Context context, View view, String attrName, int attrValue) {
        // Adds one attribute to the view's group, creating the group if needed. The group's mode
        // is set to 7 so every theme mode affects it, and it is applied at once.
        ThemeAttr themeAttr = AttrFactory.get(context, attrName, attrValue);
        if (themeAttr != null && view != null) {
            ThemeAttrGroup themeAttrGroup = themeViews.get(view.hashCode());
            if (themeAttrGroup == null) {
                themeAttrGroup = new ThemeAttrGroup();
                themeViews.put(view.hashCode(), themeAttrGroup);
            }
            themeAttrGroup.mode = 7;
            themeAttrGroup.viewRef = new WeakReference<View>(view);
            themeAttrGroup.attrs.add(themeAttr);
            themeAttrGroup.apply(true);
        }
    }

    public void addThemeListener(OnThemeChangedListener changedListener) {
        if (changedListener != null) {
            // The listener is notified at once whatever the current theme is, then weakly kept for
            // later changes.
            themeListeners.add(new WeakReference<OnThemeChangedListener>(changedListener));
            changedListener.onThemeChanged(true);
        }
    }

    /**
     * Re-applies every recorded group, then notifies listeners whose views still exist; cleared
     * references stay in the set until release.
     */
    public void notifyThemeChanged(boolean isFromDisk) {
        if (themeViews != null && themeViews.size() > 0) {
            Iterator<ThemeAttrGroup> themeAttrGroupIterator = themeViews.values().iterator();
            while (themeAttrGroupIterator.hasNext()) {
                ThemeAttrGroup group = themeAttrGroupIterator.next();
                group.apply(isFromDisk);
            }
        }

        if (themeListeners != null) {
            for (WeakReference<OnThemeChangedListener> listener : themeListeners) {
                if (listener != null && listener.get() != null) {
                    listener.get().onThemeChanged(true);
                }
            }
        }
    }

    /**
     * Lets each group free its resources, then drops all listeners.
     */
    public void release() {

        if (themeViews != null && themeViews.size() > 0) {
            Iterator<ThemeAttrGroup> themeAttrGroupIterator = themeViews.values().iterator();
            while (themeAttrGroupIterator.hasNext()) {
                ThemeAttrGroup group = themeAttrGroupIterator.next();
                group.release();
            }
        }

        if (themeListeners != null)
            themeListeners.clear();
    }
}
