/*
 * List selections are copied into the controller's shared currentIndex. The spinner is set to
 * match, and showIndex runs only while auto-apply is checked, the same as for spinner changes.
 */
package com.teltavel.ui2;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ListSelectionHandler extends SelectionAdapter
{
	private final IndexSelector controller;

	ListSelectionHandler(IndexSelector controller)
	{
		this.controller = controller;
	}

	public void widgetSelected(SelectionEvent e)
	{
		int selectionIndex = controller.indexList.getSelectionIndex();
		if (!Flags.alternate)
		{
			// SWT returns -1 when no row is selected, so that value also passes this check and is
			// stored as currentIndex.
			if (selectionIndex == controller.currentIndex)
			{
				return;
			}
			controller.currentIndex = controller.indexList.getSelectionIndex();
			controller.indexSpinner.setSelection(controller.currentIndex);
			if (!(controller.autoApply.getSelection()))
			{
				return;
			}
			controller.showIndex(controller.currentIndex);
			return;
		}
		// With Flags.alternate set, row 0 does nothing; any other row redisplays the stored
		// currentIndex, which is left unchanged.
		if (selectionIndex == 0)
		{
			return;
		}
		controller.showIndex(controller.currentIndex);
	}
}
