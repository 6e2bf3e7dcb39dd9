/*
 * Holds one shared presentation frame in a static field. Its getter and setter synchronize on the
 * class object, so calls through them never overlap.
 */
package com.dallezo.mediaengine;

public class OutgoingPresentationPicture {

	public static synchronized Frame getFrame() {
		return mFrame;
	}

	public static synchronized void setFrame(Frame frame) {
		mFrame = frame;
	}

	public static Frame mFrame;

	/**
	 * Keeps the width, height and pixel array it is given. The constructor stores the array
	 * reference without copying it, so later changes to that array show through getPixels.
	 */
	public static class Frame {
		public Frame(int width, int height, int[] pixels) {
			this.mWidth = width;
			this.mHeight = height;
			this.mPixels = pixels;
		}

		public int getWidth() {
			return mWidth;
		}

		public int getHeight() {
			return mHeight;
		}

		public int[] getPixels() {
			return mPixels;
		}

		public int mWidth;
		public int mHeight;
		public int[] mPixels;
	};
}
