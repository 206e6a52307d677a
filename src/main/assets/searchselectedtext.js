/*
 * Full-text search of one chapter in the hidden search view (already laid out in columns).
 * Reports every case-insensitive match with its 0-based column, then says the chapter is done.
 */
(function () {
	try {
		var q = (window.interface.getSearchText() || '').toLowerCase();
		if (q.length == 0) return;
		var walker = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT, null, false), t;
		while ((t = walker.nextNode())) {
			var text = t.nodeValue, lower = text.toLowerCase(), at = lower.indexOf(q);
			while (at >= 0) {
				var r = document.createRange();
				r.setStart(t, at);
				r.setEnd(t, at + q.length);
				var left = r.getBoundingClientRect().left + window.scrollX;
				var column = Math.max(0, Math.floor(left / (window.innerWidth + 20)));
				var snippet = text.substring(Math.max(0, at - 30), Math.min(text.length, at + q.length + 30));
				window.interface.addResult(snippet.replace(/\s+/g, ' '), column);
				at = lower.indexOf(q, at + q.length);
			}
		}
	} finally {
		window.interface.searchDone();
	}
})();
