/*
 * Robolectric tests, run with native graphics so that cell bitmaps are really drawn and can be
 * compared, of the shape list page opened on a 300x200 photo. They check the grid's cells and lock
 * badges, the shape-size seekbar, where a tap leads and which extras go with it, and that extras
 * handed back restore the seekbar and the scroll. Each test builds the page through
 * AppTestSupport.listPage. It reads cells by asking the adapter's getView for a fresh view at a
 * position, so positions far below the screen can be checked without scrolling.
 */
package hu.alnonor.reflection.listpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Parcelable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import hu.alnonor.common.listpage.griditem.GridItemAndHeaderAdapter;
import hu.alnonor.reflection.AppTestSupport;
import hu.alnonor.reflection.R;
import hu.alnonor.reflection.effectpage.ReflectionImageEffectActivity;
import hu.alnonor.reflection.gallerybrowser.ReflectionGalleryBrowserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListPageTest {

	/**
	 * A new photo file for each test; its path and file URI are the values the page must pass on
	 * to the effect page.
	 */
	private File photo;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.setUp();
		photo = AppTestSupport.photoFile(300, 200);
	}

	@Test
	public void gridShowsEveryShapeWithLocksOnLockedGroups() {
		ReflectionListFeaturesActivity list = AppTestSupport.listPage(photo);
		GridView grid = (GridView) list.findViewById(R.id.gridview);
		GridItemAndHeaderAdapter adapter = AppTestSupport.adapter(list);
		// One header item comes ahead of 100 shapes, so shape positions run from 1 to 100 and the
		// loop skips position 0.
		assertEquals(1 + 100, adapter.getCount());
		Bitmap previous = null;
		for (int position = 1; position <= 100; position++) {
			View cell = adapter.getView(position, null, grid);
			Bitmap shown = cellBitmap(cell);
			// Each cell is compared only with the one before it (null for the first, which sameAs
			// treats as different), so this catches a cell repeating its neighbour's image but not
			// repeats further apart.
			assertFalse("cell " + position + " looks like its neighbour", shown.sameAs(previous));
			// the first 30 shapes are the basic ones, never locked
			assertEquals(position > 30, cell.findViewById(R.id.gridItemLock).getVisibility() == View.VISIBLE);
			previous = shown;
		}
		// the list page shows the grid below the seekbar strip once the photo faded out
		AppTestSupport.idleFor(1);
		// After idleFor(1) lets the fade run, the grid's top margin must equal the strip's
		// measured height so no row of shapes sits under the seekbar.
		assertEquals(list.findViewById(R.id.seekbar_layout).getHeight(), ((GridView.MarginLayoutParams) grid.getLayoutParams()).topMargin);
		assertEquals(View.INVISIBLE, list.findViewById(R.id.preanimationLayout).getVisibility());
	}

	@Test
	public void releasedSeekbarRedrawsGridWithNewSize() {
		ReflectionListFeaturesActivity list = AppTestSupport.listPage(photo);
		GridView grid = (GridView) list.findViewById(R.id.gridview);
		// Taken before the seekbar moves, as the reference that the redrawn cell at the same
		// position must differ from.
		Bitmap before = cellBitmap(AppTestSupport.adapter(list).getView(1, null, grid));
		SeekBar seekBar = (SeekBar) list.findViewById(R.id.shapesize_seekbar);
		// After the progress moves to 10, the release is sent straight to the registered listener,
		// as a lifted finger would send it.
		seekBar.setProgress(10);
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);

		// Progress 10 gives a chosen effect size of 0.25.
		assertEquals(0.25f, list.getImageTransformer().getChosenEffects().getEffectSize().getSize(), 0.001f);
		assertFalse(before.sameAs(cellBitmap(AppTestSupport.adapter(list).getView(1, null, grid))));
	}

	@Test
	public void tapOnUnlockedShapeOpensEffectPage() {
		ReflectionListFeaturesActivity list = AppTestSupport.listPage(photo);
		GridView grid = (GridView) list.findViewById(R.id.gridview);
		// Position 2 is the second shape, a basic one, so it opens the effect page; the child
		// passed in is the view whose left edge is checked below.
		grid.performItemClick(grid.getChildAt(2), 2, 2);

		Intent effect = shadowOf(list).getNextStartedActivity();
		assertEquals(ReflectionImageEffectActivity.class.getName(), effect.getComponent().getClassName());
		assertEquals(photo.getPath(), effect.getStringExtra("pathToImage"));
		assertEquals(Uri.fromFile(photo), effect.getParcelableExtra("fileUri"));
		// The second basic shape maps to the basicshape_02 drawables, in a 320 and a 1500 variant.
		assertEquals(R.drawable.basicshape_02_320, effect.getIntExtra("smallEffectId", 0));
		assertEquals(R.drawable.basicshape_02_1500, effect.getIntExtra("largeEffectId", 0));
		// listState carries the grid's saved scroll, the same kind of value that
		// backFromEffectPageRestoresSizeAndScroll hands back.
		assertNotNull(effect.getParcelableExtra("listState"));
		assertEquals(grid.getChildAt(2).getLeft(), effect.getIntExtra("chosenImageLeft", -1));
		// 0.75 is the size the page holds when the seekbar was never moved.
		assertEquals(0.75f, effect.getFloatExtra("shapeSize", 0), 0.001f);
		AppTestSupport.idleFor(1);
		// Once the transition has run, the seekbar strip is hidden and the list page is finishing.
		assertEquals(View.INVISIBLE, list.findViewById(R.id.seekbar_layout).getVisibility());
		assertTrue(list.isFinishing());
	}

	@Test
	public void tapOnLockedShapeOpensUnlockDialogAndBackGoesToGallery() {
		ReflectionListFeaturesActivity list = AppTestSupport.listPage(photo);
		GridView grid = (GridView) list.findViewById(R.id.gridview);
		// Scrolls to position 31, the first locked shape, and idles so the grid lays it out before
		// the tap.
		grid.setSelection(31);
		AppTestSupport.idle();
		grid.performItemClick(null, 31, 31);
		// A locked shape starts no activity and shows the unlock dialog with the pro pack message
		// instead.
		assertNull(shadowOf(list).getNextStartedActivity());
		assertEquals("Unlock every shape with the pro pack.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		list.onBackPressed();
		// Back from the list page leads to the gallery browser, even with the unlock dialog open.
		assertEquals(ReflectionGalleryBrowserActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backFromEffectPageRestoresSizeAndScroll() {
		ReflectionListFeaturesActivity first = AppTestSupport.listPage(photo);
		GridView firstGrid = (GridView) first.findViewById(R.id.gridview);
		firstGrid.setSelection(60);
		AppTestSupport.idle();
		// Taken after scrolling to 60, past every basic shape; this is the Parcelable the effect
		// page returns as listState.
		Parcelable listState = firstGrid.onSaveInstanceState();

		// Builds a return from the effect page: fromImageEffectPage marks it, while shapeSize and
		// listState carry what the page must restore.
		Intent back = new Intent().putExtra("pathToImage", photo.getPath()).putExtra("fileUri", Uri.fromFile(photo))
				.putExtra("fromImageEffectPage", true).putExtra("listState", listState).putExtra("shapeSize", 0.5f);
		ReflectionListFeaturesActivity list = AppTestSupport.listPage(back);
		// Shape size 0.5 puts the seekbar at progress 40.
		assertEquals(40, ((SeekBar) list.findViewById(R.id.shapesize_seekbar)).getProgress());
		// Any first visible position past 30 shows that the scroll saved at 60 came back.
		assertTrue(((GridView) list.findViewById(R.id.gridview)).getFirstVisiblePosition() > 30);
	}

	/**
	 * Returns the bitmap shown in a cell's image view; the cast throws ClassCastException if the
	 * drawable is not a BitmapDrawable.
	 */
	private static Bitmap cellBitmap(View cell) {
		return ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.gridItemImage)).getDrawable()).getBitmap();
	}
}
