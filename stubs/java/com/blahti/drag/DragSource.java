// Stand-in for com.blahti.drag.DragSource (blahti drag-and-drop demo code): a view a drag starts from.
package com.blahti.drag;

/**
 * Declares nothing, unlike blahti's DragSource.
 */
public interface DragSource {
}
