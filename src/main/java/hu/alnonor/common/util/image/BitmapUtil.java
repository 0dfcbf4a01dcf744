package hu.alnonor.common.util.image;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

	/**
	 * The centred square of the shorter side, as a new mutable bitmap.
	 */
	public static Bitmap cropCenterSquare(Bitmap bitmap) {
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int left = (bitmap.getWidth() - side) / 2;
		int top = (bitmap.getHeight() - side) / 2;
		Bitmap square = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		new Canvas(square).drawBitmap(bitmap, new Rect(left, top, left + side, top + side), new Rect(0, 0, side, side), null);
		return square;
	}

	/**
	 * Loads the photo from its Uri (or its path when there is no Uri), scaled to fit maxWidth x
	 * maxHeight with its aspect ratio kept. Null when it can't be read as an image.
	 */
	public static Bitmap loadBitmap(ContentResolver contentResolver, Uri uri, String path, int maxWidth, int maxHeight) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode(contentResolver, uri, path, options);
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				return null;
			}
			int photoWidth = options.outWidth;
			int photoHeight = options.outHeight;
			float ratio = Math.min((float) maxWidth / photoWidth, (float) maxHeight / photoHeight);
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			// decodes at the largest power of two reduction that still is not smaller than the result
			while (ratio * options.inSampleSize * 2 <= 1) {
				options.inSampleSize *= 2;
			}
			Bitmap bitmap = decode(contentResolver, uri, path, options);
			if (bitmap == null) {
				return null;
			}
			int width = Math.max(1, Math.round(photoWidth * ratio));
			int height = Math.max(1, Math.round(photoHeight * ratio));
			return Bitmap.createScaledBitmap(bitmap, width, height, true);
		} catch (IOException e) {
			return null;
		}
	}

	private static Bitmap decode(ContentResolver contentResolver, Uri uri, String path, BitmapFactory.Options options) throws IOException {
		InputStream in = uri != null ? contentResolver.openInputStream(uri) : new FileInputStream(path);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
