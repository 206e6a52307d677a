/*
 * Keeps Bookview's billingService in step with the binding: set from the binder when the service
 * connects and set to null when it disconnects, so code using it must allow for null after a
 * disconnect.
 */
package com.minodex.ektab.store;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

    class BookviewServiceConnection implements ServiceConnection {
    	
    	final Bookview bookview;
    	
    	BookviewServiceConnection(Bookview bookview) {
			this.bookview = bookview;
		}
    	
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        	bookview.billingService = IInAppBillingService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        	bookview.billingService = null;
        }
    }
