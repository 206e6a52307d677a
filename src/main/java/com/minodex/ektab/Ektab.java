/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.minodex.ektab;

public final class Ektab {
}
