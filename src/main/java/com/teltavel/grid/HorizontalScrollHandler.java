/*
 * Moves the canvas's top column when the horizontal bar changes, then redraws.
 */
package com.teltavel.grid;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The horizontal bar's selection is the width of the scrolling columns left of the top column.
 * A step moves the top column by one; any other move takes the column at the bar's selection.
 */
class HorizontalScrollHandler extends SelectionAdapter {
	private final TableCanvas canvas;

	HorizontalScrollHandler(TableCanvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		TableModel model = TableCanvas.modelOf(canvas);
		int top = TableCanvas.getTopColumn(canvas);
		// A step right stops at the last column, a step left at the first scrolling column.
		if (e.detail == SWT.ARROW_DOWN) {
			if (top < model.getColumnCount() - 1)
				TableCanvas.incrementTopColumn(canvas);
		} else if (e.detail == SWT.ARROW_UP) {
			if (top > model.getFixedColumnCount())
				TableCanvas.decrementTopColumn(canvas);
		} else {
			int selection = canvas.getHorizontalBar().getSelection();
			int column = model.getFixedColumnCount();
			// Adds column widths until they pass the selection: with widths of 100 from column 1,
			// selection 150 passes 100 but not 200, so column 2 goes on top.
			for (int end = model.getColumn(column).getWidth(); end <= selection
					&& column < model.getColumnCount() - 1; end += model.getColumn(column).getWidth())
				column++;
			TableCanvas.setTopColumn(canvas, column);
		}
		canvas.redraw();
	}
}
