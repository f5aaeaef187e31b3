/*
 * Drives the three table hosts on a real shell with synthetic SWT events sent through
 * notifyListeners, then checks the static stores, the model and the canvas. open builds a host,
 * sizes and opens the shell, and waits for the first paint so cell bounds are valid. close
 * disposes the shell and empties all three stores. Coordinates come from getCellBounds, so the
 * tests follow the layout.
 */
package com.teltavel.grid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Stream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

import com.teltavel.Resources;
import com.teltavel.Ui;
import com.teltavel.model.rows.ColumnStore;
import com.teltavel.model.rows.HeaderStore;
import com.teltavel.model.rows.RowStore;
import com.teltavel.ui.TableHost;
import com.teltavel.ui.ViewHost;
import com.teltavel.ui.ViewerHost;

/** The tables as a user works them, through the hosts as Explorer makes them. */
class TableJobsTest {
	private final Display display = Display.getDefault();
	private Shell shell;
	private TableCanvas canvas;
	private TableModel model;

	private void open(Function<Composite, TableCanvas> host, int width) {
		shell = new Shell(display);
		shell.setLayout(new FillLayout());
		canvas = host.apply(shell);
		model = TableCanvas.modelOf(canvas);
		shell.setSize(width, 300);
		shell.open();
		flush();
	}

	@AfterEach
	void close() {
		shell.dispose();
		// The stores are static lists, so rows left here would show up in the next test.
		RowStore.getRows().clear();
		HeaderStore.getRows().clear();
		ColumnStore.getRows().clear();
	}

	/** Redraws the canvas and runs the event loop until it has painted. */
	private void flush() {
		assertTrue(Ui.paint(canvas));
	}

	private static void send(Control control, int type, int x, int y, int keyCode, char character) {
		Event e = new Event();
		e.button = 1;
		e.x = x;
		e.y = y;
		e.keyCode = keyCode;
		e.character = character;
		control.notifyListeners(type, e);
	}

	private void key(int keyCode) {
		send(canvas, SWT.KeyDown, 0, 0, keyCode, (char) 0);
	}

	private void click(int x, int y) {
		send(canvas, SWT.MouseDown, x, y, 0, (char) 0);
		send(canvas, SWT.MouseUp, x, y, 0, (char) 0);
	}

	private void clickCell(int row, int column) {
		Rectangle r = canvas.getCellBounds(row, column);
		click(r.x + r.width / 2, r.y + r.height / 2);
	}

	private int headerHeight() {
		// The caption row ends one pixel above row 0's cells.
		return canvas.getCellBounds(0, 1).y - 1;
	}

	private Text editor() {
		// An open editor is the canvas's first child; with none open the canvas has no children,
		// as the tests check.
		return (Text) canvas.getChildren()[0];
	}

	/** Enter on the focus cell, the word typed, then Enter (accept) or Escape. */
	private void type(String word, char end) {
		// Enter goes to the canvas as a character with keyCode 0, and the closing key goes to the
		// editor, not the canvas.
		send(canvas, SWT.KeyDown, 0, 0, 0, SWT.CR);
		editor().setText(word);
		send(editor(), SWT.KeyDown, 0, 0, 0, end);
	}

	private void drag(int fromX, int toX) {
		send(canvas, SWT.MouseDown, fromX, 2, 0, (char) 0);
		// y 2 lies inside the caption row, and the middle move makes the drag pass between its
		// ends.
		send(canvas, SWT.MouseMove, (fromX + toX) / 2, 2, 0, (char) 0);
		send(canvas, SWT.MouseMove, toX, 2, 0, (char) 0);
		send(canvas, SWT.MouseUp, toX, 2, 0, (char) 0);
	}

	@Test
	void editedWordsStayInTheirCellsAndEscapeLeavesTheCell() {
		open(p -> new TableHost(p).control, 400);
		String[] words = { "pear", "apple", "fig" };
		for (int row = 0; row < 3; row++) {
			clickCell(row, 2);
			// Canvas column 2 holds row field 1, which is what the check below reads.
			type(words[row], SWT.CR);
		}
		clickCell(1, 2);
		// Escape drops plum, so row 1 keeps apple and the editor still closes.
		type("plum", SWT.ESC);
		for (int row = 0; row < 3; row++)
			assertEquals(words[row], RowStore.getRows().get(row)[1]);
		assertEquals(0, canvas.getChildren().length);
	}

