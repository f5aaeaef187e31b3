/*
 * A canvas with a BorderPainter attached, which keeps the style bits it was created with so
 * getStyle still reports NO_BACKGROUND.
 */
package com.teltavel.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * A canvas that paints its own gradient and border (see BorderPainter) around its children.
 */
public class BorderedControl extends Canvas {
	private final int painterStyle;

	public BorderedControl(Composite parent, int style) {
		super(parent, style);
		// Read back by getStyle; only its NO_BACKGROUND bit is used.
		painterStyle = style;
		addPaintListener(new BorderPainter(this));
	}

	/**
	 * GTK drops NO_BACKGROUND (0x40000), the painter's gradient bit, from a canvas's style; the
	 * bit that the control was made with is kept here.
	 */
	@Override
	public int getStyle() {
		return super.getStyle() | (painterStyle & SWT.NO_BACKGROUND);
	}
}
