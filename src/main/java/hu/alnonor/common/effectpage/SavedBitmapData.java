package hu.alnonor.common.effectpage;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;

import hu.alnonor.common.util.image.BitmapUtil;

/**
 * The photo to save and the size to save it at.
 */
public class SavedBitmapData {

	private final String pathToImage;
	private final Uri fileUri;
	private final ContentResolver contentResolver;
	private int width;
	private int height;

	public SavedBitmapData(String pathToImage, Uri fileUri, ContentResolver contentResolver) {
		this.pathToImage = pathToImage;
		this.fileUri = fileUri;
		this.contentResolver = contentResolver;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * The photo at the set size, null when it can't be read.
	 */
	public Bitmap loadBitmap() {
		Bitmap photo = BitmapUtil.loadBitmap(contentResolver, fileUri, pathToImage, width, height);
		return photo == null ? null : Bitmap.createScaledBitmap(photo, width, height, true);
	}
}
