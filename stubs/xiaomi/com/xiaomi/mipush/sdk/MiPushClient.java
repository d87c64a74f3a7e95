// Stand-in for the Xiaomi push SDK's client: registration (a token made on this device), aliases and the
// push switch are kept here; each command's result goes to the app's PushMessageReceiver as a broadcast.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String COMMAND_UNSET_ALIAS = "unset-alias";

    private static String regId;
    private static final List<String> aliases = new ArrayList<>();
    private static boolean pushEnabled = true;

    public static void registerPush(Context context, String appId, String appKey) {
        long code = TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) ? 70000001L : 0L;
        if (code == 0 && regId == null) {
            regId = UUID.randomUUID().toString();
        }
        send(context, COMMAND_REGISTER, code, code == 0 ? regId : null);
    }

    public static synchronized List<String> getAllAlias(Context context) {
        return Collections.unmodifiableList(new ArrayList<>(aliases));
    }

    public static void setAlias(Context context, String alias, String category) {
        synchronized (MiPushClient.class) {
            if (!aliases.contains(alias)) {
                aliases.add(alias);
            }
        }
        send(context, COMMAND_SET_ALIAS, regId == null ? 70000004L : 0L, alias);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        synchronized (MiPushClient.class) {
            aliases.remove(alias);
        }
        send(context, COMMAND_UNSET_ALIAS, 0L, alias);
    }

    public static void enablePush(Context context) {
        pushEnabled = true;
    }

    public static void disablePush(Context context) {
        pushEnabled = false;
    }

    private static void send(Context context, String command, long resultCode, String argument) {
        ArrayList<String> arguments = new ArrayList<>();
        if (argument != null) {
            arguments.add(argument);
        }
        Intent intent = new Intent(PushMessageReceiver.RECEIVE_MESSAGE).setPackage(context.getPackageName())
                .putExtra("command", command).putExtra("resultCode", resultCode)
                .putStringArrayListExtra("arguments", arguments);
        context.sendBroadcast(intent);
    }
}
