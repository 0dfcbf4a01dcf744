package hu.alnonor.common.listpage.griditem;

import android.graphics.Bitmap;

import hu.alnonor.common.effectpage.ChosenEffects;
import hu.alnonor.common.listpage.gridshape.GridShape;
import hu.alnonor.common.transformer.ImageTransformer;

/**
 * One cell of the grid: the photo drawn with its shape's small mask and the current effects.
 */
public class TransformedGridItem {

	private final Bitmap sourceBitmap;
	private final GridShape shape;
	private final ImageTransformer<? extends ChosenEffects> transformer;

	public TransformedGridItem(Bitmap sourceBitmap, GridShape shape, ImageTransformer<? extends ChosenEffects> transformer) {
		this.sourceBitmap = sourceBitmap;
		this.shape = shape;
		this.transformer = transformer;
	}

	public GridShape getShape() {
		return shape;
	}

	/**
	 * Drawn anew on each call, so it always shows the current effects.
	 */
	public Bitmap getTransformedBitmap() {
		ChosenEffects chosenEffects = transformer.getChosenEffects();
		chosenEffects.setLargeEffectOn(false);
		chosenEffects.setChosenSmallShapeId(shape.getShapeResource().getSmallId());
		return transformer.transformBitmap(sourceBitmap);
	}
}
