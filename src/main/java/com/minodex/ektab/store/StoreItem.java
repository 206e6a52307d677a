/*
 * Holds one book for the see-all grid and can be serialized. setThumb writes into title and
 * setPrice into cover, so after those calls getTitle returns the thumbnail URL and getCover the
 * price. A later setTitle or setCover overwrites them.
 */
package com.minodex.ektab.store;

import java.io.Serializable;

public class StoreItem implements Serializable {

String title;
String cover;
String author;
String label;
String id;


public String getCover() {
	return cover;
}
public void setCover(String cover) {
	this.cover = cover;
}
public String getLabel() {
	return label;
}
public void setLabel(String label) {
	this.label = label;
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
	/** The grid reads the thumbnail URL from title (SeeAllBooksAdapter). */
	public void setThumb(String thumb) {
		this.title = thumb;
	}
	/** The grid reads the price from cover. */
	public void setPrice(String price) {
		this.cover = price;
	}
	

}
