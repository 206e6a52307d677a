package com.minodex.ektab.util;

/** The preference helpers of AppUtils under the name the social and search code use. */
public class PrefUtils extends AppUtils
{
}
