// Stand-in for Google Play's in-app billing v3 service interface (IInAppBillingService AIDL).
// Only the members the app calls: Stub.asInterface and getBuyIntent, under the app's obfuscated
// name a(int,String,String,String,String). It answers unpaid (BILLING_UNAVAILABLE) unless a test
// sets Stub.paidContext; then the buy intent carries a Play-style purchase with no valid signature
// (no Google key is made here), which the server's receipt check refuses.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import org.json.JSONObject;

public interface IInAppBillingService extends IInterface {

	/** getBuyIntent(apiVersion, packageName, sku, type, developerPayload). */
	Bundle a(int apiVersion, String packageName, String sku, String type, String developerPayload);

	abstract class Stub extends Binder implements IInAppBillingService {
		/** Test hook: null (default) = unpaid; a context = Play takes the payment (an unsigned receipt). */
		public static Context paidContext;

		/** Whatever the binder, the app talks to this local stand-in. */
		public static IInAppBillingService asInterface(IBinder binder) {
			// Even a null binder gives a working instance in this stub, while the AIDL-generated
			// asInterface returns null for it and otherwise a proxy to the remote service.
			return new Stub() {
			};
		}

		@Override
		public Bundle a(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			Bundle out = new Bundle();
			if (paidContext == null) {
				out.putInt("RESPONSE_CODE", 3);
				return out;
			}
			try {
				JSONObject p = new JSONObject();
				p.put("orderId", "GPA.0000-" + System.nanoTime());
				p.put("packageName", packageName);
				p.put("productId", sku);
				p.put("purchaseTime", System.currentTimeMillis());
				p.put("purchaseState", 0);
				p.put("developerPayload", developerPayload);
				p.put("purchaseToken", "token." + System.nanoTime());
				Intent result = new Intent().putExtra("RESPONSE_CODE", 0)
						.putExtra("INAPP_PURCHASE_DATA", p.toString()).putExtra("INAPP_DATA_SIGNATURE", "");
				out.putInt("RESPONSE_CODE", 0);
				out.putParcelable("BUY_INTENT", PendingIntent.getActivity(paidContext, 0, result,
						PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
			} catch (Exception e) {
				out.putInt("RESPONSE_CODE", 6);
			}
			return out;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
