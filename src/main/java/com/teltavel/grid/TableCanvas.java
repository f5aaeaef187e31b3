/*
 * Draws a scrollable grid from a TableModel on an SWT canvas. Fixed columns stay at the left, the
 * other columns scroll from topColumn, and rows scroll from topRow. handlePaint calls
 * updateMetrics to size rows and scroll bars from the font, then paints the header frame, the
 * captions and the cells in the clip. Key and mouse handlers move focusRow and focusColumn, call
 * ensureVisible to clamp and scroll, then either repaint the old and new focus cells or shift
 * pixels with copyArea and paint the strip that was exposed. In the header, a press near a border
 * resizes a column, and a caption press either sorts on release or, after more than 5 pixels of
 * motion, drags the column to a new place.
 */
package com.teltavel.grid;

import com.teltavel.Explorer;
import com.teltavel.ui.CellPainter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ScrollBar;

/**
 * Canvas that draws a table with fixed columns, a column header and an
 * optional cell editor.
 */
public class TableCanvas extends Canvas {
	/**
	 * When set, each construction increments Explorer.counter.
	 */
	public static boolean enabled;
	/**
	 * Column being dragged to a new position, or -1. It is set once a caption press moves more
	 * than 5 pixels and is cleared on release.
	 */
	private int dragColumn;
	private boolean rowSelect;
	/**
	 * Model index of the first row drawn under the header.
	 */
	private int topRow = 0;
	/**
	 * Number of whole rows that fit below the header, capped at the model's row count by
	 * updateMetrics.
	 */
	private int visibleRows;
	private int anchorRow;
	/**
	 * Focus cell; ensureVisible keeps focusColumn among the scrolling columns and focusRow inside
	 * the model.
	 */
	private int focusRow;
	private GC gc;
	private int fontHeight;
	/**
	 * First scrolling column drawn right after the fixed columns; updateMetrics raises it to at
	 * least the fixed column count.
	 */
	private int topColumn;
	private int focusColumn;
	private TableModel model;
	/**
	 * Column whose right border is being dragged, or -1.
	 */
	private int resizeColumn;
	private CellStyler cellStyler;
	private boolean dragging;
	private int headerHeight;
	/**
	 * Caption pressed but not yet dragged, drawn pressed; -1 when none.
	 */
	private int headerColumn;
	/**
	 * Mouse x of the caption press, used for the drag threshold and the grab offset of the ghost
	 * image.
	 */
	private int pressedX;
	private Display display;
	/**
	 * Header strip captured when a drag starts; the ghost is composed over it on each move, and it
	 * is disposed on release.
	 */
	private Image dragImage;
	/**
	 * Image of the dragged caption alone, drawn translucent at the pointer.
	 */
	private Image dragHeader;
	private int rowHeight;
	private Cursor resizeCursor;
	/**
	 * Left edge of the resized column at the press; the new width is mouse x minus this.
	 */
	private int resizeStartX;
	/**
	 * Target index handed to model.moveColumn on release.
	 */
	private int dropColumn;
	/**
	 * Off-screen bounds given to the editor while its cell is scrolled out of view.
	 */
	static Rectangle hiddenRect = new Rectangle(-100, -100, 1, 1);
	protected CellEditor cellEditor;
	/**
	 * Paint bookkeeping: handlePaint counts paints and resets both values after a pause longer
	 * than one second.
	 */
	private long lastPaintTime;
	private long paintCount;
	/**
	 * When present, handlePaint copies the clip area from this image instead of drawing cells;
	 * disposeSnapshot drops it before every redraw or pixel shift so stale pixels are not shown.
	 */
	private Image snapshot;

	public TableCanvas(Composite parent, int style) {
		// NO_BACKGROUND works because painting fills the whole area itself; both scroll styles are
		// needed because the bars are fetched just below to attach listeners.
		super(parent, style | SWT.NO_BACKGROUND | SWT.NO_REDRAW_RESIZE | SWT.V_SCROLL | SWT.H_SCROLL);
		topColumn = 0;
		focusRow = 0;
		focusColumn = 0;
		resizeColumn = -1;
		dragging = false;
		headerColumn = -1;
		pressedX = -1;
		dragColumn = -1;
		cellEditor = null;
		lastPaintTime = 0L;
		paintCount = 0L;
		snapshot = null;
		// This long-lived GC draws outside paint events (key scrolling, header presses, drag
		// ghost, auto-sizing). handlePaint makes it again and handleDispose disposes it.
		this.gc = new GC(this);
		// Display.getCurrent returns null off the UI thread, so the canvas must be built on that
		// thread.
		this.display = Display.getCurrent();
		this.resizeCursor = new Cursor(this.display, SWT.CURSOR_SIZEWE);
		// Each listener is its own class that receives the canvas and reaches private handlers
		// through the static dispatch methods below.
		addDisposeListener(new DisposeHandler(this));
		addPaintListener(new PaintHandler(this));
		addControlListener(new ResizeHandler(this));
		getVerticalBar().addSelectionListener(new VerticalScrollHandler(this));
		getHorizontalBar().addSelectionListener(new HorizontalScrollHandler(this));
		addMouseMoveListener(new MouseMoveHandler(this));
		addMouseListener(new MouseHandler(this));
		addKeyListener(new KeyHandler(this));
		addFocusListener(new FocusHandler(this));
		if (enabled) {
			Explorer.counter++;
		}
	}

	/**
	 * Static bridges like this let listener classes in the package call private handlers and read
	 * or write scroll state.
	 */
	static void dispatchDispose(TableCanvas canvas, DisposeEvent e) {
		canvas.handleDispose(e);
	}

	static void dispatchKey(TableCanvas canvas, KeyEvent e) {
		canvas.handleKey(e);
	}

	/**
	 * Returns the stored value so a caller can use the assignment as an expression.
	 */
	static int setTopRow(TableCanvas canvas, int row) {
		canvas.topRow = row;
		return row;
	}

	static int getTopColumn(TableCanvas canvas) {
		return canvas.topColumn;
	}

