// Stand-in for the obfuscated in-app billing helper listener type com.b.a.c (IabHelper library).
// The app implements it and calls no members.
package com.b.a;

public interface c {
}
