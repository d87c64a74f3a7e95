package com.peldedex.adcode;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

public final class ClientIdInitializer {

    public static volatile boolean initialized = false;

    public static volatile String clientId;

    public static void initialize(Application application) {
        if (initialized) {
            return;
        }
        synchronized (ClientIdInitializer.class) {
            if (initialized) {
                return;
            }
            if (application != null) {
                ClientIdProvider config = ClientIdProvider.Holder.INSTANCE;
                if (TextUtils.isEmpty("")) {
                    ClientIdProvider.init(application, config);
                } else {
                    config.clientId = "";
                    String str = "Client id is IMEI/MEID: " + config.clientId;
                }
            }
            initialized = true;
        }
    }

    public static void loadClientId(final Context context, final IdCallback callback) {
        if (TextUtils.isEmpty(clientId)) {
            synchronized (ClientIdInitializer.class) {
                if (TextUtils.isEmpty(clientId)) {
                    String cached = ClientIdProvider.Holder.INSTANCE.deviceId;
                    clientId = cached == null ? "" : cached;
                    if (!TextUtils.isEmpty(clientId)) {
                        String value = clientId;
                        IdCallbackWrapper wrapper = (IdCallbackWrapper) callback;
                        try {
                            DeviceIdentity.imei = value;
                            DeviceIdentity.getOid(wrapper.context);
                            DeviceIdentity.saveOid(wrapper.context, value);
                        } catch (Throwable e) {
                        }
                        return;
                    }
                    ClientIdProvider.fetch(context, new ErrorCallback() {
                        @Override
                        public void onSuccess(String value) {
                            clientId = value;
                            if (callback != null) {
                                value = clientId;
                                IdCallbackWrapper wrapper = (IdCallbackWrapper) callback;
                                try {
                                    DeviceIdentity.imei = value;
                                    DeviceIdentity.getOid(wrapper.context);
                                    DeviceIdentity.saveOid(wrapper.context, value);
                                } catch (Throwable e) {
                                }
                            }
                        }

                        @Override
                        public void onError(Exception exception) {
                            clientId = "";
                            if (callback != null) {
                                exception.getMessage();
                            }
                        }
                    });
                }
            }
        }
    }
}
