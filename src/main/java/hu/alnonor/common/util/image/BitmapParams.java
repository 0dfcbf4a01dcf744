/*
 * Float width and height of an image, so scaled sizes keep their fractions until rounded.
 */
package hu.alnonor.common.util.image;

public class BitmapParams {

	private float width;
	private float height;

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}
}
