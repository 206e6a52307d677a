/*
 * Groups books under a section that has an id, a title and an Arabic title. The book list starts
 * as an empty raw ArrayList, so getBooks returns an empty list rather than null until setBooks
 * replaces it.
 */
package com.minodex.ektab.store;

import java.util.ArrayList;

public class BookSection {
	String sectionId;
	String sectionTitle;
	String sectionArabicTitle;
	ArrayList books=new ArrayList();
	
	
	public String getSectionId() {
		return sectionId;
	}
	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}
	public void setBooks(ArrayList books) {
		this.books = books;
	}
	public String getSectionTitle() {
		return sectionTitle;
	}
	public void setSectionTitle(String sectionTitle) {
		this.sectionTitle = sectionTitle;
	}
	public String getSectionArabicTitle() {
		return sectionArabicTitle;
	}
	public void setSectionArabicTitle(String sectionArabicTitle) {
		this.sectionArabicTitle = sectionArabicTitle;
	}
	public ArrayList getBooks() {
		return books;
	}

}
