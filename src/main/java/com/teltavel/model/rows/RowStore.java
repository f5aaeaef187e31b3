/*
 * Holds the Rows tab's rows in one static list, and redraws their table on refresh.
 */
package com.teltavel.model.rows;

/**
 * The rows of the Rows tab (TableHost).
 */
public class RowStore {
	private static final RowList rows = new RowList();

	public static RowList getRows() {
		return rows;
	}

	/** Redraws the table that shows the rows. */
	public static void refresh() {
		rows.refresh();
	}
}
