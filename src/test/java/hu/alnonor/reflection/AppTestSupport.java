package hu.alnonor.reflection;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;

import hu.alnonor.common.listpage.griditem.GridItemAndHeaderAdapter;
import hu.alnonor.common.util.Constants;
import hu.alnonor.reflection.effectpage.ReflectionImageEffectActivity;
import hu.alnonor.reflection.gallerybrowser.ReflectionGalleryBrowserActivity;
import hu.alnonor.reflection.listpage.ReflectionListFeaturesActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Photos made by the tests, and the app's pages reached as a user reaches them.
 */
public class AppTestSupport {

	/**
	 * Screen size as the splash stores it; background work runs at once, its results on idle.
	 */
	public static void setUp() {
		Constants.setScreenWidth(320);
		Constants.setScreenHeight(470);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * A photo whose red grows to the right and green downwards.
	 */
	public static Bitmap gradient(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				bitmap.setPixel(x, y, 0xff000080 | (255 * x / width) << 16 | (255 * y / height) << 8);
			}
		}
		return bitmap;
	}

	public static File photoFile(int width, int height) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo_" + width + "x" + height + ".png");
		try (OutputStream out = new FileOutputStream(file)) {
			gradient(width, height).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void idleFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * The gallery browser with the photo picked: it has started the list page.
	 */
	public static ReflectionGalleryBrowserActivity pick(File photo) {
		ReflectionGalleryBrowserActivity gallery = Robolectric.setupActivity(ReflectionGalleryBrowserActivity.class);
		gallery.findViewById(R.id.pickPhotoButton).performClick();
		Intent pick = shadowOf(gallery).getNextStartedActivity();
		shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		return gallery;
	}

	public static ReflectionListFeaturesActivity listPage(Intent intent) {
		ReflectionListFeaturesActivity list = Robolectric.buildActivity(ReflectionListFeaturesActivity.class, intent).setup().get();
		idle();
		return list;
	}

	public static ReflectionListFeaturesActivity listPage(File photo) {
		return listPage(shadowOf(pick(photo)).getNextStartedActivity());
	}

	public static GridItemAndHeaderAdapter adapter(Activity list) {
		return (GridItemAndHeaderAdapter) ((GridView) list.findViewById(R.id.gridview)).getAdapter();
	}

	/**
	 * The effect page of the grid cell at that position, opened by a tap on it.
	 */
	public static ReflectionImageEffectActivity effectPage(File photo, int position) {
		ReflectionListFeaturesActivity list = listPage(photo);
		GridView grid = (GridView) list.findViewById(R.id.gridview);
		grid.performItemClick(grid.getChildAt(position), position, position);
		ReflectionImageEffectActivity page = Robolectric.buildActivity(ReflectionImageEffectActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		idle();
		return page;
	}
}
