package com.teltavel;

import java.util.function.BooleanSupplier;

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
		return condition.getAsBoolean();
	}
}
