package com.torbedor.iReader.thirdplatform.push.service;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * Receives the Xiaomi push channel's command results and hands the register and set-alias results
 * to the listener MiPushAgent put in place for them.
 */
public class SubMIMessageReceiver extends PushMessageReceiver {

    public interface OnRegisterListener {
        void onRegister(long resultCode, String regId);
    }

    public interface OnSetAliasListener {
        void onSetAlias(long resultCode, String alias);
    }

    private static volatile OnRegisterListener onRegisterListener;
    private static volatile OnSetAliasListener onSetAliasListener;

    public static void setOnRegisterListener(OnRegisterListener listener) {
        onRegisterListener = listener;
    }

    public static void setOnSetAliasListener(OnSetAliasListener listener) {
        onSetAliasListener = listener;
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        OnRegisterListener listener = onRegisterListener;
        if (listener != null) {
            listener.onRegister(message.getResultCode(), firstArgument(message));
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        OnSetAliasListener listener = onSetAliasListener;
        if (listener != null && MiPushClient.COMMAND_SET_ALIAS.equals(message.getCommand())) {
            listener.onSetAlias(message.getResultCode(), firstArgument(message));
        }
    }

    private static String firstArgument(MiPushCommandMessage message) {
        List<String> arguments = message.getCommandArguments();
        return arguments == null || arguments.isEmpty() ? null : arguments.get(0);
    }
}
