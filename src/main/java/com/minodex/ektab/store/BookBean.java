/*
 * Serializable holder for one book's id, title, author, thumbnail, price and description, all kept
 * as strings, so a price such as "4.99" is stored as text rather than a number. The fields are
 * package-private, so same-package code can read them directly.
 */
package com.minodex.ektab.store;

import java.io.Serializable;

public class BookBean implements Serializable {
	String id;
	String title;
	String author;
	String thumbnail;
	String price;
	String description;
	
	

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	

}
