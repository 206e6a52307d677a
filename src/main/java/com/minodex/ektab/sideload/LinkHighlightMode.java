/*
 * Link display modes; only HIGHLIGHT turns on link highlighting in the page views.
 */
package com.minodex.ektab.sideload;

enum LinkHighlightMode {
	DEFAULT, HIGHLIGHT, INHIBIT
}
