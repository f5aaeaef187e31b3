/*
 * Headers tab host: shows HeaderStore's rows under captions A, B and C, and makes each caption's
 * sorting a HeaderSortListener bound to this host and that column.
 */
package com.teltavel.ui;

import java.util.Comparator;

import org.eclipse.swt.widgets.Composite;

import com.teltavel.grid.TableColumn;
import com.teltavel.model.rows.HeaderStore;
import com.teltavel.ui.grid.GridListener;

/**
 * The Headers tab: the rows of HeaderStore, sorted by HeaderSortListener.
 */
public class ViewHost extends SortableHost {
	public ViewHost(Composite parent) {
		super(parent, HeaderStore.getRows(), "A", "B", "C");
	}

	@Override
	GridListener sortListener(Comparator<String[]> comparator, TableColumn column) {
		return new HeaderSortListener(this, comparator, column);
	}
}
