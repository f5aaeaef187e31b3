/*
 * Decodes image bytes with SWT's ImageLoader and copies each pixel out through the palette as
 * three bytes.
 */
package com.teltavel.events.codec;

import java.io.ByteArrayInputStream;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.RGB;

/**
 * Decodes image files (PNG, JPEG, BMP, GIF...) to 24-bit pixels, row after row, each as blue,
 * green, red: the byte order of TileRenderer's blankImage.
 */
public class ImageDecoder implements BinaryDecoder {

	@Override
	public DecodedResult decode(byte[] binary) {
		// Only the first frame is used; data SWT cannot read throws an SWTException.
		ImageData image = new ImageLoader().load(new ByteArrayInputStream(binary))[0];
		// A 2 by 3 image gives 18 bytes.
		byte[] pixels = new byte[image.width * image.height * 3];
		int i = 0;
		for (int y = 0; y < image.height; y++) {
			for (int x = 0; x < image.width; x++) {
				// The palette turns both direct and indexed pixel values into RGB.
				RGB rgb = image.palette.getRGB(image.getPixel(x, y));
				pixels[i++] = (byte) rgb.blue;
				pixels[i++] = (byte) rgb.green;
				pixels[i++] = (byte) rgb.red;
			}
		}
		return new DecodedResult(pixels);
	}

	@Override
	public String getTitle() {
		return "Image";
	}

	@Override
	public String getLabel() {
		return "An image file, as 24-bit pixels";
	}
}
