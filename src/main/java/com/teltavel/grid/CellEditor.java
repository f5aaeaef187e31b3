package com.teltavel.grid;

import org.eclipse.swt.graphics.Rectangle;

/**
 * Edits one cell of a TableCanvas in place.
 */
public interface CellEditor {
	/** Opens the editor over the given cell. */
	void open(TableCanvas canvas, int row, int column, Rectangle bounds);

	/** Whether the editor is open. */
	boolean isActive();

	/** Closes the editor; an accepted value is written to the model. */
	void finish(boolean accept);

	/** Moves the open editor. */
	void setBounds(Rectangle bounds);
}
