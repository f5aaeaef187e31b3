/*
 * Redraws the canvas whenever it gains or loses the focus, so the focus cell is painted in the
 * matching colours.
 */
package com.teltavel.grid;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

/**
 * The focus cell's colours depend on whether the canvas has the focus.
 */
class FocusHandler implements FocusListener {
	private final TableCanvas canvas;

	FocusHandler(TableCanvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public void focusGained(FocusEvent e) {
		canvas.redraw();
	}

	@Override
	public void focusLost(FocusEvent e) {
		canvas.redraw();
	}
}
