/*
 * Columns tab host: shows ColumnStore's rows under captions A, B and C, and makes each caption's
 * sorting a ColumnSortListener bound to this host and that column.
 */
package com.teltavel.ui;

import java.util.Comparator;

import org.eclipse.swt.widgets.Composite;

import com.teltavel.grid.TableColumn;
import com.teltavel.model.rows.ColumnStore;
import com.teltavel.ui.grid.GridListener;

/**
 * The Columns tab: the rows of ColumnStore, sorted by ColumnSortListener.
 */
public class ViewerHost extends SortableHost {
	public ViewerHost(Composite parent) {
		super(parent, ColumnStore.getRows(), "A", "B", "C");
	}

	@Override
	GridListener sortListener(Comparator<String[]> comparator, TableColumn column) {
		return new ColumnSortListener(this, comparator, column);
	}
}
