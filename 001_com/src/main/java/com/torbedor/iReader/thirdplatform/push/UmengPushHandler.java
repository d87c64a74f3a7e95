/*
 * A single shared receiver for custom push messages. Each message is reposted to the main thread,
 * and its custom payload and raw JSON text are passed to PushDispatcher only when PushManager
 * reports "youmeng" as the active platform.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

public class UmengPushHandler extends UmengMessageHandler {
    public static final String TAG = "push_PushUmengHandler";
    private static UmengPushHandler INSTANCE = new UmengPushHandler();

    private UmengPushHandler() {
    }

    public static UmengPushHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void dealWithCustomMessage(final Context context, final UMessage msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The platform is read when the runnable runs on the main thread, not when the
                // message arrives.
                if (!"youmeng".equalsIgnoreCase(PushManager.getInstance().getPushPlatform())) {
                    return;
                }
                PushDispatcher.handleCustomMessage(msg.custom, msg.getRaw().toString());
            }
        });
    }
}
