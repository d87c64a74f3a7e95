package com.peldedex.adcode;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDidInterface extends IInterface {
    boolean isSupported() throws RemoteException;

    String getIdentifier() throws RemoteException;

    public static abstract class Stub extends Binder implements IDidInterface {
        public static final int NO_FLAGS = 0;

        public static class Proxy implements IDidInterface {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public String getIdentifier() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String result;
                try {

                    _data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                    boolean _status = this.remote.transact(3, _data, _reply, NO_FLAGS);
                    if (!_status) {

                    }
                    _reply.readException();
                    result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            public boolean isSupported() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {

                    _data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                    boolean _status = this.remote.transact(1, _data, _reply, NO_FLAGS);
                    if (!_status) {

                    }
                    _reply.readException();
                    int _result = _reply.readInt();
                    result = _result != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }
        }
    }
}
