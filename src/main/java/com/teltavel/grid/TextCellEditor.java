/*
 * Opens an SWT Text on the canvas over a cell, remembers the cell for finish, and routes Enter and
 * Escape to the canvas's closeEditor.
 */
package com.teltavel.grid;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Text;

/**
 * A text field over the cell: Enter writes it to the model, Escape leaves the cell as it was.
 */
public class TextCellEditor implements CellEditor {
	private TableCanvas canvas;
	private Text text;
	private int row;
	private int column;

	@Override
	public void open(TableCanvas canvas, int row, int column, Rectangle bounds) {
		this.canvas = canvas;
		this.row = row;
		this.column = column;
		text = new Text(canvas, SWT.SINGLE);
		text.setText(TableCanvas.modelOf(canvas).getText(row, column));
		text.setBounds(bounds);
		// Typing replaces the whole old value.
		text.selectAll();
		text.setFocus();
		text.addKeyListener(KeyListener.keyPressedAdapter(e -> {
			if (e.character == SWT.CR)
				canvas.closeEditor(true);
			else if (e.character == SWT.ESC)
				canvas.closeEditor(false);
		}));
	}

	@Override
	public boolean isActive() {
		// False before open and once finish has disposed the field.
		return text != null && !text.isDisposed();
	}

	@Override
	public void finish(boolean accept) {
		// Needs open to have run first; the model gets the text before the field is disposed.
		if (accept)
			TableCanvas.modelOf(canvas).setCellText(row, column, text.getText());
		text.dispose();
		canvas.setFocus();
		canvas.redraw();
	}

	@Override
	public void setBounds(Rectangle bounds) {
		text.setBounds(bounds);
	}
}
