/*
 * Holds a book's thumbnail, title and id, which are set through setters; only the title has a
 * getter.
 */
package com.minodex.ektab.store;

public class BookSummary {
	String thumb, title, id;

	public String getTitle() {
		return title;
	}

	public void setId(String id) {
		this.id = id;

	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;

	}
}
