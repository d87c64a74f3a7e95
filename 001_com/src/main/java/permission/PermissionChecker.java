package permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

/**
 * Runtime permissions asked from the screen shown: whether one is granted, whether asking again is allowed (once in
 * two days after the user was asked), a tip over the screen saying why it is asked, and the one request in progress,
 * whose result the screen hands back through onRequestPermissionsResult.
 */
public class PermissionChecker {
    static final long REQUEST_INTERVAL = 48 * 60 * 60 * 1000L;

    /** Told whether every permission asked was granted. */
    public interface ShareCallback {
        void onResult(boolean granted);
    }

    /** The request waiting for its result; null when none. */
    public static ShareCallback activeRequest;
    private static int activeRequestCode = -1;
    /** The tip shown over the screen while the system asks; null when none. */
    public static View tipView;

    public static boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(APP.getAppContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether the permission recorded under key may be asked again. */
    public static boolean canRequest(String key) {
        long last = SPHelper.getInstance().getLong(key, 0);
        return System.currentTimeMillis() - last >= REQUEST_INTERVAL;
    }

    public static void recordRequestTime(String key) {
        SPHelper.getInstance().setLong(key, System.currentTimeMillis());
    }

    /** Lays a bar with the text at the top of root (a FrameLayout or another ViewGroup). */
    public static void showTip(View root, String text) {
        hideTip();
        if (!(root instanceof ViewGroup)) return;
        TextView tip = new TextView(root.getContext());
        tip.setText(text);
        tip.setTextColor(0xFFFFFFFF);
        tip.setBackgroundColor(0xCC222222);
        int padding = Util.dipToPixel2(12);
        tip.setPadding(padding, padding, padding, padding);
        ViewGroup.LayoutParams lp;
        if (root instanceof FrameLayout) {
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        } else {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ((ViewGroup) root).addView(tip, lp);
        tipView = tip;
    }

    public static void hideTip() {
        if (tipView != null && tipView.getParent() instanceof ViewGroup) {
            ((ViewGroup) tipView.getParent()).removeView(tipView);
        }
        tipView = null;
    }

    /** Runs the request once the tip had a frame to show. */
    public static void prepareRequest(String[] permissions, Runnable request) {
        if (tipView != null) {
            tipView.post(request);
        } else {
            request.run();
        }
    }

    /** Asks the screen shown for the permissions; the callback hears the result (at once when all are granted). */
    public static void requestPermissions(String[] permissions, int requestCode, ShareCallback callback) {
        boolean all = true;
        for (String permission : permissions) {
            all &= isGranted(permission);
        }
        Activity activity = APP.getCurrActivity();
        if (all || activity == null) {
            if (callback != null) callback.onResult(all);
            return;
        }
        activeRequest = callback;
        activeRequestCode = requestCode;
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /** The screen's permission result: hands it to the request in progress. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activeRequest == null || requestCode != activeRequestCode) return;
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
        }
        ShareCallback callback = activeRequest;
        activeRequest = null;
        activeRequestCode = -1;
        callback.onResult(granted);
    }

    public static boolean checkPermission(String permission) {
        return isGranted(permission);
    }

    /** Whether the app may draw over other apps (the eye-protection filter needs it). */
    public static boolean isGranted() {
        return android.provider.Settings.canDrawOverlays(APP.getAppContext());
    }
}
