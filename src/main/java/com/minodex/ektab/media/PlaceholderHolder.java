/*
 * Declares an empty public class with no fields or methods.
 */
package com.minodex.ektab.media;

public class PlaceholderHolder {
}
