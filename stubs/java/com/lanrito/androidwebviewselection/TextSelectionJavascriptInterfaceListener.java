// Stands in for the BTAndroidWebViewSelection library's listener interface (not on Maven Central);
// written from BTWebView, which implements it.
package com.lanrito.androidwebviewselection;

/**
 * Receives the calls that android.selection.js makes on the "TextSelection" bridge.
 */
public interface TextSelectionJavascriptInterfaceListener {
	void tsjiJSError(String error);

	void tsjiStartSelectionMode();

	void tsjiEndSelectionMode();

	void tsjiSelectionChanged(String range, String text, String handleBounds, String menuBounds);

	void tsjiSetContentWidth(float contentWidth);

	void tsjisetChangedText(String text);
}
