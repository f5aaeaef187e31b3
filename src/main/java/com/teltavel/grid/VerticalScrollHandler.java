/*
 * Copies the vertical bar's selection into the canvas's top row on every bar change, step or drag
 * alike, then redraws.
 */
package com.teltavel.grid;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The vertical bar's selection is the top row.
 */
class VerticalScrollHandler extends SelectionAdapter {
	private final TableCanvas canvas;

	VerticalScrollHandler(TableCanvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		TableCanvas.setTopRow(canvas, canvas.getVerticalBar().getSelection());
		canvas.redraw();
	}
}
