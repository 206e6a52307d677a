/*
 * A Runnable that cancels one toast; AppUtils.showToast schedules it 500 ms after showing.
 */
package com.minodex.ektab.util;

import android.widget.Toast;

class ToastCanceller implements Runnable
{
    private final Toast toast;
    ToastCanceller(Toast toast) {
    	this.toast = toast;
    }
    public void run() {
    	toast.cancel();
    }
}
