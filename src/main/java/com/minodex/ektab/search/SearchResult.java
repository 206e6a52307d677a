/*
 * Holds one search hit: its text snippet and a location that collectResults writes as
 * "chapter-page"; both start as empty strings.
 */
package com.minodex.ektab.search;

public class SearchResult {
	private String content = "";
	private String location = "";
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
}
