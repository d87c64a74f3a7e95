package yunos.ui.util;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.util.SparseIntArray;
import android.view.Window;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

public class ReflectHelper {

    private static ConcurrentHashMap<String, Class<?>> clzMap = new ConcurrentHashMap<String, Class<?>>();

    private static String TAG = "ReflectHelper/TT";


    /**
     * Caches resolved classes by name. Two threads may both call Class.forName for the same name;
     * the later put simply overwrites with the same class.
     */
    private static Class<?> clz(String className) throws ClassNotFoundException {
        Class<?> cls = clzMap.get(className);
        if (cls == null) {
            cls = Class.forName(className);
            clzMap.put(className, cls);
        }

        return cls;
    }

    /**
     * Resolves the method from the runtime classes of the arguments, so every argument must be
     * non-null unless one of the special cases below gives its type. A null argument elsewhere
     * throws NullPointerException, which none of the catch blocks handle. Every handled failure is
     * swallowed and gives null.
     */
    private static Object executeMethod(Object object, String className, String methodName, Object... params) {
        try {
            Class<?> cls = clz(className);

            Class<?>[] paramsType = new Class<?>[params.length];
            for (int i = 0; i < params.length; i++) {
                // parameter types that can't be taken from the argument's class
                if (methodName.equals("putIBinder") && i == 1) {
                    paramsType[i] = IBinder.class;
                } else if (methodName.equals("yunosGetToken") && i == 2 && params[i] == null) {
                    paramsType[i] = Handler.class;
                } else if (methodName.equals("setDynColorArray") && i == 0 && params[i] == null) {
                    paramsType[i] = SparseIntArray.class;
                } else {
                    paramsType[i] = params[i].getClass();
                    String methodLog = "methodName= " + methodName;
                    String paramLog = "params[" + i + "]= " + params[i];
                    String typeLog = "paramsType[" + i + "]= " + paramsType[i];
                    // Boxed arguments are mapped back to primitives, so a target declared with
                    // Integer or Boolean parameters will not be found. For example,
                    // setStatusBarColor(obj, 5) autoboxes 5 to Integer and looks up
                    // setStatusBarColor(int).
                    if (paramsType[i].getSimpleName().contains("Integer")) {
                        paramsType[i] = Integer.TYPE;
                    }
                    if (paramsType[i].getSimpleName().contains("Uri")) {
                        paramsType[i] = Uri.class;
                    }
                    paramsType[i].getSimpleName().contains("PackageInstallObserver");
                    if (paramsType[i].getSimpleName().contains("IBinder")) {
                        paramsType[i] = IBinder.class;
                    }
                    // Activity subclasses are widened to Activity so a method declared on Activity
                    // still matches with getMethod's exact parameter types.
                    if (params[i] instanceof Activity) {
                        paramsType[i] = Activity.class;
                    }
                    // Matched on the simple name, so any class whose name contains "Window" is
                    // mapped to Window.
                    if (paramsType[i].getSimpleName().contains("Window")) {
                        paramsType[i] = Window.class;
                    }
                    if (paramsType[i].getSimpleName().contains("Boolean")) {
                        paramsType[i] = Boolean.TYPE;
                    }
                }

            }

            // getMethod finds only public methods, including inherited ones, and needs an exact
            // parameter-type match.
            Method method = cls.getMethod(methodName, paramsType);

            return method.invoke(object, params);
        } catch (ClassNotFoundException e) {
            String message = "e = " + e.toString();
        } catch (NoSuchMethodException e) {
            String message = "e = " + e.toString();
        } catch (IllegalArgumentException e) {
            String message = "e = " + e.toString();
        } catch (IllegalAccessException e) {
            String message = "e = " + e.toString();
        } catch (InvocationTargetException e) {
            String message = "e = " + e.toString();
        }

        return null;
    }

    /**
     * Returns the value of a public static field, or null if the class or field cannot be found or
     * read.
     */
    private static Object getConstant(String className, String fieldName) {
        Object retObj = null;

        try {
            Class<?> cls = clz(className);

            Field field = cls.getField(fieldName);

            retObj = field.get(cls);
        } catch (ClassNotFoundException e) {
            String message = "e = " + e.toString();
        } catch (NoSuchFieldException e) {
            String message = "e = " + e.toString();
        } catch (IllegalArgumentException e) {
            String message = "e = " + e.toString();
        } catch (IllegalAccessException e) {
            String message = "e = " + e.toString();
        }

        return retObj;

    }

    /**
     * Same lookup as getConstant but on an instance; only public fields are found.
     */
    private static Object getVariable(Object object, String className, String fieldName) {
        Object retObj = null;

        try {
            Class<?> cls = clz(className);

            Field field = cls.getField(fieldName);

            retObj = field.get(object);
        } catch (ClassNotFoundException e) {
            String message = "e = " + e.toString();
        } catch (NoSuchFieldException e) {
            String message = "e = " + e.toString();
        } catch (IllegalArgumentException e) {
            String message = "e = " + e.toString();
        } catch (IllegalAccessException e) {
            String message = "e = " + e.toString();
        }

        return retObj;

    }

