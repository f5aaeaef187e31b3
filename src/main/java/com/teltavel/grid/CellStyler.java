/*
 * Supplies every colour a TableCanvas paints, per cell, header column and grid line; the selected
 * variants also receive whether that cell is selected.
 */
package com.teltavel.grid;

import org.eclipse.swt.graphics.Color;

/**
 * The colours a TableCanvas paints its cells, grid lines and captions with.
 */
public interface CellStyler {
	Color getBackground(int row, int column);

	Color getForeground(int row, int column);

	Color getSelectedBackground(int row, int column, boolean isSelected);

	Color getSelectedForeground(int row, int column, boolean isSelected);

	Color getHeaderBackground(int column);

	Color getHeaderForeground(int column);

	Color getColumnLineColor(int row, int column);

	Color getRowLineColor(int row, int column);
}
