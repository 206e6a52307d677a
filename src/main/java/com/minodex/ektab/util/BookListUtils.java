package com.minodex.ektab.util;

/** BookListTask's name for BookMapper (adds a server book map to the library list). */
public class BookListUtils extends BookMapper
{
}
