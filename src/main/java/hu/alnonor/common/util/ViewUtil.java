package hu.alnonor.common.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Sizes views relative to the screen width stored in Constants.
 */
public class ViewUtil {

	/**
	 * Height becomes the screen width times heightPercent, plus heightCorrection pixels.
	 */
	public static void resizeViewToSetHeightAsScreen(View view, float heightPercent, float heightCorrection) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = (int) (Constants.getScreenWidth() * heightPercent + heightCorrection);
		view.setLayoutParams(params);
	}

	/**
	 * Width becomes the given part of the screen width.
	 */
	public static void resizeImageViewWidthToRatio(ImageView imageView, float widthRatio) {
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		params.width = (int) (Constants.getScreenWidth() * widthRatio);
		imageView.setLayoutParams(params);
	}

	/**
	 * Width becomes the screen width, height the given part of it.
	 */
	public static void resizeImageViewToRatio(ImageView imageView, float heightRatio) {
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		params.width = Constants.getScreenWidth();
		params.height = (int) (Constants.getScreenWidth() * heightRatio);
		imageView.setLayoutParams(params);
	}
}
