/*
 * Contract DragLayout implements so another view can close it or check whether it is closed.
 */
package com.evretec.goldmedalnewconcept.cehua;

public interface CloseableLayout {
	void close();
	boolean isClose();
}
