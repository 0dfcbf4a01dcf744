/*
 * Holds the effect choices (blur, effect size, image size, mirroring and rotation) together with
 * the shape ids set in the constructor, and applies the rotation, mirroring and image-size choices
 * to a bitmap. applyAllEffects builds a rotated and mirrored copy of the source, then draws that
 * copy back onto the source through a Canvas, placed by the image-size matrix. randomize replaces
 * four of the choices and leaves the effect size as it is.
 */
package hu.alnonor.reflection.listpage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import hu.alnonor.common.effectpage.ChosenEffects;
import hu.alnonor.reflection.R;
import hu.alnonor.reflection.effectpage.BlurEffect;
import hu.alnonor.reflection.effectpage.EffectSize;
import hu.alnonor.reflection.effectpage.ImageSize;
import hu.alnonor.reflection.effectpage.MirrorEffect;
import hu.alnonor.reflection.effectpage.RotateEffect;

import java.security.SecureRandom;
import java.util.Random;

public class ReflectionChosenEffects extends ChosenEffects {

    private BlurEffect blurEffect = BlurEffect.NO_BLUR;
    /**
     * The 0.75 default matches the default that the list activity uses for its seekbar and for the
     * shapeSize intent extra.
     */
    private EffectSize effectSize = new EffectSize(0.75f);
    private ImageSize imageSize = ImageSize.SAME_SIZE;
    private MirrorEffect mirrorEffect = MirrorEffect.MIRROR;
    private RotateEffect rotateEffect = RotateEffect.ROTATE_180;
    /**
     * Reused for every draw; dithering, antialiasing and bitmap filtering are switched on once in
     * the constructor.
     */
    private final Paint paint;


    public ReflectionChosenEffects() {
        super();
        // setting the initial shape
        setChosenSmallShapeId(R.drawable.basicshape_01_320);
        setChosenLargeShapeId(R.drawable.basicshape_01_900);

        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    public BlurEffect getBlurEffect() {
        return blurEffect;
    }

    public void setBlurEffect(BlurEffect blurEffect) {
        this.blurEffect = blurEffect;
    }

    public EffectSize getEffectSize() {
        return effectSize;
    }

    public void setEffectSize(EffectSize effectSize) {
        this.effectSize = effectSize;
    }

    public ImageSize getImageSize() {
        return imageSize;
    }

    public void setImageSize(ImageSize imageSize) {
        this.imageSize = imageSize;
    }

    public MirrorEffect getMirrorEffect() {
        return mirrorEffect;
    }

    public void setMirrorEffect(MirrorEffect mirrorEffect) {
        this.mirrorEffect = mirrorEffect;
    }

    public RotateEffect getRotateEffect() {
        return rotateEffect;
    }

    public void setRotateEffect(RotateEffect rotateEffect) {
        this.rotateEffect = rotateEffect;
    }

    /**
     * The source bitmap must be mutable, because a Canvas is created on it, drawn over and
     * returned rather than copied. Blur and effect size are not read here.
     */
    public Bitmap applyAllEffects(Bitmap originalBitmap) {
        Matrix resultMatrix = new Matrix();

        Matrix sourceMatrix = new Matrix();

        // Orientation
        sourceMatrix = rotateEffect.applyEffectToMatrix(sourceMatrix);

        // Mirroring
        sourceMatrix = mirrorEffect.applyEffectToMatrix(sourceMatrix);

        final Canvas c = new Canvas(originalBitmap);

        // The rotate-then-mirror matrix goes into a new filtered copy. Placement is built
        // separately in resultMatrix, with half the width and height as its centre; for example, a
        // 640x480 source gives 320 and 240.
        Bitmap flippedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), sourceMatrix, true);
        resultMatrix = imageSize.applyEffectToMatrix(resultMatrix, originalBitmap.getWidth() / 2, originalBitmap.getHeight() / 2);

        c.drawBitmap(flippedBitmap, resultMatrix, paint);

        return originalBitmap;
    }

    /**
     * A new SecureRandom is made on each call and feeds each getRandom. The method returns this so
     * that calls can be chained.
     */
    public ReflectionChosenEffects randomize() {
        Random rand = new SecureRandom();
        rotateEffect = RotateEffect.getRandom(rand);
        mirrorEffect = MirrorEffect.getRandom(rand);
        imageSize = ImageSize.getRandom(rand);
        blurEffect = BlurEffect.getRandom(rand);
        return this;
    }

}
