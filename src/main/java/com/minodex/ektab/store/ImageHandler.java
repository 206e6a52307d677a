/*
 * For message code 0, sets the adapter's background to the cached bitmap keyed by currentBanner's
 * title, where StoreFragment stores the banner image URL. It runs on the Looper of the thread that
 * built the adapter; other codes only reach the base handler.
 */
package com.minodex.ektab.store;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;

class ImageHandler extends Handler {
    final StoreAdapter adapter;

    ImageHandler(StoreAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            System.out.println("test  xcxv" + adapter.currentBanner.getTitle().toString());
            final BitmapDrawable d = new BitmapDrawable(adapter.imageLoader.getBitmap(adapter.currentBanner.getTitle().toString()));
            adapter.background.setBackgroundDrawable(d);
        }
        super.handleMessage(msg);
    }
};
