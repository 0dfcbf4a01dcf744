/*
 * Produces a full-size image in which a shaped, effect-processed centre square sits over a
 * background made from the photo. transformBitmap builds a source-sized mask with the shape
 * centred and takes the centre square crop with the chosen effects applied. It masks that square
 * with DST_IN on a white layer, then draws the layer over the stretched background. The blur
 * effect decides where blurring goes: inner blur blurs the shaped square and leaves the source as
 * background. Otherwise BitmapHolder's small bitmap is blurred and becomes the background.
 * setChosenEffects should be called before transforming.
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

import hu.alnonor.common.BitmapHolder;
import hu.alnonor.common.transformer.ImageTransformer;
import hu.alnonor.common.util.image.BitmapUtil;
import hu.alnonor.reflection.effectpage.BlurEffect;
import hu.alnonor.reflection.listpage.ReflectionChosenEffects;

public class ReflectionImageTransformer implements ImageTransformer<ReflectionChosenEffects> {

	ReflectionChosenEffects chosenEffects = new ReflectionChosenEffects();

	Resources resources;

	public ReflectionImageTransformer(Resources resources) {
		this.resources = resources;
	}

	@Override
	public void setChosenEffects(ReflectionChosenEffects chosenEffects) {
		this.chosenEffects = chosenEffects;
	}

	@Override
	public Bitmap transformBitmap(Bitmap sourceBitmap) {
		// The background defaults to the unblurred source and is replaced only when the blur goes
		// outside the shape.
		Bitmap blurredSourceBitmap = sourceBitmap;
		Bitmap shapeBitmap = createShapeBitmap(sourceBitmap);
		Bitmap effectBitmap = BitmapUtil.cropCenterSquare(sourceBitmap);
		
		effectBitmap = chosenEffects.applyAllEffects(effectBitmap);
		BlurEffect blurEffect = chosenEffects.getBlurEffect();
		if (blurEffect.isInnerNeeded()) {
			effectBitmap = blurEffect.blur(effectBitmap);
		} else {
			blurredSourceBitmap = blurEffect.blur(BitmapHolder.getSmallBitmap());
		}
		
		int width = sourceBitmap.getWidth();
		int height = sourceBitmap.getHeight();
		
		Bitmap layer2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		layer2.eraseColor(Color.WHITE);
		Canvas layer2Canvas = new Canvas(layer2);

		Matrix matrix = new Matrix();
		// Places the square in the centre of the full-size layer: 800x600 gives a 100 pixel x
		// shift, which keeps it under the mask's centred shape.
		if (sourceBitmap.getWidth() >= sourceBitmap.getHeight()) {
			matrix.setTranslate(sourceBitmap.getWidth() / 2 - sourceBitmap.getHeight()/2, 0);
		} else {
			matrix.setTranslate(0, sourceBitmap.getHeight() / 2 - sourceBitmap.getWidth()/2);
		}

		Paint paint = new Paint();
		paint.setDither(true);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		layer2Canvas.drawBitmap(effectBitmap, matrix, paint);

		Paint alphaP = new Paint();
		alphaP.setDither(true);
		alphaP.setAntiAlias(true);
		alphaP.setFilterBitmap(true);
		alphaP.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		// Outside the shape the layer's alpha drops to zero, white fill included, so the
		// background drawn later shows through there.
		layer2Canvas.drawBitmap(shapeBitmap, 0, 0, alphaP);

		shapeBitmap.recycle();

		Bitmap layers = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		layers.eraseColor(Color.WHITE);
		Canvas layersCanvas = new Canvas(layers);
		 
		//float orig inner bitmapsourcetexture-rel. matrixhoz hozzarendeli best fit-et
		Matrix m1 = new Matrix();
		// Stretches the background to the output size on each axis separately; a 200x150 small
		// bitmap on an 800x600 source scales by 4 and 4.
		m1.postScale((float)width / blurredSourceBitmap.getWidth(), (float)height / blurredSourceBitmap.getHeight());
		
	    layersCanvas.drawBitmap(blurredSourceBitmap, m1, paint);
	    
	    // The shaped layer goes on top, and its transparent area leaves the background visible.
	    layersCanvas.drawBitmap(layer2, 0, 0, paint);
		layer2.recycle();

		return layers;
	}

	private Bitmap createShapeBitmap(Bitmap sourceBitmap) {
		float chosenSize = chosenEffects.getEffectSize().getSize();
		
		int width = sourceBitmap.getWidth();
		int height = sourceBitmap.getHeight();
		
		// Shorter side times the size factor, as a float that is truncated when scaling.
		float effectSize = chosenSize * (height < width ? height : width);

		int shapeId = chosenEffects.isLargeEffectOn() ? chosenEffects.getChosenLargeShapeId() : chosenEffects.getChosenSmallShapeId();

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inDither = true; 
		Bitmap shapeBitmap = BitmapFactory.decodeResource(resources, shapeId, opts);
		shapeBitmap = Bitmap.createScaledBitmap(shapeBitmap, (int) effectSize, (int) effectSize, true);

		Bitmap transparentLayer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		transparentLayer.eraseColor(Color.TRANSPARENT);
		Canvas transparentLayerCanvas = new Canvas(transparentLayer);

		Paint paint = new Paint();
		paint.setDither(true);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		// Centred in the full source area, not a square: 800x600 with a 300 pixel shape gives left
		// 250 and top 150.
		float shapeLeft = (width / 2 - shapeBitmap.getWidth() / 2);
		float shapeTop = (height / 2 - shapeBitmap.getHeight() / 2);
		transparentLayerCanvas.drawBitmap(shapeBitmap, shapeLeft, shapeTop, paint);

		return transparentLayer;
	}

	@Override
	public ReflectionChosenEffects getChosenEffects() {
		return chosenEffects;
	}

}
