package com.teltavel.grid;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;

/**
 * The horizontal bar's selection is the width of the scrolling columns left of the top column.
 * A step moves the pixels by the width of the column that leaves or enters; any other move
 * takes the column at the bar's selection as the top column and paints everything.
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
		int start = TableCanvas.columnStartOf(canvas, top);
		Rectangle area = canvas.getClientArea();
		if (e.detail == SWT.ARROW_DOWN) {
			if (top >= model.getColumnCount() - 1)
				return;
			int width = model.getColumn(TableCanvas.incrementTopColumn(canvas)).getWidth();
			canvas.scroll(start, 0, start + width, 0, area.width - start - width, area.height, false);
			canvas.redraw(area.width - width, 0, width, area.height, false);
			return;
		}
		if (e.detail == SWT.ARROW_UP) {
			if (top <= model.getFixedColumnCount())
				return;
			int width = TableCanvas.columnEndOf(canvas, TableCanvas.decrementTopColumn(canvas)) - start;
			canvas.scroll(start + width, 0, start, 0, area.width - start - width, area.height, false);
			canvas.redraw(start, 0, width, area.height, false);
			return;
		}
		int selection = canvas.getHorizontalBar().getSelection();
		int column = model.getFixedColumnCount();
		for (int end = model.getColumn(column).getWidth(); end <= selection
				&& column < model.getColumnCount() - 1; end += model.getColumn(column).getWidth())
			column++;
		TableCanvas.setTopColumn(canvas, column);
		canvas.redraw();
	}
}
