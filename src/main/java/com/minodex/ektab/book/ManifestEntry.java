/*
 * Immutable value with an identifier, title and href, any of which may be null; only this package
 * can construct it.
 */
package com.minodex.ektab.book;

/**
 * An entry read from the manifest. An entry can have identifier,
 * title and href.
 */

public class ManifestEntry {
	
	public final String identifier;
	public final String title;
	public final String href;

	ManifestEntry(String identifier, String title, String href) {
		this.identifier = identifier;
		this.title = title;
		this.href = href;
	}
	
	
}
