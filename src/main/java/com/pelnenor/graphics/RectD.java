package com.pelnenor.graphics;

/**
 * A rectangle given by the double coordinates of its four edges.
 */
public class RectD {

	public double left;
	public double top;
	public double right;
	public double bottom;

	public RectD(double left, double top, double right, double bottom) {
		super();
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

}
