/*
 * Robolectric tests of the effect page opened from a grid cell of the list page through
 * AppTestSupport.effectPage on a 200 by 300 photo. They compare the shown bitmap with images
 * rebuilt by the transformers, follow the effect buttons, the back path and the crash handler the
 * page installs. Because the page replaces the default uncaught exception handler, the original
 * handler is saved with each test instance and put back after each test.
 */
package hu.alnonor.reflection.effectpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Process;
import android.view.View;

import hu.alnonor.common.gallerybrowser.ImageFadeView;
import hu.alnonor.common.util.Constants;
import hu.alnonor.common.util.image.BitmapUtil;
import hu.alnonor.reflection.AppTestSupport;
import hu.alnonor.reflection.R;
import hu.alnonor.reflection.gallerybrowser.ReflectionGalleryBrowserActivity;
import hu.alnonor.reflection.listpage.ReflectionChosenEffects;
import hu.alnonor.reflection.listpage.ReflectionListFeaturesActivity;
import hu.alnonor.reflection.transformer.BetterReflectionImageTransformer;
import hu.alnonor.reflection.transformer.ReflectionImageTransformer;
import hu.alnonor.reflection.util.ReflectionViewSizeHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectPageTest {

	/**
	 * Read when the test instance is created, before setUp opens a page.
	 */
	private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	private File photo;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.setUp();
		photo = AppTestSupport.photoFile(200, 300);
	}

	@After
	public void restoreExceptionHandler() {
		Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
	}

	@Test
	public void opensOnPhotoDrawnWithLargeShape() {
		// Opens the page of the third grid cell.
		ReflectionImageEffectActivity page = AppTestSupport.effectPage(photo, 2);
		Bitmap shown = shown(page);
		// the photo fits the screen's width and its height less the other UI elements
		int maxHeight = new ReflectionViewSizeHelper().getMaxImageHeight(page.getResources());
		// The photo is 2:3, so it is limited by height: for a max height of 390 the shown image is
		// 390 high and 260 wide, within 1 pixel.
		assertEquals(maxHeight, shown.getHeight());
		assertEquals(maxHeight * 2 / 3f, shown.getWidth(), 1);

		// Loads the photo at the same bounds the page uses, so the transformer below gets the same
		// input.
		Bitmap photoAtSize = BitmapUtil.loadBitmap(page.getContentResolver(), Uri.fromFile(photo), null, Constants.getScreenWidth(), maxHeight);
		ReflectionChosenEffects defaults = new ReflectionChosenEffects();
		// These defaults should give exactly the shown image, and changing only the shape should
		// not.
		defaults.setChosenLargeShapeId(R.drawable.basicshape_02_1500);
		defaults.setLargeEffectOn(true);
		ReflectionImageTransformer transformer = new ReflectionImageTransformer(page.getResources());
		transformer.setChosenEffects(defaults);
		assertTrue(transformer.transformBitmap(photoAtSize).sameAs(shown));
		defaults.setChosenLargeShapeId(R.drawable.basicshape_03_1500);
		assertFalse(transformer.transformBitmap(photoAtSize).sameAs(shown));
	}

	@Test
	public void effectButtonsChangeShownImage() {
		ReflectionImageEffectActivity page = AppTestSupport.effectPage(photo, 1);
		// For each button the shown image must change exactly when one of the four chosen effects
		// changed; a random press that chooses the same values must leave the image as it was.
		for (int button : new int[] { R.id.flipButton, R.id.rotateButton, R.id.scaleImage, R.id.blurImage, R.id.randomButton }) {
			Bitmap before = shown(page);
			ReflectionChosenEffects effects = page.getChosenEffects();
			// Joins the four current effect values into one string to compare before and after the
			// click.
			String chosenBefore = "" + effects.getMirrorEffect() + effects.getRotateEffect() + effects.getImageSize() + effects.getBlurEffect();
			page.findViewById(button).performClick();
			AppTestSupport.idle();
			String chosenAfter = "" + effects.getMirrorEffect() + effects.getRotateEffect() + effects.getImageSize() + effects.getBlurEffect();
			assertEquals(chosenBefore.equals(chosenAfter), before.sameAs(shown(page)));
		}
		// After the loop, each toggle button's background must match the drawable of its current
		// effect.
		assertBackground(page, R.id.scaleImage, page.getChosenEffects().getImageSize().getBackgroundResource());
		assertBackground(page, R.id.blurImage, page.getChosenEffects().getBlurEffect().getBackgroundResource());
	}

	@Test
	public void backReturnsToListPageWhereTheUserLeftIt() {
		ReflectionImageEffectActivity page = AppTestSupport.effectPage(photo, 5);
		Intent opened = page.getIntent();
		// One second lets the page's opening run finish, after which the pager is visible and the
		// upper square fully opaque.
		AppTestSupport.idleFor(1);
		assertEquals(View.VISIBLE, page.findViewById(R.id.effectPager).getVisibility());
		assertEquals(1f, page.findViewById(R.id.uppersquare).getAlpha(), 0f);

		page.findViewById(R.id.backButton).performClick();
		Intent back = shadowOf(page).getNextStartedActivity();
		assertEquals(ReflectionListFeaturesActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(photo.getPath(), back.getStringExtra("pathToImage"));
		assertEquals(Uri.fromFile(photo), back.getParcelableExtra("fileUri"));
		// The list state is compared as strings, and both stored values must match those the page
		// was opened with.
		assertEquals(opened.getParcelableExtra("listState").toString(), back.getParcelableExtra("listState").toString());
		assertEquals(opened.getIntExtra("chosenImageTop", -1), back.getIntExtra("chosenImageTop", -2));
		// The back intent carries a shape size of 0.75.
		assertEquals(0.75f, back.getFloatExtra("shapeSize", 0), 0f);
		assertTrue(page.isFinishing());
		// One more second finishes the closing, which hides the pager.
		AppTestSupport.idleFor(1);
		assertEquals(View.INVISIBLE, page.findViewById(R.id.effectPager).getVisibility());
	}

	@Test
	public void crashSendsUserBackToGalleryBrowser() {
		ReflectionImageEffectActivity page = AppTestSupport.effectPage(photo, 1);
		IllegalStateException crash = new IllegalStateException();
		// Calls the handler currently installed, which is the page's own, as a crash on any thread
		// would.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
		assertEquals(ReflectionGalleryBrowserActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertTrue(page.isFinishing());
		// logged with its stack trace, and the crashed process does not live on frozen
		assertTrue(ShadowLog.getLogsForTag("BackgroundExceptionHandler").stream().anyMatch(log -> log.throwable == crash));
		// ShadowProcess records the kill instead of ending the test JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void betterTransformerShowsThePhotoUnderTheShape() {
		// The source is the 200 by 300 gradient from AppTestSupport.
		Bitmap source = AppTestSupport.gradient(200, 300);
		ReflectionChosenEffects effects = new ReflectionChosenEffects();
		BetterReflectionImageTransformer transformer = new BetterReflectionImageTransformer(RuntimeEnvironment.getApplication().getResources());
		transformer.setChosenEffects(effects);
		Bitmap result = transformer.transformBitmap(source);
		// The expected image is the centre square of the source with every chosen effect applied
		// and no shape.
		Bitmap expected = effects.applyAllEffects(BitmapUtil.cropCenterSquare(source));
		int opaque = 0;
		// Only fully opaque pixels on a grid of every fifth pixel are compared; transparent parts
		// outside the shape are skipped.
		for (int y = 0; y < result.getHeight(); y += 5) {
			for (int x = 0; x < result.getWidth(); x += 5) {
				if (Color.alpha(result.getPixel(x, y)) == 255) {
					assertEquals(expected.getPixel(x, y), result.getPixel(x, y));
					opaque++;
				}
			}
		}
		// More than 100 opaque samples prove the shape really shows the photo and not just a few
		// edge pixels.
		assertTrue(opaque > 100);
	}

	/**
	 * The bitmap the fade view currently displays.
	 */
	private static Bitmap shown(ReflectionImageEffectActivity page) {
		return ((ImageFadeView) page.findViewById(R.id.effectImage)).getShownBitmap();
	}

	/**
	 * Decodes the drawable and compares pixels, since drawable objects are not equal by identity.
	 */
	private static void assertBackground(ReflectionImageEffectActivity page, int viewId, int drawableId) {
		Bitmap expected = BitmapFactory.decodeResource(page.getResources(), drawableId);
		assertTrue(((BitmapDrawable) page.findViewById(viewId).getBackground()).getBitmap().sameAs(expected));
	}
}
