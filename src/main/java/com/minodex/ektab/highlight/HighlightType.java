/*
 * Lists the highlight actions, each paired with the lowercase string that getValue returns. The
 * night variants have their own separate strings.
 */
package com.minodex.ektab.highlight;

public enum HighlightType {

    /**
     * The strings for HIGHLIGHT and NOTE are the ones Highlight.parseType compares against. The
     * other values' strings are not recognised there.
     */
    REMOVE("remove"),
    HIGHLIGHT("highlight"),
    REMOVENIGHT("removenight"),
    HIGHLIGHTNIGHT("highlightnight"),
    NOTENIGHT("notenight"),
    NOTE("note");

    private String value;

    private HighlightType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
