/* Reader theme and font helpers; StyleInjector runs this text, then calls one of the functions. */
function setPageColors(fg, bg) {
	var all = document.body.getElementsByTagName('*');
	for (var i = 0; i < all.length; i++) {
		all[i].style.setProperty('color', fg, 'important');
	}
	document.body.style.setProperty('color', fg, 'important');
	document.body.style.setProperty('background-color', bg, 'important');
	document.documentElement.style.setProperty('background-color', bg, 'important');
}
function setPageFont(family) {
	var all = document.body.getElementsByTagName('*');
	for (var i = 0; i < all.length; i++) {
		all[i].style.setProperty('font-family', family, 'important');
	}
	document.body.style.setProperty('font-family', family, 'important');
}
