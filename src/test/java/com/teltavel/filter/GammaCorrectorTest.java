/*
 * Checks GammaCorrector on raw byte arrays and on SWT images. filterBytes does nothing until
 * setEnabled(true). For each pixel of a four-pixel 24-bit image, filterImage and toBytes must give
 * what filterBytes gives for that pixel's bytes.
 */
package com.teltavel.filter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

class GammaCorrectorTest {
	/** Black, a mid grey and white, each as blue, green, red. */
	private static byte[] pixels() {
		return new byte[] { 0, 0, 0, 64, 64, 64, (byte) 255, (byte) 255, (byte) 255 };
	}

	@Test
	void filterBytesAppliesTheGammaOnlyWhenEnabled() {
		GammaCorrector corrector = new GammaCorrector();
		corrector.setGamma(2.0);
		byte[] texture = pixels();
		// The corrector starts disabled, so this call must leave the bytes as they were.
		corrector.filterBytes(texture, 0, 0, 0, 0);
		assertArrayEquals(pixels(), texture);

		corrector.setEnabled(true);
		corrector.filterBytes(texture, 0, 0, 0, 0);
		// 64 / 255 raised to 1 / 2 is about 0.5, or 128: brighter, while black and white stay
		assertArrayEquals(new byte[] { 0, 0, 0, (byte) 128, (byte) 128, (byte) 128, (byte) 255, (byte) 255, (byte) 255 }, texture);
	}

	private static final int[] COLOURS = { 0x000000, 0x404040, 0xc86432, 0xffffff };

	private static Image image() {
		// A direct palette with masks 0xff0000, 0xff00 and 0xff, so each setPixel takes a colour
		// as 0xRRGGBB.
		ImageData data = new ImageData(COLOURS.length, 1, 24, new PaletteData(0xff0000, 0xff00, 0xff));
		for (int x = 0; x < COLOURS.length; x++)
			data.setPixel(x, 0, COLOURS[x]);
		return new Image(Display.getDefault(), data);
	}

	/** The image's pixels as red, green, blue bytes. */
	private static byte[] bytes(Image image) {
		ImageData data = image.getImageData();
		byte[] bytes = new byte[data.width * 3];
		for (int x = 0; x < data.width; x++) {
			RGB rgb = data.palette.getRGB(data.getPixel(x, 0));
			bytes[3 * x] = (byte) rgb.red;
			bytes[3 * x + 1] = (byte) rgb.green;
			bytes[3 * x + 2] = (byte) rgb.blue;
		}
		return bytes;
	}

	@Test
	void filterImageAndToBytesApplyTheGammaToEveryPixel() {
		GammaCorrector corrector = new GammaCorrector();
		// before any setGamma, the gamma of 1.0 leaves every pixel as it was
		assertArrayEquals(bytes(image()), bytes(corrector.filterImage(image())));
		corrector.setGamma(2.0);
		byte[] expected = bytes(image());
		corrector.setEnabled(true);
		// These bytes are red, green, blue, not the blue, green, red of pixels(), so the match
		// holds only if filterBytes maps each byte the same way whatever its channel.
		corrector.filterBytes(expected, 0, 0, 0, 0);
		assertArrayEquals(expected, bytes(corrector.filterImage(image())));
		// toBytes must hand back the filtered pixels in red, green, blue order.
		assertArrayEquals(expected, corrector.toBytes(image()));
	}
}
