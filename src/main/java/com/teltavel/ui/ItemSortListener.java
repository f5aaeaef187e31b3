/*
 * Sorts RowStore's rows with the comparator on each column click, saves the replacement column as
 * the table control's data with an image, and refreshes. In mode 0, a click on the saved column
 * swaps image 0x23 for 0x24 and reverses the rows, or swaps back; other clicks clear the prior
 * column's image and set 0x23 on the replacement.
 */
package com.teltavel.ui;

import java.util.Collections;
import java.util.Comparator;

import org.eclipse.swt.graphics.Image;

import com.teltavel.model.rows.RowStore;
import com.teltavel.ui.grid.GridEvent;
import com.teltavel.ui.grid.GridListener;
import com.teltavel.grid.TableColumn;

class ItemSortListener implements GridListener {
	private final TableHost table;
	private final TableColumn replacement;
	private final Comparator comparator;

	ItemSortListener(TableHost table, Comparator comparator, TableColumn replacement) {
		this.table = table;
		this.comparator = comparator;
		this.replacement = replacement;
	}

	@Override
	public void handle(GridEvent event) {
		int mode = UiState.mode;
		// The sort is redone on every click, so reversing starts from comparator order rather than
		// from the last displayed order.
		Collections.sort(RowStore.getRows(), comparator);
		Object columnRef = table.control.getData();
		Object column = event.widget;
		if (mode==0){
			// clicking the already sorted column toggles the sort direction
			if (column.equals(columnRef)) {
				Image lastImage = ((TableColumn)columnRef).getImage();
				if (lastImage.equals(com.teltavel.Resources.images[0x23])) {
					replacement.setImage(com.teltavel.Resources.images[0x24]);
					Collections.reverse(RowStore.getRows());
				} else replacement.setImage(com.teltavel.Resources.images[0x23]);
				table.control.setData(replacement);
				RowStore.refresh();
				return;
			}
		}
		if (mode==0){
			if (columnRef != null) {
				TableColumn previous = (TableColumn)columnRef;
				previous.setImage(null);
			}	
		} else {
			// Outside mode 0 it is the clicked column whose image is cleared, not the saved one.
			TableColumn previous = (TableColumn)column;
			previous.setImage(null);		
		}
		replacement.setImage(com.teltavel.Resources.images[0x23]);
		table.control.setData(replacement);
		RowStore.refresh();
	}
}
