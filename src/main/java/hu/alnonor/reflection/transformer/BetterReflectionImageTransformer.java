/*
 * Cuts the centred square out of a photo, runs the chosen effects and an optional inner blur on
 * it, and keeps it only inside a resource shape. transformBitmap drives both helpers:
 * createEffectBitmap gives the square picture, and createShapeBitmap gives a transparent layer of
 * the same side with the scaled shape centred. A DST_IN draw of that layer keeps the picture only
 * where the shape is opaque. Both helpers read the shared chosen-effects object, so
 * setChosenEffects must come before transforming.
 */
package hu.alnonor.reflection.transformer;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import hu.alnonor.common.transformer.ImageTransformer;
import hu.alnonor.reflection.effectpage.BlurEffect;
import hu.alnonor.reflection.listpage.ReflectionChosenEffects;

public class BetterReflectionImageTransformer implements ImageTransformer<ReflectionChosenEffects> {

	/**
	 * Default value, so a transform before setChosenEffects still has a size factor and shape ids
	 * to read.
	 */
	ReflectionChosenEffects chosenEffects = new ReflectionChosenEffects();

	Resources resources;

	public BetterReflectionImageTransformer(Resources resources) {
		this.resources = resources;
	}

	@Override
	public void setChosenEffects(ReflectionChosenEffects chosenEffects) {
		this.chosenEffects = chosenEffects;
	}

	@Override
	public Bitmap transformBitmap(Bitmap originalBitmap) {
		
		Bitmap effectBitmap = createEffectBitmap(originalBitmap);
		// The mask is built from the original, not the effect result, so its side follows the
		// source's shorter side.
		Bitmap shapeBitmap = createShapeBitmap(originalBitmap);
		
		effectBitmap = chosenEffects.applyAllEffects(effectBitmap);
		BlurEffect blurEffect = chosenEffects.getBlurEffect();
		if (blurEffect.isInnerNeeded()) {
			effectBitmap = blurEffect.blur(effectBitmap);
		}
		
		int width = effectBitmap.getWidth();
		int height = effectBitmap.getHeight();
		// White base; after the DST_IN mask below, pixels outside the shape lose their alpha and
		// become transparent.
		Bitmap layer2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		layer2.eraseColor(Color.WHITE);
		Canvas layer2Canvas = new Canvas(layer2);

		// Drawn at (0,0), where createShapeBitmap's layer places the centred shape mask.
		Matrix matrix = new Matrix();

		Paint paint = new Paint();
		paint.setDither(true);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		layer2Canvas.drawBitmap(effectBitmap, matrix, paint);

		Paint alphaP = new Paint();
		alphaP.setDither(true);
		alphaP.setAntiAlias(true);
		paint.setFilterBitmap(true);
		// DST_IN multiplies the layer's alpha by the mask's, keeping the effect picture only
		// inside the shape.
		alphaP.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		layer2Canvas.drawBitmap(shapeBitmap, 0, 0, alphaP);

		shapeBitmap.recycle();
		return layer2;

	}

	protected Bitmap createEffectBitmap(Bitmap sourceBitmap) {
		Bitmap effectBitmap;
		// Landscape or square: the crop takes the full height, and the x offset centres it, so
		// 800x600 gives x=400-300=100 and a 600x600 crop.
		if (sourceBitmap.getWidth() >= sourceBitmap.getHeight()) {
			effectBitmap = Bitmap.createBitmap(sourceBitmap, sourceBitmap.getWidth() / 2 - sourceBitmap.getHeight()
					/ 2, 0, sourceBitmap.getHeight(), sourceBitmap.getHeight());
		} else {
			// Portrait: 600x800 gives y=400-300=100 and a 600x600 crop.
			effectBitmap = Bitmap.createBitmap(sourceBitmap, 0, sourceBitmap.getHeight() / 2 - sourceBitmap.getWidth()
					/ 2, sourceBitmap.getWidth(), sourceBitmap.getWidth());
		}
		
		return effectBitmap;
	}

	private Bitmap createShapeBitmap(Bitmap sourceBitmap) {
		float chosenSize = chosenEffects.getEffectSize().getSize();
		
		int width = sourceBitmap.getWidth();
		int height = sourceBitmap.getHeight();
		int shorterSide = width;
		if (height < width) {
			shorterSide = height;
		}
		
		// Size factor times the shorter side, so 0.5 on 800x600 gives a 300 pixel shape.
		float effectSize = shorterSide * chosenSize;

		int shapeId = chosenEffects.isLargeEffectOn() ? chosenEffects.getChosenLargeShapeId() : chosenEffects.getChosenSmallShapeId();

		Bitmap shapeBitmap = BitmapFactory.decodeResource(resources, shapeId);
		shapeBitmap = Bitmap.createScaledBitmap(shapeBitmap, (int) effectSize, (int) effectSize, true);

		Bitmap transparentLayer = Bitmap.createBitmap(shorterSide, shorterSide, Bitmap.Config.ARGB_8888);
		transparentLayer.eraseColor(Color.TRANSPARENT);
		Canvas transparentLayerCanvas = new Canvas(transparentLayer);

		Paint paint = new Paint();
		paint.setDither(true);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		// Integer division centres the shape: 600/2 - 300/2 = 150 for both offsets.
		float shapeLeft = (shorterSide / 2 - shapeBitmap.getWidth() / 2);
		float shapeTop = (shorterSide / 2 - shapeBitmap.getHeight() / 2);
		transparentLayerCanvas.drawBitmap(shapeBitmap, shapeLeft, shapeTop, paint);

		return transparentLayer;
	}

	@Override
	public ReflectionChosenEffects getChosenEffects() {
		return chosenEffects;
	}

}
