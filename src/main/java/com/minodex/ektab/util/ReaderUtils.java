package com.minodex.ektab.util;

/** The reader screens' name for AppUtils. */
public class ReaderUtils extends AppUtils
{
}
