/*
 * Supplies the reflection screens' space figures to the base size helper: the height taken by
 * other controls and two top margins.
 */
package hu.alnonor.reflection.util;

import android.content.res.Resources;
import android.view.View;

import hu.alnonor.common.util.Constants;
import hu.alnonor.common.util.ViewSizeHelper;
import hu.alnonor.reflection.R;

public class ReflectionViewSizeHelper extends ViewSizeHelper {
	@Override
	protected float heightOfOtherUiElements(Resources resources){
		// Save buttons count at 1.5 times their minimum height, and a seventh of the screen width
		// is added to the total.
		int heightOfSaveButtonsLayout = (int)(resources.getDimensionPixelSize(R.dimen.bottom_buttons_minheight)*1.5f);
		int heightOfEffectButtonsLayout = resources.getDimensionPixelSize(R.dimen.effect_buttons_minheight);
		return heightOfSaveButtonsLayout+heightOfEffectButtonsLayout+Constants.getScreenWidth()/7f;
	}

	@Override
	public int getListSizeTopMargin(View topView, int imageHeight,Resources resources) {
		// This is a measured height, so it reads 0 until the view has been laid out.
		return topView.findViewById(R.id.seekbar_layout).getHeight();
	}
	
	@Override
	public int getEffectSizeTopMargin(View topView, int imageHeight,Resources resources) {
		return (int)(Constants.getScreenWidth()/7f);
	}

}
