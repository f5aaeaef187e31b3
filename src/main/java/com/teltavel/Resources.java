/*
 * Holds shared images by index; only slots 0x23 and 0x24 are filled, each a blank 10 by 10 image,
 * and the rest stay null.
 */
package com.teltavel;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Shared images. Their pictures are not part of the program: 0x23 (sorted up) and 0x24 (sorted
 * down) are blank placeholders, made on the UI thread when this class is first used there.
 */
public class Resources {
	public static Image[] images = new Image[0x25];

	static {
		Display display = Display.getCurrent();
		images[0x23] = new Image(display, 10, 10);
		images[0x24] = new Image(display, 10, 10);
	}
}
