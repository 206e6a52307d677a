// Media-overlay helpers for one fixed-layout page, injected next to jQuery by
// AppUtils.loadHtmlContent. Java calls srcHighlight, removeHighlight, removeAllHighlight and
// PlayAudio; this script answers through window["interface"] (DoublePageFragment.JSInterfaceOne
// for the left view, JSInterfaceTwo for the right).
var bridge = window["interface"];
var HIGHLIGHT = "-epub-media-overlay-active";
var overlayAudio = null;

// The reader's own player reads the clip; this marks its text and lets Java start the audio.
function srcHighlight(id) {
	$(document.getElementById(id)).addClass(HIGHLIGHT).css("background-color", "#FFEB3B");
	bridge.setHighLightDone();
}

function removeHighlight(id) {
	$(document.getElementById(id)).removeClass(HIGHLIGHT).css("background-color", "");
}

function removeAllHighlight() {
	$("." + HIGHLIGHT).removeClass(HIGHLIGHT).css("background-color", "");
}

// SMIL clock value ("0:00:01.5", "1.5s", "1500ms") in seconds.
function clockSeconds(v) {
	v = (v || "0").trim();
	if (v.indexOf(":") >= 0) {
		var p = v.split(":"), s = 0;
		for (var i = 0; i < p.length; i++) { s = s * 60 + parseFloat(p[i]); }
		return s;
	}
	if (/ms$/.test(v)) { return parseFloat(v) / 1000; }
	return parseFloat(v);
}

// Reads this page's media overlay by itself (the page-script path): each clip is reported with
// mediaPath, highlighted and played; chapterCompleted hands over to the other page.
function PlayAudio() {
	var smil = bridge.onready();
	if (!smil) { bridge.chapterCompleted(); return; }
	$.get(smil, function (xml) {
		var clips = [];
		$(xml).find("par").each(function () {
			var text = $(this).find("text").attr("src") || "", audio = $(this).find("audio");
			var id = text.split("#")[1];
			// only the clips whose text is on this page
			if (id && document.getElementById(id)) {
				clips.push({ id: id, src: audio.attr("src"), begin: clockSeconds(audio.attr("clipBegin")), end: clockSeconds(audio.attr("clipEnd")) });
			}
		});
		playClip(clips, 0, smil.substring(0, smil.lastIndexOf("/") + 1));
	}, "xml").fail(function () { bridge.chapterCompleted(); });
}

function playClip(clips, i, folder) {
	removeAllHighlight();
	if (i >= clips.length) { bridge.changePlayState(0); bridge.chapterCompleted(); return; }
	var c = clips[i];
	bridge.mediaPath(c.src, "" + c.begin, "" + c.end, c.id);
	bridge.changePlayState(1);
	$(document.getElementById(c.id)).addClass(HIGHLIGHT).css("background-color", "#FFEB3B");
	if (overlayAudio) { overlayAudio.pause(); }
	overlayAudio = new Audio(folder + c.src);
	overlayAudio.currentTime = c.begin;
	overlayAudio.ontimeupdate = function () {
		if (this.currentTime >= c.end) { this.ontimeupdate = null; this.pause(); playClip(clips, i + 1, folder); }
	};
	overlayAudio.play();
}

$(function () {
	// a page with a media overlay shows the read-aloud button (a page without one, or the blank
	// side of a spread, leaves it to the other page)
	if (bridge.onready() != "") {
		bridge.setPlayVisible(true);
	}
	// A tap on any element with an id moves the reading there.
	$(document.body).on("click", "[id]", function (e) {
		e.stopPropagation();
		bridge.touchPlay(this.id);
	});
});
