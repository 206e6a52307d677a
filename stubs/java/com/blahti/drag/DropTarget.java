// Stand-in for com.blahti.drag.DropTarget (blahti drag-and-drop demo code): a view a drag can end on.
package com.blahti.drag;

/**
 * Declares nothing, unlike blahti's DropTarget, which has onDrop.
 */
public interface DropTarget {
}
