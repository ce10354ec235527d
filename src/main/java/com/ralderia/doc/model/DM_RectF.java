package com.ralderia.doc.model;

/**
 * A rectangle in page coordinates, given by its four edges.
 */
public class DM_RectF {
	public float left;
	public float top;
	public float right;
	public float bottom;

	public DM_RectF(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}