	static int setTopColumn(TableCanvas canvas, int column) {
		canvas.topColumn = column;
		return column;
	}

	/**
	 * Post-increment: with topColumn 3 this returns 3 and leaves 4.
	 */
	static int incrementTopColumn(TableCanvas canvas) {
		return canvas.topColumn++;
	}

	/**
	 * Post-decrement: with topColumn 4 this returns 4 and leaves 3.
	 */
	static int decrementTopColumn(TableCanvas canvas) {
		return canvas.topColumn--;
	}

	static int columnStartOf(TableCanvas canvas, int column) {
		return canvas.columnStart(column);
	}

	static TableModel modelOf(TableCanvas canvas) {
		return canvas.model;
	}

	static int columnEndOf(TableCanvas canvas, int column) {
		return canvas.columnEnd(column);
	}

	static void dispatchMouseMove(TableCanvas canvas, MouseEvent e) {
		canvas.handleMouseMove(e);
	}

	static void dispatchMouseDown(TableCanvas canvas, MouseEvent e) {
		canvas.handleMouseDown(e);
	}

	static void dispatchMouseRelease(TableCanvas canvas, MouseEvent e) {
		canvas.handleMouseRelease(e);
	}

	static void dispatchDoubleClick(TableCanvas canvas, MouseEvent e) {
		canvas.handleDoubleClick(e);
	}

	/**
	 * Edit the current cell
	 */
	private void openEditor() {
		// The model supplies the editor for the cell; null means the cell has no editor and
		// nothing opens.
		this.cellEditor = model.getCellRenderer(focusRow, focusColumn);
		if (cellEditor == null)
			return;
		Rectangle bounds = getCellBounds(focusRow, focusColumn);
		// Moves the top down by one pixel so the grid line above stays visible: a cell at y 20
		// with height 16 opens at y 21 with height 15.
		bounds.y++;
		bounds.height--;
		cellEditor.open(this, focusRow, focusColumn, bounds);
	}

	/**
	 * Ensure the cell under the cursor is visible
	 */
	private void ensureVisible() {
		// Clamps and scrolls columns first, then rows: scroll down, load more rows, clamp focus,
		// scroll up, then pull topRow back so the last page stays full. It ends by telling the
		// model the current row.
		Rectangle client = getClientArea();
		// Fixed columns never take focus: with 2 fixed columns, a focus of 0 becomes 2.
		if (focusColumn < model.getFixedColumnCount())
			focusColumn = model.getFixedColumnCount();
		if (focusColumn >= model.getColumnCount())
			focusColumn = model.getColumnCount() - 1;
		// columnStart returns -1 for scrolling columns left of topColumn, so such a focus column
		// becomes the new topColumn.
		if (columnStart(focusColumn) < 0)
			topColumn = focusColumn;
		// Scrolls one column at a time until the focus column ends inside the client area, or is
		// the first scrolling column.
		while (columnEnd(focusColumn) > client.width && topColumn < focusColumn)
			topColumn++;
		// Focus below the view scrolls it down: topRow 0, 10 visible rows and focusRow 12 give
		// topRow 3.
		if (focusRow >= topRow + visibleRows)
			topRow = focusRow - visibleRows + 1;
		if (focusRow >= model.getRowCount()) {
			// let the model fetch rows until the focus row exists
			while (focusRow >= model.getRowCount() && model.loadMore()) {
			}
			// If the model cannot supply the row, focus lands on the last row; an empty model
			// gives -1 here, which the next check raises to 0.
			if (focusRow >= model.getRowCount())
				focusRow = model.getRowCount() - 1;
		}
		if (focusRow < 0)
			focusRow = 0;
		if (focusRow < topRow)
			topRow = focusRow;
		if (focusRow > model.getRowCount() - 1)
			focusRow = model.getRowCount() - 1;
		// Keeps the last page full: with 50 rows, 10 visible and topRow 45, topRow becomes 40.
		if (topRow + visibleRows > model.getRowCount())
			topRow = model.getRowCount() - visibleRows;
		// topRow goes negative in the step above when the model has fewer rows than visibleRows.
		topRow = Math.max(topRow, 0);
		model.setCurrentRow(focusRow);
	}

	/**
	 * Edges are inclusive, so rectangles that only touch count as overlapping and a cell whose
	 * border lies on the clip edge still gets painted.
	 */
	private boolean intersects(Rectangle r1, Rectangle r2) {
		if (r1.y + r1.height < r2.y)
			return false;
		if (r1.y > r2.y + r2.height)
			return false;
		if (r1.x + r1.width < r2.x)
			return false;
		if (r1.x > r2.x + r2.width)
			return false;
		return true;
	}

	private boolean cellIntersects(int row, int column, Rectangle bounds) {
		return intersects(getCellBounds(row, column), bounds);
	}

	private void disposeSnapshot() {
		if (snapshot == null)
			return;
		snapshot.dispose();
		snapshot = null;
	}

	public void endDrag() {
		this.setCapture(false);
		dragging = false;
	}

	public void closeEditor(boolean accept) {
		if (cellEditor == null)
			return;
		// an editor that closed itself is dropped too
		if (cellEditor.isActive())
			cellEditor.finish(accept);
		cellEditor = null;
	}

