package com.peldedex.adcode;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDeviceIdService2 extends IInterface {

    boolean isSupported() throws RemoteException;

    String getId() throws RemoteException;

    abstract class Stub extends Binder implements IDeviceIdService2 {
        public static final int DEFAULT_VALUE;

        public static class Proxy2 implements IDeviceIdService2 {
            public IBinder remote;

            public Proxy2(IBinder binder) {
                remote = binder;
            }

            @Override
            public String getId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                    if (!remote.transact(1, data, reply, Stub.DEFAULT_VALUE)) {
                        int defaultValue = Stub.DEFAULT_VALUE;
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean isSupported() throws RemoteException {
                boolean supported = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                    if (!remote.transact(3, data, reply, Stub.DEFAULT_VALUE)) {
                        int defaultValue = Stub.DEFAULT_VALUE;
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        supported = true;
                    }
                    return supported;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        static {
            DEFAULT_VALUE = 0;
        }
    }
}
