/*
 * Paints a BorderedControl in blue on white in a 200 by 100 shell and copies its pixels into
 * ImageData through GC.copyArea. Style bit 4 must draw a left edge in Explorer.borderColor and a
 * gradient darkest at the centre. A plain control shows no such edge.
 */
package com.teltavel.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import com.teltavel.Explorer;
import com.teltavel.Ui;

class BorderPainterTest {
	private static ImageData paint(int style) {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		shell.setLayout(new FillLayout());
		BorderedControl control = new BorderedControl(shell, style);
		control.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
		control.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
		shell.setSize(200, 100);
		shell.open();
		// The copy is taken only after a paint at the current size, so it cannot catch an
		// unpainted control.
		assertTrue(Ui.paint(control));
		Image image = new Image(display, control.getSize().x, control.getSize().y);
		GC gc = new GC(control);
		gc.copyArea(image, 0, 0);
		gc.dispose();
		ImageData data = image.getImageData();
		image.dispose();
		shell.dispose();
		return data;
	}

	private static RGB at(ImageData data, int x, int y) {
		return data.palette.getRGB(data.getPixel(x, y));
	}

	@Test
	void styleBit4DrawsTheBorderAndTheGradientRunsFromTheCentreOut() {
		Explorer.borderColor = Display.getDefault().getSystemColor(SWT.COLOR_RED);
		ImageData bordered = paint(SWT.NO_BACKGROUND | 4);
		int centre = bordered.width / 2, y = bordered.height / 2;
		assertEquals(new RGB(255, 0, 0), at(bordered, 0, y));
		// blue (the foreground) at the centre, whiter (the background) on both sides alike
		int middle = at(bordered, centre, y).red, left = at(bordered, centre - 40, y).red;
		// Compared on red alone: blue has 0 red and white has 255, so the centre is under 8 and
		// the spot 40 pixels left is at least 40 redder.
		assertTrue(middle < 8 && left > middle + 40);
		// The spot 40 pixels right matches within 2, so the gradient is symmetric.
		assertEquals(left, at(bordered, centre + 40, y).red, 2);

		ImageData plain = paint(SWT.NONE);
		assertNotEquals(new RGB(255, 0, 0), at(plain, 0, plain.height / 2));
	}
}