	static Stream<Arguments> hosts() {
		// Each host comes with its own store, so the assertions read the list that host sorts.
		return Stream.of(
				Arguments.of((Function<Composite, TableCanvas>) p -> new TableHost(p).control, RowStore.getRows()),
				Arguments.of((Function<Composite, TableCanvas>) p -> new ViewHost(p).control, HeaderStore.getRows()),
				Arguments.of((Function<Composite, TableCanvas>) p -> new ViewerHost(p).control, ColumnStore.getRows()));
	}

	@ParameterizedTest
	@MethodSource("hosts")
	void captionClicksSortThenReverseThenSortByAnother(Function<Composite, TableCanvas> host, List<String[]> rows) {
		rows.add(new String[] { "b", "2", "" });
		rows.add(new String[] { "c", "1", "" });
		rows.add(new String[] { "a", "3", "" });
		open(host, 400);
		// Trims whatever the store holds past the three rows added above, so only a, b and c are
		// sorted.
		while (rows.size() > 3)
			rows.remove(3);
		int a = canvas.getCellBounds(0, 1).x + 20, b = canvas.getCellBounds(0, 2).x + 20;
		click(a, 2);
		assertEquals("abc", rows.get(0)[0] + rows.get(1)[0] + rows.get(2)[0]);
		assertSame(Resources.images[0x23], model.getColumn(1).getImage());
		// A second click on the same caption reverses the order and swaps its image from entry
		// 0x23 to 0x24.
		click(a, 2);
		assertEquals("cba", rows.get(0)[0] + rows.get(1)[0] + rows.get(2)[0]);
		assertSame(Resources.images[0x24], model.getColumn(1).getImage());
		// A click on another caption sorts by field 1, so 2 1 3 becomes 1 2 3, and it clears the
		// first column's image.
		click(b, 2);
		assertEquals("123", rows.get(0)[1] + rows.get(1)[1] + rows.get(2)[1]);
		assertNull(model.getColumn(1).getImage());
		assertSame(Resources.images[0x23], model.getColumn(2).getImage());
	}

	@Test
	void keysMoveTheFocusInsideTheTableAndAddRowsAtTheEnd() {
		open(p -> new TableHost(p).control, 400);
		clickCell(0, 2);
		// From row 0, column 1, Up, Page Up, Home and Left leave the focus on the first data cell,
		// so the word lands in field 0.
		key(SWT.ARROW_UP);
		key(SWT.PAGE_UP);
		key(SWT.HOME);
		key(SWT.ARROW_LEFT);
		type("first", SWT.CR);
		assertEquals(0, canvas.getFocusRow());
		assertEquals("first", RowStore.getRows().get(0)[0]);
		key(SWT.END);
		// Right after End stays on the last column, field 2.
		key(SWT.ARROW_RIGHT);
		type("last", SWT.CR);
		assertEquals("last", RowStore.getRows().get(0)[2]);
		int rows = model.getRowCount();
		key(SWT.PAGE_DOWN);
		key(SWT.PAGE_DOWN);
		// Stepping down past the last row appends a row and puts the focus on it.
		key(SWT.ARROW_DOWN);
		assertTrue(model.getRowCount() > rows);
		assertEquals(model.getRowCount() - 1, canvas.getFocusRow());
	}

	@Test
	void aDraggedBorderResizesAndADoubleClickFitsTheWidestText() {
		open(p -> new TableHost(p).control, 400);
		// Column 1's right border, the column being 100 wide: a drag of 50 to the right gives 150.
		int border = canvas.getCellBounds(0, 1).x + 99;
		drag(border, border + 50);
		assertEquals(150, model.getColumn(1).getWidth());
		// Changed in the store directly, with no event, so the fit must read the store.
		RowStore.getRows().get(2)[0] = "a rather longer text than the caption";
		Event e = new Event();
		e.button = 1;
		e.x = border + 50;
		e.y = 2;
		canvas.notifyListeners(SWT.MouseDoubleClick, e);
		GC gc = new GC(canvas);
		int text = gc.stringExtent("a rather longer text than the caption").x;
		gc.dispose();
		assertEquals(text + 10, model.getColumn(1).getWidth());
	}

	@Test
	void aCaptionDraggedPastAnotherMovesItsColumnWithItsCells() {
		RowStore.getRows().add(new String[] { "a0", "b0", "c0" });
		open(p -> new TableHost(p).control, 400);
		int a = canvas.getCellBounds(0, 1).x, c = canvas.getCellBounds(0, 3).x;
		// Caption C is grabbed 50 pixels in and dropped 10 into A: C becomes column 1, and the
		// row's cells follow as c0, a0, b0.
		drag(c + 50, a + 10);
		assertEquals("C", model.getColumn(1).getTitle());
		assertEquals("c0", model.getText(0, 1));
		assertEquals("a0", model.getText(0, 2));
		assertEquals("b0", model.getText(0, 3));
		// past the last column it goes to the end
		int end = canvas.getCellBounds(0, 3).x + model.getColumn(3).getWidth();
		// C, now column 1, dragged 30 pixels past the end, becomes column 3.
		drag(canvas.getCellBounds(0, 1).x + 50, end + 30);
		assertEquals("C", model.getColumn(3).getTitle());
		assertEquals("c0", model.getText(0, 3));
	}

