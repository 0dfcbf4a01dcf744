/*
 * Shows every shape as a grid cell drawn from the photo's extra-small thumbnail, after a
 * pre-animation of the photo's thumbnails fades out. onCreate reads the photo and the return state
 * from its intent, fixes the save folder name and sets up the popups and the in-app manager. It
 * then plays the pre-animation and builds the grid. Tapping an unlocked cell starts the effect
 * page with the photo, the shape ids, the grid's scroll state and the cell's position, which the
 * effect page hands back on its way back here. A locked cell opens the unlock dialog. Purchases
 * refresh the grid, and payment results go to the in-app manager first.
 */
package hu.alnonor.common.listpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import hu.alnonor.common.BitmapHolder;
import hu.alnonor.common.R;
import hu.alnonor.common.effectpage.ChosenEffects;
import hu.alnonor.common.gallerybrowser.GalleryBrowserActivity;
import hu.alnonor.common.listpage.griditem.GridItemAndHeaderAdapter;
import hu.alnonor.common.listpage.griditem.TransformedGridItem;
import hu.alnonor.common.listpage.gridshape.GridShape;
import hu.alnonor.common.listpage.gridshape.GridShapeFactory;
import hu.alnonor.common.listpage.purchases.PurchaseUpdateUIHook;
import hu.alnonor.common.listpage.purchases.UnlockFeatureHandler;
import hu.alnonor.common.listpage.purchases.inapp.InAppPaymentsManager;
import hu.alnonor.common.transformer.ImageTransformer;
import hu.alnonor.common.util.AnimateUtil;
import hu.alnonor.common.util.Constants;
import hu.alnonor.common.util.ViewSizeHelper;
import hu.alnonor.common.util.popups.PopupUtil;

import java.util.List;

/**
 * The list page: a grid of every shape drawn with the chosen photo. An unlocked shape opens the
 * effect page, a locked one its unlock dialog.
 */
public abstract class ListFeaturesActivity extends Activity implements PurchaseUpdateUIHook {

	/**
	 * The nine pre-animation image views that show the extra-small thumbnail; croppedimage itself
	 * gets the small one.
	 */
	private static final int[] PRE_ANIMATION_THUMBNAIL_IDS = { R.id.croppedimage2, R.id.croppedimage3, R.id.croppedimage4,
			R.id.croppedimage5, R.id.croppedimage6, R.id.croppedimage7, R.id.croppedimage8, R.id.croppedimage9, R.id.dummyimage };

	private String pathToImage;
	private Uri fileUri;
	private boolean fromImageEffectPage;
	private int chosenImageTop;
	private int chosenImageLeft;
	private GridView gridView;
	private PopupUtil popupUtil;
	private GridItemAndHeaderAdapter adapter;
	private ViewSizeHelper viewSizeHelper;
	private final AnimateUtil animateUtil = new AnimateUtil();

	protected abstract GridShapeFactory<?> getShapeFactory();

	protected abstract ImageTransformer<? extends ChosenEffects> getImageTransformer();

	protected abstract GridItemAndHeaderAdapter getGridItemAndHeaderAdapter(Context context, List<TransformedGridItem> gridItems, int layoutResId);

	protected abstract void createUnlockFeatureHandler();

	protected abstract UnlockFeatureHandler getUnlockFeatureHandler();

	protected abstract Class<? extends Activity> getImageEffectActivityClass();

	protected abstract Class<? extends GalleryBrowserActivity> getGalleryBrowserActivityClass();

	protected abstract int getGridListLayout();

	protected abstract void addAdditionalIntentExtras(Intent intent, GridShape selectedGridShape);

	protected abstract ViewSizeHelper createViewSizeHelper();

	protected abstract void fadeoutOtherViews(AnimateUtil animateUtil);

	protected abstract void setupSquareHeightViewsForSquarePreAnimation();

	protected abstract void getAdditionalIntentExtra();

	protected abstract void addAdditionalTransformations(ChosenEffects chosenEffects);

