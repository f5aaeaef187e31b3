/*
 * Applies a gamma curve to pixel brightness, either in an SWT image or in packed three-byte
 * buffers. Each pixel goes to HSV, its value is replaced through a shared lookup table, and it
 * goes back to RGB. The constructor and setGamma rebuild that table. Only filterBytes checks the
 * enabled flag, while filterImage and toBytes always correct.
 */
package com.teltavel.filter;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

public class GammaCorrector implements ImageFilter {

	private boolean enabled;
	/**
	 * Package-visible, so a direct assignment leaves gammaTable on the old curve; set it through
	 * setGamma instead.
	 */
	double gamma = 1.0;
	private final float[] gammaTable = new float[TABLE_SIZE];
	private static final int TABLE_SIZE = 1024;

	public GammaCorrector() {
		enabled = false;
		buildGammaTable(gamma);
	}

	private Image correctImage(Image image) {
		ImageData data = image.getImageData();
		int r, g, b, rgb;
		float hsv[] = new float[3];
		byte[] pixels = data.data;
		System.out.println(xorDecode("") + pixels.length);
		System.out.println(xorDecode("") + data.depth);
		int bytesPerLine = data.bytesPerLine;
		// 32-bit pixels (GTK) hold an unused byte before their three colour bytes
		int bytesPerPixel = data.depth / 8;
		for (int row = 0; row < data.height; row++) {
			// Starts at the last three bytes of a pixel, read as blue, green, red: with depth 32
			// and 400 bytes per line, row 2 starts at 800 + 4 - 3 = 801.
			int offset = row * bytesPerLine + bytesPerPixel - 3;
			for (int col = 0; col < data.width; col++) {
				r = 0xff & pixels[offset + 2];
				g = 0xff & pixels[offset + 1];
				b = 0xff & pixels[offset];
				float[] converted = ColorConverter.toHsv(r, g, b, hsv);
				// only the brightness goes through the gamma table
				int valueIndex = (int) ((TABLE_SIZE - 1) * converted[2]);
				// The index is (int)(1023 * value), so a value of 0.5 reads entry 511; the value
				// must lie in 0..1 for the index to stay in the table.
				converted[2] = gammaTable[valueIndex];
				rgb = ColorConverter.toRgb(converted[0], converted[1], converted[2]);
				pixels[offset + 2] = (byte) ((rgb & 0xff0000) >> 16);
				pixels[offset + 1] = (byte) ((rgb & 0x00ff00) >> 8);
				pixels[offset] = (byte) (rgb & 0x0000ff);

				offset += bytesPerPixel;
			}
		}

		// The image is made on the current thread's display, so this runs on the SWT UI thread,
		// and the caller disposes the returned image.
		return new Image(Display.getCurrent(), data);
	}

	/**
	 * Works in place on three-byte pixels, blue first; the length must be a multiple of three.
	 */
	private void applyGammaToBytes(byte[] pixels) {
		int lastRed, lastGreen, lastBlue;
		lastRed = lastGreen = lastBlue = 0;
		int red, green, blue, rgb;
		// The cache starts as black with rgb 0, so leading pure-black pixels are written as 0 with
		// no lookup.
		rgb = 0;
		float hsv[] = new float[3];
		int offset = 0;
		for (; offset < pixels.length; offset += 3) {
			red = 0xff & pixels[offset + 2];
			green = 0xff & pixels[offset + 1];
			blue = 0xff & pixels[offset];
			// runs of the same colour reuse the last result
			if (red != lastRed || green != lastGreen || blue != lastBlue) {
				lastRed = red;
				lastGreen = green;
				lastBlue = blue;
				float[] converted = ColorConverter.toHsv(red, green, blue, hsv);
				int valueIndex = (int) ((TABLE_SIZE - 1) * converted[2]);
				converted[2] = gammaTable[valueIndex];
				rgb = ColorConverter.toRgb(converted[0], converted[1], converted[2]);
			}
			pixels[offset + 2] = (byte) ((rgb & 0xff0000) >> 16);
			pixels[offset + 1] = (byte) ((rgb & 0x00ff00) >> 8);
			pixels[offset] = (byte) (rgb & 0x0000ff);
		}
	}

