/*
 * Supplies cell, header and grid-line colors by asking the current display for SWT system colors,
 * which are not allocated here and must not be disposed. Row and column arguments are ignored;
 * only the selection flag changes a result. Calls must run on the UI thread, since
 * Display.getCurrent is null on other threads.
 */
package com.teltavel.grid;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Cell colors taken from the display's system colors.
 */
public class ThemeColors implements CellStyler {

	public Color getBackground(int row, int column) {
		return Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
	}

	public Color getForeground(int row, int column) {
		return Display.getCurrent().getSystemColor(SWT.COLOR_LIST_FOREGROUND);
	}

	/**
	 * When not selected, falls back to the same widget background getBackground uses.
	 */
	public Color getSelectedBackground(int row, int column, boolean isSelected) {
		if (isSelected){
			return Display.getCurrent().getSystemColor(SWT.COLOR_LIST_SELECTION);
		} 
		return Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
	}

	/**
	 * Unselected cells get the list foreground, matching getForeground.
	 */
	public Color getSelectedForeground(int row, int column, boolean isSelected) {
		if (isSelected){
			return Display.getCurrent().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT);
		}
		return Display.getCurrent().getSystemColor(SWT.COLOR_LIST_FOREGROUND);
	}

	public Color getHeaderBackground(int column) {
		return Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
	}

	public Color getHeaderForeground(int column) {
		return Display.getCurrent().getSystemColor(SWT.COLOR_LIST_FOREGROUND);
	}
	
	/**
	 * Returns the color of the cell border
	 * @return Color
	 */
	public Color getColumnLineColor(int row, int column){
		// Column and row lines share the same gray.
		return Display.getCurrent().getSystemColor(SWT.COLOR_GRAY);
	}
	
	/**
	 * Returns the color of the cell separator
	 * @return Color
	 */
	public Color getRowLineColor(int row, int column){
		return Display.getCurrent().getSystemColor(SWT.COLOR_GRAY);
	}
}