	@Test
	void aFocusColumnEndingPastTheRightEdgeIsScrolledIntoView() {
		// Only 300 wide, so the last column does not fit at first and End must scroll until its
		// right edge is inside.
		open(p -> new TableHost(p).control, 300);
		clickCell(0, 1);
		key(SWT.END);
		Rectangle last = canvas.getCellBounds(0, 3);
		assertTrue(last.x + last.width <= canvas.getClientArea().width);
	}

	@Test
	void anOpenEditorStaysOverItsCellAndIsParkedWhenItsRowLeavesThePage() {
		// 100 rows, more than a page, so the table scrolls vertically.
		for (int row = 0; row < 100; row++)
			RowStore.getRows().add(new String[] { "", "", "" });
		open(p -> new TableHost(p).control, 400);
		clickCell(0, 2);
		send(canvas, SWT.KeyDown, 0, 0, 0, SWT.CR);
		Rectangle cell = editor().getBounds();
		canvas.repaintColumn(1);
		assertEquals(cell, editor().getBounds());
		canvas.closeEditor(true);

		scrollTo(1);
		int pageEnd = 1 + canvas.getVerticalBar().getThumb();
		// The page starts at row 1, so row thumb is its last row: with a thumb of 10, that is row
		// 10.
		clickCell(pageEnd - 1, 1);
		send(canvas, SWT.KeyDown, 0, 0, 0, SWT.CR);
		// Back at row 0 the page ends at row thumb - 1, so the edited row is off the page and the
		// editor must be parked at hiddenRect.
		scrollTo(0);
		assertEquals(TableCanvas.hiddenRect, editor().getBounds());
	}

	private void scrollTo(int row) {
		canvas.getVerticalBar().setSelection(row);
		// setSelection sends no event, so the scroll is delivered by hand before flush waits for
		// the repaint.
		canvas.getVerticalBar().notifyListeners(SWT.Selection, new Event());
		flush();
	}

	@Test
	void aDoubleClickOnACaptionsLowestPixelsOpensNoEditor() {
		open(p -> new TableHost(p).control, 400);
		clickCell(0, 1);
		Event e = new Event();
		e.button = 1;
		e.x = canvas.getCellBounds(0, 1).x + 20;
		// Two pixels above row 0's cells, still inside the caption row.
		e.y = headerHeight() - 1;
		canvas.notifyListeners(SWT.MouseDoubleClick, e);
		assertEquals(0, canvas.getChildren().length);
	}

	private void scrollSideways(int detail, int selection) {
		canvas.getHorizontalBar().setSelection(selection);
		Event e = new Event();
		e.detail = detail;
		// detail tells a thumb drag from an arrow step; the short spin lets the scroll take
		// effect.
		canvas.getHorizontalBar().notifyListeners(SWT.Selection, e);
		Ui.spinUntil(() -> false, 20);
	}

	@Test
	void theRowNumbersStayWhileTheOtherColumnsScrollSideways() {
		RowStore.getRows().add(new String[] { "a0", "b0", "c0" });
		open(p -> new TableHost(p).control, 200);
		scrollSideways(SWT.DRAG, 100);
		// The row-number column stays at x 1 while column 1, 100 wide, scrolls out, so column 2
		// takes column 1's place at 41.
		assertEquals(1, canvas.getCellBounds(0, 0).x);
		assertEquals(41, canvas.getCellBounds(0, 2).x);
		scrollSideways(SWT.ARROW_UP, 0);
		assertEquals(41, canvas.getCellBounds(0, 1).x);
		scrollSideways(SWT.ARROW_DOWN, 0);
		// Whatever the ARROW_DOWN step left, moving the focus left to column 1 must bring that
		// column back to 41.
		clickCell(0, 2);
		key(SWT.ARROW_LEFT);
		assertEquals(41, canvas.getCellBounds(0, 1).x);
	}

	@Test
	void anEmptyModelPaintsWithoutError() {
		// A bare canvas with no host; after setModel with an EmptyTableModel, a paint must still
		// complete.
		open(p -> new TableCanvas(p, SWT.NONE), 200);
		canvas.setModel(new EmptyTableModel());
		flush();
	}
}
