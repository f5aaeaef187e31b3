/*
 * Event-loop helpers for SWT tests. spinUntil dispatches pending events, busy-waiting when there
 * are none, until its condition holds or time runs out. paint builds on it to wait for a paint at
 * the control's current size.
 */
package com.teltavel;

import java.util.function.BooleanSupplier;

import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/** Runs the UI thread's event loop for tests. */
public class Ui {
	/** Runs the event loop until the condition holds, for at most the given time. */
	public static boolean spinUntil(BooleanSupplier condition, long millis) {
		Display display = Display.getDefault();
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch())
				Thread.onSpinWait();
		}
		// Checked once more, so a condition that turns true right at the deadline still counts.
		return condition.getAsBoolean();
	}

	/**
	 * Redraws the control and runs the event loop until it has painted at its present size; false
	 * if it did not.
	 */
	public static boolean paint(Control control) {
		Point[] painted = { null };
		PaintListener listener = e -> painted[0] = control.getSize();
		control.addPaintListener(listener);
		control.redraw();
		boolean done = spinUntil(() -> control.getSize().equals(painted[0]), 5000);
		control.removePaintListener(listener);
		// Always spins the full 20 milliseconds, since the condition never holds.
		spinUntil(() -> false, 20);
		return done;
	}
}
