/*
 * Runs the shared transformer on the source bitmap in the background. Back on the UI thread, it
 * shows the result only if the view is still referenced and the EffectManager still holds this
 * task as its latest; otherwise the result is dropped.
 */
package hu.alnonor.common.effectpage;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import hu.alnonor.common.gallerybrowser.ImageFadeView;
import hu.alnonor.common.transformer.ImageTransformer;

import java.lang.ref.SoftReference;

/**
 * Transforms the photo off the UI thread and shows the result, if the view still exists and no
 * later choice superseded this task.
 */
public class ImageEffectApplierTask<T extends ChosenEffects> extends AsyncTask<Bitmap, Void, Bitmap> {

	private final SoftReference<ImageFadeView> imageViewReference;
	private final EffectManager<T> effectManager;
	private final ImageTransformer<T> imageTransformer;

	public ImageEffectApplierTask(SoftReference<ImageFadeView> imageViewReference, EffectManager<T> effectManager,
			ImageTransformer<T> imageTransformer) {
		this.imageViewReference = imageViewReference;
		this.effectManager = effectManager;
		this.imageTransformer = imageTransformer;
	}

	@Override
	protected Bitmap doInBackground(Bitmap... sourceBitmaps) {
		// Only the first bitmap passed to execute is used.
		return imageTransformer.transformBitmap(sourceBitmaps[0]);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		ImageFadeView imageView = imageViewReference.get();
		if (imageView != null && effectManager.isLatest(this)) {
			imageView.setImageBitmap(result);
			// Clears the manager's running task before its listener runs.
			effectManager.imageShown();
		}
	}
}
