package com.minodex.ektab.search;

/**
 * The object exposed to page scripts. It only holds the dialog.
 */
final class SearchOwnerRef {
	final SearchDialog owner;

	SearchOwnerRef(SearchDialog owner) {
		this.owner = owner;
	}
}
