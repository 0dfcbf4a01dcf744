/*
 * Robolectric tests of what the effect page does with its result: saving a JPEG to
 * Pictures/Reflection, sharing it, the extra sharing button, reopening the list page on the saved
 * image and the more-apps page. The share and add-more paths save first, so they assert against
 * the single file found in the folder.
 */
package hu.alnonor.reflection.effectpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import hu.alnonor.common.BitmapHolder;
import hu.alnonor.common.gallerybrowser.ImageFadeView;
import hu.alnonor.reflection.AppTestSupport;
import hu.alnonor.reflection.R;
import hu.alnonor.reflection.listpage.ReflectionListFeaturesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

/**
 * NATIVE graphics mode gives real pixels, so the saved JPEG can be decoded and its colours
 * checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveShareTest {

	private File photo;
	/**
	 * The save folder under public Pictures; the helper below and several tests read its first
	 * file.
	 */
	private final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Reflection");

	@Before
	public void setUp() throws Exception {
		AppTestSupport.setUp();
		photo = AppTestSupport.photoFile(200, 300);
	}

	@Test
	public void saveWritesTransformedJpegIntoPicturesReflection() throws Exception {
		ReflectionImageEffectActivity page = AppTestSupport.effectPage(photo, 1);
		page.findViewById(R.id.saveButton).performClick();
		AppTestSupport.idle();

		File[] saved = folder.listFiles();
		// Exactly one file, so the save wrote once and the first-file lookups below are
		// unambiguous.
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".jpg"));
		// The saved path must have been handed to the media scanner.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Saved"));
		Bitmap jpeg;
		try (FileInputStream in = new FileInputStream(saved[0])) {
			jpeg = BitmapFactory.decodeStream(in);
		}
		Bitmap shown = ((ImageFadeView) page.findViewById(R.id.effectImage)).getShownBitmap();
		// The saved JPEG has the size of the image shown on the page.
		assertEquals(shown.getWidth(), jpeg.getWidth());
		assertEquals(shown.getHeight(), jpeg.getHeight());
		// inside the shape the photo is turned upside down (rotated and mirrored): green grows upwards
		int x = jpeg.getWidth() / 2;
		// In the gradient, green grows downwards, so more green 20 pixels above the centre than 20
		// below means the image was turned upside down.
		assertTrue(Color.green(jpeg.getPixel(x, jpeg.getHeight() / 2 - 20)) > Color.green(jpeg.getPixel(x, jpeg.getHeight() / 2 + 20)));
	}

	@Test
	public void failedSaveTellsUserAndCallsNoListener() throws Exception {
		ReflectionImageEffectActivity page = AppTestSupport.effectPage(photo, 1);
		// A plain file named like the folder makes creating the folder and saving fail.
		folder.getParentFile().mkdirs();
		assertTrue(folder.createNewFile());
		// Sharing starts with a save, so its failure stops the share: a toast and no started
		// activity.
		page.findViewById(R.id.shareButton).performClick();
		AppTestSupport.idle();
		assertEquals("The image could not be saved.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void shareSendsSavedImageWithText() {
		ReflectionImageEffectActivity page = AppTestSupport.effectPage(photo, 1);
		page.findViewById(R.id.shareButton).performClick();
		AppTestSupport.idle();
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual ACTION_SEND intent as its EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertSendsSavedImage(send);
		assertEquals("image/jpeg", send.getType());
		assertEquals(page.getString(R.string.share_intent_text), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void instagramButtonOnlyWithInstagramInstalled() {
		// Without the package installed, the button is gone.
		assertEquals(View.GONE, AppTestSupport.effectPage(photo, 1).findViewById(R.id.instaShareButton).getVisibility());

		PackageInfo instagram = new PackageInfo();
		instagram.packageName = "com.instagram.android";
		// Installing the package before the page is built makes the page show the button.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(instagram);
		ReflectionImageEffectActivity page = AppTestSupport.effectPage(photo, 1);
		View button = page.findViewById(R.id.instaShareButton);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		AppTestSupport.idle();
		Intent send = shadowOf(page).getNextStartedActivity();
		// The send intent is aimed at that single package, not at a chooser.
		assertEquals("com.instagram.android", send.getPackage());
		assertSendsSavedImage(send);
	}

	@Test
	public void addMoreEffectReopensListPageOnSavedImage() {
		ReflectionImageEffectActivity page = AppTestSupport.effectPage(photo, 1);
		// Kept to prove that add-more replaces the thumbnail with one of the saved image.
		Bitmap smallBefore = BitmapHolder.getSmallBitmap();
		page.findViewById(R.id.addMoreButton).performClick();
		AppTestSupport.idle();
		Intent list = shadowOf(page).getNextStartedActivity();
		assertEquals(ReflectionListFeaturesActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(folder.listFiles()[0].getPath(), list.getStringExtra("pathToImage"));
		// The saved image is marked as square for the list page.
		assertTrue(list.getBooleanExtra("squareImage", false));
		assertTrue(BitmapHolder.getSmallBitmap() != smallBefore);
		assertTrue(page.isFinishing());
	}

	@Test
	public void moreAppsPageOpensStorePage() {
		ReflectionImageEffectActivity page = AppTestSupport.effectPage(photo, 1);
		View moreApps = page.findViewById(R.id.moreappslayout);
		page.findViewById(R.id.moreAppsButton).performClick();
		assertEquals(View.VISIBLE, moreApps.getVisibility());
		moreApps.findViewById(R.id.morepageInstashape).performClick();
		// The first click opens the store app's market URI.
		assertEquals(Uri.parse("market://details?id=hu.alnonor.instashapepro"), shadowOf(page).getNextStartedActivity().getData());

		// no store app answers: the web page
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=hu.alnonor.instashapepro"));
		// With activity checking on, the market URI has no handler, so only the web URL registered
		// here can start, and the page falls back to it.
		shadowOf(page.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		moreApps.findViewById(R.id.morepageInstashape).performClick();
		assertEquals(web.getData(), shadowOf(page).getNextStartedActivity().getData());

		page.findViewById(R.id.moreappsClose).performClick();
		assertEquals(View.GONE, moreApps.getVisibility());
	}

	/**
	 * The stream must be the file URI of the only file in the save folder.
	 */
	private void assertSendsSavedImage(Intent send) {
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(folder.listFiles()[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