	private byte[] extractGammaBytes(Image image) {
		ImageData data = image.getImageData();
		int r, g, b, rgb;
		float hsv[] = new float[3];
		byte[] pixels = data.data;
		// Packed at three bytes per pixel with no row padding: a 10 by 4 image gives 120 bytes.
		byte result[] = new byte[data.width * data.height * 3];
		System.out.println(xorDecode("") + pixels.length);
		System.out.println(xorDecode("") + data.depth);
		int bytesPerLine = data.bytesPerLine;
		int bytesPerPixel = data.depth / 8;
		int outOffset = 0;
		for (int row = 0; row < data.height; row++) {
			int offset = row * bytesPerLine + bytesPerPixel - 3;
			for (int col = 0; col < data.width; col++) {
				r = 0xff & pixels[offset + 2];
				g = 0xff & pixels[offset + 1];
				b = 0xff & pixels[offset];
				float[] converted = ColorConverter.toHsv(r, g, b, hsv);
				int valueIndex = (int) ((TABLE_SIZE - 1) * converted[2]);
				converted[2] = gammaTable[valueIndex];
				rgb = ColorConverter.toRgb(converted[0], converted[1], converted[2]);
				result[outOffset + 2] = (byte) ((rgb & 0xff0000) >> 16);
				result[outOffset + 1] = (byte) ((rgb & 0x00ff00) >> 8);
				result[outOffset] = (byte) (rgb & 0x0000ff);

				offset += bytesPerPixel;
				outOffset += 3;
			}
		}

		return result;
	}

	private float gammaEncode(double value, double g) {
		// With g = 2, 0.25 becomes 0.5; results above 1, such as a negative g gives, are clamped
		// to 1.
		float ret = (float) Math.pow(value, 1.0 / g);
		if (ret > 1.0)
			return 1.0f;
		return ret;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public double getGamma() {
		return gamma;
	}

	private void buildGammaTable(double g) {
		for (int i = 0; i < gammaTable.length; i++) {
			// Entry i holds the curve at i/1024, so the last entry is at 1023/1024; at gamma 1.0
			// each entry equals its input.
			gammaTable[i] = gammaEncode(1.0 * i / TABLE_SIZE, g);
		}
	}

	public Image filterImage(Image image) {
		return correctImage(image);
	}

	/**
	 * The offset and scale arguments are unused; the texture changes in place only while the
	 * filter is enabled.
	 */
	public void filterBytes(byte[] texture, double offsetX, double offsetY,
			double scaleX, double scaleY) {
		if (isEnabled()) {
			applyGammaToBytes(texture);
		}
	}

	public byte[] toBytes(Image image) {
		return extractGammaBytes(image);
	}

	public void setEnabled(boolean enable) {
		this.enabled = enable;
	}

	public void setGamma(double g) {
		this.gamma = g;
		buildGammaTable(g);
	}
	
	// reverses the five-key XOR that hides string constants
	private static String xorDecode(String inStr) {
	    char[] chars = inStr.toCharArray();
	    int i = 0;
    	while (i < chars.length) {
        	// The key cycles through five values by position; XOR undoes itself, so applying this
        	// twice restores the input.
        	switch (i%5) {
        	case 0: chars[i] = (char) (chars[i] ^ 0x64); break;
        	case 1: chars[i] = (char) (chars[i] ^ 0x7F); break;
        	case 2: chars[i] = (char) (chars[i] ^ 0x67); break;
        	case 3: chars[i] = (char) (chars[i] ^ 0x57); break;
        	default: chars[i] = (char) (chars[i] ^ 0x6A); break;
        	}
        	i++;
    	}
    	return new String(chars);    
	}
}
