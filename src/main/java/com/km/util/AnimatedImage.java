/*
 * Steps once through an array of bitmap frames at a fixed position, returning one frame per call
 * and reporting when every frame has been returned.
 */
package com.km.util;

import android.graphics.Bitmap;

public class AnimatedImage {

	
	private int x;
	private int y;

	private int displayImage = 0;

	private Bitmap[] images;

	public AnimatedImage(Bitmap[] images, int x, int y) {
		this.images = images;
		this.x = x;
		this.y = y;
	}

	/**
	 * With three frames, this becomes true right after the third call to getNextDisplay, when
	 * displayImage reaches 3.
	 */
	public boolean isAnimationDone() {
		return displayImage == images.length;
	}

	public Bitmap getNextDisplay() {
		// Once all frames have been shown, keep returning the last one
		if (displayImage == images.length) {
			return images[images.length-1];
		}
		return images[displayImage++];
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

}
