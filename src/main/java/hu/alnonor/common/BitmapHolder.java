package hu.alnonor.common;

import android.graphics.Bitmap;

/**
 * Thumbnails of the chosen photo, shared by the pages: made when a photo is picked or shared in,
 * and when the effect page adds more effects.
 */
public class BitmapHolder {

	private static Bitmap smallBitmap;
	private static Bitmap extraSmallBitmap;

	public static Bitmap getSmallBitmap() {
		return smallBitmap;
	}

	public static void setSmallBitmap(Bitmap smallBitmap) {
		BitmapHolder.smallBitmap = smallBitmap;
	}

	public static Bitmap getExtraSmallBitmap() {
		return extraSmallBitmap;
	}

	public static void setExtraSmallBitmap(Bitmap extraSmallBitmap) {
		BitmapHolder.extraSmallBitmap = extraSmallBitmap;
	}
}
