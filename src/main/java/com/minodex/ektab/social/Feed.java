package com.minodex.ektab.social;

/**
 * A feed post (only held as a field by the reader).
 */
public class Feed {
}
