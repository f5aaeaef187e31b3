package com.teltavel.grid;

import org.eclipse.swt.graphics.Image;

public interface TableModel{
	/**
	 * Clears the model.
	 */
	public void clear();

	/**
	 * Get a rendering component for a row and column.
	 */
	public CellEditor getCellRenderer(int row, int column);

	/**
	 * Query interface for image of a given cell.
	 * 
	 * @param row - the row index of the cell in question
	 * @param column - the column index of the cell in question
	 * @return the cell image
	 */
	public Image getCellImage(int row, int column);

	/**
	 * Query interface for width of a given cell.
	 * 
	 * @param row - the row index of the cell in question
	 * @param column - the column index of the cell in question
	 * @return the cell width
	 */
	public int getCellWidth(int row, int column);

	/**
	 * Query interface for text of a given cell.
	 * 
	 * @param row - the row index of the cell in question
	 * @param column - the column index of the cell in question
	 * @return the cell text
	 */
	public String getCellText(int row, int column);

	/**
	 * Query interface for height of a given cell.
	 * 
	 * @param row - the row index of the cell in question
	 * @param column - the column index of the cell in question
	 * @return the cell height
	 */
	public int getCellHeight(int row, int column);

	/**
	 * The column object for a given index.
	 */
	public TableColumn getRow(int row); 

	/**
	 * The row count
	 */
	public int getRowCount();

	/**
	 * The column count
	 */
	public int getColumnCount();

	/**
	 * Get the currently focused row.
	 */
	public int getFocusIndex();
	/**
	 * @return boolean true if the model is empty
	 */
	public boolean isEmpty();
	/**
	 * Selects the given cell.
	 */
	public void select(int row, int column);
	/**
	 * Sets the text of a cell.
	 */
	public void setCellText(int row, int column, String text);

	/**
	 * Remove row
	 * 
	 * @param row - the row index
	 */
	public void removeRow(int row);

	/**
	 * Returns whether a value exists at the given row and column
	 */
	public boolean hasValue(int row, int col);
}
