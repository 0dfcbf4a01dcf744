/*
 * Saves the photo with the chosen effects in the background and reports the result on the UI
 * thread. doInBackground reloads the photo at the size in the SavedBitmapData, forces the large
 * effect on and transforms the photo with a transformer the subclass makes. It writes a JPEG to
 * Pictures or its named subfolder and asks the media scanner to index it. onPostExecute shows a
 * failure or success toast, and passes a saved Uri to the listener if one is set.
 */
package hu.alnonor.common.effectpage.saveimage;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import hu.alnonor.common.R;
import hu.alnonor.common.effectpage.ChosenEffects;
import hu.alnonor.common.effectpage.SavedBitmapData;
import hu.alnonor.common.transformer.ImageTransformer;
import hu.alnonor.common.util.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves the photo drawn with the chosen effects and the large shape as a JPEG in the public
 * Pictures folder, under the folder name the gallery browser gives, and tells the media store.
 */
public abstract class ImageSaveTask<T extends ChosenEffects> extends AsyncTask<SavedBitmapData, Void, Uri> {

	private static final int JPEG_QUALITY = 95;

	public interface ImageSavedListener {
		void onImageSaved(Uri savedImageUri);
	}

	private final Context context;
	private final ContentResolver contentResolver;
	private ImageSavedListener imageSavedListener;
	private T chosenEffects;

	public ImageSaveTask(Context context, ContentResolver contentResolver) {
		this.context = context;
		this.contentResolver = contentResolver;
	}

	protected abstract ImageTransformer<T> createImageTransformer(T chosenEffects);

	public Context getContext() {
		return context;
	}

	public void setImageSavedListener(ImageSavedListener imageSavedListener) {
		this.imageSavedListener = imageSavedListener;
	}

	public void setChosenEffects(T chosenEffects) {
		this.chosenEffects = chosenEffects;
	}

	/**
	 * The file Uri of the saved image, null when it could not be saved.
	 */
	@Override
	protected Uri doInBackground(SavedBitmapData... savedBitmapData) {
		Bitmap photo = savedBitmapData[0].loadBitmap();
		if (photo == null) {
			return null;
		}
		// Set on the shared chosen effects object, so the large shape is drawn whatever the caller
		// left.
		chosenEffects.setLargeEffectOn(true);
		Bitmap result = createImageTransformer(chosenEffects).transformBitmap(photo);
		File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// When no folder name is set, the image goes straight into Pictures.
		if (Constants.getDirectoryNameToSave() != null) {
			folder = new File(folder, Constants.getDirectoryNameToSave());
		}
		folder.mkdirs();
		// The name is built from the current time in milliseconds.
		File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				result.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
			} finally {
				// Closes the stream even when compress throws.
				out.close();
			}
		} catch (IOException e) {
			// Any write failure yields null, which onPostExecute turns into the not-saved toast.
			return null;
		}
		// The scan starts without a callback, and the Uri is returned without waiting for it.
		MediaScannerConnection.scanFile(context, new String[] { file.getPath() }, new String[] { "image/jpeg" }, null);
		return Uri.fromFile(file);
	}

	@Override
	protected void onPostExecute(Uri savedImageUri) {
		if (savedImageUri == null) {
			Toast.makeText(context, R.string.image_not_saved, Toast.LENGTH_LONG).show();
			return;
		}
		Toast.makeText(context, context.getString(R.string.image_saved, savedImageUri.getPath()), Toast.LENGTH_SHORT).show();
		if (imageSavedListener != null) {
			imageSavedListener.onImageSaved(savedImageUri);
		}
	}
}
