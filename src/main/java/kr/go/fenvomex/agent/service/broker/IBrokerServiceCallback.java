/*
 * Carries a two-method callback over Android Binder, so that one process can report a
 * BrokerResponse, or a failure code and message, to another. A holder of an IBinder passes it to
 * Stub.asInterface and gets back either the same-process object or a Proxy. The Proxy writes the
 * interface token and the arguments into a Parcel and sends a one-way transaction. The receiving
 * Stub checks the token in onTransact, reads the arguments in the same order and calls the
 * matching method. A process-wide fallback implementation, which can be set at most once, is
 * called when a transaction is not handled.
 */
package kr.go.fenvomex.agent.service.broker;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBrokerServiceCallback extends IInterface {
   void onResponse(BrokerResponse response) throws RemoteException;

   void onFailure(int code, String msg) throws RemoteException;

   /**
    * On the receiving side a subclass implements both methods and acts as its own Binder, and the
    * constructor registers the descriptor so that same-process lookups find it.
    */
   public abstract static class Stub extends Binder implements IBrokerServiceCallback {
      private static final String DESCRIPTOR = "kr.go.fenvomex.agent.service.broker.IBrokerServiceCallback";
      static final int TRANSACTION_onResponse = 1;
      static final int TRANSACTION_onFailure = 2;

      public Stub() {
         this.attachInterface(this, DESCRIPTOR);
      }

      public static IBrokerServiceCallback asInterface(IBinder obj) {
         if (obj == null) {
            return null;
         } else {
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // queryLocalInterface returns an object only if attachInterface registered it in this
            // process, and any other binder is wrapped in a Proxy.
            return iin instanceof IBrokerServiceCallback ? (IBrokerServiceCallback)iin : new Proxy(obj);
         }
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         String descriptor = DESCRIPTOR;
         switch(code) {
         case TRANSACTION_onResponse: {
            data.enforceInterface(descriptor);
            BrokerResponse _arg0;
            // A leading 0 marks a null response, matching the 1/0 marker that the Proxy writes,
            // and any other value means a BrokerResponse follows.
            if (0 != data.readInt()) {
               _arg0 = BrokerResponse.CREATOR.createFromParcel(data);
            } else {
               _arg0 = null;
            }

            this.onResponse(_arg0);
            return true;
         }
         case TRANSACTION_onFailure: {
            data.enforceInterface(descriptor);
            int _arg0 = data.readInt();
            String _arg1 = data.readString();
            this.onFailure(_arg0, _arg1);
            return true;
         }
         // Only this case writes to reply, because both callback transactions are one-way and
         // return nothing.
         case IBinder.INTERFACE_TRANSACTION:
            reply.writeString(descriptor);
            return true;
         default:
            return super.onTransact(code, data, reply, flags);
         }
      }

      private static class Proxy implements IBrokerServiceCallback {
         private IBinder mRemote;
         public static IBrokerServiceCallback sDefaultImpl;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return DESCRIPTOR;
         }

         public void onResponse(BrokerResponse response) throws RemoteException {
            Parcel _data = Parcel.obtain();

            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               if (response != null) {
                  _data.writeInt(1);
                  response.writeToParcel(_data, 0);
               } else {
                  _data.writeInt(0);
               }

               // With FLAG_ONEWAY, transact returns without waiting for the receiver, so no reply
               // Parcel is needed and exceptions thrown by the receiver do not come back here.
               boolean _status = this.mRemote.transact(TRANSACTION_onResponse, _data, null, IBinder.FLAG_ONEWAY);
               // transact returns false when the code was not handled, and only then, if a
               // fallback is set, is the call repeated locally on that fallback.
               if (_status || Stub.getDefaultImpl() == null) {
                  return;
               }

               Stub.getDefaultImpl().onResponse(response);
            } finally {
               // Recycling in finally returns the Parcel to the pool even when transact or the
               // fallback throws.
               _data.recycle();
            }

         }

         public void onFailure(int code, String msg) throws RemoteException {
            Parcel _data = Parcel.obtain();

            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               _data.writeInt(code);
               _data.writeString(msg);
               boolean _status = this.mRemote.transact(TRANSACTION_onFailure, _data, null, IBinder.FLAG_ONEWAY);
               if (_status || Stub.getDefaultImpl() == null) {
                  return;
               }

               Stub.getDefaultImpl().onFailure(code, msg);
            } finally {
               _data.recycle();
            }

         }
      }

      /**
       * Only the first non-null impl is stored, and later calls or a null impl leave the fallback
       * unchanged and return false.
       */
      public static boolean setDefaultImpl(IBrokerServiceCallback impl) {
         if (Proxy.sDefaultImpl == null && impl != null) {
            Proxy.sDefaultImpl = impl;
            return true;
         }
         return false;
      }

      public static IBrokerServiceCallback getDefaultImpl() {
         return Proxy.sDefaultImpl;
      }
   }

   /**
    * This no-op implementation returns null from asBinder and can be passed to setDefaultImpl as a
    * fallback.
    */
   public static class Default implements IBrokerServiceCallback {
      public void onResponse(BrokerResponse response) throws RemoteException {
      }

      public void onFailure(int code, String msg) throws RemoteException {
      }

      public IBinder asBinder() {
         return null;
      }
   }
}
