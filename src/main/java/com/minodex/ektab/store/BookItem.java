/*
 * Serializable holder for a book entry shown as a thumbnail: id, title, author, description and
 * thumbnail, all strings. BookThumbAdapter casts each list element to this type and reads its
 * title and thumbnail.
 */
package com.minodex.ektab.store;

import java.io.Serializable;

public class BookItem implements Serializable {
	String id;
	String title;
	String author;
	String description;
	String thumbnail;

	public String getTitle() {
		return title;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

}