	/**
	 * Fills the space below the last visible row and right of the last column, then draws a shadow
	 * line under the header and down the left edge, and white lines along the bottom and right.
	 * With header 19, row height 17 and 10 rows, the filler starts at y 191.
	 */
	private void drawHeader(GC gc) {
		Rectangle bounds = this.getClientArea();
		bounds.y = headerHeight + visibleRows * rowHeight + 2;
		gc.setBackground(this.getBackground());
		gc.fillRectangle(bounds);
		gc.fillRectangle(lastColumnEnd() + 2, 0, bounds.width, bounds.height);
		gc.setForeground(display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		gc.drawLine(0, headerHeight, lastColumnEnd(), headerHeight);
		gc.drawLine(0, 0, 0, bounds.y - 1);
		gc.setForeground(display.getSystemColor(SWT.COLOR_WHITE));
		gc.drawLine(1, bounds.y - 1, lastColumnEnd() + 1, bounds.y - 1);
		gc.drawLine(lastColumnEnd() + 1, 0, lastColumnEnd() + 1, bounds.y - 1);
	}

	private void drawCell(GC gc, int row, int column) {
		if (row < 0)
			return;
		if (row >= model.getRowCount())
			return;
		// In row-select mode every cell of the focus row shows as selected; otherwise only the
		// focus cell does.
		boolean selected = row == focusRow && (rowSelect || column == focusColumn);

		Rectangle bounds = this.getCellBounds(row, column);
		Color foreground = display.getSystemColor(SWT.COLOR_LIST_FOREGROUND);
		Color background = display.getSystemColor(SWT.COLOR_LIST_BACKGROUND);
		Color verticalLine = display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
		Color horizontalLine = display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
		// Fixed columns keep the widget background and border lines whatever the selection.
		if (column < model.getFixedColumnCount()) {
			foreground = display.getSystemColor(SWT.COLOR_LIST_FOREGROUND);
			background = display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
			verticalLine = display.getSystemColor(SWT.COLOR_WIDGET_BORDER);
			horizontalLine = display.getSystemColor(SWT.COLOR_WIDGET_BORDER);
		} else if (selected) {
			if (cellStyler != null) {
				foreground = cellStyler.getSelectedForeground(row, column, isFocusControl());
				background = cellStyler.getSelectedBackground(row, column, isFocusControl());
				verticalLine = cellStyler.getColumnLineColor(row, column);
				horizontalLine = cellStyler.getRowLineColor(row, column);
			} else {
				foreground = display.getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT);
				background = display.getSystemColor(SWT.COLOR_LIST_SELECTION);
				verticalLine = display.getSystemColor(SWT.COLOR_LIST_SELECTION);
				horizontalLine = display.getSystemColor(SWT.COLOR_LIST_SELECTION);
			}
		} else if (cellStyler != null) {
			foreground = cellStyler.getForeground(row, column);
			background = cellStyler.getBackground(row, column);
			verticalLine = cellStyler.getColumnLineColor(row, column);
			horizontalLine = cellStyler.getRowLineColor(row, column);
		}
		// Keeps an open editor over its cell while the cell is redrawn after a scroll, with the
		// same one-pixel inset as openEditor.
		if (cellEditor != null && focusColumn == column && focusRow == row) {
			Rectangle cellRect = new Rectangle(bounds.x, bounds.y + 1, bounds.width, bounds.height - 1);
			cellEditor.setBounds(cellRect);
		}
		// The lines sit at x+width and y+height, just outside the filled rectangle, so the fill
		// below does not cover them.
		gc.setForeground(horizontalLine);
		gc.drawLine(bounds.x, bounds.y + bounds.height, bounds.x
				+ bounds.width, bounds.y + bounds.height);
		gc.setForeground(verticalLine);
		gc.drawLine(bounds.x + bounds.width, bounds.y, bounds.x
				+ bounds.width, bounds.y + bounds.height);
		gc.setBackground(background);
		gc.setForeground(foreground);
		gc.fillRectangle(bounds);

		// Text and image start 2 pixels inside the cell.
		CellPainter.drawCellContent(gc, model.getText(row, column),
				model.getTextAlignment(row, column), model.getImage(row, column),
				model.getImageAlignment(row, column), bounds.x + 2, bounds.y, bounds.width - 2, bounds.height);
	}

	private void drawCellAt(int row, int column) {
		GC painter = new GC(this);
		try {
			drawCell(painter, row, column);
		} finally {
			painter.dispose();
		}
	}

	/**
	 * Paint the cells covered by the clipping rectangle
	 * 
	 * @param gc
	 *            the graphics context
	 * @param clip
	 *            the clipping rectangle
	 */
	private void drawCells(GC gc, Rectangle clip) {
		paintColumns(gc, clip, 0, model.getFixedColumnCount());
		paintColumns(gc, clip, topColumn, model.getColumnCount());
	}

	private void drawCellGrid(GC gc, Rectangle rect, int startRow, int endRow, int startCol, int endCol) {
		// Hides the editor off-screen when its cell has scrolled out of the shown range.
		if (cellEditor != null) {
			if (focusColumn < topColumn || focusRow < topRow
					|| focusRow >= topRow + visibleRows)
				cellEditor.setBounds(hiddenRect);
		}

		for (int row = startRow; row < endRow; row++) {
			Rectangle rowRect = getCellBounds(row, 0);
			// Rows above the clip are skipped; rows only move down, so the first row below the
			// clip ends the loop.
			if (rowRect.y + rowRect.height < rect.y)
				continue;
			if (rowRect.y > rect.y + rect.height)
				return;
			for (int col = startCol; col < endCol; col++) {
				// Columns are laid out left to right, so once a cell starts past the clip, the
				// rest of this row is past it too.
				if (getCellBounds(row, col).x > rect.x + rect.width)
					break;
				if (this.cellIntersects(row, col, rect)) {
					drawCell(gc, row, col);
				}
			}
		}
	}

