/*
 * Shows the photo drawn with the chosen shape and effects, and lets the user save, share or
 * re-roll it. onCreate reads the photo, the shape ids, the grid state and the cell position from
 * the list page's intent, and loads the photo at the size the ViewSizeHelper allows. It then asks
 * the EffectManager to render the photo, and each rendered image shown runs fadeInSpecificLayouts.
 * Save and share both go through an ImageSaveTask, and share then passes the saved Uri on. Back
 * builds the list page again from the same extras, so the grid's scroll, the chosen cell and the
 * small shape survive the round trip.
 */
package hu.alnonor.common.effectpage;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import hu.alnonor.common.R;
import hu.alnonor.common.effectpage.saveimage.ImageSaveTask;
import hu.alnonor.common.effectpage.shareimage.ImageSharer;
import hu.alnonor.common.gallerybrowser.ImageFadeView;
import hu.alnonor.common.moreapps.MoreAppsPage;
import hu.alnonor.common.transformer.ImageTransformer;
import hu.alnonor.common.util.AnimateUtil;
import hu.alnonor.common.util.ViewSizeHelper;
import hu.alnonor.common.util.image.BitmapUtil;
import hu.alnonor.common.util.popups.PopupUtil;

/**
 * The effect page: the photo drawn with the chosen shape and effects, with buttons to change,
 * save and share it.
 */
public abstract class ImageEffectActivity<T extends ChosenEffects> extends Activity {

	protected String pathToImage;
	protected Uri fileUri;
	protected Bitmap savedBitmap;
	protected ImageFadeView image;
	/**
	 * The grid's saved state from the list page, handed back unchanged on back so the list reopens
	 * where it was scrolled.
	 */
	protected Parcelable listState;
	/**
	 * The chosen cell's top and left as the list page sent them; on back they tell the list page
	 * where to move its pre-animation.
	 */
	protected int squaretopToAnim;
	protected int squareleftToAnim;
	private MoreAppsPage moreAppsPage;
	private final AnimateUtil animateUtil = new AnimateUtil();

	protected abstract ImageTransformer<T> getImageTransformer();

	protected abstract Class<? extends Activity> getListFeaturesActivityClass();

	protected abstract MoreAppsPage createMoreAppsPage(Activity starterActivity);

	public abstract String getPrefsKey();

	protected abstract EffectManager<T> getEffectManager(T chosenEffects);

	protected abstract T getChosenEffects();

	protected abstract int getPageLayoutId();

	protected abstract void getAddtionalIntentExtras();

	protected abstract ViewSizeHelper createViewSizeHelper();

	protected abstract T getRandomEffects();

	protected abstract ImageSaveTask<T> createImageSaveTask(ImageEffectActivity<T> imageEffectActivity, ContentResolver contentResolver);

	protected abstract ImageSharer createImageSharer();

	public abstract PopupUtil getPopupUtil();

	protected abstract void fadeInSpecificLayouts(AnimateUtil animateUtil);

	protected abstract void fadeOutSpecificViews(AnimateUtil animateUtil);

