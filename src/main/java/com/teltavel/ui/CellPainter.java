/*
 * Draws cells and captions with an SWT GC: both caption kinds fill the box, draw a one-pixel edge
 * in two system colours and pass icon and title to drawCellContent. drawCellContent clips to the
 * box, places the image and then the text with align, and restores the caller's clip. align reads
 * only the low two bits it gets, so the vertical bits are shifted down by four first.
 */
package com.teltavel.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Draws cells and captions. An alignment holds two bits for each direction: 0x1 left, 0x2
 * right, both centred; 0x10 top, 0x20 bottom, both centred.
 */
public class CellPainter {

	/** Draws the image, then the text in the room the image leaves, inside the box. */
	public static void drawCellContent(GC gc, String text, int textAlignment, Image image,
			int imageAlignment, int x, int y, int width, int height) {
		Rectangle clip = gc.getClipping();
		gc.setClipping(clip.intersection(new Rectangle(x, y, width, height)));
		if (image != null) {
			Rectangle size = image.getBounds();
			gc.drawImage(image, align(imageAlignment, x, width, size.width),
					align(imageAlignment >> 4, y, height, size.height));
			// Left-aligned: an image 16 wide at x 10 starts the text at 26.
			if ((imageAlignment & 3) == 1)
				x += size.width;
			// Only a centred image leaves the text its full width, so the text then lies over the
			// image.
			if ((imageAlignment & 3) != 3)
				width -= size.width;
		}
		if (text != null) {
			Point size = gc.textExtent(text);
			// The true argument draws the text transparently, so the caption's fill shows around
			// it.
			gc.drawText(text, align(textAlignment, x, width, size.x),
					align(textAlignment >> 4, y, height, size.y), true);
		}
		gc.setClipping(clip);
	}

	/** A caption with a raised edge on the given background. */
	public static void drawCaption(GC gc, String title, int titleAlignment, Image icon,
			int iconAlignment, int x, int y, int width, int height, Color background) {
		drawEdgedCaption(gc, title, titleAlignment, icon, iconAlignment, x, y, width, height,
				background, SWT.COLOR_WHITE, SWT.COLOR_WIDGET_NORMAL_SHADOW, 0);
	}

	/** A caption pressed in: the edge is reversed and the content is moved by a pixel. */
	public static void drawPressedCaption(GC gc, String title, int titleAlignment, Image icon,
			int iconAlignment, int x, int y, int width, int height, Color background) {
		drawEdgedCaption(gc, title, titleAlignment, icon, iconAlignment, x, y, width, height,
				background, SWT.COLOR_WIDGET_NORMAL_SHADOW, SWT.COLOR_WHITE, 1);
	}

	/** Draws an image with the given alpha, 0 clear to 255 opaque. */
	public static void drawGhost(GC gc, Image image, int x, int y, int alpha) {
		gc.setAlpha(alpha);
		gc.drawImage(image, x, y);
		gc.setAlpha(255);
	}

	private static void drawEdgedCaption(GC gc, String title, int titleAlignment, Image icon,
			int iconAlignment, int x, int y, int width, int height, Color background,
			int light, int shadow, int shift) {
		// getCurrent gives the calling thread's display, so captions must be drawn on the UI
		// thread.
		Display display = Display.getCurrent();
		Color foreground = gc.getForeground();
		gc.setBackground(background);
		gc.fillRectangle(x, y, width, height);
		gc.setForeground(display.getSystemColor(light));
		gc.drawLine(x, y, x + width - 1, y);
		gc.drawLine(x, y, x, y + height - 1);
		gc.setForeground(display.getSystemColor(shadow));
		gc.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
		gc.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
		gc.setForeground(foreground);
		// Content is inset two pixels on each side, and a pressed caption moves it one pixel right
		// and down.
		drawCellContent(gc, title, titleAlignment, icon, iconAlignment, x + 2 + shift, y + shift,
				width - 4, height);
	}

	private static int align(int bits, int start, int room, int size) {
		// Alignment 0x31 centres vertically: y 0, height 20 and text 14 high give 3. A size larger
		// than the room gives a spot before start, which the clip cuts off.
		switch (bits & 3) {
		case 2:
			return start + room - size;
		case 3:
			return start + (room - size) / 2;
		default:
			return start;
		}
	}
}
