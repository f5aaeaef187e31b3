/*
 * Writes objects with Java serialisation and hands the bytes to ObjectDecoder.deserialize. The
 * string "image" followed by PNG bytes yields the picture's pixels, while the same tag followed by
 * an Integer yields null.
 */
package com.teltavel.events.codec;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;


import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class ObjectDecoderTest {
	private static byte[] stream(Object... objects) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			for (Object object : objects)
				out.writeObject(object);
		}
		return bytes.toByteArray();
	}

	@Test
	void anImagePayloadComesBackAsBlueGreenRedPixelsAndOtherClassesAsNull() throws IOException {
		BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, 0xff0000);
		image.setRGB(1, 0, 0x00ff00);
		image.setRGB(0, 1, 0x0000ff);
		image.setRGB(1, 1, 0x102030);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);

		DecodedResult result = ObjectDecoder.deserialize(stream("image", png.toByteArray()));
		// Pixels come in row order, each as blue, green, red: red 0xff0000 gives 0, 0, 255 and
		// 0x102030 gives 0x30, 0x20, 0x10. PNG is lossless, so the values are exact.
		assertArrayEquals(new byte[] { 0, 0, (byte) 255, 0, (byte) 255, 0, (byte) 255, 0, 0, 0x30, 0x20, 0x10 },
				result.pixels);
		assertNull(ObjectDecoder.deserialize(stream("image", Integer.valueOf(7))));
	}
}
