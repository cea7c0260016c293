package com.pelnenor.graphics;

/**
 * An integer width and height.
 */
public class Size {

	public int width;
	public int height;

	public Size(int width, int height) {
		super();
		this.width = width;
		this.height = height;
	}

}
