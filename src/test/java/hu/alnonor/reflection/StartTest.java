/*
 * Robolectric tests of the ways into the app: the splash, the gallery browser's photo pick and a
 * photo shared from another app. Each test starts from AppTestSupport.setUp and checks which
 * activity is started next and with which extras. assertListPageOn also checks the thumbnails left
 * in BitmapHolder, so a test proves the photo was really decoded and scaled and not just passed
 * along.
 */
package hu.alnonor.reflection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import hu.alnonor.common.BitmapHolder;
import hu.alnonor.common.util.Constants;
import hu.alnonor.common.util.image.BitmapParams;
import hu.alnonor.reflection.gallerybrowser.ReflectionGalleryBrowserActivity;
import hu.alnonor.reflection.gallerybrowser.ReflectionShareIntentReceiver;
import hu.alnonor.reflection.listpage.ReflectionListFeaturesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/**
 * NATIVE graphics mode makes bitmaps hold real pixels, which the thumbnail colour checks rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Before
	public void setUp() {
		AppTestSupport.setUp();
	}

	@Test
	public void splashStoresScreenSizeThenOpensGalleryBrowser() {
		// Zeroed after setUp has set it, so the assertion below proves the splash measured and
		// stored the width itself.
		Constants.setScreenWidth(0);
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		AppTestSupport.idle();
		assertEquals(splash.findViewById(R.id.nostatusbarsview).getWidth(), Constants.getScreenWidth());
		assertTrue(Constants.getScreenHeight() > 0);
		// Nothing is started while the main looper is only idled, so the splash waits for a delay
		// before moving on.
		assertNull(shadowOf(splash).getNextStartedActivity());

		// Advancing the looper clock by one second releases the delayed start of the gallery
		// browser.
		AppTestSupport.idleFor(1);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(ReflectionGalleryBrowserActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(R.anim.slide_in_right, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void pickedPhotoOpensListPageWithItsThumbnails() throws Exception {
		File photo = AppTestSupport.photoFile(300, 200);
		ReflectionGalleryBrowserActivity gallery = Robolectric.setupActivity(ReflectionGalleryBrowserActivity.class);
		gallery.findViewById(R.id.pickPhotoButton).performClick();
		Intent pick = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());

		shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// The picked file's path and its file URI both travel to the list page; the photo is 300
		// by 200.
		assertListPageOn(shadowOf(gallery).getNextStartedActivity(), photo.getPath(), Uri.fromFile(photo), 300, 200);
		assertTrue(gallery.isFinishing());
		// The directory name for saving is set once a photo is picked.
		assertEquals("Reflection", Constants.getDirectoryNameToSave());
	}

	@Test
	public void cancelledPickStaysOnGalleryBrowser() {
		ReflectionGalleryBrowserActivity gallery = Robolectric.setupActivity(ReflectionGalleryBrowserActivity.class);
		gallery.findViewById(R.id.pickPhotoButton).performClick();
		shadowOf(gallery).receiveResult(shadowOf(gallery).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(gallery).getNextStartedActivity());
		assertFalse(gallery.isFinishing());
	}

	@Test
	public void unreadablePhotoIsReportedAndStaysOnGalleryBrowser() throws Exception {
		File notAPhoto = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
		Files.write(notAPhoto.toPath(), "not a photo".getBytes());
		// A text file cannot be decoded, so the page shows a toast and stays open.
		ReflectionGalleryBrowserActivity gallery = AppTestSupport.pick(notAPhoto);
		assertEquals("The photo can't be opened.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(gallery).getNextStartedActivity());
		assertFalse(gallery.isFinishing());
	}

	@Test
	public void sharedPhotoOpensListPage() throws Exception {
		// Both values are cleared so the assertions below show that the share receiver and the
		// list page set them on their own.
		Constants.setScreenWidth(0);
		Constants.setDirectoryNameToSave(null);
		File photo = AppTestSupport.photoFile(200, 400);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// Serves the PNG's bytes for the content URI, since no media provider exists in the test.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
			try {
				return new FileInputStream(photo);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		});
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri);
		ReflectionShareIntentReceiver receiver = Robolectric.buildActivity(ReflectionShareIntentReceiver.class, send).setup().get();

		assertTrue(Constants.getScreenWidth() > 0);
		Intent next = shadowOf(receiver).getNextStartedActivity();
		// A content URI has no file path, so the list page gets only the URI and the pathToImage
		// extra is expected to be null.
		assertListPageOn(next, null, uri, 200, 400);
		assertTrue(receiver.isFinishing());
		// saved into Pictures/Reflection like a picked photo
		AppTestSupport.listPage(next);
		assertEquals("Reflection", Constants.getDirectoryNameToSave());
	}

	@Test
	public void shareWithoutImageSaysSoAndFinishes() {
		// A send intent without EXTRA_STREAM.
		ReflectionShareIntentReceiver receiver = Robolectric.buildActivity(ReflectionShareIntentReceiver.class,
				new Intent(Intent.ACTION_SEND).setType("image/png")).setup().get();
		assertNull(shadowOf(receiver).getNextStartedActivity());
		assertEquals("No image was shared.", ShadowToast.getTextOfLatestToast());
		assertTrue(receiver.isFinishing());
	}

	/**
	 * Checks the list page intent's target and extras, then the thumbnails that the start path put
	 * into BitmapHolder.
	 */
	private static void assertListPageOn(Intent next, String path, Uri uri, int photoWidth, int photoHeight) {
		assertEquals(ReflectionListFeaturesActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(path, next.getStringExtra("pathToImage"));
		assertEquals(uri, next.getParcelableExtra("fileUri"));

		BitmapParams photoParams = new BitmapParams();
		photoParams.setWidth(photoWidth);
		photoParams.setHeight(photoHeight);
		// The expected small size comes from the same Constants calculation the app uses, and the
		// comparison allows 1 pixel of rounding.
		BitmapParams small = Constants.calculateWidthAndHeightForSize(photoParams, Constants.ImageSize.SMALL);
		Bitmap smallBitmap = BitmapHolder.getSmallBitmap();
		assertEquals((int) small.getWidth(), smallBitmap.getWidth(), 1);
		assertEquals((int) small.getHeight(), smallBitmap.getHeight(), 1);
		// The extra-small thumbnail is a square of the configured side whatever the photo's shape.
		assertEquals(Constants.getExtraSmallImageSize(), BitmapHolder.getExtraSmallBitmap().getWidth());
		assertEquals(Constants.getExtraSmallImageSize(), BitmapHolder.getExtraSmallBitmap().getHeight());
		// the thumbnail is the photo: red grows to the right
		assertTrue(Color.red(smallBitmap.getPixel(smallBitmap.getWidth() - 2, 1)) > Color.red(smallBitmap.getPixel(1, 1)) + 100);
	}
}
