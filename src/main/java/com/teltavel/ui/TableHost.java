/*
 * Rows tab host: shows RowStore's rows under captions A, B and C, and makes each caption's sorting
 * an ItemSortListener bound to this host and that column.
 */
package com.teltavel.ui;

import java.util.Comparator;

import org.eclipse.swt.widgets.Composite;

import com.teltavel.grid.TableColumn;
import com.teltavel.model.rows.RowStore;
import com.teltavel.ui.grid.GridListener;

/**
 * The Rows tab: the rows of RowStore, sorted by ItemSortListener.
 */
public class TableHost extends SortableHost {
	public TableHost(Composite parent) {
		super(parent, RowStore.getRows(), "A", "B", "C");
	}

	@Override
	GridListener sortListener(Comparator<String[]> comparator, TableColumn column) {
		return new ItemSortListener(this, comparator, column);
	}
}
