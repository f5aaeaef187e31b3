/*
 * Passes each key press on the canvas to TableCanvas.dispatchKey for that canvas.
 */
package com.teltavel.grid;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class KeyHandler extends KeyAdapter {
	private final TableCanvas canvas;

	KeyHandler(TableCanvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		TableCanvas.dispatchKey(canvas, e);
	}
}
