/*
 * Holds a font name and a theme name. The class has setters only, so the values can be read only
 * by code in this package, through the package-private fields.
 */
package com.minodex.ektab.highlight;

public class ReaderSettings {
    private String font;
    private String theme;

    public void setFont(String font) {
        this.font = font;
    }
    public void setTheme(String theme) {
        this.theme = theme;
    }
}
