/*
 * Runs an eye-protection overlay (ProtectEyesView) over the screen, coloured, tinted and dimmed
 * from the reader config. Other code calls requestUpdate to show or hide the overlay, or
 * startService to create or refresh it. Both arrive in onStart, which routes on the "update"
 * extra: true shows the overlay, false hides it, and no extra creates the view or pushes new
 * settings into it. The KeyguardManager fetched in onCreate keeps the overlay from being shown
 * while the lock screen restricts input. onDestroy detaches the view.
 */
package com.torbedor.iReader.service;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.torbedor.iReader.View.box.ProtectEyesView;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import permission.PermissionChecker;

public class ScreenFilterService extends Service
{
    private ProtectEyesView filterView;
    private boolean initialized = false;
    /**
     * Set in onCreate and read by showFilter and hideFilter to test the lock-screen state.
     */
    private KeyguardManager keyguardManager;

    public ScreenFilterService()
    {
    }

    /**
     * Hides a visible overlay only when the app is not in the foreground or the keyguard restricts
     * input. Otherwise the overlay stays up.
     */
    private void hideFilter()
    {
        if (filterView != null && filterView.isShowing())
        {
            if (!isAppForeground() || keyguardManager.inKeyguardRestrictedInputMode())
            {
                filterView.hide();
                return;
            }
        }
    }

    /**
     * When the screen is not locked, the first call creates and attaches the view with the current
     * config and returns without checking mProtectEyes. Later calls show a hidden view only when
     * mProtectEyes is on.
     */
    private void showFilter()
    {
        if (!keyguardManager.inKeyguardRestrictedInputMode())
        {
            if (filterView == null)
            {
                (filterView = new ProtectEyesView(getApplicationContext(), ConfigMgr.getInstance().getReadConfig().mProtectEyesColor, ConfigMgr.getInstance().getReadConfig().mProtectEyesIntensity, ConfigMgr.getInstance().getReadConfig().mProtectEyesDim)).attach();
                return;
            }
            if (filterView != null && !filterView.isShowing() && ConfigMgr.getInstance().getReadConfig().mProtectEyes)
            {
                filterView.show();
                return;
            }
        }
    }

    /**
     * Does nothing unless mProtectEyes is on; the resulting flag travels as the "update" extra.
     * Example: flag true with the permission not granted sends update=false, so onStart hides the
     * overlay. Failures to start the service are only printed.
     */
    public static void requestUpdate(Context context, boolean flag)
    {
        boolean flag1 = Boolean.valueOf(ConfigMgr.getInstance().getReadConfig().mProtectEyes).booleanValue();
        if (flag1)
        {
            // Without the permission the filter can only be hidden, never shown
            if (flag && !PermissionChecker.isGranted())
            {
                flag = false;
            }
            Intent intent = new Intent(context, ScreenFilterService.class);
            intent.putExtra("update", flag);
            try
            {
                context.startService(intent);
                return;
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        }
    }

    /**
     * The intent carries no "update" extra, so onStart takes the create-or-refresh branch.
     */
    public static void startService(Context context)
    {
        try
        {
            context.startService(new Intent(context, ScreenFilterService.class));
            return;
        }
        catch (Throwable throwable)
        {
            throwable.printStackTrace();
        }
    }

    public static void stopService(Context context)
    {
        try
        {
            context.stopService(new Intent(context, ScreenFilterService.class));
            return;
        }
        catch (Throwable throwable)
        {
            throwable.printStackTrace();
        }
    }

    public boolean isAppForeground()
    {
        return APP.sIsFontground;
    }

    public IBinder onBind(Intent intent)
    {
        return null;
    }

    /**
     * With no current activity the service stops itself and returns before keyguardManager is set
     * and before super.onCreate runs.
     */
    public void onCreate()
    {
        if (APP.getCurrActivity() == null)
        {
            stopSelf();
            return;
        }
        keyguardManager = (KeyguardManager)getSystemService("keyguard");
        initialized = true;
        super.onCreate();
    }

    /**
     * The view is detached and dropped only when isShown reports true.
     */
    public void onDestroy()
    {
        if (filterView != null && filterView.isShown())
        {
            filterView.detach();
            filterView = null;
        }
        super.onDestroy();
    }

    /**
     * Both Exception and Error are caught and printed, so a failure while building or updating the
     * overlay does not end the process.
     */
    public void onStart(Intent intent, int i)
    {
        super.onStart(intent, i);
        try
        {
            if (intent != null && intent.hasExtra("update"))
            {
                if (intent.getBooleanExtra("update", false))
                {
                    showFilter();
                }
                else
                {
                    hideFilter();
                }
                return;
            }
            // With no "update" extra, the first start attaches a new view. Later starts push the
            // current colour, intensity and dim values into the existing view.
            if (filterView == null)
            {
                (filterView = new ProtectEyesView(getApplicationContext(), ConfigMgr.getInstance().getReadConfig().mProtectEyesColor, ConfigMgr.getInstance().getReadConfig().mProtectEyesIntensity, ConfigMgr.getInstance().getReadConfig().mProtectEyesDim)).attach();
            }
            else
            {
                filterView.update(ConfigMgr.getInstance().getReadConfig().mProtectEyesColor, ConfigMgr.getInstance().getReadConfig().mProtectEyesIntensity, ConfigMgr.getInstance().getReadConfig().mProtectEyesDim);
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        catch (Error error)
        {
            error.printStackTrace();
        }
    }
}