	protected abstract PopupUtil createPopupUtil();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getGridListLayout());
		// a photo shared in reaches this page without the gallery browser, which names the folder otherwise
		Constants.setDirectoryNameToSave(GalleryBrowserActivity.getDirectoryNameToSaveOf(getGalleryBrowserActivityClass()));

		Intent intent = getIntent();
		pathToImage = intent.getStringExtra("pathToImage");
		fileUri = intent.getParcelableExtra("fileUri");
		// squareImage defaults to false, and in that case the subclass sets up its square views
		// before the pre-animation.
		boolean squareImage = intent.getBooleanExtra("squareImage", false);
		// True only when the effect page started this page; it makes the pre-animation move toward
		// the cell the user came from.
		fromImageEffectPage = intent.getBooleanExtra("fromImageEffectPage", false);
		Parcelable listState = intent.getParcelableExtra("listState");
		chosenImageTop = intent.getIntExtra("chosenImageTop", 0);
		chosenImageLeft = intent.getIntExtra("chosenImageLeft", 0);
		ChosenEffects chosenEffects = getImageTransformer().getChosenEffects();
		// Without the extra, the small shape id that the transformer's chosen effects already hold
		// is kept.
		chosenEffects.setChosenSmallShapeId(intent.getIntExtra("smallEffectId", chosenEffects.getChosenSmallShapeId()));

		// Made before the grid is built, because the posted margin runnable reads it.
		viewSizeHelper = createViewSizeHelper();
		getAdditionalIntentExtra();
		addAdditionalTransformations(chosenEffects);
		// popupUtil must exist before any cell is tapped, since a tap on a locked cell uses it for
		// the unlock dialog.
		popupUtil = createPopupUtil();
		getUnlockFeatureHandler().getInAppManager().setPopupHandler(popupUtil);

		if (!squareImage) {
			setupSquareHeightViewsForSquarePreAnimation();
		}
		// The pre-animation starts before the grid is built, so the thumbnails are on screen while
		// the cells are made.
		showPreAnimation();
		initGridListView(listState);
	}

	/**
	 * The photo is shown while the grid is built, then fades out; back from the effect page it
	 * moves toward the chosen cell.
	 */
	private void showPreAnimation() {
		((ImageView) findViewById(R.id.croppedimage)).setImageBitmap(BitmapHolder.getSmallBitmap());
		for (int id : PRE_ANIMATION_THUMBNAIL_IDS) {
			((ImageView) findViewById(id)).setImageBitmap(BitmapHolder.getExtraSmallBitmap());
		}
		View preAnimation = findViewById(R.id.preanimationLayout);
		if (fromImageEffectPage) {
			// Starts moving the layout to the cell's saved left and top, the values the effect
			// page passed back.
			preAnimation.animate().x(chosenImageLeft).y(chosenImageTop);
		}
		animateUtil.fadeOut(preAnimation);
	}

	protected void initGridListView(Parcelable listState) {
		gridView = (GridView) findViewById(R.id.gridview);
		// Each cell is drawn from the extra-small thumbnail in BitmapHolder.
		List<TransformedGridItem> gridItems = getShapeFactory().createGridItems(BitmapHolder.getExtraSmallBitmap());
		adapter = getGridItemAndHeaderAdapter(this, gridItems, R.layout.grid_header);
		adapter.setUnlockFeatureHandler(getUnlockFeatureHandler());
		gridView.setAdapter(adapter);
		// The state is given when coming back from the effect page, and restoring it puts back the
		// grid's scroll position.
		if (listState != null) {
			gridView.onRestoreInstanceState(listState);
		}
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View cell, int position, long id) {
				TransformedGridItem item = adapter.getItem(position);
				// A position without an item does nothing.
				if (item == null) {
					return;
				}
				UnlockType unlockType = item.getShape().getUnlockType();
				if (adapter.unlockedCheck(unlockType, null)) {
					startImageEffectActivity(item.getShape(), cell);
				} else {
					popupUtil.popupUnlockDialog(unlockType, getUnlockFeatureHandler());
				}
			}
		});
		// the grid starts below the views above it, once they are laid out
		gridView.post(new Runnable() {
			@Override
			public void run() {
				// Runs after layout, so the decor view has its size when the top margin is worked
				// out from it and from the extra-small size.
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) gridView.getLayoutParams();
				params.topMargin = viewSizeHelper.getListSizeTopMargin(getWindow().getDecorView(), Constants.getExtraSmallImageSize(), getResources());
				gridView.setLayoutParams(params);
			}
		});
	}

	private void startImageEffectActivity(GridShape shape, View cell) {
		Intent intent = new Intent(this, getImageEffectActivityClass());
		intent.putExtra("pathToImage", pathToImage);
		intent.putExtra("fileUri", fileUri);
		// The small and large ids become the effect page's smallEffectId and largeEffectId; only
		// the small one comes back on return.
		intent.putExtra("smallEffectId", shape.getShapeResource().getSmallId());
		intent.putExtra("largeEffectId", shape.getShapeResource().getLargeId());
		// The grid's scroll state travels to the effect page and back, so the list reopens where
		// it was.
		intent.putExtra("listState", gridView.onSaveInstanceState());
		// The cell's position inside the grid; on return, the pre-animation moves to it.
		intent.putExtra("chosenImageTop", cell.getTop());
		intent.putExtra("chosenImageLeft", cell.getLeft());
		addAdditionalIntentExtras(intent, shape);
		fadeoutOtherViews(animateUtil);
		startActivity(intent);
		// finish() removes this page, and the effect page builds a new one on back.
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back starts a new gallery browser instead of returning through the back stack, because
		// the gallery browser finished itself after opening the photo.
		startActivity(new Intent(this, getGalleryBrowserActivityClass()));
		finish();
	}

	@Override
	public void purchaseHappened() {
		// Redraws the cells so each is checked against the new unlock state.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		InAppPaymentsManager inAppManager = getUnlockFeatureHandler().getInAppManager();
		// The in-app manager gets the result first; only results it does not handle go on to the
		// default handling.
		if (!inAppManager.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
