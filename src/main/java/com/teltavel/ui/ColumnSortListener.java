/*
 * Sorts ColumnStore's rows with the comparator on each column click, stores the replacement column
 * as the viewer control's data, sets its image and refreshes. In mode 0, clicking the stored
 * column swaps image 0x23 for 0x24 with a reversal, or back; otherwise the previous column's image
 * is cleared and the replacement gets 0x23.
 */
package com.teltavel.ui;

import java.util.Collections;
import java.util.Comparator;

import org.eclipse.swt.graphics.Image;

import com.teltavel.model.rows.ColumnStore;
import com.teltavel.ui.grid.GridEvent;
import com.teltavel.ui.grid.GridListener;
import com.teltavel.grid.TableColumn;

class ColumnSortListener implements GridListener {
	private final ViewerHost viewer;
	private final TableColumn replacement;
	private final Comparator comparator;

	ColumnSortListener(ViewerHost viewer, Comparator comparator, TableColumn replacement) {
		this.viewer = viewer;
		this.comparator = comparator;
		this.replacement = replacement;
	}

	@Override
	public void handle(GridEvent event) {
		int mode = UiState.mode;
		// Sorting runs on every click, so a reversal below starts from comparator order rather
		// than compounding.
		Collections.sort(ColumnStore.getRows(), comparator);
		Object columnRef = viewer.control.getData();
		Object column = event.widget;
		if (mode==0){
			// clicking the already sorted column toggles the sort direction
			if (column.equals(columnRef)) {
				Image lastImage = ((TableColumn)columnRef).getImage();
				if (lastImage.equals(com.teltavel.Resources.images[0x23])) {
					replacement.setImage(com.teltavel.Resources.images[0x24]);
					Collections.reverse(ColumnStore.getRows());
				} else replacement.setImage(com.teltavel.Resources.images[0x23]);
				viewer.control.setData(replacement);
				ColumnStore.refresh();
				return;
			}
		}
		if (mode==0){
			if (columnRef != null) {
				TableColumn previous = (TableColumn)columnRef;
				previous.setImage(null);
			}	
		} else {
			// Outside mode 0 the clicked column, not the stored one, loses its image.
			TableColumn previous = (TableColumn)column;
			previous.setImage(null);		
		}
		replacement.setImage(com.teltavel.Resources.images[0x23]);
		viewer.control.setData(replacement);
		ColumnStore.refresh();
	}
}
