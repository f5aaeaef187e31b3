/*
 * Hands each paint event of the canvas to its handlePaint method, unchanged.
 */
package com.teltavel.grid;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

class PaintHandler implements PaintListener {
	private final TableCanvas canvas;

	PaintHandler(TableCanvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public void paintControl(PaintEvent e) {
		canvas.handlePaint(e);
	}
}
