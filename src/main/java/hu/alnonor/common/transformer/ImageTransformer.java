package hu.alnonor.common.transformer;

import android.graphics.Bitmap;

import hu.alnonor.common.effectpage.ChosenEffects;

/**
 * Draws a bitmap with the chosen effects.
 */
public interface ImageTransformer<T extends ChosenEffects> {

	void setChosenEffects(T chosenEffects);

	Bitmap transformBitmap(Bitmap sourceBitmap);

	T getChosenEffects();
}
