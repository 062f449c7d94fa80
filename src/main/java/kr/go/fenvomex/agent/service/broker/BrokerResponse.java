/*
 * Carries one string across a Parcel: writeToParcel writes only that string and CREATOR reads it
 * back into a new instance, so a null string stays null on the other side.
 */
package kr.go.fenvomex.agent.service.broker;

import android.os.Parcel;
import android.os.Parcelable;

public class BrokerResponse implements Parcelable {
   public static final Parcelable.Creator<BrokerResponse> CREATOR = new Parcelable.Creator<BrokerResponse>() {
      public BrokerResponse createFromParcel(Parcel in) {
         return new BrokerResponse(in.readString());
      }

      public BrokerResponse[] newArray(int size) {
         return new BrokerResponse[size];
      }
   };
   private final String data;

   public BrokerResponse(String data) {
      this.data = data;
   }

   public String getData() {
      return this.data;
   }

   public int describeContents() {
      return 0;
   }

   public void writeToParcel(Parcel dest, int flags) {
      // This must match createFromParcel, which reads exactly one string and nothing else.
      dest.writeString(this.data);
   }
}
