/*
 * Builds a themed TableCanvas over a RowList through a RowTableModel and lets the rows show
 * themselves in it. Each title's column then gets a sort listener, which the subclass chooses
 * through sortListener. That call happens inside this constructor, before any subclass constructor
 * body has run.
 */
package com.teltavel.ui;

import java.util.Comparator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import com.teltavel.grid.RowTableModel;
import com.teltavel.grid.TableCanvas;
import com.teltavel.grid.TableColumn;
import com.teltavel.grid.ThemeColors;
import com.teltavel.model.rows.RowList;
import com.teltavel.ui.grid.GridListener;

/**
 * What the three table hosts share: a canvas over a store's rows, whose text columns sort the
 * rows by their text when their caption is clicked.
 */
abstract class SortableHost {
	public final TableCanvas control;

	SortableHost(Composite parent, RowList rows, String... titles) {
		control = new TableCanvas(parent, SWT.NONE);
		control.setCellStyler(new ThemeColors());
		RowTableModel model = new RowTableModel(control, rows, titles);
		control.setModel(model);
		rows.showIn(control);
		for (int field = 0; field < titles.length; field++) {
			int cell = field;
			// Model column field + 1 shows row field, so column 1 sorts on row[0].
			TableColumn column = model.getColumn(field + 1);
			column.addListener(sortListener(Comparator.comparing((String[] row) -> row[cell]), column));
		}
	}

	/** The listener that sorts this host's rows with the comparator. */
	abstract GridListener sortListener(Comparator<String[]> comparator, TableColumn column);
}
