package com.peldedex.adcode;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public class ZuiDeviceIdCallback implements ServiceBinder.ServiceCallback {
    @Override
    public String getIdFromBinder(IBinder binder) throws RemoteException {
        int transactionCode = IDeviceIdService2.Stub.DEFAULT_VALUE;
        IDeviceIdService2 asInterface;
        if (binder == null) {
            asInterface = null;
        } else {
            // In-process binders are used directly. Remote ones go through a Proxy.
            IInterface local = binder.queryLocalInterface("com.zui.deviceidservice.IDeviceidInterface");
            if (local != null && local instanceof IDeviceIdService2) {
                asInterface = (IDeviceIdService2) local;
            } else {
                asInterface = new IDeviceIdService2.Stub.Proxy2(binder);
            }
        }
        // A null binder, or a service that reports no support, throws instead of returning an ID.
        if (asInterface == null) {
            throw new AdRuntimeException("IDeviceidInterface is null");
        }
        if (!asInterface.isSupported()) {
            throw new AdRuntimeException("IDeviceidInterface#isSupport return false");
        }
        return asInterface.getId();
    }
}
