/*
 * Text selection for BTWebView. Reports to window.TextSelection.selectionChanged(
 * "start:end", text, handleBounds, menuBounds); offsets count the characters of body's text
 * nodes, bounds are {left,top,right,bottom} in document CSS px (horizontal scroll included).
 */
var android = android || {};
android.selection = {
	lastX: 0,
	lastY: 0,

	startTouch: function (x, y) {
		android.selection.lastX = x;
		android.selection.lastY = y;
	},

	caretAt: function (x, y) {
		var r = document.caretRangeFromPoint(x, y);
		return r ? {node: r.startContainer, offset: r.startOffset} : null;
	},

	/* Selects the word under the last touch point. */
	longTouch: function () {
		try {
			var c = android.selection.caretAt(android.selection.lastX, android.selection.lastY);
			if (!c || c.node.nodeType != 3) return;
			var text = c.node.nodeValue, s = c.offset, e = c.offset;
			while (s > 0 && /\S/.test(text.charAt(s - 1))) s--;
			while (e < text.length && /\S/.test(text.charAt(e))) e++;
			if (e <= s) return;
			var range = document.createRange();
			range.setStart(c.node, s);
			range.setEnd(c.node, e);
			var sel = window.getSelection();
			sel.removeAllRanges();
			sel.addRange(range);
			window.TextSelection.startSelectionMode();
			android.selection.report();
		} catch (err) {
			window.TextSelection.jsError(String(err));
		}
	},

	moveEnd: function (x, y, atStart) {
		try {
			var sel = window.getSelection();
			if (sel.rangeCount == 0) return;
			var range = sel.getRangeAt(0), c = android.selection.caretAt(x, y);
			if (!c) return;
			if (atStart) range.setStart(c.node, c.offset); else range.setEnd(c.node, c.offset);
			sel.removeAllRanges();
			sel.addRange(range);
			android.selection.report();
		} catch (err) {
			window.TextSelection.jsError(String(err));
		}
	},

	setStartPos: function (x, y) {
		android.selection.moveEnd(x, y, true);
	},

	setEndPos: function (x, y) {
		android.selection.moveEnd(x, y, false);
	},

	clearSelection: function () {
		window.getSelection().removeAllRanges();
	},

	/* Offset of (node, offset) counted in body's text. */
	textOffset: function (node, offset) {
		var r = document.createRange();
		r.setStart(document.body, 0);
		r.setEnd(node, offset);
		return r.toString().length;
	},

	report: function () {
		var sel = window.getSelection();
		if (sel.rangeCount == 0) return;
		var range = sel.getRangeAt(0);
		var start = android.selection.textOffset(range.startContainer, range.startOffset);
		var end = start + range.toString().length;
		var rect = range.getBoundingClientRect();
		var bounds = JSON.stringify({left: Math.round(rect.left + window.scrollX), top: Math.round(rect.top + window.scrollY),
			right: Math.round(rect.right + window.scrollX), bottom: Math.round(rect.bottom + window.scrollY)});
		window.TextSelection.setContentWidth(document.documentElement.scrollWidth);
		window.TextSelection.selectionChanged(start + ':' + end, range.toString(), bounds, bounds);
	}
};
