/*
 * Binds the shared effect-applier task to ReflectionChosenEffects, passing the soft reference to
 * the target fade view, the manager and the transformer straight to the superclass. The soft
 * reference lets the view be collected while the task is still running.
 */
package hu.alnonor.reflection.listpage;

import hu.alnonor.common.effectpage.EffectManager;
import hu.alnonor.common.effectpage.ImageEffectApplierTask;
import hu.alnonor.common.gallerybrowser.ImageFadeView;
import hu.alnonor.common.transformer.ImageTransformer;

import java.lang.ref.SoftReference;

public class ReflectionEffectApplierTask extends ImageEffectApplierTask<ReflectionChosenEffects> {

    public ReflectionEffectApplierTask(SoftReference<ImageFadeView> imageViewReference,
                                    EffectManager<ReflectionChosenEffects> effectManager,
                                    ImageTransformer<ReflectionChosenEffects> imageTransformer) {
        super(imageViewReference, effectManager, imageTransformer);
    }

}
