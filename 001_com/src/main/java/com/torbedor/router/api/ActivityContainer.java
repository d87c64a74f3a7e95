/*
 * Hosts a single routed fragment in a bare activity. onCreate reads display options from intent
 * extras and asks Router for the fragment registered under the "path" extra. It hands that
 * fragment every extra as arguments and places it in a FrameLayout built in code. If Router
 * returns no fragment, the activity finishes at once. finish picks the exit transition from the
 * extras and mOutAnim, and getResources swaps in the application's Resources so the activity and
 * its base context read from the object that Router.getApplication() returns.
 */
package com.torbedor.router.api;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.vellelor.iReaderFree.R;

import java.lang.reflect.Field;

public class ActivityContainer extends AppCompatActivity {

    public static final String EXTRA_OUTANIM = "outAnim";
    /**
     * Keys for boolean intent extras read in onCreate; each defaults to true when the extra is
     * missing.
     */
    public static final String EXTRA_IS_SHOW_FINISH_ANIM = "isShowFinishAnim";
    public static final String EXTRA_IS_FULL_SCREEN_CONTENT = "isFullScreenContent";
    public static final String EXTRA_IS_SCREEN_PORTRAIT = "isPortrait";

    /**
     * Exit animation resource used by finish; only a value above zero replaces the default
     * push_right_out.
     */
    public int mOutAnim;

    private boolean mIsFromLogin;
    private boolean mIsStop;

    private boolean mIsFirstResume = true;
    private boolean mIsShowFinishAnim = true;
    private boolean mIsFullScreenContent = true;
    private boolean mIsScreenPortrait = true;

    private final String FRAGMENT_TAG = "FRAGMENT_TAG";
    private boolean mEnableGesture = true;

    /**
     * Applies the transition pair unless the activity is in landscape, where both animations are
     * forced to 0 so no transition plays; a null activity is ignored.
     */
    public static void overridePendingTransition(Activity activity, int intAnim, int outAnim) {
        if (activity == null) {
            return;
        }
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.overridePendingTransition(0, 0);
        } else {
            activity.overridePendingTransition(intAnim, outAnim);
        }
    }

    /**
     * Sets the named field on the object, searching its class and all superclasses.
     */
    public static void setFieldAllClass(Object object, String fieldName, Object value) {
        if (object == null || TextUtils.isEmpty(fieldName)) {
            return;
        }
        // The loop does not stop at the first match: every class in the hierarchy that declares
        // the field gets the value. Classes without it throw and are skipped, so a field absent
        // everywhere changes nothing.
        Class clz = object.getClass();
        while (clz != null) {
            try {
                Field field = clz.getDeclaredField(fieldName);
                if (field != null) {
                    field.setAccessible(true);
                    field.set(object, value);
                }
            } catch (Throwable t) {
            }
            clz = clz.getSuperclass();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // This runs after super.finish so the override applies to this activity's closing
        // transition. Example: with mOutAnim 0 in portrait, the pair is push_right_in and
        // push_right_out.
        if (mIsShowFinishAnim == false) {
            overridePendingTransition(this, 0, 0);
        } else {
            overridePendingTransition(this, R.anim.push_right_in, mOutAnim > 0 ? mOutAnim : R.anim.push_right_out);
        }
    }

    @Override
    public Resources getResources() {
        // Router.init must have run, since the application stored there is read on every call.
        // When the inherited Resources differ, the mResources field is overwritten on the base
        // context and on this activity, so later lookups through either return the application's
        // object.
        Resources resources = Router.getApplication().getResources();
        if (super.getResources() != resources) {
            setFieldAllClass(getBaseContext(), "mResources", resources);
            setFieldAllClass(this, "mResources", resources);
        }
        return resources;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and up, content is laid out behind a transparent status bar with
        // light-status-bar styling requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        mIsFromLogin = getIntent().getBooleanExtra("isFromLogin", true);
        mIsShowFinishAnim = getIntent().getBooleanExtra(EXTRA_IS_SHOW_FINISH_ANIM, true);
        mIsFullScreenContent = getIntent().getBooleanExtra(EXTRA_IS_FULL_SCREEN_CONTENT, true);
        mIsScreenPortrait = getIntent().getBooleanExtra(EXTRA_IS_SCREEN_PORTRAIT, true);
        // Orientation is fixed either way: portrait unless the extra is false.
        if (!mIsScreenPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The container is built in code and given R.id.content_view so the fragment transaction
        // below can target it.
        FrameLayout rootLayout = new FrameLayout(this);
        rootLayout.setId(R.id.content_view);
        setContentView(rootLayout);

        String path = getIntent().getStringExtra("path");
        // enableGesture comes from the path's query string and stays true when absent; for example
        // "...?enableGesture=false" turns it off.
        if (!TextUtils.isEmpty(path)) {
            Uri uri = Uri.parse(path);
            mEnableGesture = uri.getBooleanQueryParameter("enableGesture", true);
        }
        Bundle bundle = getIntent().getExtras();
        // The full path string, including any query part, is the lookup key, so Router may load a
        // plugin mapping here before returning.
        Fragment fragment = Router.getInstance().getFragment(path);
        if (fragment == null) {
            // With no route there is nothing to show, so the activity closes before any
            // transaction is started.
            finish();
            return;
        }
        // Every intent extra, including the keys this activity reads itself, becomes the
        // fragment's arguments.
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_view, fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // mIsStop is true only between onStop and the next onStart.
        mIsStop = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsStop = true;
    }
}
