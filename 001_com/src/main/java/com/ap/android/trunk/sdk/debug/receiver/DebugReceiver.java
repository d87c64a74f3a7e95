/*
 * Handles debug command broadcasts in which the data URI's scheme picks the action. "display"
 * shows the config named by the host in a full-screen overlay, "log" switches SDK logging using
 * the host, and "debug" opens APCoreDebugActivity. onReceive drops any broadcast that arrives
 * within 500 ms of the last accepted one, using a static timestamp. handleBroadcast stores the
 * context in a field that every helper reads, so it must be set before any helper runs.
 */
package com.ap.android.trunk.sdk.debug.receiver;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ap.android.trunk.sdk.core.utils.AppConfig;
import com.ap.android.trunk.sdk.core.utils.ConfigLoader;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.debug.activity.APCoreDebugActivity;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;

public class DebugReceiver extends BroadcastReceiver {
    private static final String TAG = "DebugReceiver";

    /**
     * Time in milliseconds of the last accepted broadcast. It is static so the throttle holds
     * across receiver instances.
     */
    public static long lastReceiveTime = 0;

    /**
     * Replaced by handleBroadcast on each accepted broadcast; the helpers use it to reach system
     * services and to start activities.
     */
    private Context context;

    /**
     * 将配置信息复制到剪切板
     */
    private void copyConfigToClipboard(String title, AppConfig config) {
        // copy the json result.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip holds the text of the config's JSON object, labelled with the config title.
        ClipData clip = ClipData.newPlainText(title, config.getConfigObject().toString());
        clipboard.setPrimaryClip(clip);
    }

    private void setLogSwitch(String other) {
        // Only the exact host "true" turns logging on; any other host, including null, turns it
        // off.
        if ("true".equals(other)) {
            LogUtils.logSwitch(true);
        } else {
            LogUtils.logSwitch(false);
        }
    }

    /**
     * 检查是否有权限，如果有，则展示，没有则请求
     */
    private void checkOverlayAndShow(String title) {
        // From API 23, drawing overlays needs a permission the user grants. Without it, the user
        // is sent to this package's overlay settings page. Nothing is retried, so the command must
        // be sent again afterwards.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(context)) {
                String toast = "勾选允许显示在其他应用上，勾选之后重新发送命令";
                Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + context.getPackageName()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                // overlay permission has been granted.
                showConfigWindow(title);
            }
        } else {
            showConfigWindow(title);
        }
    }

    /**
     * 直接用全屏幕模式弹出配置窗口
     */
    private void showConfigWindow(String title) {
        // show the window float full screen
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Builds a full-screen overlay from the config layout. The overlay stays up until the
        // close or JSON button removes it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        View configView = View.inflate(context, IdentifierGetter.getLayoutIdentifier(context,
                "ap_core_sdk_config"), null);

        Button closeBtn = configView.findViewById(IdentifierGetter.getIDIdentifier(context, "ap_sdk_closeBtn"));
        Button jsonBtn = configView.findViewById(IdentifierGetter.getIDIdentifier(context, "ap_sdk_jsonBtn"));
        TextView textView = configView.findViewById(IdentifierGetter.getIDIdentifier(context, "ap_sdk_textView"));
        TextView titleView = configView.findViewById(IdentifierGetter.getIDIdentifier(context, "ap_sdk_titleView"));
        // 赋值
        titleView.setText(title);
        // The config is looked up by the URI host. An empty result shows a not-found message
        // instead of content.
        AppConfig config = ConfigLoader.getConfig(context, title);
        if (config.isNotEmpty()) {
            textView.setText(config.toString());
        } else {
            textView.setText("没找到<" + title + ">对应的config文件");
        }

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                windowManager.removeView(configView);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        jsonBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Copies the config first, then opens a JSON formatter page in the browser.
                // NEW_TASK is needed because the context is not an activity. Finally the overlay
                // is removed.
                copyConfigToClipboard(title, config);
                // 跳转出去，预览效果
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setData(Uri.parse("https://jsonformatter.curiousconcept.com/#"));
                context.startActivity(i);

                windowManager.removeView(configView);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // Tapping the text copies the config but leaves the window open.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                copyConfigToClipboard(title, config);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        // From API 26, app overlays must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        windowManager.addView(configView, params);
    }

    /**
     * 启动debug页面activity
     */
    private void startDebugActivity() {
        Intent intent = new Intent(context, APCoreDebugActivity.class);
        // NEW_TASK is required because a receiver's context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void handleBroadcast(Context context, Intent intent) {
        String message = "handleBroadcast: " + intent.getData();
        this.context = context;
        Uri uri = intent.getData();
        if (uri == null) return;
        String scheme = uri.getScheme();
        // A URI without a scheme is ignored. The host may be null and is passed on unchanged.
        if (scheme == null) return;
        String host = uri.getHost();
        // These are separate ifs, but the schemes differ, so at most one action runs per
        // broadcast.
        if (scheme.equals("display")) {
            checkOverlayAndShow(host);
        }
        if (scheme.equals("log")) {
            setLogSwitch(host);
        }
        if (scheme.equals("debug")) {
            startDebugActivity();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long time = System.currentTimeMillis();
        // 避免四大广播瞬间接收n次问题
        if (time < lastReceiveTime || (time - lastReceiveTime) >= 500) {
            // A broadcast is accepted when 500 ms or more have passed, or when the clock has gone
            // backwards. With last at 10000, a broadcast at 10300 is dropped and one at 10500 is
            // accepted and becomes the new last. Dropped broadcasts never move lastReceiveTime.
            lastReceiveTime = time;
            handleBroadcast(context, intent);
        }
    }

}
