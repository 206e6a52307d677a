/*
 * Names the three book layouts; AppConfig.bookType holds the current one.
 */
package com.minodex.ektab.util;

public enum BookType
{
    NORMAL_BOOK,
    FIXEDLAYOUT_HTML,
    FIXEDLAYOUT_SVG
}
