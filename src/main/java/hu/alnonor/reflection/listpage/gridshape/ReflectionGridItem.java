/*
 * Grid item used by ReflectionGridShapeFactory that adds nothing of its own: the constructor
 * passes the source bitmap, shape and transformer unchanged to TransformedGridItem.
 */
package hu.alnonor.reflection.listpage.gridshape;

import android.graphics.Bitmap;

import hu.alnonor.common.effectpage.ChosenEffects;
import hu.alnonor.common.listpage.griditem.TransformedGridItem;
import hu.alnonor.common.listpage.gridshape.GridShape;
import hu.alnonor.common.transformer.ImageTransformer;

public class ReflectionGridItem extends TransformedGridItem {

	public ReflectionGridItem(Bitmap sourcebitmap, GridShape shape, ImageTransformer<? extends ChosenEffects> transformer) {
		super(sourcebitmap, shape, transformer);
	}

}
