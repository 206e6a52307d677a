/*
 * Holds the Bookview screen as owner while implementing com.b.a.c, declaring no methods of its
 * own.
 */
package com.minodex.ektab.store;

	class BookviewBillingListener implements com.b.a.c {
		final Bookview owner;

		BookviewBillingListener(Bookview bookview) {
			owner =  bookview;
		}
		
	}
