/*
 * Builds JavaScript text for the reader's web view. One script only removes earlier highlight
 * spans; the other removes them and then wraps each match of a query in a yellow span.
 */
package com.minodex.ektab.search;

/**
 * Page scripts for search hits in the reader view. The callers wrap each body in
 * (function(){...})().
 */
public final class ScriptBuilder {

	/**
	 * Moves each ektabsearch span's children out in front of it, removes the span, and merges the
	 * split text nodes again with normalize().
	 */
	private static final String CLEAR = "var m=document.querySelectorAll('span.ektabsearch');"
			+ "for(var i=0;i<m.length;i++){var p=m[i].parentNode;"
			+ "while(m[i].firstChild){p.insertBefore(m[i].firstChild,m[i]);}p.removeChild(m[i]);p.normalize();}";

	/**
	 * Marks every case-insensitive occurrence of query in the body, then reports to
	 * interface.echoText: the first match, or "0" (one character: nothing found).
	 */
	public static String buildScript(String query) {
		// Lower-cases the query and escapes backslashes and single quotes so it stays inside the
		// quoted string; null becomes empty, which marks nothing and reports '0'.
		String q = query == null ? "" : query.toLowerCase().replace("\\", "\\\\").replace("'", "\\'");
		// Text nodes are collected before any is split, so the walker is not disturbed. Each match
		// is split out and wrapped, and the search goes on in the remaining text. found keeps the
		// first match in the page's own case.
		return CLEAR + "var q='" + q + "',found='';"
				+ "if(q.length>0){var w=document.createTreeWalker(document.body,NodeFilter.SHOW_TEXT,null,false),n,l=[];"
				+ "while(n=w.nextNode()){l.push(n);}"
				+ "for(var k=0;k<l.length;k++){var t=l[k],at;"
				+ "while(t&&(at=t.nodeValue.toLowerCase().indexOf(q))>=0){"
				+ "var hit=t.splitText(at);t=hit.splitText(q.length);"
				+ "var s=document.createElement('span');s.className='ektabsearch';s.style.backgroundColor='#ffff00';"
				+ "hit.parentNode.insertBefore(s,hit);s.appendChild(hit);if(!found){found=hit.nodeValue;}}}}"
				+ "window.interface.echoText(found.length>1?found:'0');";
	}

	/** Same as buildScript(String). */
	public static String build(String query) {
		return buildScript(query);
	}

	/** Clears the marks of an earlier search. */
	public static String buildScript() {
		return CLEAR;
	}
}
