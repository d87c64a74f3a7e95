package com.peldedex.adcode;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOpenID extends IInterface {
    String getOpenId(String packageName, String token, String type) throws RemoteException;
    public abstract class OpenIdStub extends Binder implements IOpenID {
        public static final int TRANSACTION_getOpenId = 0;

        public static class OpenIdProxy implements IOpenID {
            public IBinder remote;

            public OpenIdProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public String getOpenId(String packageName, String token, String type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.heytap.openid.IOpenID");
                    data.writeString(packageName);
                    data.writeString(token);
                    data.writeString(type);
                    if(!this.remote.transact(1, data, reply, 0)) {
                        int code = OpenIdStub.TRANSACTION_getOpenId;
                    }

                    reply.readException();
                    return reply.readString();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }


    }
}
