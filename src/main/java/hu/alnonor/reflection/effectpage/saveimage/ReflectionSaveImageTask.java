/*
 * Plugs the reflection transformer into the shared image-saving task. The superclass is built with
 * a context and content resolver, and it calls createImageTransformer whenever it needs a
 * transformer for a given set of chosen effects.
 */
package hu.alnonor.reflection.effectpage.saveimage;

import android.content.ContentResolver;
import android.content.Context;

import hu.alnonor.common.effectpage.saveimage.ImageSaveTask;
import hu.alnonor.common.transformer.ImageTransformer;
import hu.alnonor.reflection.listpage.ReflectionChosenEffects;
import hu.alnonor.reflection.transformer.ReflectionImageTransformer;

public class ReflectionSaveImageTask extends ImageSaveTask<ReflectionChosenEffects> {
    /**
     * Constructor for ImageSaveTask - needed to send it to the super class
     */
    public ReflectionSaveImageTask(Context context, ContentResolver contentResolver) {
        super(context, contentResolver);
    }

    @Override
    protected ImageTransformer<ReflectionChosenEffects> createImageTransformer(ReflectionChosenEffects chosenEffects) {
        // A new transformer is built on each call from the context's resources and gets the
        // caller's chosen effects before it is returned, so the saved image uses exactly those
        // settings.
        ReflectionImageTransformer imageTransformer = new ReflectionImageTransformer(getContext().getResources());
        imageTransformer.setChosenEffects(chosenEffects);
        return imageTransformer;
    }

}
