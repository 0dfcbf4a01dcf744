/*
 * An ImageView that remembers the last bitmap set and fades itself in after each new one.
 */
package hu.alnonor.common.gallerybrowser;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import hu.alnonor.common.util.AnimateUtil;

/**
 * Shows the effect page's image; each new bitmap fades in.
 */
public class ImageFadeView extends ImageView {

	private Bitmap shownBitmap;

	public ImageFadeView(Context context) {
		super(context);
	}

	public ImageFadeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		shownBitmap = bitmap;
		super.setImageBitmap(bitmap);
		// Runs after the bitmap is set, so the fade shows the new image; from then on
		// getShownBitmap returns it.
		new AnimateUtil().fadeIn(this);
	}

	public Bitmap getShownBitmap() {
		return shownBitmap;
	}
}
