package com.teltavel.grid;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Cell colors taken from the display's system colors (SWT color ids).
 */
public class ThemeColors implements CellStyler {

	public Color getBackground(int row, int column) {
		return Display.getCurrent().getSystemColor(22);
	}

	public Color getForeground(int row, int column) {
		return Display.getCurrent().getSystemColor(24);
	}

	public Color getSelectedBackground(int row, int column, boolean isSelected) {
		if (isSelected){
			return Display.getCurrent().getSystemColor(26);
		} 
		return Display.getCurrent().getSystemColor(22);
	}

	public Color getSelectedForeground(int row, int column, boolean isSelected) {
		if (isSelected){
			return Display.getCurrent().getSystemColor(27);
		}
		return Display.getCurrent().getSystemColor(24);
	}

	public Color getHeaderBackground(int column) {
		return Display.getCurrent().getSystemColor(22);
	}

	public Color getHeaderForeground(int column) {
		return Display.getCurrent().getSystemColor(24);
	}
	
	/**
	 * Returns the color of the cell border
	 * @return Color
	 */
	public Color getColumnLineColor(int row, int column){
		return Display.getCurrent().getSystemColor(15);
	}
	
	/**
	 * Returns the color of the cell separator
	 * @return Color
	 */
	public Color getRowLineColor(int row, int column){
		return Display.getCurrent().getSystemColor(15);
	}
}
