package hu.alnonor.common.effectpage;

import android.graphics.Bitmap;

import hu.alnonor.common.gallerybrowser.ImageFadeView;
import hu.alnonor.common.transformer.ImageTransformer;

import java.lang.ref.SoftReference;

/**
 * Renders the photo with the chosen effects into the image view, each choice in a new applier
 * task; a later choice supersedes a running one.
 */
public abstract class EffectManager<T extends ChosenEffects> {

	private final ImageTransformer<T> imageTransformer;
	private SoftReference<ImageFadeView> imageViewReference;
	private Bitmap sourceBitmap;
	private Runnable imageShownListener;
	private ImageEffectApplierTask<T> runningTask;

	public EffectManager(T chosenEffects, ImageTransformer<T> imageTransformer) {
		this.imageTransformer = imageTransformer;
		imageTransformer.setChosenEffects(chosenEffects);
	}

	protected abstract ImageEffectApplierTask<T> createImageEffectApplierTask(SoftReference<ImageFadeView> imageViewReference,
			ImageTransformer<T> imageTransformer);

	/**
	 * The view to render into, the photo, and what runs each time a rendered image is shown.
	 */
	public void setImage(ImageFadeView imageView, Bitmap sourceBitmap, Runnable imageShownListener) {
		this.imageViewReference = new SoftReference<ImageFadeView>(imageView);
		this.sourceBitmap = sourceBitmap;
		this.imageShownListener = imageShownListener;
	}

	public void effectsChosen(T chosenEffects) {
		imageTransformer.setChosenEffects(chosenEffects);
		if (runningTask != null) {
			runningTask.cancel(false);
		}
		runningTask = createImageEffectApplierTask(imageViewReference, imageTransformer);
		runningTask.execute(sourceBitmap);
	}

	/**
	 * Whether the task's result is still wanted: it is the latest one.
	 */
	boolean isLatest(ImageEffectApplierTask<T> task) {
		return task == runningTask;
	}

	void imageShown() {
		runningTask = null;
		imageShownListener.run();
	}
}
