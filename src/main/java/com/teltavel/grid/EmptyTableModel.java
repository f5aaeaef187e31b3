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
	public Image getCellImage(int row, int column) {
		return null;
	}

	@Override
	public int getCellWidth(int row, int column) {
		return 49;
	}

	@Override
	public String getCellText(int row, int column) {
		return null;
	}

	@Override
	public int getCellHeight(int row, int column) {
		return 49;
	}

	@Override
	public TableColumn getRow(int row) {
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
		return 0;
	}

	@Override
	public boolean isEmpty() {
		return false;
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
}
