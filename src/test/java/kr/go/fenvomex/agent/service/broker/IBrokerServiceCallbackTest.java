/*
 * Checks the callback binder's generated code: asInterface returns either the object itself or a
 * proxy, and calls made through a proxy reach the stub with their arguments. It also checks that a
 * foreign interface token is refused and that calls no binder handles go to a static default.
 * Recorder keeps the last arguments and a call count. remote() hides a stub behind a plain binder
 * so that asInterface must build a proxy.
 */
package kr.go.fenvomex.agent.service.broker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IBrokerServiceCallbackTest {
   private static final String DESCRIPTOR = "kr.go.fenvomex.agent.service.broker.IBrokerServiceCallback";

   /** A client's callback that keeps what it was called with. */
   static class Recorder extends IBrokerServiceCallback.Stub {
      /**
       * Counts both onResponse and onFailure, so a test can tell whether any call arrived at all.
       */
      int calls;
      BrokerResponse response;
      int code;
      String msg;

      public void onResponse(BrokerResponse response) {
         this.calls++;
         this.response = response;
      }

      public void onFailure(int code, String msg) {
         this.calls++;
         this.code = code;
         this.msg = msg;
      }
   }

   /** The client's binder as another process sees it: it has no local interface and passes calls on. */
   private static IBinder remote(final IBinder client) {
      // A fresh Binder has no attached interface, so queryLocalInterface gives null and
      // asInterface wraps it in a proxy.
      return new Binder() {
         protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return client.transact(code, data, reply, flags);
         }
      };
   }

   @Test
   public void asInterfaceGivesNullTheSameCallbackOrAProxy() {
      Recorder client = new Recorder();
      assertNull(IBrokerServiceCallback.Stub.asInterface(null));
      // A Stub attaches itself as its local interface, so in the same process no proxy is made.
      assertSame(client, IBrokerServiceCallback.Stub.asInterface(client));
      IBinder binder = remote(client);
      IBrokerServiceCallback proxy = IBrokerServiceCallback.Stub.asInterface(binder);
      assertFalse(proxy instanceof IBrokerServiceCallback.Stub);
      assertSame(binder, proxy.asBinder());
   }

   @Test
   public void responseReachesTheClient() throws RemoteException {
      Recorder client = new Recorder();
      IBrokerServiceCallback proxy = IBrokerServiceCallback.Stub.asInterface(remote(client));
      proxy.onResponse(new BrokerResponse("ticket 7"));
      assertEquals("ticket 7", client.response.getData());
      // A null response is sent with a null marker and arrives as null, which overwrites the
      // earlier response.
      proxy.onResponse(null);
      assertNull(client.response);
      assertEquals(2, client.calls);
   }

   @Test
   public void failureReachesTheClient() throws RemoteException {
      Recorder client = new Recorder();
      IBrokerServiceCallback.Stub.asInterface(remote(client)).onFailure(-3, "timed out");
      assertEquals(-3, client.code);
      assertEquals("timed out", client.msg);
   }

   @Test
   public void answersItsDescriptorAndRefusesAnotherToken() throws RemoteException {
      Recorder client = new Recorder();
      assertEquals(DESCRIPTOR, client.getInterfaceDescriptor());
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      // INTERFACE_TRANSACTION is answered with the descriptor written into reply, which is read
      // back from position zero.
      assertTrue(client.transact(IBinder.INTERFACE_TRANSACTION, data, reply, 0));
      reply.setDataPosition(0);
      assertEquals(DESCRIPTOR, reply.readString());

      data.writeInterfaceToken("some.other.Interface");
      // A 1 before the object marks a non-null parcelable, as the proxy writes it.
      data.writeInt(1);
      new BrokerResponse("x").writeToParcel(data, 0);
      data.setDataPosition(0);
      // Binder.transact drops what a one-way call throws, so onTransact is called directly.
      assertThrows(SecurityException.class, () -> client.onTransact(IBrokerServiceCallback.Stub.TRANSACTION_onResponse, data, null, IBinder.FLAG_ONEWAY));
      // The refused call never reached onResponse, so the count stays zero.
      assertEquals(0, client.calls);
      data.recycle();
      reply.recycle();
   }

   @Test
   public void unhandledCallsGoToTheDefaultImplementation() throws RemoteException {
      assertNull(new IBrokerServiceCallback.Default().asBinder());
      // A plain Binder handles neither code: its transact returns false.
      IBrokerServiceCallback proxy = IBrokerServiceCallback.Stub.asInterface(new Binder());
      // No default is set yet, so the false from transact leaves this call dropped without any
      // exception.
      proxy.onResponse(new BrokerResponse("lost"));
      Recorder fallback = new Recorder();
      assertFalse(IBrokerServiceCallback.Stub.setDefaultImpl(null));
      // Only the first non-null implementation is accepted: null and a second one both give false.
      assertTrue(IBrokerServiceCallback.Stub.setDefaultImpl(fallback));
      assertFalse(IBrokerServiceCallback.Stub.setDefaultImpl(new Recorder()));
      assertSame(fallback, IBrokerServiceCallback.Stub.getDefaultImpl());
      // The plain Binder still handles nothing, so these calls now go to the fallback with their
      // arguments.
      proxy.onResponse(new BrokerResponse("kept"));
      proxy.onFailure(5, "busy");
      assertEquals("kept", fallback.response.getData());
      assertEquals(5, fallback.code);
      assertEquals("busy", fallback.msg);
      assertEquals(2, fallback.calls);
   }
}
