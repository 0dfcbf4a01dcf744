/*
 * Walks the app's first screens under Robolectric with native graphics and saves each one as a
 * PNG. Each screen after the splash is the activity the previous one started, rebuilt from that
 * intent. The pick is answered with the file named by the photo property. The run stops early when
 * no photo is given or when the gallery browser starts nothing.
 */
package hu.alnonor.reflection;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import hu.alnonor.reflection.gallerybrowser.ReflectionGalleryBrowserActivity;
import hu.alnonor.reflection.listpage.ReflectionListFeaturesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Starts the app as the launcher icon would, with Robolectric as Android: the splash hands over to
 * the gallery browser; given a photo (-Dphoto=FILE), the pick is answered with it, as the phone's
 * gallery app would, and the list page follows. Each screen reached is written as a PNG under
 * target/screens.
 *
 * Run: mvn -q test -Dtest=ReflectionLauncher [-Dphoto=/path/to/photo.jpg]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ReflectionLauncher {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		idle();
		screenshot(splash, "1_splash");
		// Moves the main looper's clock on by one second, so anything the splash posted with a
		// delay of up to that has run before its started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		Activity gallery = Robolectric.buildActivity(ReflectionGalleryBrowserActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		idle();
		screenshot(gallery, "2_gallery_browser");

		String photo = System.getProperty("photo");
		if (photo == null || photo.isEmpty()) {
			return;
		}
		gallery.findViewById(R.id.pickPhotoButton).performClick();
		Intent pick = shadowOf(gallery).getNextStartedActivityForResult().intent;
		// Delivers RESULT_OK with the file's absolute Uri to the gallery browser's
		// onActivityResult. That opens the photo and starts the list page, or starts nothing when
		// the photo can't be read.
		shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photo).getAbsoluteFile())));
		Intent listIntent = shadowOf(gallery).getNextStartedActivity();
		if (listIntent == null) {
			System.out.println("the photo could not be opened: " + photo);
			return;
		}
		Activity list = Robolectric.buildActivity(ReflectionListFeaturesActivity.class, listIntent).setup().get();
		idle();
		// The extra second lets posted and delayed work on the list page run before the capture.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		screenshot(list, "3_list_page");
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void screenshot(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// The decor view's size comes from the configured qualifiers, 360 by 640 dp at mdpi, which
		// is 360 by 640 pixels.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote " + file.getAbsolutePath());
	}
}
