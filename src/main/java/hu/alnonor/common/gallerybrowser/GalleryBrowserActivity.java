package hu.alnonor.common.gallerybrowser;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import hu.alnonor.common.BitmapHolder;
import hu.alnonor.common.R;
import hu.alnonor.common.listpage.ListFeaturesActivity;
import hu.alnonor.common.util.Constants;
import hu.alnonor.common.util.image.BitmapParams;
import hu.alnonor.common.util.image.BitmapUtil;

/**
 * The start screen: the user picks a photo with the system picker, and the list page opens on it.
 */
public abstract class GalleryBrowserActivity extends Activity {

	private static final int PICK_PHOTO_REQUEST = 1;

	protected abstract Class<? extends ListFeaturesActivity> getListFeaturesActivityClass();

	/**
	 * The name of the folder in Pictures that the saved images go to.
	 */
	protected abstract String getDirectoryNameToSave();

	/**
	 * The folder name that the given gallery browser gives, for a start that did not pass it.
	 */
	public static String getDirectoryNameToSaveOf(Class<? extends GalleryBrowserActivity> galleryBrowserActivityClass) {
		try {
			return galleryBrowserActivityClass.getConstructor().newInstance().getDirectoryNameToSave();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_browser);
		Constants.setDirectoryNameToSave(getDirectoryNameToSave());
		findViewById(R.id.pickPhotoButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
				pickIntent.setType("image/*");
				startActivityForResult(pickIntent, PICK_PHOTO_REQUEST);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// a cancelled pick leaves the user here
		if (requestCode == PICK_PHOTO_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
			if (openPhoto(this, data.getData(), getListFeaturesActivityClass())) {
				finish();
			}
		}
	}

	/**
	 * Makes the thumbnails of the photo into BitmapHolder and starts the next page on it. False,
	 * with a message to the user, when the photo can't be read.
	 */
	static boolean openPhoto(Activity activity, Uri photoUri, Class<? extends Activity> nextActivityClass) {
		ContentResolver contentResolver = activity.getContentResolver();
		String path = pathOf(contentResolver, photoUri);
		int screenWidth = Constants.getScreenWidth();
		Bitmap photo = BitmapUtil.loadBitmap(contentResolver, photoUri, path, screenWidth, screenWidth);
		if (photo == null) {
			Toast.makeText(activity, R.string.photo_not_readable, Toast.LENGTH_LONG).show();
			return false;
		}
		BitmapParams photoParams = new BitmapParams();
		photoParams.setWidth(photo.getWidth());
		photoParams.setHeight(photo.getHeight());
		BitmapParams smallParams = Constants.calculateWidthAndHeightForSize(photoParams, Constants.ImageSize.SMALL);
		Bitmap smallBitmap = Bitmap.createScaledBitmap(photo, (int) smallParams.getWidth(), (int) smallParams.getHeight(), true);
		int extraSmallSize = Constants.getExtraSmallImageSize();
		BitmapHolder.setSmallBitmap(smallBitmap);
		BitmapHolder.setExtraSmallBitmap(Bitmap.createScaledBitmap(BitmapUtil.cropCenterSquare(photo), extraSmallSize, extraSmallSize, true));

		Intent intent = new Intent(activity, nextActivityClass);
		intent.putExtra("pathToImage", path);
		intent.putExtra("fileUri", photoUri);
		activity.startActivity(intent);
		return true;
	}

	/**
	 * The file path of a file Uri, or the one the media store gives for a content Uri (null when it
	 * knows none).
	 */
	private static String pathOf(ContentResolver contentResolver, Uri photoUri) {
		if (ContentResolver.SCHEME_FILE.equals(photoUri.getScheme())) {
			return photoUri.getPath();
		}
		Cursor cursor = contentResolver.query(photoUri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
