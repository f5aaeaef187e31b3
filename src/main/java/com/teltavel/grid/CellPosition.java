/*
 * An immutable row and column pair, with -1 standing for no row or no column.
 */
package com.teltavel.grid;

/**
 * A row and column of a table; -1 where there is none.
 */
public class CellPosition {
	private final int row;
	private final int column;

	public CellPosition(int row, int column) {
		this.row = row;
		this.column = column;
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}
}
