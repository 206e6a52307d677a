/*
 * Result callback that writes "Succes" or "Fail" to the log under tag "inapp", chosen by the
 * result's b() flag; it changes nothing else.
 */
package com.minodex.ektab.store;

import android.util.Log;

	class BookviewBillingResultListener implements com.b.a.e {
		final Bookview owner;

		BookviewBillingResultListener(Bookview bookview) {
			owner =  bookview;
		}

		@Override
		public void a(com.b.a.f resultCode) {
			if(resultCode.b()){
				Log.i("inapp", "Succes");
			}else{
				Log.i("inapp", "Fail");
			}
		}
		
	}