	protected abstract void addAdditionalIntentExtras(Intent intent);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getPageLayoutId());
		image = (ImageFadeView) findViewById(R.id.effectImage);

		Intent intent = getIntent();
		pathToImage = intent.getStringExtra("pathToImage");
		fileUri = intent.getParcelableExtra("fileUri");
		listState = intent.getParcelableExtra("listState");
		squaretopToAnim = intent.getIntExtra("chosenImageTop", 0);
		squareleftToAnim = intent.getIntExtra("chosenImageLeft", 0);
		T chosenEffects = getChosenEffects();
		// When the extra is absent, the id the chosen effects already hold is kept.
		chosenEffects.setChosenSmallShapeId(intent.getIntExtra("smallEffectId", chosenEffects.getChosenSmallShapeId()));
		chosenEffects.setChosenLargeShapeId(intent.getIntExtra("largeEffectId", chosenEffects.getChosenLargeShapeId()));
		// Drawing on this page uses the large shape, whatever the flag was before.
		chosenEffects.setLargeEffectOn(true);
		getAddtionalIntentExtras();

		ViewSizeHelper viewSizeHelper = createViewSizeHelper();
		// Loaded no larger than the helper's limits; its size then sets the image's top margin
		// and, through saveImage, the size of the saved file.
		savedBitmap = BitmapUtil.loadBitmap(getContentResolver(), fileUri, pathToImage, viewSizeHelper.getMaxImageWidth(),
				viewSizeHelper.getMaxImageHeight(getResources()));
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) image.getLayoutParams();
		params.topMargin = viewSizeHelper.getEffectSizeTopMargin(getWindow().getDecorView(), savedBitmap.getHeight(), getResources());
		image.setLayoutParams(params);

		setupButtons();
		// the transformer comes first: the manager is handed the subclass's transformer
		getImageTransformer();
		EffectManager<T> effectManager = getEffectManager(chosenEffects);
		// setImage must come before effectsChosen, which renders into the view and from the bitmap
		// set here; the runnable runs after each rendered image is shown.
		effectManager.setImage(image, savedBitmap, new Runnable() {
			@Override
			public void run() {
				fadeInSpecificLayouts(animateUtil);
			}
		});
		effectManager.effectsChosen(chosenEffects);
	}

	private void setupButtons() {
		findViewById(R.id.saveButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener, a save only shows the task's toast.
				saveImage(null);
			}
		});
		findViewById(R.id.shareButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sharer runs only after a successful save, because the task calls the
				// listener only with a non-null Uri.
				saveImage(new ImageSaveTask.ImageSavedListener() {
					@Override
					public void onImageSaved(Uri savedImageUri) {
						createImageSharer().share(savedImageUri, ImageEffectActivity.this);
					}
				});
			}
		});
		findViewById(R.id.randomButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				T randomEffects = getRandomEffects();
				getEffectManager(randomEffects).effectsChosen(randomEffects);
			}
		});
		findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.moreAppsButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Made on the first tap and reused for later taps while this activity lives.
				if (moreAppsPage == null) {
					moreAppsPage = createMoreAppsPage(ImageEffectActivity.this);
				}
				moreAppsPage.show();
			}
		});
	}

	/**
	 * Saves the photo with the chosen effects at the size it is shown; the listener gets the saved
	 * file's Uri.
	 */
	private void saveImage(ImageSaveTask.ImageSavedListener imageSavedListener) {
		ImageSaveTask<T> imageSaveTask = createImageSaveTask(this, getContentResolver());
		imageSaveTask.setImageSavedListener(imageSavedListener);
		imageSaveTask.setChosenEffects(getChosenEffects());
		SavedBitmapData savedBitmapData = new SavedBitmapData(pathToImage, fileUri, getContentResolver());
		// The saved copy is reloaded from the source and scaled to exactly the displayed bitmap's
		// size.
		savedBitmapData.setWidth(savedBitmap.getWidth());
		savedBitmapData.setHeight(savedBitmap.getHeight());
		imageSaveTask.execute(savedBitmapData);
	}

	/**
	 * Back to the list page on the same photo, where the user left it.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, getListFeaturesActivityClass());
		intent.putExtra("pathToImage", pathToImage);
		intent.putExtra("fileUri", fileUri);
		// Tells the list page to move its pre-animation toward the cell it came from.
		intent.putExtra("fromImageEffectPage", true);
		intent.putExtra("listState", listState);
		intent.putExtra("chosenImageTop", squaretopToAnim);
		intent.putExtra("chosenImageLeft", squareleftToAnim);
		// Only the small id goes back, since the list page reads smallEffectId and no large one.
		intent.putExtra("smallEffectId", getChosenEffects().getChosenSmallShapeId());
		addAdditionalIntentExtras(intent);
		fadeOutSpecificViews(animateUtil);
		startActivity(intent);
		// finish() removes this page, so the new list page replaces it rather than stacking on top
		// of it.
		finish();
	}
}
