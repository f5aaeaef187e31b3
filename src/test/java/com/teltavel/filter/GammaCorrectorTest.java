package com.teltavel.filter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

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
		corrector.filterBytes(texture, 0, 0, 0, 0);
		assertArrayEquals(pixels(), texture);

		corrector.setEnabled(true);
		corrector.filterBytes(texture, 0, 0, 0, 0);
		// 64 / 255 raised to 1 / 2 is about 0.5, or 128: brighter, while black and white stay
		assertArrayEquals(new byte[] { 0, 0, 0, (byte) 128, (byte) 128, (byte) 128, (byte) 255, (byte) 255, (byte) 255 }, texture);
	}
}
