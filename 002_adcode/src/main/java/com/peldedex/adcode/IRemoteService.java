/*
 * Binder interface for a remote service that returns a device id string and a limit-ad-tracking
 * flag. RemoteProxy is the client side. Each call obtains request and reply parcels, writes the
 * interface token and sends a fixed transaction code to the remote binder. It then rethrows any
 * exception the service wrote, reads the result and recycles both parcels in finally.
 */
package com.peldedex.adcode;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteService extends IInterface {
    String getDeviceId() throws RemoteException;
    boolean isLimitAdTrackingEnabled() throws RemoteException;

    abstract class RemoteStub extends Binder implements IRemoteService {
        public static final int DEFAULT_CODE = 0;

        public static class RemoteProxy implements IRemoteService {
            public IBinder remote;

            public RemoteProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public String getDeviceId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("");
                    // Code 3 asks for the id; flags 0 makes the call synchronous, so it waits for
                    // the reply.
                    boolean handled = this.remote.transact(3, data, reply, 0);
                    // The reply is read next, whether or not transact reported the call as
                    // handled.
                    if (!handled) {
                        int defaultCode = RemoteStub.DEFAULT_CODE;
                    }
                    // readException rethrows an exception that the service wrote into the reply,
                    // before any result is read.
                    reply.readException();
                    result = reply.readString();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public boolean isLimitAdTrackingEnabled() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("");
                    // Code 1 asks for the flag; the result comes back as an int, and any non-zero
                    // value means true.
                    boolean handled = this.remote.transact(1, data, reply, 0);
                    if (!handled) {
                        int defaultCode = RemoteStub.DEFAULT_CODE;
                    }

                    reply.readException();
                    int value = reply.readInt();
                    if (value == 0) {
                        result = false;
                    } else {
                        result = true;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
        }
    }
}
