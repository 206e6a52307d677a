/*
 * Highlights and notes. Offsets count the characters of the text nodes under node, in document
 * order (the offsets android.selection.js reports). Marking never changes the text, only wraps it.
 */
var HL_COLORS = {highlight: '#ffff66', highlightnight: '#807000', note: '#99ccff', notenight: '#2a4f7a'};

/* Calls fn(textNode, from, to) for the part of every text node that lies in [start, end). */
function hlEachPart(node, start, end, fn) {
	var walker = document.createTreeWalker(node, NodeFilter.SHOW_TEXT, null, false);
	var parts = [], pos = 0, t;
	while ((t = walker.nextNode())) {
		var len = t.nodeValue.length;
		if (pos + len > start && pos < end) {
			parts.push([t, Math.max(start - pos, 0), Math.min(end - pos, len)]);
		}
		pos += len;
		if (pos >= end) break;
	}
	for (var i = 0; i < parts.length; i++) fn(parts[i][0], parts[i][1], parts[i][2], i);
}

function setselectionrange(node, start, end, type) {
	if (type == 'remove' || type == 'removenight') {
		var spans = [];
		hlEachPart(node, start, end, function (t) {
			var p = t.parentNode;
			if (p && p.className == 'ektabhl' && spans.indexOf(p) < 0) spans.push(p);
		});
		for (var i = 0; i < spans.length; i++) {
			var s = spans[i], parent = s.parentNode;
			while (s.firstChild) parent.insertBefore(s.firstChild, s);
			parent.removeChild(s);
		}
		return;
	}
	var isNote = type == 'note' || type == 'notenight';
	hlEachPart(node, start, end, function (t, from, to, i) {
		if (to <= from) return;
		var mid = t;
		if (from > 0) mid = t.splitText(from);
		if (to - from < mid.nodeValue.length) mid.splitText(to - from);
		var span = document.createElement('span');
		span.className = 'ektabhl';
		span.style.backgroundColor = HL_COLORS[type] || HL_COLORS.highlight;
		if (i == 0) span.id = (isNote ? 'n' : 'h') + start;
		mid.parentNode.insertBefore(span, mid);
		span.appendChild(mid);
	});
}

/* Reports the text of [start, end) to TextSelection.setChangedText. */
function getchangedtext(node, start, end, type) {
	var text = '';
	hlEachPart(node, start, end, function (t, from, to) {
		text += t.nodeValue.substring(from, to);
	});
	window.TextSelection.setChangedText(text);
}
