/*
 * Defines a Binder IPC contract for account lookups and token-based authentication across
 * processes. asInterface gives a caller the local Stub itself when the implementation lives in the
 * same process, and otherwise a Proxy. The Proxy writes the descriptor and arguments into a
 * Parcel, calls transact with a numeric code, and reads the reply. On the serving side,
 * Stub.onTransact checks the descriptor, unpacks the arguments and calls the abstract methods. For
 * the two auth calls it writes the AuthToken back, so the caller's token object is updated in
 * place. A static fallback set through setDefaultImpl is used when transact returns false, and
 * Default is an implementation that does nothing and returns false or null.
 */
package com.torbedor.iReader.account;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAccountProvider extends IInterface {
    /**
     * The AuthToken is sent both ways: the caller's object is overwritten with the token the
     * service returns.
     */
    boolean authByCode(String sysName, AuthToken authToken) throws RemoteException;

    boolean authByToken(String sysName, boolean popLogin, AuthToken authToken) throws RemoteException;

    void enbaleShowLogin(boolean enable) throws RemoteException;

    String getUID(String sysName) throws RemoteException;

    String getUserAuth(String sysName) throws RemoteException;

    String getTorbedorUID(String sysName) throws RemoteException;

    abstract class Stub extends Binder implements IAccountProvider {
        /**
         * Written as the interface token on every call and checked by enforceInterface, so both
         * processes must use the same string.
         */
        private static final String DESCRIPTOR = "com.torbedor.iReader.account.IAccountProvider";
        /**
         * These codes are the wire ids. Proxy and onTransact must agree on them, and they do not
         * follow declaration order, so reordering methods must not renumber them.
         */
        static final int TRANSACTION_authByCode = 6;
        static final int TRANSACTION_authByToken = 4;
        static final int TRANSACTION_enbaleShowLogin = 3;
        static final int TRANSACTION_getUID = 1;
        static final int TRANSACTION_getUserAuth = 2;
        static final int TRANSACTION_getTorbedorUID = 5;
        private static class Proxy implements IAccountProvider {
            /**
             * Fallback used only when transact returns false; setDefaultImpl accepts it just once.
             */
            public static IAccountProvider sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override // com.torbedor.iReader.account.IAccountProvider
            public String getUID(String sysName) throws RemoteException {
                // Both parcels come from the system pool and are recycled in finally, even when
                // the remote call throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(sysName);
                    // If transact returns false and a fallback is set, the call is delegated to
                    // it. Without a fallback, execution falls through to reading the reply.
                    if (!mRemote.transact(TRANSACTION_getUID, data, reply, 0) && getDefaultImpl() != null) {
                        return getDefaultImpl().getUID(sysName);
                    }
                    // onTransact writes an exception marker before the result, so the marker must
                    // be read first; a remote exception is rethrown here.
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.torbedor.iReader.account.IAccountProvider
            public String getUserAuth(String sysName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(sysName);
                    if (!mRemote.transact(TRANSACTION_getUserAuth, data, reply, 0) && getDefaultImpl() != null) {
                        return getDefaultImpl().getUserAuth(sysName);
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.torbedor.iReader.account.IAccountProvider
            public void enbaleShowLogin(boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Booleans travel as ints, 1 or 0, and onTransact reads them back with
                    // readInt() != 0.
                    data.writeInt(enable ? 1 : 0);
                    if (!mRemote.transact(TRANSACTION_enbaleShowLogin, data, reply, 0) && getDefaultImpl() != null) {
                        getDefaultImpl().enbaleShowLogin(enable);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.torbedor.iReader.account.IAccountProvider
            public boolean authByToken(String sysName, boolean action, AuthToken authToken) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(sysName);
                    data.writeInt(action ? 1 : 0);
                    // A presence flag precedes the token: 1 followed by its fields, or 0 for null.
                    // onTransact reads the same flag to decide whether to rebuild the token.
                    if (authToken != null) {
                        data.writeInt(1);
                        authToken.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!mRemote.transact(TRANSACTION_authByToken, data, reply, 0) && getDefaultImpl() != null) {
                        return getDefaultImpl().authByToken(sysName, action, authToken);
                    }
                    reply.readException();
                    // The reply layout is the result int, then a presence flag, then the token
                    // fields, and it must be read in exactly that order.
                    boolean result = reply.readInt() != 0;
                    if (reply.readInt() != 0) {
                        // Copies the service's returned token into the caller's existing object,
                        // not into a new instance.
                        authToken.readFromParcel(reply);
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.torbedor.iReader.account.IAccountProvider
            public String getTorbedorUID(String sysName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(sysName);
                    if (!mRemote.transact(TRANSACTION_getTorbedorUID, data, reply, 0) && getDefaultImpl() != null) {
                        return getDefaultImpl().getTorbedorUID(sysName);
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.torbedor.iReader.account.IAccountProvider
            public boolean authByCode(String sysName, AuthToken authToken) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(sysName);
                    if (authToken != null) {
                        data.writeInt(1);
                        authToken.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!mRemote.transact(TRANSACTION_authByCode, data, reply, 0) && getDefaultImpl() != null) {
                        return getDefaultImpl().authByCode(sysName, authToken);
                    }
                    reply.readException();
                    boolean result = reply.readInt() != 0;
                    if (reply.readInt() != 0) {
                        authToken.readFromParcel(reply);
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * attachInterface lets queryLocalInterface return this object in its own process, so
         * asInterface can skip marshaling.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local instance when this process hosts the
         * implementation, and a new Proxy otherwise.
         */
        public static IAccountProvider asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IAccountProvider)) {
                return new Proxy(binder);
            }
            return (IAccountProvider) iin;
        }

        public static IAccountProvider getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Only the first non-null value is stored; later calls, and calls with null, return false.
         */
        public static boolean setDefaultImpl(IAccountProvider impl) {
            if (Proxy.sDefaultImpl != null || impl == null) {
                return false;
            }
            Proxy.sDefaultImpl = impl;
            return true;
        }

        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // A system query for the descriptor, answered without dispatching to any method.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_getUID /* 1 */:
                    data.enforceInterface(DESCRIPTOR);
                    String _result = getUID(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case TRANSACTION_getUserAuth /* 2 */:
                    data.enforceInterface(DESCRIPTOR);
                    String _result2 = getUserAuth(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result2);
                    return true;
                case TRANSACTION_enbaleShowLogin /* 3 */:
                    data.enforceInterface(DESCRIPTOR);
                    enbaleShowLogin(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_authByToken /* 4 */:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    boolean _arg1 = data.readInt() != 0;
                    // The token is rebuilt through CREATOR only when the presence flag is 1;
                    // otherwise the implementation receives null.
                    AuthToken _arg2 = data.readInt() != 0 ? AuthToken.CREATOR.createFromParcel(data) : null;
                    boolean _result3 = authByToken(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result3 ? 1 : 0);
                    if (_arg2 != null) {
                        reply.writeInt(1);
                        // The token, possibly changed by the implementation, is written back after
                        // the result with flag 1 and PARCELABLE_WRITE_RETURN_VALUE (1), matching
                        // the Proxy's readFromParcel.
                        _arg2.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_getTorbedorUID /* 5 */:
                    data.enforceInterface(DESCRIPTOR);
                    String _result4 = getTorbedorUID(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result4);
                    return true;
                case TRANSACTION_authByCode /* 6 */:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg02 = data.readString();
                    AuthToken _arg1_ = data.readInt() != 0 ? AuthToken.CREATOR.createFromParcel(data) : null;
                    boolean _result5 = authByCode(_arg02, _arg1_);
                    reply.writeNoException();
                    reply.writeInt(_result5 ? 1 : 0);
                    if (_arg1_ != null) {
                        reply.writeInt(1);
                        _arg1_.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                default:
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * Returns a null binder and false or null from every call, and enbaleShowLogin does nothing,
     * so it can serve as a harmless implementation.
     */
    class Default implements IAccountProvider {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public boolean authByCode(String sysName, AuthToken authToken) throws RemoteException {
            return false;
        }

        @Override
        public boolean authByToken(String sysName, boolean popLogin, AuthToken authToken) throws RemoteException {
            return false;
        }

        @Override
        public void enbaleShowLogin(boolean enable) throws RemoteException {}

        @Override
        public String getUID(String sysName) throws RemoteException {
            return null;
        }

        @Override
        public String getUserAuth(String sysName) throws RemoteException {
            return null;
        }

        @Override
        public String getTorbedorUID(String sysName) throws RemoteException {
            return null;
        }
    }
}
