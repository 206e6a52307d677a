/*
 * Callback that only logs the value handed to its a method: a debug line when result.b() is false,
 * otherwise an info line; nothing else changes.
 */
package com.minodex.ektab.store;

import android.util.Log;

import com.b.a.e;
import com.b.a.f;

class BookviewBillingListener2 implements e{
    final Bookview bookview;
    BookviewBillingListener2(Bookview bookview) {
        this.bookview = bookview;
    }

    @Override
    public void a(f result) {
        if (!result.b()) {
            Log.d("inapp", "Problem setting up In-app Billing: " + result);
        } else {
            Log.i("inapp", "startsetup" + result);
        }
    }
}
