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
	public Image getImage(int row, int column);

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
	public String getText(int row, int column);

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
	public TableColumn getColumn(int column); 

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

	/**
	 * The number of columns at the left that stay in place while the others scroll.
	 */
	public int getFixedColumnCount();

	/**
	 * Adds rows at the end; false when there are no more.
	 */
	public boolean loadMore();

	/**
	 * Sets the currently focused row.
	 */
	public void setCurrentRow(int row);

	/**
	 * The alignment of a cell's text, in CellPainter's bits.
	 */
	public int getTextAlignment(int row, int column);

	/**
	 * The alignment of a cell's image, in CellPainter's bits.
	 */
	public int getImageAlignment(int row, int column);

	/**
	 * Moves a column, with its cells, so that it stands before the column now at index to.
	 */
	public void moveColumn(int from, int to);

	/**
	 * Releases what the model holds; called when its canvas is disposed.
	 */
	public void dispose();
}
