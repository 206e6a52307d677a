/*
 * Holds search results in eight public raw lists, plus static fields that share an entry list, a
 * position and a count across all instances.
 */
package com.minodex.ektab.search;

import java.util.ArrayList;

public class SearchData {
	
	public static ArrayList sharedEntries = new ArrayList();
	public static int sharedPosition = 0;
	public static int sharedCount = 0;
	
	public ArrayList names = new ArrayList();
	public ArrayList paths = new ArrayList();
	public ArrayList texts = new ArrayList();
	public ArrayList offsets = new ArrayList();
	public ArrayList titles = new ArrayList();
	public ArrayList pageIds = new ArrayList();
	public ArrayList labels = new ArrayList();
	public ArrayList indexes = new ArrayList();
}
