package hu.alnonor.common.util;

import hu.alnonor.common.util.image.BitmapParams;

/**
 * Screen size of the device (stored by the splash screen) and the image sizes derived from it.
 */
public class Constants {

	/**
	 * Image sizes as a part of the screen width: the longer side of an image of that size fits it.
	 */
	public enum ImageSize {
		SMALL(2);

		private final int screenWidthDivider;

		private ImageSize(int screenWidthDivider) {
			this.screenWidthDivider = screenWidthDivider;
		}

		public int getMaxSide() {
			return screenWidth / screenWidthDivider;
		}
	}

	/**
	 * The extra small thumbnail is one cell of the three column shape grid.
	 */
	private static final int GRID_COLUMNS = 3;

	private static int screenWidth;
	private static int screenHeight;
	private static String directoryNameToSave;

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static void setScreenWidth(int screenWidth) {
		Constants.screenWidth = screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	public static void setScreenHeight(int screenHeight) {
		Constants.screenHeight = screenHeight;
	}

	public static String getDirectoryNameToSave() {
		return directoryNameToSave;
	}

	public static void setDirectoryNameToSave(String directoryNameToSave) {
		Constants.directoryNameToSave = directoryNameToSave;
	}

	/**
	 * Side of the square extra small thumbnail.
	 */
	public static int getExtraSmallImageSize() {
		return screenWidth / GRID_COLUMNS;
	}

	/**
	 * Scales the given size to fit the given image size, keeping its aspect ratio.
	 */
	public static BitmapParams calculateWidthAndHeightForSize(BitmapParams bitmapParams, ImageSize imageSize) {
		float maxSide = imageSize.getMaxSide();
		float ratio = Math.min(maxSide / bitmapParams.getWidth(), maxSide / bitmapParams.getHeight());
		BitmapParams result = new BitmapParams();
		result.setWidth(bitmapParams.getWidth() * ratio);
		result.setHeight(bitmapParams.getHeight() * ratio);
		return result;
	}
}
