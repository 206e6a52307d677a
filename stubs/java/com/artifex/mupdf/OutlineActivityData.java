// Stand-in for MuPDF's com.artifex.mupdf.OutlineActivityData: the outline shared with the (unused)
// outline screen.
package com.artifex.mupdf;

/**
 * Its set keeps nothing, whereas MuPDF's set stores the object statically.
 */
public class OutlineActivityData {
	/** Nothing reads the outline: the outline screen is not offered. */
	public static void set(OutlineActivityData data) {
	}
}
