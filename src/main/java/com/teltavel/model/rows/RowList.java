/*
 * An ArrayList of String[] rows that remembers one control to redraw.
 */
package com.teltavel.model.rows;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Control;

/**
 * The rows of one table, each a String[], and the control that shows them.
 */
public class RowList extends ArrayList<String[]> {
	private Control view;

	/** Sets the control that refresh redraws. */
	public void showIn(Control control) {
		view = control;
	}

	void refresh() {
		// Does nothing until a control is set, or once it is disposed.
		if (view != null && !view.isDisposed())
			view.redraw();
	}
}
