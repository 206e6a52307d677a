/*
 * Two horizontal directions, LEFT and RIGHT, for use within this package.
 */
package com.minodex.ektab.myViewpager;

enum Direction {
	LEFT, RIGHT
}
