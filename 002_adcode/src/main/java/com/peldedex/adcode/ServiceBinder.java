package com.peldedex.adcode;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Binds a vendor's device id service, reads the id from its binder off the main thread and unbinds; the result or
 * the failure goes to the ErrorCallback.
 */
public final class ServiceBinder {
    private ServiceBinder() {
    }

    /** Reads the id from the bound service's binder. */
    public interface ServiceCallback {
        String getIdFromBinder(IBinder binder) throws RemoteException;
    }

    public static void bindService(final Context context, Intent intent, final ErrorCallback callback,
                                   final ServiceCallback reader) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, final IBinder service) {
                final ServiceConnection self = this;
                ThreadPools.getCachedPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callback.onSuccess(reader.getIdFromBinder(service));
                        } catch (Exception e) {
                            callback.onError(e);
                        } finally {
                            try {
                                context.unbindService(self);
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        try {
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                callback.onError(new AdRuntimeException("device id service not bound"));
            }
        } catch (Exception e) {
            callback.onError(e);
        }
    }
}