    /**
     * Failures are swallowed, so the caller cannot tell whether the field was written.
     */
    private static void setVariable(Object object, String className, String fieldName, Object value) {
        try {
            Class<?> cls = clz(className);

            Field field = cls.getField(fieldName);

            field.set(object, value);
        } catch (ClassNotFoundException e) {
            String message = "e = " + e.toString();
        } catch (NoSuchFieldException e) {
            String message = "e = " + e.toString();
        } catch (IllegalArgumentException e) {
            String message = "e = " + e.toString();
        } catch (IllegalAccessException e) {
            String message = "e = " + e.toString();
        }
    }


    /**
     * Both feature checks test the same constant, so they always give the same answer.
     */
    public static boolean hasDarkModeFeature() {
        return getConstant("hwdroid.R$color", "hw_color_primary") != null ? true : false;
    }

    public static boolean hasFullColorFeature() {
        return getConstant("hwdroid.R$color", "hw_color_primary") != null ? true : false;
    }

    public final static class View {
        public static final String className = "android.view.View";

        /**
         * Evaluated once when the nested class loads; falls back to 0 when the platform lacks the
         * flag. The constant is looked up twice.
         */
        public static int SYSTEM_UI_FLAG_TEXT_BLACK = getConstant(className, "SYSTEM_UI_FLAG_TEXT_BLACK") == null ? 0x0 : (Integer) getConstant(className, "SYSTEM_UI_FLAG_TEXT_BLACK");
    }

    public final static class SystemBarColorManager {
        public static final String className = "com.aliyun.ams.systembar.SystemBarColorManager";

        /**
         * Returns null if the manager class or its Window constructor is not present, so the
         * setters below must cope with a null manager.
         */
        public static Object newInstance(Window object) {
            Object retObj = null;

            try {
                Class<?>[] initargs = {Window.class};
                Object[] contructorParams = {object};
                retObj = clz(className).getConstructor(initargs).newInstance(contructorParams);
            } catch (ClassNotFoundException e) {
                String tag = TAG;
                String message = "e = " + e.toString();
            } catch (IllegalArgumentException e) {
                String tag = TAG;
                String message = "e = " + e.toString();
            } catch (IllegalAccessException e) {
                String tag = TAG;
                String message = "e = " + e.toString();
            } catch (InstantiationException e) {
                String tag = TAG;
                String message = "e = " + e.toString();
            } catch (InvocationTargetException e) {
                String tag = TAG;
                String message = "e = " + e.toString();
            } catch (NoSuchMethodException e) {
                String tag = TAG;
                String message = "e = " + e.toString();
            }

            return retObj;
        }

        public static Object newInstance(Activity activity) {
            return newInstance(activity.getWindow());
        }


        /**
         * Calls setStatusBarColor(int color) on the given manager.
         *
         * @param object the manager instance
         * @param color  the status bar color
         */
        public static void setStatusBarColor(Object object, int color) {
            executeMethod(object, className, "setStatusBarColor", color);
        }

        /**
         * Calls setStatusBarColorResource(int colorValueRes) on the given manager.
         *
         * @param object        the manager instance
         * @param colorValueRes resource ID of the status bar color
         */
        public static void setStatusBarColorResource(Object object, int colorValueRes) {
            executeMethod(object, className, "setStatusBarColorResource", colorValueRes);
        }

        /**
         * Calls setStatusBarDarkMode with the given activity on the given manager.
         *
         * @param object  the manager instance
         * @param context the activity
         */
        public static void setStatusBarDarkMode(Object object, Activity context) {
            executeMethod(object, className, "setStatusBarDarkMode", context);
        }

        /**
         * Calls setViewFitsSystemWindows with the given activity and flag on the given manager.
         *
         * @param object  the manager instance
         * @param context the activity
         * @param fits    whether the system windows are accepted
         */
        public static void setViewFitsSystemWindows(Object object, Activity context, Boolean fits) {
            executeMethod(object, className, "setViewFitsSystemWindows", context, fits);
        }

        /**
         * Calls setStatusBarDarkMode with the given activity and int value on the given manager.
         *
         * @param object   the manager instance
         * @param activity the activity
         * @param value    the int argument passed on
         */
        public static void setStatusBarDarkMode(Object object, Activity activity, int value) {
            executeMethod(object, className, "setStatusBarDarkMode", activity, value);
        }


        /**
         * Calls setStatusBarDarkMode with the given activity and dark mode flag on the given manager.
         *
         * @param object   the manager instance
         * @param context  the activity
         * @param darkMode true for dark mode
         */
        public static void setStatusBarDarkMode(Object object, Activity context, boolean darkMode) {
            executeMethod(object, className, "setStatusBarDarkMode", context, darkMode);
        }

        /**
         * Calls setViewFitsSystemWindows with the given activity, layout type and flag on the given manager.
         *
         * @param object     the manager instance
         * @param activity   the activity
         * @param layoutType the layout type
         * @param fits       whether the system windows are accepted
         */
        public static void setViewFitsSystemWindows(Object object, Activity activity, int layoutType, Boolean fits) {
            executeMethod(object, className, "setViewFitsSystemWindows", activity, layoutType, fits);
        }

        /**
         * Calls setStatusBarDarkMode with the given window and dark mode flag on the given manager.
         *
         * @param object   the manager instance
         * @param window   the window
         * @param darkMode true for dark mode
         */
        public static void setStatusBarDarkMode(Object object, Window window, boolean darkMode) {
            executeMethod(object, className, "setStatusBarDarkMode", window, darkMode);
        }
    }


}
