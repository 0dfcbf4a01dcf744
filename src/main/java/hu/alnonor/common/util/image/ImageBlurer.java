package hu.alnonor.common.util.image;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap with repeated box blurs (three passes come close to a gaussian blur). The work
 * buffers are made for the size of the bitmap given to the constructor.
 */
public class ImageBlurer {

	private static final int PASSES = 3;

	private int[] pixels;
	private int[] buffer;

	public ImageBlurer(Bitmap bitmap) {
		pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		buffer = new int[pixels.length];
	}

	/**
	 * A new bitmap: the given one blurred with the given radius in pixels.
	 */
	public Bitmap fastblur(Bitmap source, int radius) {
		int w = source.getWidth();
		int h = source.getHeight();
		if (pixels.length != w * h) {
			pixels = new int[w * h];
			buffer = new int[w * h];
		}
		source.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int pass = 0; pass < PASSES; pass++) {
			// rows into the buffer, then columns back
			boxBlur(pixels, buffer, w, h, 1, w, radius);
			boxBlur(buffer, pixels, h, w, w, 1, radius);
		}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, w, 0, 0, w, h);
		return result;
	}

	/**
	 * Averages every pixel of each line over radius pixels on both sides, the edge pixels standing
	 * in for what lies beyond the edges. step walks along a line, lineStep from line to line.
	 */
	private static void boxBlur(int[] in, int[] out, int length, int lines, int step, int lineStep, int radius) {
		int window = 2 * radius + 1;
		for (int line = 0; line < lines; line++) {
			int start = line * lineStep;
			int last = start + (length - 1) * step;
			int a = 0, r = 0, g = 0, b = 0;
			for (int i = -radius; i <= radius; i++) {
				int p = in[start + Math.min(Math.max(i, 0), length - 1) * step];
				a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
			}
			for (int i = 0; i < length; i++) {
				out[start + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
				int outgoing = in[Math.max(start + (i - radius) * step, start)];
				int incoming = in[Math.min(start + (i + radius + 1) * step, last)];
				a += (incoming >>> 24) - (outgoing >>> 24);
				r += ((incoming >> 16) & 0xff) - ((outgoing >> 16) & 0xff);
				g += ((incoming >> 8) & 0xff) - ((outgoing >> 8) & 0xff);
				b += (incoming & 0xff) - (outgoing & 0xff);
			}
		}
	}
}
