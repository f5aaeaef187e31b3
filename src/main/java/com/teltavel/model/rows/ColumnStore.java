/*
 * Holds the Columns tab's rows in one static list for the program's life, and redraws their table.
 */
package com.teltavel.model.rows;

/**
 * The rows of the Columns tab (ViewerHost).
 */
public class ColumnStore {
	private static final RowList rows = new RowList();

	public static RowList getRows() {
		return rows;
	}

	/** Redraws the table that shows the rows. */
	public static void refresh() {
		rows.refresh();
	}
}
