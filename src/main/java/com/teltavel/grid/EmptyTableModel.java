/*
 * Models a table with no content: it reports zero rows and columns, isEmpty true and loadMore
 * false, and cell queries give null, false or zero except the fixed cell size below; each mutating
 * method and dispose does nothing.
 */
package com.teltavel.grid;

import org.eclipse.swt.graphics.Image;

public class EmptyTableModel implements TableModel {
	public boolean hasValue(int row, int col){
		return false;
	}

	@Override
	public void clear() {
	}

	@Override
	public CellEditor getCellRenderer(int row, int column) {
		return null;
	}

	@Override
	public Image getImage(int row, int column) {
		return null;
	}

	@Override
	public int getCellWidth(int row, int column) {
		// Width, like height below, is a fixed 49 for any row and column, even indices outside
		// this zero-size table.
		return 49;
	}

	@Override
	public String getText(int row, int column) {
		return null;
	}

	@Override
	public int getCellHeight(int row, int column) {
		return 49;
	}

	@Override
	public TableColumn getColumn(int column) {
		return null;
	}

	@Override
	public int getRowCount() {
		return 0;
	}

	@Override
	public int getColumnCount() {
		return 0;
	}

	@Override
	public int getFocusIndex() {
		// Focus index 0 is returned although no row 0 exists.
		return 0;
	}

	@Override
	public boolean isEmpty() {
		return true;
	}

	@Override
	public void select(int row, int column) {
	}

	@Override
	public void setCellText(int row, int column, String text) {
	}

	@Override
	public void removeRow(int row) {
	}

	@Override
	public int getFixedColumnCount() {
		return 0;
	}

	@Override
	public boolean loadMore() {
		return false;
	}

	@Override
	public void setCurrentRow(int row) {
	}

	@Override
	public int getTextAlignment(int row, int column) {
		return 0;
	}

	@Override
	public int getImageAlignment(int row, int column) {
		return 0;
	}

	@Override
	public void moveColumn(int from, int to) {
	}

	@Override
	public void dispose() {
	}
}
