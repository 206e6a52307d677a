package com.minodex.ektab.store;

import java.util.ArrayList;

public class BookSection {
	String sectionId;
	String sectionTitle;
	String sectionImage;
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
	public String getSectionImage() {
		return sectionImage;
	}
	public void setSectionImage(String sectionImage) {
		this.sectionImage = sectionImage;
	}
	public ArrayList getBooks() {
		return books;
	}

}
