/*
 * A process-wide broadcast receiver that turns download broadcasts into two outputs. For each
 * action with extras, it builds a small JSON status for the registered JsonResultCallback.
 * Separately, it forwards the broadcast through DownloadJsBridge to a web view that it holds only
 * weakly. Callers obtain the single instance with getInstance, call register with a Context, set
 * the listener and web view as needed, and call unregister when done. Listener access is
 * synchronized; the web view reference is not.
 */
package com.torbedor.iReader.fileDownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.tools.StringUtil;

import java.lang.ref.WeakReference;

import org.json.JSONObject;


public class DownloadReceiver extends BroadcastReceiver
{

    /**
     * Created lazily by getInstance; register and unregister both act on this field rather than on
     * the object they are called on.
     */
    private static DownloadReceiver instance;
    private JsonResultCallback listener;
    /**
     * Uptime in ms of the last Change status sent to the listener. Because it starts at 0, the
     * first progress event gets through once uptime exceeds 500 ms.
     */
    protected long lastDispatchTime;
    /**
     * Held weakly so this long-lived receiver does not keep the web view alive; get() may return
     * null after collection, and each use checks for that.
     */
    private WeakReference<CustomWebView> webView;

    private DownloadReceiver()
    {
        lastDispatchTime = 0L;
        webView = null;
    }

    /**
     * Requires a non-zero bookid extra, and the action picks the status value. An unlisted action
     * such as Install still reaches the listener, with only bookId set. Exceptions while building
     * or delivering the JSON are ignored.
     */
    private synchronized void dispatchStatus(String action, Bundle bundle)
    {
        int bookId = bundle.getInt("bookid", 0);
        if (bookId == 0)
        {
            return;
        }
        if (StringUtil.isEmpty(action))
        {
            return;
        }
        JSONObject jsonobject = new JSONObject();
        try
        {
            jsonobject.put("bookId", bookId);
            if (action.equals("com.torbedor.iReader.download.Cancel"))
            {
                jsonobject.put("status", "download_cancel");
            } else
            if (action.equals("com.torbedor.iReader.download.Wait"))
            {
                jsonobject.put("status", "download_wait");
            } else
            if (action.equals("com.torbedor.iReader.download.Start"))
            {
                jsonobject.put("status", "download_start");
            } else
            if (action.equals("com.torbedor.iReader.download.Pause"))
            {
                jsonobject.put("status", "download_pause");
            } else
            if (action.equals("com.torbedor.iReader.download.Error"))
            {
                jsonobject.put("status", "download_error");
            } else
            if (action.equals("com.torbedor.iReader.download.Finish"))
            {
                jsonobject.put("status", "download_finish");
            } else
            if (action.equals("com.torbedor.iReader.download.Change"))
            {
                float percent = bundle.getFloat("percent", 0.0F);
                jsonobject.put("status", "download_change");
                jsonobject.put("data", percent);
                // progress updates are passed on at most once per 500 ms
                long now = SystemClock.uptimeMillis();
                // Example: with the last send at 1000, an event at 1400 is dropped because 1400 <=
                // 1500, while an event at 1501 is sent and becomes the new baseline. Only the
                // listener is throttled; onReceive still forwards every Change to the web view.
                if (now <= lastDispatchTime + 500L)
                {
                    return;
                }
                lastDispatchTime = now;
            }
            JsonResultCallback callback = getListener();
            if (callback != null)
            {
                callback.onResult(jsonobject);
            }
        }
        catch (Exception exception)
        {
        }
    }

    private synchronized JsonResultCallback getListener()
    {
        return listener;
    }

    /**
     * Checks for an instance again inside the lock, so two threads that both passed the first
     * check do not both create one.
     */
    public static final DownloadReceiver getInstance()
    {
        if (instance == null)
        {
            synchronized (DownloadReceiver.class)
            {
                DownloadReceiver receiver = instance;
                if (receiver != null)
                {
                    return receiver;
                }
                instance = new DownloadReceiver();
            }
        }
        return instance;
    }

    /**
     * Subscribes the shared instance to eight download actions. From TIRAMISU on it is registered
     * as not exported, so broadcasts from other apps are not delivered. Failures are printed, not
     * thrown.
     */
    public final void register(Context context)
    {
        try
        {
            IntentFilter intentfilter = new IntentFilter();
            intentfilter.addAction("com.torbedor.iReader.download.Wait");
            intentfilter.addAction("com.torbedor.iReader.download.Start");
            intentfilter.addAction("com.torbedor.iReader.download.Pause");
            intentfilter.addAction("com.torbedor.iReader.download.Error");
            intentfilter.addAction("com.torbedor.iReader.download.Finish");
            intentfilter.addAction("com.torbedor.iReader.download.Cancel");
            intentfilter.addAction("com.torbedor.iReader.download.Change");
            intentfilter.addAction("com.torbedor.iReader.download.Install");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            {
                context.registerReceiver(instance, intentfilter, Context.RECEIVER_NOT_EXPORTED);
            } else
            {
                context.registerReceiver(instance, intentfilter);
            }
            return;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public synchronized void setListener(JsonResultCallback jsonresultcallback)
    {
        listener = jsonresultcallback;
    }

    public void setWebView(CustomWebView customwebview)
    {
        webView = new WeakReference<>(customwebview);
    }

    /**
     * Does nothing if no instance was ever created; an exception from unregisterReceiver is
     * printed and swallowed.
     */
    public final void unregister(Context context)
    {
        DownloadReceiver receiver = instance;
        if (receiver == null)
        {
            return;
        }
        try
        {
            context.unregisterReceiver(receiver);
            return;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Listener dispatch runs first and independently of the rest. Install then asks
     * DownloadJsBridge.installer to install the packageName extra via the live web view and stops
     * there. Every other action with extras is passed to the web view as a status.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent == null)
        {
            return;
        }
        String action = intent.getAction();
        if (StringUtil.isEmpty(action))
        {
            return;
        }
        Bundle extras = intent.getExtras();
        if (getListener() != null && extras != null)
        {
            dispatchStatus(action, extras);
        }
        if (action.equals("com.torbedor.iReader.download.Install"))
        {
            if (webView == null || webView.get() == null)
            {
                return;
            }
            String packageName = intent.getStringExtra("packageName");
            if (StringUtil.isEmpty(packageName))
            {
                return;
            } else
            {
                DownloadJsBridge.installer.install(webView.get(), packageName);
                return;
            }
        }
        if (extras != null && webView != null && webView.get() != null)
        {
            DownloadJsBridge.sendDownloadStatus(webView.get(), action, extras);
        }
    }
}
