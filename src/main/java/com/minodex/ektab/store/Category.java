/*
 * Plain value holder that keeps the id, name and count all as strings; only id and name have
 * getters.
 */
package com.minodex.ektab.store;

/**
 * One store category of the drawer list: its id, name and book count.
 */
public class Category {
	String id;
	String name;
	String count;

	public Category(String id, String name, String count) {
		this.id = id;
		this.name = name;
		this.count = count;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
