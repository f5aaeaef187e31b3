/*
 * Adapts a list of String[] rows to a TableCanvas: columns and fields are parallel lists, so a
 * column's position maps to its cell index even after moveColumn reorders them. Reads, edits, row
 * removal and loadMore all work directly on the list passed in, which the model shares with its
 * owner.
 */
package com.teltavel.grid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * A table over a list of rows, each a String[] with a cell for each text column. Column 0 is
 * fixed and shows the row number; the other columns are text that the user edits.
 */
public class RowTableModel implements TableModel {
	/**
	 * The caller's list itself, so clear and removeRow change it for every other holder too.
	 */
	private final List<String[]> rows;
	private final List<TableColumn> columns = new ArrayList<>();
	/** For each column, the index of its cell in a row; -1 for the row number. */
	private final List<Integer> fields = new ArrayList<>();
	private int focusIndex;

	public RowTableModel(TableCanvas canvas, List<String[]> rows, String... titles) {
		this.rows = rows;
		columns.add(new TableColumn(canvas, "", 40));
		fields.add(-1);
		for (int i = 0; i < titles.length; i++) {
			columns.add(new TableColumn(canvas, titles[i], 100));
			fields.add(i);
		}
	}

	@Override
	public void clear() {
		rows.clear();
	}

	@Override
	public CellEditor getCellRenderer(int row, int column) {
		// The fixed row-number column is never edited; other cells get a new editor on each call.
		return column < getFixedColumnCount() ? null : new TextCellEditor();
	}

	@Override
	public Image getImage(int row, int column) {
		return null;
	}

	@Override
	public int getCellWidth(int row, int column) {
		return columns.get(column).getWidth();
	}

	@Override
	public String getText(int row, int column) {
		int field = fields.get(column);
		// Row numbers count from 1 for display.
		if (field < 0)
			return String.valueOf(row + 1);
		String text = rows.get(row)[field];
		return text == null ? "" : text;
	}

	/** Rows take their height from the canvas's font: the model sets none. */
	@Override
	public int getCellHeight(int row, int column) {
		return -1;
	}

	@Override
	public TableColumn getColumn(int column) {
		return columns.get(column);
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return columns.size();
	}

	@Override
	public int getFocusIndex() {
		return focusIndex;
	}

	@Override
	public boolean isEmpty() {
		return rows.isEmpty();
	}

	@Override
	public void select(int row, int column) {
		setCurrentRow(row);
	}

	@Override
	public void setCellText(int row, int column, String text) {
		// The column must be a text column: for the row-number column the field is -1.
		rows.get(row)[fields.get(column)] = text;
	}

	@Override
	public void removeRow(int row) {
		rows.remove(row);
	}

	@Override
	public boolean hasValue(int row, int col) {
		return !getText(row, col).isEmpty();
	}

	@Override
	public int getFixedColumnCount() {
		return 1;
	}

	/** Appends an empty row to type into. */
	@Override
	public boolean loadMore() {
		// One cell for each text column, that is each column but the row-number one.
		String[] row = new String[columns.size() - 1];
		Arrays.fill(row, "");
		return rows.add(row);
	}

	@Override
	public void setCurrentRow(int row) {
		focusIndex = row;
	}

	/** Text is centred vertically (0x30), row numbers stand right (0x2), the rest left (0x1). */
	@Override
	public int getTextAlignment(int row, int column) {
		// For example the row-number column gets 0x32 and a text column 0x31.
		return 0x30 | (fields.get(column) < 0 ? 0x2 : 0x1);
	}

	@Override
	public int getImageAlignment(int row, int column) {
		// By the bits above: centred vertically, at the right.
		return 0x32;
	}

	@Override
	public void moveColumn(int from, int to) {
		TableColumn column = columns.remove(from);
		Integer field = fields.remove(from);
		// After the removal, indices past from shift down by one; moving column 1 to 3 puts it at
		// 2, before the column that was at 3.
		if (to > from)
			to--;
		columns.add(to, column);
		fields.add(to, field);
	}

	/** The rows belong to their store; the model lets go of its columns. */
	@Override
	public void dispose() {
		columns.clear();
		fields.clear();
	}
}
