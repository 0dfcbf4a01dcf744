/*
 * Effect manager for this app, built with the chosen effects and the reflection transformer. When
 * the shared manager needs a task to apply effects to a view, it calls
 * createImageEffectApplierTask.
 */
package hu.alnonor.reflection.listpage;

import hu.alnonor.common.effectpage.EffectManager;
import hu.alnonor.common.effectpage.ImageEffectApplierTask;
import hu.alnonor.common.gallerybrowser.ImageFadeView;
import hu.alnonor.common.transformer.ImageTransformer;
import hu.alnonor.reflection.transformer.ReflectionImageTransformer;

import java.lang.ref.SoftReference;

public class ReflectionEffectManager extends EffectManager<ReflectionChosenEffects> {

    public ReflectionEffectManager(ReflectionChosenEffects chosenEffect, ReflectionImageTransformer imageTransformer) {
        super(chosenEffect, imageTransformer);
    }

    @Override
    protected ImageEffectApplierTask<ReflectionChosenEffects> createImageEffectApplierTask(SoftReference<ImageFadeView> imageViewReference,
                                                                                       ImageTransformer<ReflectionChosenEffects> imageTransformer) {

        // The task gets this manager as its effect manager, so it works on the same chosen effects
        // the manager was built with.
        return new ReflectionEffectApplierTask(imageViewReference, this , imageTransformer);
    }

}
