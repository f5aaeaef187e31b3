/*
 * Sorts HeaderStore's rows with the comparator on each header click, keeps the replacement column
 * as the view control's data with an image, and refreshes. In mode 0, clicking the stored column
 * swaps image 0x23 for 0x24 and reverses the rows, or swaps back; any other click clears the
 * earlier column's image and gives the replacement 0x23.
 */
package com.teltavel.ui;

import java.util.Collections;
import java.util.Comparator;

import org.eclipse.swt.graphics.Image;

import com.teltavel.model.rows.HeaderStore;
import com.teltavel.ui.grid.GridEvent;
import com.teltavel.ui.grid.GridListener;
import com.teltavel.grid.TableColumn;

class HeaderSortListener implements GridListener {
	private final ViewHost view;
	private final TableColumn replacement;
	private final Comparator comparator;

	HeaderSortListener(ViewHost view, Comparator comparator, TableColumn replacement) {
		this.view = view;
		this.comparator = comparator;
		this.replacement = replacement;
	}

	@Override
	public void handle(GridEvent event) {
		int mode = UiState.mode;
		// Each click sorts afresh, so a reversal always applies to comparator order, never to an
		// already reversed list.
		Collections.sort(HeaderStore.getRows(), comparator);
		Object columnRef = view.control.getData();
		Object column = event.widget;
		if (mode==0){
			// clicking the already sorted column toggles the sort direction
			if (column.equals(columnRef)) {
				Image lastImage = ((TableColumn)columnRef).getImage();
				if (lastImage.equals(com.teltavel.Resources.images[0x23])) {
					replacement.setImage(com.teltavel.Resources.images[0x24]);
					Collections.reverse(HeaderStore.getRows());
				} else replacement.setImage(com.teltavel.Resources.images[0x23]);
				view.control.setData(replacement);
				HeaderStore.refresh();
				return;
			}
		}
		if (mode==0){
			if (columnRef != null) {
				TableColumn previous = (TableColumn)columnRef;
				previous.setImage(null);
			}	
		} else {
			// Outside mode 0 the clicked column, not the stored one, has its image cleared.
			TableColumn previous = (TableColumn)column;
			previous.setImage(null);		
		}
		replacement.setImage(com.teltavel.Resources.images[0x23]);
		view.control.setData(replacement);
		HeaderStore.refresh();
	}
}
