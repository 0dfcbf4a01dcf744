package hu.alnonor.common.util;

import android.content.res.Resources;
import android.view.View;

/**
 * Sizes and places the shown image of the list and effect pages: the image fits the screen width
 * and the screen height less the other UI elements.
 */
public abstract class ViewSizeHelper {

	protected abstract float heightOfOtherUiElements(Resources resources);

	public abstract int getListSizeTopMargin(View topView, int imageHeight, Resources resources);

	public abstract int getEffectSizeTopMargin(View topView, int imageHeight, Resources resources);

	public int getMaxImageWidth() {
		return Constants.getScreenWidth();
	}

	public int getMaxImageHeight(Resources resources) {
		return (int) (Constants.getScreenHeight() - heightOfOtherUiElements(resources));
	}
}
