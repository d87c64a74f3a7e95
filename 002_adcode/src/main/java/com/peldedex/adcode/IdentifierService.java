/*
 * Client side of a Binder interface that reads an identifier string and a limit flag from another
 * process. Proxy2 wraps a remote IBinder. Each call writes the interface token and sends
 * transaction code 1 for getOaid or 2 for isLimited. It then rethrows any exception the remote
 * side wrote and reads the reply.
 */
package com.peldedex.adcode;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IdentifierService extends IInterface {
    abstract class Stub extends Binder implements IdentifierService {
        public static final int FLAG_NONE;

        static {
            FLAG_NONE = 0;
        }

        public static class Proxy2 implements IdentifierService {
            public android.os.IBinder remote;

            public Proxy2(IBinder binder) {
                remote = binder;
            }

            public IBinder asBinder() {
                return remote;
            }

            /**
             * Both parcels come from the pool and are recycled in finally, even when the call
             * throws.
             */
            public String getOaid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    if (!remote.transact(1, data, reply, 0)) {
                        int flags = Stub.FLAG_NONE;
                    }
                    // Rethrows an exception written by the remote side before any result is read.
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public boolean isLimited() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean limited;
                try {
                    data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    if (!remote.transact(2, data, reply, 0)) {
                        int flags = Stub.FLAG_NONE;
                    }
                    reply.readException();
                    int value = reply.readInt();
                    // Any non-zero int in the reply counts as limited; 0 means not limited.
                    limited = value != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return limited;
            }
        }
    }

    String getOaid() throws RemoteException;

    boolean isLimited() throws RemoteException;
}
