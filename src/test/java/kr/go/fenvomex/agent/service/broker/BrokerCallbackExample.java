/*
 * Shows a callback crossing a simulated process boundary. A Stub prints what it receives, and a
 * Binder with no attached interface forwards every transaction to it. asInterface on that Binder
 * therefore gives a proxy whose calls are parceled and delivered back to the Stub.
 */
package kr.go.fenvomex.agent.service.broker;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Run with: mvn -q test -Dtest=BrokerCallbackExample */
@RunWith(RobolectricTestRunner.class)
public class BrokerCallbackExample {
   @Test
   public void run() throws RemoteException {
      // The client's callback prints what the service sends it.
      final IBrokerServiceCallback.Stub client = new IBrokerServiceCallback.Stub() {
         public void onResponse(BrokerResponse response) {
            System.out.println("client got response: " + response.getData());
         }

         public void onFailure(int code, String msg) {
            System.out.println("client got failure " + code + ": " + msg);
         }
      };
      // The client's binder as the service's process sees it: no local interface, calls passed on.
      Binder remote = new Binder() {
         protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Passing the same parcels on lets the Stub unmarshal exactly what the proxy wrote.
            return client.transact(code, data, reply, flags);
         }
      };
      IBrokerServiceCallback service = IBrokerServiceCallback.Stub.asInterface(remote);
      // Prints the JSON string after it has been written to a Parcel and read back.
      service.onResponse(new BrokerResponse("{\"status\":\"ok\"}"));
      service.onFailure(404, "no such request");
   }
}
