// Stand-in for MuPDF's com.artifex.mupdf.OutlineActivityData: the outline shared with the (unused)
// outline screen.
package com.artifex.mupdf;

public class OutlineActivityData {
	private static OutlineActivityData current;

	public static void set(OutlineActivityData data) {
		current = data;
	}

	public static OutlineActivityData get() {
		return current;
	}
}
