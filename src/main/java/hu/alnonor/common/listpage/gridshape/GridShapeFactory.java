package hu.alnonor.common.listpage.gridshape;

import android.graphics.Bitmap;

import hu.alnonor.common.effectpage.ChosenEffects;
import hu.alnonor.common.listpage.griditem.TransformedGridItem;
import hu.alnonor.common.transformer.ImageTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the grid's items: one per shape, each drawing the photo through the transformer.
 */
public abstract class GridShapeFactory<T extends GridShape> {

	private final ImageTransformer<? extends ChosenEffects> transformer;

	/**
	 * Calls no generateShapes: the subclass fills its lists after this returns.
	 */
	public GridShapeFactory(ImageTransformer<? extends ChosenEffects> transformer) {
		this.transformer = transformer;
	}

	protected abstract List<T> generateShapes();

	protected abstract TransformedGridItem createTransformedGridItem(Bitmap bitmap, T shape,
			ImageTransformer<? extends ChosenEffects> transformer);

	public List<TransformedGridItem> createGridItems(Bitmap sourceBitmap) {
		List<TransformedGridItem> items = new ArrayList<TransformedGridItem>();
		for (T shape : generateShapes()) {
			items.add(createTransformedGridItem(sourceBitmap, shape, transformer));
		}
		return items;
	}
}
