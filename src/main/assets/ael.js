/*
 * Media-overlay read-aloud (EPUB 3 SMIL). interface.onready() gives the chapter's SMIL href
 * (relative to the OPF folder); each <par> pairs a text fragment with an audio clip. Java calls
 * PlayAudio() and highLightNext(); audio paths are handed over relative to the chapter folder.
 */
var aelPars = [], aelCur = 0;

function aelSeconds(v) {
	if (!v) return 0;
	v = String(v).replace('npt=', '');
	if (/ms$/.test(v)) return parseFloat(v) / 1000;
	if (/h$/.test(v)) return parseFloat(v) * 3600;
	if (/min$/.test(v)) return parseFloat(v) * 60;
	v = v.replace(/s$/, '');
	var p = v.split(':'), s = 0;
	for (var i = 0; i < p.length; i++) s = s * 60 + parseFloat(p[i]);
	return s;
}

function aelLoad(href) {
	/* The page's base is the chapter folder; the SMIL href is relative to the OPF folder. */
	var prefixes = ['', '../', '../../'];
	for (var i = 0; i < prefixes.length; i++) {
		try {
			var x = new XMLHttpRequest();
			x.open('GET', prefixes[i] + href, false);
			x.send(null);
			var doc = x.responseXML || new DOMParser().parseFromString(x.responseText, 'application/xml');
			var pars = doc && doc.getElementsByTagName('par');
			if (pars && pars.length) {
				var dir = (prefixes[i] + href).replace(/[^\/]*$/, '');
				for (var k = 0; k < pars.length; k++) {
					var text = pars[k].getElementsByTagName('text')[0], audio = pars[k].getElementsByTagName('audio')[0];
					if (!text || !audio) continue;
					aelPars.push({id: text.getAttribute('src').split('#')[1], src: dir + audio.getAttribute('src'),
						begin: aelSeconds(audio.getAttribute('clipBegin')), end: aelSeconds(audio.getAttribute('clipEnd'))});
				}
				return;
			}
		} catch (e) {
		}
	}
}

function aelMark(on) {
	var par = aelPars[aelCur], el = par && document.getElementById(par.id);
	if (el) el.style.backgroundColor = on ? '#ffd27f' : '';
	return el;
}

function PlayAudio() {
	if (aelCur >= aelPars.length) aelCur = 0;
	var el = aelMark(true), par = aelPars[aelCur];
	if (!par) return;
	window.interface.mediaPath(par.src, String(par.begin), String(par.end));
	if (el) {
		var r = el.getBoundingClientRect();
		window.interface.LogCord(Math.round(r.left), Math.round(r.top));
	}
}

function highLightNext() {
	aelMark(false);
	aelCur++;
	if (aelCur >= aelPars.length) {
		aelCur = 0;
		window.interface.chapterCompleted();
		return;
	}
	PlayAudio();
}

(function () {
	var href = window.interface.onready();
	if (href) {
		aelLoad(href);
		window.interface.setPlayVisible(aelPars.length > 0);
	}
})();
