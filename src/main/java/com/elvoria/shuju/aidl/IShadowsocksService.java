/*
 * Defines a Binder IPC interface for reading a service's state and profile name, registering
 * callbacks, and choosing a profile by id. It has a Stub for the service side and a Proxy for
 * callers. asInterface returns the local object when caller and service share a process; otherwise
 * it wraps the binder in a Proxy that writes each call into a Parcel headed by the interface
 * token. Stub.onTransact checks that token, reads the arguments in the order the Proxy wrote them,
 * calls the implementation, and writes a reply only for calls that wait for one. registerCallback,
 * unregisterCallback and use are sent one-way, while getState, getProfileName and useSync block
 * for a reply.
 */
package com.elvoria.shuju.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IShadowsocksService extends IInterface {
    /**
     * A service extends this and implements the six methods; the constructor registers the object
     * under the descriptor so queryLocalInterface can find it in the same process.
     */
    abstract class Stub extends Binder implements IShadowsocksService {

        public Stub() {
            this.attachInterface(this, "com.elvoria.shuju.aidl.IShadowsocksService");
        }

        /**
         * A null binder yields null rather than a Proxy.
         */
        public static IShadowsocksService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.elvoria.shuju.aidl.IShadowsocksService");

            // A local object found in the same process is called directly, with no parceling.
            if (iin != null && iin instanceof IShadowsocksService) {
                return (IShadowsocksService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Each case must mirror its Proxy method: the same code, the same argument order, and
            // reply data only when the Proxy reads it.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers a descriptor query with the interface name the Proxy writes as its
                    // token.
                    reply.writeString("com.elvoria.shuju.aidl.IShadowsocksService");
                    return true;
                }
                case TRANSACTION_getState: {
                    // enforceInterface rejects a parcel whose token is not this descriptor before
                    // any argument is read.
                    data.enforceInterface("com.elvoria.shuju.aidl.IShadowsocksService");
                    int _result = this.getState();
                    // The no-exception marker goes first because the Proxy calls readException
                    // before readInt.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getProfileName: {
                    data.enforceInterface("com.elvoria.shuju.aidl.IShadowsocksService");
                    String _result = this.getProfileName();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface("com.elvoria.shuju.aidl.IShadowsocksService");
                    IShadowsocksServiceCallback cb;
                    // The incoming binder is turned back into a callback interface; a null binder
                    // gives a null callback.
                    cb = IShadowsocksServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(cb);
                    // Nothing is written to reply because the Proxy sends this call one-way.
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface("com.elvoria.shuju.aidl.IShadowsocksService");
                    IShadowsocksServiceCallback cb;
                    cb = IShadowsocksServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterCallback(cb);
                    return true;
                }
                case TRANSACTION_use: {
                    data.enforceInterface("com.elvoria.shuju.aidl.IShadowsocksService");
                    int profileId = data.readInt();
                    this.use(profileId);
                    // Like the callback cases, this returns without a reply to match the Proxy's
                    // one-way send.
                    return true;
                }
                case TRANSACTION_useSync: {
                    data.enforceInterface("com.elvoria.shuju.aidl.IShadowsocksService");
                    int profileId = data.readInt();
                    this.useSync(profileId);
                    // Only the marker is written, letting the caller's readException confirm that
                    // useSync finished without error.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Every Proxy method obtains its Parcels and recycles them in finally, so they go back to
         * the pool even when transact or readException throws.
         */
        private static class Proxy implements IShadowsocksService {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public int getState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.elvoria.shuju.aidl.IShadowsocksService");
                    // Flags 0 make this a blocking call that returns once the service has replied.
                    mRemote.transact(Stub.TRANSACTION_getState, _data, _reply, 0);
                    // Rethrows an exception reported by the service before any result is read.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getProfileName() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken("com.elvoria.shuju.aidl.IShadowsocksService");
                    mRemote.transact(Stub.TRANSACTION_getProfileName, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void registerCallback(IShadowsocksServiceCallback cb)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.elvoria.shuju.aidl.IShadowsocksService");
                    // A null callback travels as a null binder, which the Stub turns back into
                    // null.
                    _data.writeStrongBinder((cb != null ? cb.asBinder() : null));
                    // FLAG_ONEWAY returns without waiting and without a reply parcel, so nothing
                    // the service does during this call reaches the caller.
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data, null,
                            FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallback(IShadowsocksServiceCallback cb)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.elvoria.shuju.aidl.IShadowsocksService");
                    _data.writeStrongBinder((cb != null ? cb.asBinder() : null));
                    mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, null,
                            FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void use(int profileId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.elvoria.shuju.aidl.IShadowsocksService");
                    _data.writeInt(profileId);
                    mRemote.transact(Stub.TRANSACTION_use, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void useSync(int profileId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.elvoria.shuju.aidl.IShadowsocksService");
                    _data.writeInt(profileId);
                    // Unlike use, this call blocks, so it returns only after the service's useSync
                    // has run.
                    mRemote.transact(Stub.TRANSACTION_useSync, _data, _reply, 0);
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, and Stub and Proxy share this numbering;
         * reordering or inserting entries changes which method a given code invokes.
         */
        static final int TRANSACTION_getState = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getProfileName = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_use = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_useSync = IBinder.FIRST_CALL_TRANSACTION + 5;
    }

    public int getState() throws RemoteException;

    public String getProfileName() throws RemoteException;

    public void registerCallback(IShadowsocksServiceCallback cb) throws RemoteException;

    public void unregisterCallback(IShadowsocksServiceCallback cb) throws RemoteException;

    /**
     * The one-way form of useSync, returning before the service has applied the profile.
     */
    public void use(int profileId) throws RemoteException;

    public void useSync(int profileId) throws RemoteException;
}
