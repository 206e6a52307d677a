// Stands in for the BTAndroidWebViewSelection library's JavaScript bridge (not on Maven Central);
// written from BTWebView and the page script android.selection.js that calls it.
package com.lanrito.androidwebviewselection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * The "TextSelection" object of the page. Calls arrive on the WebView's bridge thread and are
 * handed to the listener on the main thread, since the listener adds and moves views.
 */
public class TextSelectionJavascriptInterface {
	private final TextSelectionJavascriptInterfaceListener listener;
	private final Handler main = new Handler(Looper.getMainLooper());

	public TextSelectionJavascriptInterface(Context context, TextSelectionJavascriptInterfaceListener listener) {
		this.listener = listener;
	}

	public String getInterfaceName() {
		return "TextSelection";
	}

	@JavascriptInterface
	public void jsError(final String error) {
		main.post(new Runnable() { public void run() { listener.tsjiJSError(error); } });
	}

	@JavascriptInterface
	public void startSelectionMode() {
		main.post(new Runnable() { public void run() { listener.tsjiStartSelectionMode(); } });
	}

	@JavascriptInterface
	public void endSelectionMode() {
		main.post(new Runnable() { public void run() { listener.tsjiEndSelectionMode(); } });
	}

	@JavascriptInterface
	public void selectionChanged(final String range, final String text, final String handleBounds, final String menuBounds) {
		main.post(new Runnable() { public void run() { listener.tsjiSelectionChanged(range, text, handleBounds, menuBounds); } });
	}

	@JavascriptInterface
	public void setContentWidth(final float contentWidth) {
		main.post(new Runnable() { public void run() { listener.tsjiSetContentWidth(contentWidth); } });
	}

	@JavascriptInterface
	public void setChangedText(final String text) {
		main.post(new Runnable() { public void run() { listener.tsjisetChangedText(text); } });
	}
}