	private void paintGridLines(GC gc) {
		int w = lastColumnEnd();
		int h = headerHeight + (rowHeight * visibleRows);
		gc.setForeground(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		for (int col = 0; col < model.getFixedColumnCount(); col++) {
			int x = columnStart(col);
			gc.drawLine(x, headerHeight, x, h);
			x = columnEnd(col);
			gc.drawLine(x, headerHeight, x, h);
		}
		for (int col = topColumn; col < model.getColumnCount(); col++) {
			int x = columnStart(col);
			gc.drawLine(x, headerHeight, x, h);
			x = columnEnd(col);
			gc.drawLine(x, headerHeight, x, h);
		}
		int y = headerHeight;
		for (int row = topRow; row < topRow + visibleRows + 1; row++) {
			gc.drawLine(0, y, w, y);
			y += rowHeight;
		}
	}

	private void repaintCaption(int column) {
		GC gc = new GC(this);
		try {
			paintCaption(gc, column);
		} finally {
			gc.dispose();
		}
	}

	/**
	 * The caption starts one pixel after the column start, matching the cell inset in
	 * getCellBounds.
	 */
	private void paintCaption(GC gc, int column) {
		int x = columnStart(column) + 1;
		Color background = display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
		if (cellStyler != null)
			background = cellStyler.getHeaderBackground(column);
		paintCaptionAt(gc, column, x, background);
	}

	/**
	 * x and color are parameters so the drag code can draw the caption at x 0, in black, into an
	 * image.
	 */
	private void paintCaptionAt(GC gc, int column, int x, Color color) {
		TableColumn tc = getColumn(column);
		int w = tc.getWidth();
		boolean pressed = column == headerColumn;
		if (cellStyler == null) {
			gc.setForeground(display.getSystemColor(SWT.COLOR_LIST_FOREGROUND));
		} else {
			gc.setForeground(cellStyler.getHeaderForeground(column));
		}

		if (pressed) {
			CellPainter.drawPressedCaption(gc, tc.getTitle(), tc.getTitleAlignment() | 0x30,
					tc.getImage(), tc.getIconAlignment() | 0x30, x, 0, w, headerHeight, color);
			return;
		}
		CellPainter.drawCaption(gc, tc.getTitle(), tc.getTitleAlignment() | 0x30,
				tc.getImage(), tc.getIconAlignment() | 0x30, x, 0, w, headerHeight, color);
	}

	/**
	 * Paints one row in two passes, fixed columns and then the scrolling columns, as drawCells
	 * does for the whole view.
	 */
	private void paintRow(GC gc, int row) {
		Rectangle bounds = this.getClientArea();
		drawCellGrid(gc, bounds, row, row + 1, 0, model.getFixedColumnCount());
		drawCellGrid(gc, bounds, row, row + 1, topColumn, model.getColumnCount());
	}

	private void paintColumns(GC gc, Rectangle bounds, int startCol, int endCol) {
		drawCellGrid(gc, bounds, topRow, topRow + visibleRows, startCol, endCol);
	}

	private void paintColumn(GC gc, int col) {
		paintColumns(gc, getClientArea(), col, col + 1);
	}

	/**
	 * Without a scroll, only the previous and the current focus change their look, so just those
	 * cells or rows are redrawn with the long-lived GC.
	 */
	private void refreshRange(int row, int col) {
		if (rowSelect) {
			paintRow(gc, row);
			paintRow(gc, focusRow);
			return;
		}
		drawCell(gc, row, col);
		drawCell(gc, focusRow, focusColumn);
	}

	public void repaintColumn(int col) {
		Rectangle bounds = this.getClientArea();
		paintColumns(gc, bounds, col, col + 1);
	}

	private void repaintHeader() {
		GC paintGC = new GC(this);
		Rectangle bounds = getClientArea();
		try {
			paintCaptions(paintGC, bounds);
		} finally {
			paintGC.dispose();
		}
	}

	/**
	 * Nothing to do when the clip starts below the header.
	 */
	private void paintCaptions(GC gc, Rectangle r) {
		if (r.y > headerHeight)
			return;
		for (int col = 0; col < model.getFixedColumnCount(); col++)
			paintCaption(gc, col);
		for (int col = topColumn; col < model.getColumnCount(); col++) {
			// A caption takes its cell's x and width but spans y 0 to headerHeight.
			Rectangle cellRect = getCellBounds(0, col);
			cellRect.y = 0;
			cellRect.height = headerHeight;
			if (cellRect.x > r.x + r.width)
				return;
			if (intersects(cellRect, r))
				paintCaption(gc, col);
		}
	}

	private void selectAt(int x, int y) {
		// hitTest gives -1 for header clicks, rows outside the model, or x not over a scrolling
		// column.
		CellPosition position = hitTest(x, y);
		if (position.getRow() == -1)
			return;
		if (position.getColumn() == -1)
			return;
		if (focusRow == position.getRow() && focusColumn == position.getColumn())
			return;
		int oldRow = focusRow;
		int oldColumn = focusColumn;
		int oldTop = topRow;
		int oldTopColumn = topColumn;
		focusRow = position.getRow();
		focusColumn = position.getColumn();
		ensureVisible();
		// If neither top index moved, only the two affected cells or rows need paint through a
		// temporary GC; otherwise the whole canvas is redrawn.
		if (topRow == oldTop && topColumn == oldTopColumn) {
			GC paintGC = new GC(this);
			if (rowSelect) {
				paintRow(paintGC, oldRow);
				paintRow(paintGC, this.focusRow);
			} else {
				drawCell(paintGC, oldRow, oldColumn);
				drawCell(paintGC, focusRow, focusColumn);
			}
			paintGC.dispose();
			return;
		}
		redraw();
	}

	public CellPosition hitTest(int x, int y) {
		if (y < headerHeight)
			return new CellPosition(-1, -1);
		// With header 19, row height 17, topRow 5 and y 60, this gives 5 + 41/17 = row 7.
		int row = topRow + (y - headerHeight) / rowHeight;
		int column = -1;
		// Only scrolling columns are scanned, starting after the fixed width, so clicks on fixed
		// columns give column -1.
		int left = fixedWidth();
		for (int i = topColumn; i < model.getColumnCount(); i++) {
			TableColumn tc = getColumn(i);
			// Both ends are inclusive, so a border pixel belongs to the column on its left.
			if (x >= left && x <= left + tc.getWidth()) {
				column = i;
				break;
			}
			left += tc.getWidth();
		}
		// Only the row is checked here; a valid row can still come back with column -1.
		if (row >= 0 && row < model.getRowCount())
			return new CellPosition(row, column);
		return new CellPosition(-1, -1);
	}

	public CellStyler getCellStyler() {
		return cellStyler;
	}

	/**
	 * The one-pixel offsets keep the grid lines at left and top uncovered; the height fontHeight+2
	 * is one less than rowHeight. Rows are not checked, so rows above topRow get a negative y, and
	 * an out-of-range column gives (-1,-1,0,0).
	 */
	public Rectangle getCellBounds(int rowIndex, int columnIndex) {
		if (columnIndex >= 0 && columnIndex < model.getColumnCount()) {
			TableColumn tc = model.getColumn(columnIndex);
			int x = columnStart(columnIndex) + 1;
			int y = headerHeight + ((rowIndex - topRow) * rowHeight) + 1;
			return new Rectangle(x, y, tc.getWidth() - 1, fontHeight + 2);
		}
		return new Rectangle(-1, -1, 0, 0);
	}

	/**
	 * Same origin as getCellBounds but one pixel wider and taller, so it takes in the right and
	 * bottom grid lines.
	 */
	public Rectangle getCellPaintBounds(int rowIndex, int columnIndex) {
		if (columnIndex >= 0 && columnIndex < model.getColumnCount()) {
			TableColumn tc = model.getColumn(columnIndex);
			int x = columnStart(columnIndex) + 1;
			int y = headerHeight + ((rowIndex - topRow) * rowHeight) + 1;
			return new Rectangle(x, y, tc.getWidth(), fontHeight + 3);
		}
		return new Rectangle(-1, -1, 0, 0);
	}

	private TableColumn getColumn(int columnIndex) {
		return model.getColumn(columnIndex);
	}

	/**
	 * Fixed columns sum widths from 0. Scrolling columns sum from fixedWidth over topColumn
	 * onward, and those left of topColumn return -1. Example: fixed width 30, topColumn 3, widths
	 * 50 and 40 for columns 3 and 4, so column 5 starts at 120.
	 */
	private int columnStart(int columnIndex) {
		if (columnIndex < model.getFixedColumnCount()) {
			int x = 0;
			for (int i = 0; i < columnIndex; i++)
				x += getColumn(i).getWidth();
			return x;
		}
		if (columnIndex < topColumn)
			return -1;
		int x = fixedWidth();
		for (int i = topColumn; i < columnIndex; i++)
			x += getColumn(i).getWidth();
		return x;
	}

	/**
	 * Width of the scrolling columns only; it becomes the horizontal scroll bar's maximum.
	 */
	private int totalWidth() {
		return widthBetween(model.getFixedColumnCount(), model.getColumnCount());
	}

	/**
	 * Index -1 gives 0, so lastColumnEnd of a model with no columns is 0.
	 */
	private int columnEnd(int columnIndex) {
		if (columnIndex < 0)
			return 0;
		return columnStart(columnIndex) + getColumn(columnIndex).getWidth();
	}

	/**
	 * Half-open range: left is included and right is not.
	 */
	private int widthBetween(int left, int right) {
		int x = 0;
		for (int i = left; i < right; i++)
			x += model.getColumn(i).getWidth();
		return x;
	}

	private int fixedWidth() {
		int x = 0;
		for (int i = 0; i < model.getFixedColumnCount(); i++)
			x += model.getColumn(i).getWidth();
		return x;
	}

	public int getFocusRow() {
		return focusRow;
	}

	/**
	 * Needs y strictly inside the header; unlike hitTest it also matches fixed columns.
	 */
	private int columnAtX(int x, int y) {
		if (y <= 0 || y >= headerHeight)
			return -1;
		int column = -1;
		int left = 0;
		for (int i = 0; i < model.getFixedColumnCount(); i++) {
			TableColumn tc = getColumn(i);
			if (x >= left && x <= left + tc.getWidth())
				return i;
			left += tc.getWidth();
		}
		left = fixedWidth();
		for (int i = topColumn; i < model.getColumnCount(); i++) {
			TableColumn tc = getColumn(i);
			if (x >= left && x <= left + tc.getWidth())
				return i;
			left += tc.getWidth();
		}
		return column;
	}

	/**
	 * Returns the column whose right border is under the given header
	 * position, or -1.
	 */
	public int getColumnAt(int x, int y) {
		if (y <= 0 || y >= headerHeight)
			return -1;
		// Fixed borders are only checked near the fixed area; a match needs x within 2 pixels, so
		// a border at 120 matches x from 118 to 122.
		if (x < fixedWidth() + 3) {
			for (int i = 0; i < model.getFixedColumnCount(); i++) {
				if (Math.abs(x - columnEnd(i)) < 3)
					return i;
			}
		}
		for (int i = topColumn; i < model.getColumnCount(); i++) {
			int left = columnStart(i);
			int right = left + model.getColumn(i).getWidth();
			if (Math.abs(x - right) < 3)
				return i;
			// x is well inside this column, so no later border can be near it and the search
			// stops.
			if (x >= left + 3 && x <= right - 3)
				return -1;
		}
		return -1;
	}

	private int lastColumnEnd() {
		return columnEnd(model.getColumnCount() - 1);
	}

	public boolean isRowSelect() {
		return rowSelect;
	}

	/**
	 * Frees what the canvas holds for its lifetime: the model, the resize cursor and the
	 * long-lived GC.
	 */
	private void handleDispose(DisposeEvent e) {
		if (model != null)
			model.dispose();
		resizeCursor.dispose();
		gc.dispose();
	}

	private void handleKey(KeyEvent e) {
		boolean handled = false;
		// The old focus and scroll values let the code choose, after ensureVisible, between
		// repainting two cells and shifting pixels.
		int oldRow = focusRow;
		int oldColumn = focusColumn;
		int oldTopColumn = topColumn;
		int oldTopRow = topRow;
		// Space or Enter only opens the editor on the focus cell.
		if (e.character == ' ' || e.character == SWT.CR) {
			openEditor();
			return;
		}
		if (e.keyCode == SWT.HOME) {
			// ensureVisible raises 0 to the first scrolling column.
			focusColumn = 0;
			handled = true;
		} else if (e.keyCode == SWT.END) {
			focusColumn = model.getColumnCount() - 1;
			handled = true;
		} else if (e.keyCode == SWT.ARROW_LEFT) {
			if (rowSelect) {
				// in row mode, step until the view scrolls
				while (oldTopColumn == topColumn) {
					// Stops at the first scrolling column, so the loop also ends when nothing can
					// scroll.
					if (focusColumn <= model.getFixedColumnCount())
						break;
					focusColumn--;
					ensureVisible();
				}
			} else if (focusColumn > model.getFixedColumnCount()) {
				focusColumn--;
			}
			handled = true;
		} else if (e.keyCode == SWT.ARROW_RIGHT) {
			if (rowSelect) {
				while (oldTopColumn == topColumn) {
					if (focusColumn >= model.getColumnCount() - 1)
						break;
					focusColumn++;
					ensureVisible();
				}
			} else if (focusColumn < model.getColumnCount()) {
				focusColumn++;
			}
			handled = true;
		} else if (e.keyCode == SWT.ARROW_DOWN) {
			focusRow++;
			handled = true;
		} else if (e.keyCode == SWT.ARROW_UP) {
			focusRow--;
			handled = true;
		} else if (e.keyCode == SWT.PAGE_DOWN) {
			// A page moves visibleRows-1 rows, so one row of the old page stays in view: 10
			// visible rows move focus by 9.
			focusRow += visibleRows - 1;
			handled = true;
		} else if (e.keyCode == SWT.PAGE_UP) {
			focusRow -= visibleRows - 1;
			handled = true;
		}
		if (!handled)
			return;

		Rectangle clientArea = this.getClientArea();
		ensureVisible();
		// No scroll happened, so only the old and new focus are repainted.
		if (topColumn == oldTopColumn && topRow == oldTopRow) {
			refreshRange(oldRow, oldColumn);
			return;
		}

		// Scrolling left: the old focus cell is first drawn unmarked at the old layout by briefly
		// restoring topColumn and setting focusColumn to -1. Then the scrolling area moves right
		// by the new top column's width and that column is painted: fixed width 30 gives offset
		// 31, and a new top column 50 wide moves pixels from 31 to 81.
		if (e.keyCode == SWT.ARROW_LEFT) {
			disposeSnapshot();
			int offset = 1 + fixedWidth();
			int x = offset + model.getColumn(topColumn).getWidth();
			int newTopColumn = topColumn;
			topColumn = oldTopColumn;
			int newFocusColumn = focusColumn;
			// draw the old focus cell without the focus marker
			focusColumn = -1;
			drawCell(gc, this.focusRow, oldColumn);
			focusColumn = newFocusColumn;
			topColumn = newTopColumn;
			gc.copyArea(offset, 0, clientArea.width - offset, clientArea.height, x, 0);
			paintColumn(gc, topColumn);
			return;
		}
		// Scrolling right: pixels move left by the width of the columns scrolled past, then
		// everything from the old focus cell's new x to the right edge is redrawn. Going from top
		// 3 to 4 with column 3 50 wide copies from x 81 to 31.
		if (e.keyCode == SWT.ARROW_RIGHT) {
			disposeSnapshot();
			int offset = 1 + fixedWidth();
			int source = offset + widthBetween(oldTopColumn, topColumn);
			int x = getCellBounds(this.focusRow, oldColumn).x;
			gc.copyArea(source, 0, clientArea.width - source, clientArea.height, offset, 0);
			redraw(x, 0, clientArea.width, clientArea.height, true);
			return;
		}
		// Copies visibleRows-2 rows, starting one row below the header, up by rowHeight, then
		// paints the row that enters at the bottom.
		if (e.keyCode == SWT.ARROW_DOWN) {
			disposeSnapshot();
			int height = (visibleRows - 2) * rowHeight;
			gc.copyArea(0, headerHeight + rowHeight, clientArea.width, height, 0, headerHeight);
			paintRow(gc, topRow + visibleRows - 1);
			return;
		}
		// Copies visibleRows-1 rows down by rowHeight, then repaints oldRow at its new place to
		// clear its focus marker.
		if (e.keyCode == SWT.ARROW_UP) {
			disposeSnapshot();
			int height = (visibleRows - 1) * rowHeight;
			gc.copyArea(0, headerHeight, clientArea.width, height, 0, headerHeight + rowHeight);
			paintRow(gc, oldRow);
			return;
		}
		// Home, End and page keys that scrolled redraw everything.
		redraw();
	}

	private void handleDoubleClick(MouseEvent e) {
		if (e.button != 1)
			return;
		// A double-click on a border auto-sizes that column; autoSizeColumn ignores -1. In the
		// body it opens the editor on the focus cell, which the preceding press selected.
		int column = getColumnAt(e.x, e.y);
		autoSizeColumn(column);
		if (e.y < headerHeight)
			return;
		openEditor();
	}

	private void handleMouseDown(MouseEvent e) {
		if (e.button != 1)
			return;
		// Clicking anywhere first commits an open editor. Capture keeps moves and the release
		// coming to the canvas when the pointer leaves it.
		this.closeEditor(true);
		this.setCapture(true);
		dragging = true;
		// A border press wins over a caption press, which wins over cell selection.
		int column = getColumnAt(e.x, e.y);
		if (column >= 0) {
			resizeColumn = column;
			resizeStartX = columnStart(column);
			return;
		}
		column = this.columnAtX(e.x, e.y);
		if (column != -1) {
			headerColumn = column;
			pressedX = e.x;
			Rectangle bounds = this.getClientArea();
			paintCaptions(gc, bounds);
			return;
		}
		headerColumn = -1;
		selectAt(e.x, e.y);
	}

	private void handleMouseMove(MouseEvent e) {
		if (dragColumn != -1) {
			// Keeps the grab offset: a column starting at 100 pressed at 130 draws its ghost at
			// e.x-30.
			int dragX = e.x - (pressedX - columnStart(dragColumn));
			int newColumn = hitTest(e.x, headerHeight).getColumn();
			// Past the last column the drop point is the last column's; over the fixed ones, the
			// first scrolling column's.
			if (newColumn < 0)
				newColumn = e.x < fixedWidth() ? 0 : model.getColumnCount() - 1;
			if (newColumn < model.getFixedColumnCount())
				newColumn = model.getFixedColumnCount();
			Rectangle oldBounds = getCellBounds(0, newColumn);
			// Past the middle of the target column the drop point moves one column right, so the
			// index names the gap: column 5 at x 200 and 60 wide with e.x 240 gives 6.
			if (e.x >= oldBounds.x + model.getColumn(newColumn).getWidth() / 2)
				newColumn = newColumn + 1;
			Rectangle newBounds = getCellBounds(0, newColumn);
			dropColumn = newColumn;
			// The ghost is built off-screen from the header strip, a two-pixel blue drop marker
			// and the translucent caption, then drawn in one call to avoid flicker.
			int width = Math.min(lastColumnEnd(), this.getClientArea().width);
			Image ghostImage = new Image(display, width, headerHeight);
			GC ghostGC = new GC(ghostImage);
			ghostGC.drawImage(dragImage, 0, 0);
			ghostGC.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
			ghostGC.drawLine(newBounds.x - 1, 0, newBounds.x - 1, headerHeight);
			ghostGC.drawLine(newBounds.x, 0, newBounds.x, headerHeight);
			CellPainter.drawGhost(ghostGC, dragHeader, dragX, 0, 128);
			gc.drawImage(ghostImage, 0, 0);
			ghostGC.dispose();
			ghostImage.dispose();
			return;
		}

		if (headerColumn != -1) {
			// Fixed captions never start a drag, and moves of up to 5 pixels still count as a
			// click that sorts on release.
			if (headerColumn < model.getFixedColumnCount())
				return;
			if (Math.abs(e.x - pressedX) <= 5)
				return;
			dragColumn = headerColumn;
			// a release before the next move leaves the column where it is
			dropColumn = dragColumn;
			int imageWidth = Math.min(lastColumnEnd(), this.getClientArea().width);
			dragImage = new Image(display, imageWidth, headerHeight);
			GC ig = new GC(dragImage);
			paintCaptions(ig, this.getClientArea());
			ig.dispose();
			dragHeader = new Image(display, model.getColumn(dragColumn).getWidth(), headerHeight);
			GC hg = new GC(dragHeader);
			paintCaptionAt(hg, dragColumn, 0, display.getSystemColor(SWT.COLOR_BLACK));
			hg.dispose();
			headerColumn = -1;
			return;
		}

		// The resize cursor shows while resizing or while hovering near a border.
		if (resizeColumn == -1 && getColumnAt(e.x, e.y) < 0) {
			setCursor(null);
		} else {
			setCursor(resizeCursor);
		}

		if (resizeColumn == -1)
			return;
		TableColumn column = getColumn(resizeColumn);
		int oldWidth = column.getWidth();
		// resizeStartX 100 and e.x 160 give width 60; negative widths become 0.
		int newWidth = e.x - resizeStartX;
		if (newWidth < 0)
			newWidth = 0;
		Rectangle clip = this.getClientArea();
		int startx = columnStart(resizeColumn);
		int endx = columnEnd(resizeColumn);
		// Growing: everything right of the old end is copied to the new end, then the column and
		// its caption are repainted.
		if (newWidth > oldWidth) {
			GC paintGC = new GC(this);
			paintGC.copyArea(endx, 0, clip.width - endx, clip.height, startx + newWidth, 0);
			column.adjustWidth(newWidth);
			repaintColumn(resizeColumn);
			paintCaption(paintGC, resizeColumn);
			paintGC.dispose();
			return;
		}
		// When the column runs past the right edge there are no pixels to shift, so the whole
		// canvas is redrawn.
		if (endx > clip.width) {
			column.adjustWidth(newWidth);
			redraw();
			return;
		}
		// Shrinking: pixels shift left and the strip they leave at the right edge is redrawn; 80
		// to 60 in a 500-wide area redraws x 480 to 500.
		GC paintGC = new GC(this);
		paintGC.copyArea(endx, 0, clip.width - endx, clip.height, startx + newWidth, 0);
		column.adjustWidth(newWidth);
		repaintColumn(resizeColumn);
		paintCaption(paintGC, resizeColumn);
		int diff = oldWidth - newWidth;
		redraw(clip.width - diff, 0, diff, clip.height, false);
		paintGC.dispose();
	}

	private void handleMouseRelease(MouseEvent e) {
		if (e.button != 1)
			return;
		// Capture is always released, but with an editor open the drag, resize and sort endings
		// are skipped.
		this.setCapture(false);
		dragging = false;
		if (cellEditor != null)
			return;
		if (dragColumn != -1) {
			dragImage.dispose();
			dragHeader.dispose();
			// The model performs the reorder; the canvas only redraws.
			model.moveColumn(dragColumn, dropColumn);
			dragColumn = -1;
			redraw();
		}
		if (resizeColumn != -1) {
			TableColumn pressed = model.getColumn(resizeColumn);
			if (pressed != null) {
				pressed.release();
				resizeColumn = -1;
			}
		}
		// A caption press that never became a drag is a click: the caption is unpressed and the
		// column sorts using the modifier keys of the release.
		if (headerColumn == -1)
			return;
		int column = headerColumn;
		headerColumn = -1;
		repaintCaption(column);
		model.getColumn(column).sort(e.stateMask);
	}

	public void handlePaint(PaintEvent e) {
		// A TabFolder gives its page a new window after the canvas is made, so the GC is made
		// again for the window that paints.
		gc.dispose();
		gc = new GC(this);
		// Without a model only the background is filled.
		if (model == null) {
			GC paintGC = e.gc;
			Rectangle paintRect = this.getClientArea();
			paintGC.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
			paintGC.fillRectangle(paintRect);
			return;
		}
		GC paintGC = e.gc;
		// A snapshot, when present, is copied into the clip area instead of painting cells.
		if (snapshot != null) {
			Rectangle paintRect = paintGC.getClipping();
			paintGC.drawImage(snapshot, paintRect.x,
					paintRect.y, paintRect.width, paintRect.height,
					paintRect.x, paintRect.y, paintRect.width,
					paintRect.height);
			return;
		}
		// Must run before drawing, since row height, header height, visibleRows and topRow all
		// come from this GC's font and the client size.
		updateMetrics(paintGC);
		paintCount++;
		long now = System.currentTimeMillis();
		// After more than one second since the last recorded time, the count and time reset;
		// neither value is used for drawing here.
		if (now - this.lastPaintTime > 1000L) {
			paintCount = 0L;
			lastPaintTime = 0L;
		}
		if (lastPaintTime == 0L)
			lastPaintTime = now;

		if (model == null)
			return;
		drawHeader(paintGC);
		paintCaptions(paintGC, paintGC.getClipping());
		drawCells(paintGC, paintGC.getClipping());
		// Tells the model the focus row after every full paint.
		model.setCurrentRow(focusRow);
	}

	private void updateMetrics(GC gc) {
		Rectangle rect = this.getClientArea();
		fontHeight = gc.getFontMetrics().getHeight();
		// A font height of 14 gives rows 17 high and a header 19 high.
		rowHeight = fontHeight + 3;
		headerHeight = fontHeight + 3 + 2;
		if (topColumn < model.getFixedColumnCount())
			topColumn = model.getFixedColumnCount();
		int fixedWidth = fixedWidth();
		int totalWidth = this.totalWidth();
		int thumb = rect.width;
		// With fixed columns the thumb is the width of the trailing columns that fit beside them:
		// area 400, fixed 100 and three trailing columns 120 wide give 240. Without fixed columns
		// it is the client width.
		if (model.getFixedColumnCount() > 0) {
			thumb = 0;
			for (int i = model.getColumnCount() - 1; i > 0; i--) {
				if (thumb + model.getColumn(i).getWidth() > rect.width - fixedWidth)
					break;
				thumb += model.getColumn(i).getWidth();
			}
		}
		thumb = Math.min(thumb, totalWidth);
		ScrollBar h = this.getHorizontalBar();
		h.setMinimum(0);
		h.setMaximum(totalWidth);
		h.setPageIncrement(rect.width);
		h.setThumb(thumb);
		// The scroll position is measured in pixels, the width of the scrolling columns left of
		// topColumn.
		h.setSelection(widthBetween(model.getFixedColumnCount(), topColumn));
		// Height 200, header 19 and row 17 give 10 rows.
		int v = Math.max(0, (rect.height - headerHeight) / rowHeight);
		visibleRows = v;
		// let the model fetch rows until the visible area is filled
		while (model.getRowCount() < topRow + visibleRows && model.loadMore()) {
		}
		visibleRows = Math.min(v, model.getRowCount());
		if (topRow + visibleRows > model.getRowCount())
			topRow = model.getRowCount() - visibleRows;
		// With no rows the bar gets fixed settings and the row-based settings below are skipped.
		if (model.getRowCount() == 0) {
			getVerticalBar().setMinimum(0);
			getVerticalBar().setMaximum(10);
			getVerticalBar().setPageIncrement(100);
			getVerticalBar().setThumb(100);
			return;
		}
		// Vertically one unit is one row: maximum row count, thumb and page visibleRows, selection
		// topRow.
		getVerticalBar().setMinimum(0);
		getVerticalBar().setMaximum(model.getRowCount());
		getVerticalBar().setPageIncrement(visibleRows);
		getVerticalBar().setIncrement(1);
		getVerticalBar().setThumb(visibleRows);
		getVerticalBar().setSelection(topRow);
	}

	/**
	 * Both redraw overrides drop the snapshot first, so the next paint draws fresh cells.
	 */
	public void redraw(int x, int y, int width, int height, boolean all) {
		disposeSnapshot();
		super.redraw(x, y, width, height, all);
	}

	public void redraw() {
		disposeSnapshot();
		super.redraw();
	}

	/**
	 * Width is the larger of title extent plus 10 plus icon width and the widest cell text plus
	 * image, measured over every row now in the model with the long-lived GC's font; 10 more is
	 * then added. A title of 40 gives 50, and a widest cell of 70 makes the result 80. Index -1
	 * returns 0 and changes nothing.
	 */
	public int autoSizeColumn(int columnIndex) {
		if (columnIndex < 0)
			return 0;
		TableColumn tc = model.getColumn(columnIndex);
		int width = this.gc.stringExtent(tc.getTitle()).x + 10;
		if (tc.getImage() != null) {
			width = width + tc.getImage().getBounds().width;
		}
		for (int i = 0; i < model.getRowCount(); i++) {
			int cellWidth = this.gc.stringExtent(model.getText(i, columnIndex)).x;
			if (model.getImage(i, columnIndex) != null) {
				cellWidth += model.getImage(i, columnIndex).getBounds().width;
			}
			width = Math.max(width, cellWidth);
		}
		tc.adjustWidth(width + 10);
		return width + 10;
	}

	public void setCellStyler(CellStyler styler) {
		cellStyler = styler;
	}

	/**
	 * The same row does nothing, which avoids a full redraw.
	 */
	public void setFocusRow(int row) {
		if (row == focusRow) {
			return;
		}
		setFocus(row, focusColumn);
	}

	/**
	 * Any position is accepted; ensureVisible clamps it into range before the full redraw.
	 */
	public void setFocus(int row, int column) {
		focusRow = row;
		focusColumn = column;
		ensureVisible();
		redraw();
	}

	/**
	 * Takes effect on the next paint; no repaint is requested here.
	 */
	public void setRowSelect(boolean rowSelect) {
		this.rowSelect = rowSelect;
	}

	/**
	 * Metrics and scroll bars for the new model are computed on the next paint.
	 */
	public void setModel(TableModel model) {
		this.model = model;
		redraw();
	}
}
